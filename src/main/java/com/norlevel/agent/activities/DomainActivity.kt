/*
 * Screen for entering a domain. The back button and the FAB pass their clicks to
 * DomainClickListener with codes 0 and 1. Both FABs get a lightened grey tint, and the domain
 * field's error is hidden as soon as any text is entered.
 */
package com.norlevel.agent.activities

import android.content.res.ColorStateList
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.activity_domain.*
import app.listeners.DomainClickListener

class DomainActivity : BaseActivity() {

    /**
     * A plain public field that Java code can read and write without accessors.
     */
    @JvmField
    var domain = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domain)

        ivBack.setOnClickListener(DomainClickListener(this, 0))
        fabDomain.setOnClickListener(DomainClickListener(this, 1))

        ColorStateList.valueOf(adjustLightness(ContextCompat.getColor(this, R.color.colorGrey), 0.3f)).let {
            fabWWW.backgroundTintList = it
            fabDomain.backgroundTintList = it
        }

        // Only non-empty text hides the error; clearing the field does not show it again.
        etDomain.addOnTextChanged {
            if (it.isNotEmpty())
                tilDomain.isErrorEnabled = false
        }
    }

}
