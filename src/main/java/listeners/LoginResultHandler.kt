/*
 * Handles the outcomes of the login request for LoginActivity, one instance per role. On success
 * it saves the session in RechargePrefs, closes any OTP dialog through dismissAction and replaces
 * the login screen with MainActivity. On status 2 it builds the OTP dialog, whose buttons hand
 * control back to LoginClickHandler for the next request. activity.view and activity.dismissAction
 * are state shared with later replies: showOtpDialog sets both, and a failing reply for
 * accountType 1 writes its message into that view.
 */
package listeners

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.config.RechargePrefs
import app.listeners.LoginClickHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.LoginActivity
import com.norlevel.agent.activities.MainActivity
import com.norlevel.agent.models.Login
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.showErrorDialog
import com.v2s.r1v2.R
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The login call's callbacks, by kind: 0 ends the call (hides the progress), 1 takes the Login
 * reply (status 1 signs in, 2 asks for the OTP step, other statuses show the server's message),
 * 2 takes an error.
 */
class LoginResultHandler(val activity: LoginActivity, val kind: Int) : Consumer<Any?>, Action {

    /**
     * Kind is not checked, so any instance used as the completion action hides the progress.
     */
    override fun run() {
        activity.hideProgress()
    }

    override fun accept(obj: Any?) {
        // Every kind except 2 is treated as carrying a Login, so the value must match the kind or
        // the cast throws.
        if (kind == 2) {
            (obj as Throwable).showErrorDialog(activity)
            return
        }
        val login = obj as Login
        when (login.status) {
            1 -> {
                // commit() writes synchronously, so these values are saved before MainActivity is
                // started below.
                RechargePrefs.sharedPreferences.edit()
                    .putString("USERNAME", activity.username)
                    .putString("SECURITY_TOKEN", login.accessToken)
                    .putString("NAME", login.name)
                    .putString("MEMBER_ID", login.memberId)
                    .putString("MOBILE", login.mobile)
                    .putBoolean("is_user_login_to_classified", true)
                    .commit()
                RechargePrefs.setPassword(activity.password)
                // When login went through the OTP step, this is the dismiss that showOtpDialog
                // stored, which closes that dialog.
                activity.dismissAction()
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
            2 -> showOtpDialog(login.msg)
            else -> if (activity.accountType == 1) {
                activity.view.findViewById<TextInputLayout>(R.id.tilOtp).error = login.msg
                activity.view.findViewById<FrameLayout>(R.id.progress1).hideView()
            } else {
                activity.alertDialog(login.msg)
            }
        }
    }

    private fun showOtpDialog(msg: String) {
        val view = View.inflate(activity, R.layout.dialog_otp, null)
        // Stored so that a later failing reply can find tilOtp and progress1 in this dialog.
        activity.view = view
        view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvHeading).text = msg
        view.findViewById<TextInputLayout>(R.id.tilOtp).setInputLayoutColor(adjustLightness(getPrimaryColor(), 0.2f))
        // Typing any character clears the error that a failing reply may have set on the OTP
        // field.
        view.findViewById<TextInputEditText>(R.id.etOTP).addOnTextChanged {
            if (it.isNotEmpty()) view.findViewById<TextInputLayout>(R.id.tilOtp).isErrorEnabled = false
        }
        view.findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener(LoginClickHandler(activity, 4))
        view.findViewById<MaterialButton>(R.id.btnClose).setOnClickListener(LoginClickHandler(activity, 3))
        // With cancelable off, back presses and outside touches leave it open; it closes through
        // dismissAction or its buttons' handlers.
        val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(false).create()
        dialog.show()
        // Set after show, so a successful reply closes exactly this dialog.
        activity.dismissAction = { dialog.dismiss() }
    }
}
