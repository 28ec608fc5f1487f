/*
 * Handles clicks on the recharge history screen. Mode 0 searches by the typed number, and any
 * other mode fills in and opens a details sheet for one history row. The search stores the field
 * text in the activity's number before checking it, and only a non-empty value calls
 * fetchHistoryByNumber. The row mode reads the clicked view's tag as an index into the activity's
 * history list. It copies that entry into layoutDetails, colours the status by its value and
 * decides whether the complaint button shows.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.RechargeHistoryActivity
import com.norlevel.agent.utils.getColorStateList
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R

class RechargeHistoryClickListener(private val activity:RechargeHistoryActivity,private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(mode){
            0 -> {
                activity.apply {
                    // number is set even when empty, so the activity always holds the latest field
                    // text, whether or not a search runs.
                    number = findViewById<TextInputEditText>(R.id.etNumber).text.toString()
                    if(number.isNotEmpty()){
                        fetchHistoryByNumber()
                    }else{
                        findViewById<TextInputLayout>(R.id.tilNumber).error = "Enter Mobile Number or Order Id"
                    }
                }
            }else -> {
            activity.apply {
                // The row view's tag must be an Int index within history. A missing or non-Int tag
                // makes the cast throw, and an out-of-range index throws on lookup.
                val position = view.tag as Int
                val rh = history[position]
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvHeading).setTextColor(getPrimaryColorList())
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvOrderId).text = rh.orderID.toString()
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvNumber).text = rh.mobileNo
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvProvider).text = rh.provider
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvType).text = rh.type
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvVia).text = rh.via
                // A null rollbackDate shows as N/A.
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvRefundOn).text = rh.rollbackDate ?: "N/A"
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvTransactionId).text = rh.transID
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvStatus).text = rh.status
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvDateTime).text = rh.date
                // The amount gets two decimals in the default locale, e.g. 49.5 shows as 49.50.
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvAmount).text = "%.2f".format(rh.amount)
                // tvMsg is cleared on every open, so nothing from an earlier fill of the shared
                // layout remains.
                layoutDetails.findViewById<AppCompatTextView>(R.id.tvMsg).text = ""
                // Status checks ignore case, so "SUCCESS" and "success" both match. Only a success
                // status shows the complaint button.
                if(rh.status.equals("Success",true)){
                    layoutDetails.findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(getColorStateList(activity, R.color.colorLightGreen))
                    layoutDetails.findViewById<AppCompatTextView>(R.id.tvHeading2).text = "Your transaction was successful"
                    val btnComplain = layoutDetails.findViewById<MaterialButton>(R.id.btnComplain)

                    btnComplain.showView()
                }
                else{
                    // Failure and Rollback share the red styling. Every other status falls through
                    // to blue "under processing".
                    if(rh.status.equals("Failure",true) || rh.status.equals("Rollback",true)){
                        layoutDetails.findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(getColorStateList(activity, R.color.colorRed))
                        layoutDetails.findViewById<AppCompatTextView>(R.id.tvHeading2).text = "Your transaction was unsuccessful"
                        layoutDetails.findViewById<MaterialButton>(R.id.btnComplain).hideView()
                    }else{
                        layoutDetails.findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(getColorStateList(activity, R.color.colorBlue))
                        layoutDetails.findViewById<AppCompatTextView>(R.id.tvHeading2).text = "Your transaction is under processing"
                        layoutDetails.findViewById<MaterialButton>(R.id.btnComplain).hideView()
                    }
                }
                // The complaint listener is rebound on every open with the current row, even when
                // the button is hidden.
                layoutDetails.findViewById<MaterialButton>(R.id.btnComplain).setOnClickListener(ActionClickListener(activity,rh))
                // The sheet opens only after every field above has been filled in.
                detailsSheet.show()
            }
        }
        }
    }
}
