/*
 * Serves as both the Consumer and the completion Action for the member screen's Rx subscriptions,
 * and mode picks the role each instance plays. Modes 0 and 4 show the progress indicator. Mode 2
 * loads the member list into the activity's list and adapter, and mode 6 opens a balance dialog.
 * Mode 3 and any unlisted mode treat the value as a Throwable and show an error dialog. run()
 * hides the progress indicator whatever the mode.
 */
package app.listeners

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.norlevel.agent.activities.ManageMemberActivity
import com.norlevel.agent.models.Balance
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.MemberReport
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.showErrorDialog
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Action
import com.google.gson.JsonNull

// mode selects which subscription callback of the member screen this instance serves
class ManageMemberCallback(private val activity:ManageMemberActivity,private val mode: Int) : Consumer<Any>, Action {
    override fun accept(t: Any?) {
        when(mode){
            0 -> {
                activity.showProgress()
            }
            2 -> {
                // Mode 2 expects every value to be a BaseResponse, because the cast is unchecked.
                val response = t as BaseResponse
                if(response.status == 1){
                    // dataList is turned back into JSON text and parsed with MemberReportListType,
                    // so Gson knows the element type is MemberReport.
                    val myMembers = Gson().fromJson<ArrayList<MemberReport>>(response.dataList.asJsonArray.toString(),MemberReportListType().type)
                    // Contents are replaced in place with clear then addAll, so the activity keeps
                    // the same list object before the adapter is notified.
                    activity.members.clear()
                    activity.members.addAll(myMembers)
                    activity.memberAdapter.notifyDataSetChanged()
                    // The no-data image shows only when the response carries zero members.
                    if(myMembers.size > 0)
                        activity.findViewById<AppCompatImageView>(R.id.ivNoData).hideView()
                    else
                        activity.findViewById<AppCompatImageView>(R.id.ivNoData).showView()
                }else{
                    // A status other than 1 first passes isAppOut to the activity's logout dialog.
                    activity.showLogoutDialog(response.isAppOut)
                    // On failure the list is emptied only when dataList is a JsonNull; otherwise
                    // the earlier members stay on screen.
                    if(response.dataList is JsonNull){
                        activity.findViewById<AppCompatImageView>(R.id.ivNoData).showView()
                        activity.members.clear()
                        activity.memberAdapter.notifyDataSetChanged()
                    }
                }
            }
            3 -> {
                val throwable = t as Throwable

                showErrorDialog(throwable, activity)
            }
            4 ->
                activity.showProgress()
            6 -> {
                // Mode 6 expects a Balance, and only status 1 opens the custom balance dialog.
                val balance = t as Balance
                if(balance.status == 1){
                    val builder = AlertDialog.Builder(activity)
                    //  inflating the view with the custom layout we created
                    val customLayout: View= View.inflate(activity, R.layout.dialog_balance, null)
                    builder.setView(customLayout)
                    customLayout.findViewById<AppCompatImageView>(R.id.ivClose).imageTintList = getPrimaryColorList()
                    customLayout.findViewById<AppCompatTextView>(R.id.tvBalance)
                        .text = activity.getString(R.string.balance,balance.balance.replace("INR","").toFloat())
                    customLayout.findViewById<AppCompatImageView>(R.id.ivClose)
                        .setOnClickListener(ManageMemberClickListener(activity,2))
                    // The dialog is not cancelable, so back presses and outside taps leave it open
                    // and only code can close it.
                    builder.setCancelable(false)

                    //  create the custom dialog
                    val dialog: AlertDialog = builder.create()

                    if (dialog.window != null) {
                        // A transparent window background lets the custom layout draw without the
                        // default dialog frame.
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    dialog.show()
                    // Storing the dismiss action on the activity lets other code close this dialog
                    // later.
                    activity.dismissAction = DialogDismissAction(dialog)
                }else{
                    // A failed balance status shows the server message with EMPTY_ACTION.
                    activity.alertDialog(balance.msg,EMPTY_ACTION)
                }

            }
            else -> {
                // Any mode other than 0, 2, 3, 4 and 6 is treated as an error callback, and its
                // value is cast to Throwable.
                val throwable = t as Throwable

                showErrorDialog(throwable, activity)
            }
        }
    }

    override fun run() {
        // This is the completion Action, and it hides the progress indicator.
        activity.hideProgress()
    }
}
