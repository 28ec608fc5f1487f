/*
 * Serves as both the RxJava Consumer and the Action for one request, so one instance is made per
 * kind. run acts whatever the kind is, and accept does nothing for kinds other than 5 and 6.
 */
package app.listeners

import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.LoginActivity
import com.norlevel.agent.models.Register
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.showErrorDialog
import com.v2s.r1v2.R
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The forgot-password call's callbacks on the login screen, by kind: 3 subscribed, 4 finished
 * (hides the dialog's progress), 5 the reply (status "1" closes the dialog and shows the message,
 * any other shows it on the mobile field), 6 an error.
 */
class ActivityConsumer(val activity: LoginActivity, val kind: Int) : Consumer<Any?>, Action {

    override fun run() {
        // Both lookups are null-safe, so with no anchor view nothing happens.
        activity.anchorView?.findViewById<FrameLayout>(R.id.progress2)?.hideView()
    }

    override fun accept(value: Any?) {
        when (kind) {
            5 -> {
                // Kind 5 expects a Register, and any other value type throws ClassCastException
                // here.
                val reply = value as Register
                if (reply.status == "1") {
                    activity.dismissAction()
                    activity.alertDialog(reply.msg)
                } else {
                    activity.anchorView?.findViewById<TextInputLayout>(R.id.tilMobile)?.error = reply.msg
                }
            }
            6 -> (value as Throwable).showErrorDialog(activity)
        }
    }
}
