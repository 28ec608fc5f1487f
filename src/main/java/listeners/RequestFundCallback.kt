/*
 * Connects the fund request screen's three requests and its date picker to RequestFundActivity,
 * writing straight into that activity's fields and views. Bank replies go to handleBankResponse,
 * and the placed request's message is shown with RequestFundSuccessCallback deciding what follows.
 * One instance serves each role, with kind chosen when the subscription is built.
 */
package listeners

import com.google.android.material.textfield.TextInputEditText
import app.listeners.RequestFundSuccessCallback
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.RequestFundActivity
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.utils.formatDate
import com.norlevel.agent.utils.formatDateOrDefault
import com.norlevel.agent.utils.showErrorDialog
import com.v2s.r1v2.R
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Calendar

/**
 * Callbacks of RequestFundActivity, by kind: 0, 4 and 8 show progress on subscribe and run()
 * hides it; 2 and 6 take the sponsor or admin bank reply, 10 the placed request, and 3, 7, 11
 * an error. Kind 12 is the deposit date picker's listener.
 */
class RequestFundCallback(val activity: RequestFundActivity, val kind: Int) : Consumer<Any?>, Action,
    OnSelectDateListener {
    override fun accept(value: Any?) {
        when (kind) {
            // Any kind not listed here falls into the last branch, so its value must be a
            // Throwable.
            0, 4, 8 -> activity.showProgress()
            2, 6 -> activity.handleBankResponse(value as BaseResponse)
            10 -> {
                val response = value as BaseResponse
                // RequestFundSuccessCallback closes the screen after the message only on status 1.
                activity.alertDialog(response.msg, RequestFundSuccessCallback(response, activity))
            }
            else -> (value as Throwable).showErrorDialog(activity)
        }
    }

    /**
     * Kind is not checked, so any instance used as the completion action hides the progress.
     */
    override fun run() {
        activity.hideProgress()
    }

    /**
     * The field shows the picked day and paymentMode keeps it as "MM/dd/yyyy", the form it is
     * sent in.
     */
    override fun onSelect(calendar: List<Calendar>) {
        // Only the first entry is read, so the picker must hand over at least one day.
        val timeInMillis = calendar[0].timeInMillis
        // The month comes first in this pattern, while the field shows formatDateOrDefault's form,
        // so the stored and shown texts can differ.
        activity.paymentMode = timeInMillis.formatDate("MM/dd/yyyy")
        activity.findViewById<TextInputEditText>(R.id.etDate).setText(formatDateOrDefault(timeInMillis))
        // Removes any error shown on the date field now that it holds a day.
        activity.findViewById<TextInputLayout>(R.id.tilDate).isErrorEnabled = false
    }
}
