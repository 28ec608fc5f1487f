/*
 * Turns off the OTP error on the register sheet once text is typed. Emptying the field leaves the
 * error state unchanged.
 */
package app.listeners

import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.RegisterActivity
import com.v2s.r1v2.R

class OtpErrorClearer(
    private val activity: RegisterActivity
) : (String) -> Unit {
    override operator fun invoke(s: String) {
        if (s.isNotEmpty())
            activity.sheetView.findViewById<TextInputLayout>(R.id.tilOtp).isErrorEnabled = false
    }
}
