/*
 * Builds the help screen: it tints the controls with the primary and body colours, wires the call
 * and email buttons to HelpClickListener roles 0 and 1, and greys out the call button unless the
 * support number is exactly ten characters long. When the base activity reports a granted
 * permission, onPermissionGranted runs the same length check again before it dials.
 */
package com.norlevel.agent.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.getColorStateList
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import app.config.RechargePrefs
import app.listeners.HelpClickListener

class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        setThemeOnToolbar2("Help", findViewById<ConstraintLayout>(R.id.root))
        setStatusBarTint(this)
        findViewById<FloatingActionButton>(R.id.fabCS).backgroundTintList = getPrimaryColorList()
        findViewById<AppCompatTextView>(R.id.tvOR).backgroundTintList = getPrimaryColorList()
        findViewById<TextInputLayout>(R.id.tilQuery).setInputLayoutColor(Color.parseColor(RechargePrefs.bodyColor))
        findViewById<MaterialButton>(R.id.btnCall).backgroundTintList = getPrimaryColorList()
        findViewById<MaterialButton>(R.id.btnEmail).backgroundTintList = getPrimaryColorList()
        // An empty number also fails the length test, so any value other than exactly ten
        // characters leaves the call button disabled and grey.
        if (RechargePrefs.supportNo.isEmpty() || RechargePrefs.supportNo.length != 10) {
            findViewById<MaterialButton>(R.id.btnCall).isEnabled = false
            findViewById<MaterialButton>(R.id.btnCall).backgroundTintList =
                getColorStateList(R.color.colorGrey2)
        }
        // Typing clears the error state on the query field; deleting the text again does not turn
        // the error back on.
        findViewById<TextInputEditText>(R.id.etQuery).addOnTextChanged { s ->
            if (s.isNotEmpty()) findViewById<TextInputLayout>(R.id.tilQuery).isErrorEnabled = false
        }
        findViewById<MaterialButton>(R.id.btnCall).setOnClickListener(HelpClickListener(this, 0))
        findViewById<MaterialButton>(R.id.btnEmail).setOnClickListener(HelpClickListener(this, 1))
    }

    /**
     * The lint check for the call permission is suppressed, because this method is only reached
     * through the base activity's permission-granted path.
     */
    @SuppressLint("MissingPermission")
    override fun onPermissionGranted() {
        super.onPermissionGranted()
        // The call button can be enabled yet this check still guards the call, so a number that is
        // not ten characters long never starts ACTION_CALL.
        if (RechargePrefs.supportNo.length == 10) {
            // A ten-character number N becomes the URI tel:N, which ACTION_CALL dials at once
            // rather than opening the dialer.
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:${RechargePrefs.supportNo}")))
        }
    }
}
