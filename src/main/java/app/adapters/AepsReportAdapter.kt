/*
 * Shows one row per AepsReport by inflating item_aeps_report and filling its text views from the
 * report at that position. Each row has a wallet button and a bank button. Both use the single
 * listener passed in and carry the row position as their tag, so the listener can map a tap back
 * to reports[tag]. The settlement panel that holds these buttons is shown only for successful rows
 * whose settle type is 0. The status text is tinted green, red or blue according to the outcome.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.norlevel.agent.models.AepsReport
import com.norlevel.agent.utils.colorize
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.inflateView
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R

/**
 * Reports are read by position on every bind and are never copied here, so the caller must notify
 * the adapter after changing the list.
 */
class AepsReportAdapter(val reports:List<AepsReport>, val clickListener: View.OnClickListener): RecyclerView.Adapter<AepsReportAdapter.AepsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AepsViewHolder {
        val itemView = parent.inflateView(R.layout.item_aeps_report)
        return AepsViewHolder(itemView)
    }

    /**
     * The holder keeps no view references, so every bind looks each view up again with
     * findViewById.
     */
    class AepsViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return reports.size
    }

    override fun onBindViewHolder(holder: AepsViewHolder, position: Int) {
        // The listener and tag are set again on every bind because holders are recycled; otherwise
        // the tag would still point at the row this view showed before.
        holder.itemView.findViewById<MaterialButton>(R.id.btnWallet).setOnClickListener(clickListener)
        holder.itemView.findViewById<MaterialButton>(R.id.btnWallet).tag = position
        holder.itemView.findViewById<MaterialButton>(R.id.btnBank).setOnClickListener(clickListener)
        holder.itemView.findViewById<MaterialButton>(R.id.btnBank).tag = position

        val itemView = holder.itemView
        val report = reports[position]
        itemView.findViewById<AppCompatTextView>(R.id.tvOrderId).text = report.orderId
        itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = report.date
        itemView.findViewById<AppCompatTextView>(R.id.tvCustomerNo).text = report.mobile

        itemView.findViewById<AppCompatTextView>(R.id.tvAadhaarNo).text = report.aadhaarNo
        itemView.findViewById<AppCompatTextView>(R.id.tvAmount).text = report.amount.toString()
        itemView.findViewById<AppCompatTextView>(R.id.tvCrAmount).text =report.RCR.toString()
        itemView.findViewById<AppCompatTextView>(R.id.tvStatus).text = report.status
        itemView.findViewById<AppCompatTextView>(R.id.tvRefNo).text = report.refNo
        // Any value other than 0 counts as settled, for example 1 or 2.
        itemView.findViewById<AppCompatTextView>(R.id.tvIsSettle).text = (if (report.isAgentSettled == 0) "Not Settled" else "Settled")
        // Codes outside 0 to 2 fall back to the same text as 0.
        itemView.findViewById<AppCompatTextView>(R.id.tvSettleType).text = (when (report.agentSettleType) {
            0 -> "Not Available"
            1 -> "In Wallet"
            2 -> "In Bank"
            else -> "Not Available"
        })

        // The panel is visible only when the status equals "Success", ignoring case, and
        // agentSettleType is 0. For example, "SUCCESS" with type 2 stays hidden. Every branch sets
        // visibility explicitly because a recycled view may still carry the last row's state.
        if (report.status.equals("Success", true)) {
            if (report.agentSettleType == 0) {
                itemView.findViewById<LinearLayout>(R.id.llSettlement).showView()
            } else {
                itemView.findViewById<LinearLayout>(R.id.llSettlement).hideView()
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.llSettlement).hideView()
        }

        // The status colour is chosen case-insensitively: Success is green, Failure or Rollback is
        // red, and anything else, such as "Pending", is blue.
        if (report.status.equals("Success", true))
            itemView.context.colorize(
                R.color.colorLightGreen, itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
            )
        else if (report.status.equals("Failure", true) || report.status.equals("Rollback", true))
            itemView.context.colorize(R.color.colorRed, itemView.findViewById<AppCompatTextView>(R.id.tvStatus))
        else
            itemView.context.colorize(R.color.colorBlue, itemView.findViewById<AppCompatTextView>(R.id.tvStatus))

        // The tint is applied again on each bind from getPrimaryColorList.
        itemView.findViewById<MaterialButton>(R.id.btnWallet).backgroundTintList = getPrimaryColorList()
        itemView.findViewById<MaterialButton>(R.id.btnBank).backgroundTintList = getPrimaryColorList()
    }
}
