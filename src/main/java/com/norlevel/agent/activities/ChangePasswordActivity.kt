/*
 * Sets up the password-change form: it themes the toolbar, status bar, the three input layouts and
 * the proceed button from the app colors. Each field clears its layout's error once it holds text.
 * The proceed click goes to ActionClickListener with this activity.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.listeners2.ActionClickListener
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.primaryColor
import com.norlevel.agent.utils.primaryColorList
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R

class ChangePasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the lookups below, which search this layout and fail if it has not been
        // inflated.
        setContentView(R.layout.activity_change_password)
        val title = getString(R.string.change_password)
        val layout = findViewById<ConstraintLayout>(R.id.root)
        setThemeOnToolbar2(title, layout)
        setStatusBarTint(this)

        val tilCurPass = findViewById<TextInputLayout>(R.id.tilCurPass)
        // All three layouts share the same color, derived from the primary color with
        // adjustLightness and 0.2f.
        tilCurPass.setInputLayoutColor(primaryColor.adjustLightness(0.2f))
        val tilNewPass = findViewById<TextInputLayout>(R.id.tilNewPass)
        tilNewPass.setInputLayoutColor(primaryColor.adjustLightness(0.2f))
        val tilConfPass = findViewById<TextInputLayout>(R.id.tilConfPass)
        tilConfPass.setInputLayoutColor(primaryColor.adjustLightness(0.2f))
        findViewById<MaterialButton>(R.id.btnProceed).backgroundTintList = primaryColorList

        findViewById<TextInputEditText>(R.id.etCurrentPassword).addOnTextChanged {
            // Only non-empty text clears the error; emptying the field again does not turn the
            // error back on.
            if (it.isNotEmpty()) {
                val layout = findViewById<TextInputLayout>(R.id.tilCurPass)
                layout.isErrorEnabled = false
            }
        }
        findViewById<TextInputEditText>(R.id.etNewPass).addOnTextChanged {
            if (it.isNotEmpty()) {
                val layout = findViewById<TextInputLayout>(R.id.tilNewPass)
                layout.isErrorEnabled = false
            }
        }
        findViewById<TextInputEditText>(R.id.etConfPass).addOnTextChanged {
            if (it.isNotEmpty()) {
                val layout = findViewById<TextInputLayout>(R.id.tilConfPass)
                layout.isErrorEnabled = false
            }
        }
        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener(ActionClickListener(this))
    }


    var passwordDraft: String = ""
    /**
     * JvmField exposes confirmDraft to Java as a plain field, while passwordDraft is still reached
     * through a getter and setter.
     */
    @JvmField
    var confirmDraft: String = ""

}
