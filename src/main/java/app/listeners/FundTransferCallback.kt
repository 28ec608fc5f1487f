/*
 * Serves as both the Consumer and the Action callbacks of FundTransferActivity's requests, with
 * kind choosing what accept does. Kinds 0, 4 and 8 show progress. Kinds 2, 6 and 10 read a
 * BaseResponse to fill the member autocomplete, report a transfer result, or load one member's
 * details. Kinds 3 and 7, and any kind not listed, show an error dialog for a Throwable. run hides
 * progress for every kind.
 */
package app.listeners

import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.google.gson.Gson
import com.norlevel.agent.activities.FundTransferActivity
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.MemberReport
import com.norlevel.agent.utils.showErrorDialog
import com.v2s.r1v2.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Action

// kind selects which request callback of FundTransferActivity this instance serves
class FundTransferCallback(val activity: FundTransferActivity,val kind:Int) : Consumer<Any?>, Action {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                activity.showProgress()
            }
            2 -> {
                value as BaseResponse
                if (value.status == 1) {
                    // The member list is kept whole, because the item-click listener below
                    // receives it alongside the adapter.
                    val memberReports: ArrayList<MemberReport> =
                        Gson().fromJson(
                            value.dataList.asJsonArray.toString(),
                            MemberReportListToken().type
                        )
                    // Each suggestion reads "mobile - name", in the same order as memberReports.
                    val memberListForAutoComplete = memberReports.map { "${it.mobile} - ${it.name}" }
                    val arrayAdapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, memberListForAutoComplete)

                    activity.findViewById<AutoCompleteTextView>(R.id.etMemberId).setAdapter(arrayAdapter)
                    // A threshold of 1 shows suggestions after the first typed character.
                    activity.findViewById<AutoCompleteTextView>(R.id.etMemberId).setThreshold(1)
                    activity.findViewById<AutoCompleteTextView>(R.id.etMemberId).setOnItemClickListener(
                        MemberSelectListener(activity, memberReports)
                    )
                } else {
                    activity.showLogoutDialog(value.isAppOut)
                }
            }
            3 -> {
                value as Throwable
                showErrorDialog(value, activity)
            }
            4 -> {
                activity.showProgress()
            }
            6 -> {
                value as BaseResponse
                if (value.status == 1) {
                    // On success the alert runs ClearAmountsAction when handled. On failure the
                    // text is the remark and the message joined by a space, and closing it does
                    // nothing.
                    activity.alertDialog(value.msg, ClearAmountsAction(activity))
                } else {
                    activity.alertDialog("${value.remark} ${value.msg}", NoOpAlertCallback)
                }
            }
            7 -> {
                value as Throwable
                showErrorDialog(value, activity)
            }
            8 -> {
                activity.showProgress()
            }
            10 -> {
                value as BaseResponse
                if (value.status == 1) {
                    // Only the first element is used, so dataList must be a non-empty JSON array
                    // of members.
                    val selectedMember = Gson().fromJson(value.dataList.asJsonArray.toString(), MemberReportListType().type) as ArrayList<MemberReport>
                    activity.selectedMember = selectedMember[0]
                    // selectedMember is set before showMemberDetails is called, so the details
                    // view reads the new member.
                    activity.showMemberDetails()
                } else {
                    activity.showLogoutDialog(value.isAppOut)
                }
            }
            else -> {
                value as Throwable
                showErrorDialog(value, activity)
            }
        }
    }

    /**
     * Every branch hides progress, so run acts the same for every kind.
     */
    override fun run() {
        when (kind) {
            1 -> {
                activity.hideProgress()
            }
            5 -> {
                activity.hideProgress()
            }
            else -> {
                activity.hideProgress()
            }
        }
    }

}
