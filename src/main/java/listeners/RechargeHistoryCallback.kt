/*
 * Routes the history screen's request callbacks to RechargeHistoryActivity, which does the parsing
 * and error display. Only the complaint reply and its error change views here, all inside
 * layoutDetails. Codes 1 and 5 do nothing in accept because their role is run().
 */
package listeners

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.norlevel.agent.activities.RechargeHistoryActivity
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The recharge history screen's request callbacks, by code. Codes 0 to 3 serve the fetch by
 * status and 4 to 7 the search by number, in the same order: subscribed (shows the progress),
 * finished (hides it), the reply (handleHistoryResponse) and an error (showError). Codes 8 and 9
 * end a complaint started from the details sheet: 8 the reply, whose message is shown in the
 * sheet, 9 an error, which brings the complain button back.
 */
class RechargeHistoryCallback(val activity: RechargeHistoryActivity, val code: Int) : Consumer<Any?>, Action {

    /**
     * Hides the progress for whichever code is used as the completion action.
     */
    override fun run() {
        activity.hideProgress()
    }

    override fun accept(value: Any?) {
        when (code) {
            0, 4 -> activity.showProgress()
            // The reply is passed on untyped; the same handler reads it for both the status fetch
            // and the number search.
            2, 6 -> activity.handleHistoryResponse(value!!)
            3, 7 -> activity.showError(value as Throwable)
            // The spinner in the details sheet gives way to the server's message, and
            // showLogoutDialog receives isAppOut whatever the reply's status.
            8 -> {
                val response = value as BaseResponse
                activity.layoutDetails.findViewById<ProgressBar>(R.id.progressBar).hideView()
                activity.layoutDetails.findViewById<AppCompatTextView>(R.id.tvMsg).text = response.msg
                activity.showLogoutDialog(response.isAppOut)
            }
            // On failure the complain button is shown again so the complaint can be resent, and
            // the error is shown as for the list requests.
            9 -> {
                activity.layoutDetails.findViewById<ProgressBar>(R.id.progressBar).hideView()
                activity.layoutDetails.findViewById<MaterialButton>(R.id.btnComplain).showView()
                activity.showError(value as Throwable)
            }
        }
    }
}
