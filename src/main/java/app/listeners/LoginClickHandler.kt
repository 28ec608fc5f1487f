/*
 * Handles clicks for several login screen buttons, with the kind given at construction choosing
 * the branch in onClick. The branches validate credentials and start a login, open a
 * forgot-password dialog, launch registration, submit an OTP, or close the dialog. They share
 * state through LoginActivity fields: username, password, role, accountType, deviceId, anchorView
 * and dismissAction. The close branches invoke whatever dismissAction was last stored, and the
 * dialog branch sets it.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.LoginActivity
import com.norlevel.agent.activities.RegisterActivity
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideKeyboard
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R

// kind selects which login screen button this listener serves
class LoginClickHandler(val activity: LoginActivity, val kind: Int) : View.OnClickListener {

    /**
     * Dispatches on kind alone and never reads the clicked view, so a handler gives the same
     * result for any view it is attached to.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                hideKeyboard(activity)
                // Both values are trimmed before they are stored, so input made only of spaces
                // counts as empty below.
                activity.username = activity.findViewById<TextInputEditText>(R.id.etUser).text.toString().trim()
                activity.password = activity.findViewById<TextInputEditText>(R.id.etPass).text.toString().trim()
                // Stays false when there is no network, so an offline click shows no field errors
                // and starts no login.
                var validated = false
                if (isNetworkAvailable(activity, true)) {
                    validated = true
                    // Checks run in the order user, password, role and stop at the first gap, so
                    // one click flags one field; with user and password both empty, only the user
                    // field shows an error.
                    if (activity.username.isEmpty()) {
                        activity.findViewById<TextInputLayout>(R.id.tilUser).setError("Please enter user id")
                        validated = false
                    } else if (activity.password.isEmpty()) {
                        activity.findViewById<TextInputLayout>(R.id.tilPass).setError("Please enter password")
                        validated = false
                    } else if (activity.role.isEmpty()) {
                        activity.findViewById<TextInputLayout>(R.id.tilRole).setError("Please select role")
                        validated = false
                    }
                }
                if (validated) {
                    // accountType 0 goes with this credential login and performLogin(true),
                    // against 1 and performLogin(false) in the OTP branch.
                    activity.accountType = 0
                    activity.performLogin(true)
                }
            }

            1 -> {
                val builder = AlertDialog.Builder(activity)
                val mobileView = View.inflate(activity, R.layout.dialog_forgot_password, null)
                builder.setView(mobileView)
                val tilMobile = mobileView.findViewById<TextInputLayout>(R.id.tilMobile)
                // The mobile field is tinted from the primary color adjusted by 0.2 and clears its
                // error once text is entered.
                tilMobile.setInputLayoutColor(adjustLightness(getPrimaryColor(), 0.2f))
                val etMobile = mobileView.findViewById<TextInputEditText>(R.id.etMobile)
                etMobile.addOnTextChanged(InputErrorClearAction(tilMobile))
                // The dialog's view is kept on the activity as anchorView, and the submit button's
                // ActionClickListener gets the same view.
                activity.anchorView = mobileView
                mobileView.findViewById<MaterialButton>(R.id.btnSubmit2).setOnClickListener(ActionClickListener(activity, mobileView))
                // Close reuses this class with kind 3, which reads activity.dismissAction only at
                // click time.
                mobileView.findViewById<MaterialButton>(R.id.btnClose2).setOnClickListener(LoginClickHandler(activity, 3))
                // Not cancelable, so back presses and taps outside the dialog leave it open.
                builder.setCancelable(false)
                val dialog = builder.create()
                dialog.show()
                // Stored after show(); since the close handler reads the field when clicked, it
                // finds this dialog's action.
                activity.dismissAction = DismissAction(dialog)
            }

            2 -> {
                // A negative request code means no result is delivered back to onActivityResult.
                activity.startActivityForResult(Intent(activity, RegisterActivity::class.java), -1, null)
            }

            4 -> {
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.view.findViewById<TextInputEditText>(R.id.etOTP).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Any non-empty text is accepted and stored untrimmed in deviceId.
                if (activity.view.findViewById<TextInputEditText>(R.id.etOTP).text.toString().length > 0) {
                    activity.deviceId = activity.view.findViewById<TextInputEditText>(R.id.etOTP).text.toString()
                    activity.accountType = 1
                    // The progress bar is tinted with the primary color adjusted by 0.3 and its
                    // container shown before the login starts.
                    activity.view.findViewById<ProgressBar>(R.id.progressBar1).setIndeterminateTintList(ColorStateList.valueOf(adjustLightness(getPrimaryColor(), 0.3f)))
                    val progressLayout = activity.view.findViewById<FrameLayout>(R.id.progress1)
                    progressLayout.showView()
                    activity.performLogin(false)
                } else {
                    activity.view.findViewById<TextInputLayout>(R.id.tilOtp).setError("Please enter otp")
                }
            }

            // Kind 3 and every unlisted kind run the same close step.
            3 -> {
                activity.dismissAction.invoke()
            }

            else -> {
                activity.dismissAction.invoke()
            }
        }
    }
}
