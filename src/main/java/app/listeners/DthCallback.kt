/*
 * Serves as both the Consumer and the Action callbacks of DTHActivity's requests, with kind
 * choosing what each call does. For kinds 0 and 4, accept shows progress. For kinds 2, 6 and 8 it
 * reads a BaseResponse: it shows the customer-info sheet, appends operators, or shows a recharge
 * status dialog. For kinds 3 and 7 it shows an error dialog from a Throwable. Any other kind
 * treats the value as a Throwable and reports the recharge as pending. run hides progress whatever
 * the kind, so one instance can also serve as a doFinally step.
 */
package app.listeners

import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.norlevel.agent.activities.DTHActivity
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.CustomerInfo
import com.norlevel.agent.utils.getColorStateList
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.showErrorDialog
import com.v2s.r1v2.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Action

// kind selects which request callback of DTHActivity this instance serves
class DthCallback(val activity: DTHActivity,val kind:Int) : Consumer<Any?>, Action {
    /**
     * The value is cast to the type its kind expects; passing a kind the wrong kind of value
     * throws ClassCastException. Kinds 0 and 4 ignore the value.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                activity.showProgress()
            }
            2 -> {
                value as BaseResponse
                // A dataList that is not a JSON object, for example an array or JSON null, is
                // treated as an unknown number and gives an alert instead of the sheet.
                if (value.dataList.isJsonObject) {
                    // The object is turned back into a string and parsed into CustomerInfo, so
                    // fields missing from the JSON come out as Gson defaults.
                    val customerInfo = Gson().fromJson(
                        value.dataList.asJsonObject.toString(),
                        CustomerInfo::class.java
                    )

                    // Every view of the sheet is filled before show, so the sheet never opens with
                    // values from an earlier lookup.
                    with(activity.customerInfoView) {

                        findViewById<AppCompatTextView>(R.id.tvHeading).setTextColor(getPrimaryColorList())
                        findViewById<AppCompatTextView>(R.id.tvOperator).text = activity.operator
                        findViewById<AppCompatTextView>(R.id.tvNumber).text = activity.number
                        findViewById<AppCompatTextView>(R.id.tvName).text = customerInfo.customerName
                        findViewById<AppCompatTextView>(R.id.tvBalance).text = customerInfo.customerBalance
                        findViewById<AppCompatTextView>(R.id.tvDate).text = customerInfo.customerNextRecharge
                        findViewById<AppCompatTextView>(R.id.tvRechargeAmount).text = customerInfo.customerMonthlyRecharge
                        findViewById<AppCompatTextView>(R.id.tvPlan).text = customerInfo.customerPlanName
                        findViewById<AppCompatTextView>(R.id.tvStatus).text = customerInfo.customerDthConnectionStatus
                        // The match is exact and case-sensitive: only "Deactivated" turns red, and
                        // any other value, including "deactivated", shows green.
                        if (customerInfo.customerDthConnectionStatus == "Deactivated") {
                            findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(getColorStateList(activity, R.color.colorRed))
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(
                                getColorStateList(
                                    activity,
                                    R.color.colorLightGreen
                                )
                            )
                        }

                    }

                    // The sheet opens only after a successful object parse.
                    activity.customerInfoSheet.show()
                } else {
                    // NoOpAction leaves nothing to do when the alert is closed.
                    activity.alertDialog("Invalid DTH number", NoOpAction)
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
                // On status 1 the parsed operators are added after any already in the list rather
                // than replacing them, and the adapter is then notified so the new rows show.
                if (value.status == 1) {
                    activity.operators.addAll(
                        Gson().fromJson(
                            value.dataList.asJsonArray.toString(),
                            OperatorListToken().type
                        )
                    )
                    activity.operatorAdapter.notifyDataSetChanged()
                } else {
                    // Any status other than 1 shows the logout dialog with the response's isAppOut
                    // flag passed through.
                    activity.showLogoutDialog(value.isAppOut)
                }
            }
            7 -> {
                value as Throwable
                showErrorDialog(value, activity)
            }
            8 -> {
                value as BaseResponse
                // Status 1 shows dialog type 2 with the server message. Otherwise an isAppOut
                // response leads to the logout dialog, and anything else shows dialog type 3.
                if (value.status == 1) {
                    activity.showStatusDialog(2, value.msg)
                } else if (value.isAppOut) {
                    activity.showLogoutDialog(value.isAppOut)
                } else {
                    activity.showStatusDialog(3, value.msg)
                }
            }
            else -> {
                // This branch also catches kinds such as 5 or 9, so a failed recharge call is
                // shown as pending (type 4) rather than as a failure.
                value as Throwable
                value.printStackTrace()
                activity.showStatusDialog(
                    4,
                    "Recharge Status Pending, Please check the status from Recharge Report"
                )
            }
        }
    }

    /**
     * Both branches hide progress, so run acts the same for every kind.
     */
    override fun run() {
        when (kind) {
            1 -> {
                activity.hideProgress()
            }
            else -> {
                activity.hideProgress()
            }
        }
    }

}
