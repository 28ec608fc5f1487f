/*
 * Handles two kinds of taps on the bill payment report screen. In mode 0 it reads the consumer
 * number field. When the field is not empty, it clears the status filter and start date and
 * reloads the report; when it is empty, it shows an error on its layout instead. In any other mode
 * the view's tag indexes activity.reports, and the chosen report fills the details bottom sheet
 * before it is shown.
 */
package app.listeners

import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.BBPSReportActivity
import com.norlevel.agent.utils.getColorInt as getColorCompat
import com.norlevel.agent.utils.getPrimaryColorList
import com.v2s.r1v2.R

class ReportClickListener(
    private val activity: BBPSReportActivity,
    // 0: search by consumer number, otherwise show the tapped report's details
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.endDate =
                    activity.findViewById<TextInputEditText>(R.id.etNumber).text.toString()
                if (activity.endDate.isNotEmpty()) {
                    activity.findViewById<AutoCompleteTextView>(R.id.etStatus)
                        .setText("")
                    activity.startDate = ""
                    activity.loadReport()
                } else activity.findViewById<TextInputLayout>(R.id.tilNumber)
                    .error = "Enter Consumer Number"
            }
            else -> {
                // The tag must be an Int within the range of reports; a missing or non-Int tag
                // throws on the cast.
                val report = activity.reports[v.tag as Int]
                activity.bottomSheetView.apply {
                    // The heading colour is set on every open, while the tvStatus colour is picked
                    // per status below.
                    findViewById<AppCompatTextView>(R.id.tvHeading)
                        .setTextColor(getPrimaryColorList())
                    findViewById<AppCompatTextView>(R.id.tvOrderId).text =
                        report.orderID.toString()
                    findViewById<AppCompatTextView>(R.id.tvNumber).text = report.consumerNumber
                    findViewById<AppCompatTextView>(R.id.tvProvider).text = report.operatorName
                    findViewById<AppCompatTextView>(R.id.tvTransactionId).text = report.transactionID
                    findViewById<AppCompatTextView>(R.id.tvStatus).text = report.status
                    findViewById<AppCompatTextView>(R.id.tvDateTime).text = report.date
                    // Formatted with two decimals in the device's default locale, so 125.5 becomes
                    // 125.50, or 125,50 where a comma is the decimal separator.
                    findViewById<AppCompatTextView>(R.id.tvBillAmount).text = "%.2f"
                        .format(report.billAmount)
                    findViewById<AppCompatTextView>(R.id.tvDebitAmount).text = "%.2f"
                        .format(report.rDebit)
                    // Status is matched ignoring case. Success gives green, Failure or Rollback
                    // gives red, and any other value, including an empty one, gives blue with the
                    // processing message.
                    when {
                        report.status.equals("Success", true) -> {
                            findViewById<AppCompatTextView>(R.id.tvStatus)
                                .setTextColor(activity.getColorCompat(R.color.colorLightGreen))
                            findViewById<AppCompatTextView>(R.id.tvHeading2).text =
                                "Your transaction was successful"
                        }
                        report.status.equals("Failure", true) || report.status.equals(
                            "Rollback",
                            true
                        ) -> {
                            findViewById<AppCompatTextView>(R.id.tvStatus)
                                .setTextColor(activity.getColorCompat(R.color.colorRed))
                            findViewById<AppCompatTextView>(R.id.tvHeading2).text =
                                "Your transaction was unsuccessful"
                        }
                        else -> {
                            findViewById<AppCompatTextView>(R.id.tvStatus)
                                .setTextColor(activity.getColorCompat(R.color.colorBlue))
                            findViewById<AppCompatTextView>(R.id.tvHeading2).text =
                                "Your transaction is under processing"
                        }
                    }
                }
                // Shown only after every field is filled so the sheet never opens with the
                // previous report's values.
                activity.detailsSheet.show()
            }
        }
    }
}
