/*
 * Receives the events of several requests made by AddMoneyUpiActivity, with one instance per event
 * and a type code that says how to read the value. Codes 0, 4, 8 and 12 show progress, and 2, 6,
 * 10 and 14 handle the UPI history, balance, UPI config and order-id responses. Codes 3, 7 and 11,
 * along with every other code, show the value as an error dialog. run, used as an Action, hides
 * the progress again.
 */
package app.listeners

import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norlevel.agent.activities.AddMoneyUpiActivity
import com.norlevel.agent.activities.WebActivity
import com.norlevel.agent.models.Balance
import com.norlevel.agent.models.BaseListResponse
import com.norlevel.agent.models.GenerateOrderId
import com.norlevel.agent.models.UpiConfig
import com.norlevel.agent.models.UpiHistory
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.showErrorDialog
import com.norlevel.agent.utils.showSnackbar
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Request callbacks of [AddMoneyUpiActivity]; [type] selects what a received value means
 * (subscription start, response or error).
 */
class AddMoneyUpiCallback(val activity: AddMoneyUpiActivity, val type: Int) : Consumer<Any?>, Action {

    override fun accept(any: Any?) {
        when (type) {
            0 -> activity.showProgress()
            2 -> {
                val response = any as BaseListResponse<UpiHistory>
                // The list is cleared before refilling, so a reload replaces entries rather than
                // appending them. The no-data image follows the new size: an empty data list shows
                // it.
                activity.items.clear()
                activity.items.addAll(response.data)
                activity.adapter.notifyDataSetChanged()
                if (activity.items.size > 0)
                    activity.findViewById<AppCompatImageView>(R.id.ivNoData).hideView()
                else
                    activity.findViewById<AppCompatImageView>(R.id.ivNoData).showView()
            }

            3 -> (any as Throwable).showErrorDialog(activity)
            4 -> activity.showProgress()
            6 -> {
                val response = any as Balance
                activity.alertDialog(response.msg)
                activity.reloadData()
            }

            7 -> (any as Throwable).showErrorDialog(activity)
            8 -> activity.showProgress()
            10 -> {
                val config = any as UpiConfig
                // Only status 1 enables UPI. Any other status leaves isUpiEnabled as it was and
                // shows the server message.
                if (config.status == 1) activity.isUpiEnabled = true
                else activity.findViewById<ConstraintLayout>(R.id.root).showSnackbar(config.msg)
            }

            11 -> (any as Throwable).showErrorDialog(activity)
            12 -> activity.showProgress()
            14 -> {
                val response = any as GenerateOrderId
                // On status 1 the payment URL opens in WebActivity under the "url" extra and this
                // activity finishes. Otherwise the message is shown as a snackbar.
                if (response.status == 1) {
                    val intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra("url", response.paymentUrl)
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    activity.findViewById<ConstraintLayout>(R.id.root).showSnackbar(response.msg)
                }
            }

            else -> (any as Throwable).showErrorDialog(activity)
        }
    }

    override fun run() {
        activity.hideProgress()
    }
}
