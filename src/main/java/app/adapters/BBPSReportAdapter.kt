/*
 * Shows one row per BBPSReport from item_b_b_p_s_report, with the date, consumer number, operator,
 * amount and status. The whole row uses the shared listener and carries its position as the tag,
 * so the listener finds the tapped report as reports[tag]. The status colour follows the same
 * case-insensitive rule as the AEPS report list.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.BBPSReport
import com.norlevel.agent.utils.colorize
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R

class BBPSReportAdapter(val reports:List<BBPSReport>, val clickListener: View.OnClickListener): RecyclerView.Adapter<BBPSReportAdapter.BBPSViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BBPSViewHolder {
        val itemView = parent.inflateView(R.layout.item_b_b_p_s_report)
        return BBPSViewHolder(itemView)
    }

    class BBPSViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return reports.size
    }

    override fun onBindViewHolder(holder: BBPSViewHolder, position: Int) {
        // The listener and tag are set again on every bind, since recycled views would otherwise
        // keep an old position.
        holder.itemView.setOnClickListener(clickListener)
        holder.itemView.tag = position
        val itemView = holder.itemView
        val report = reports[position]
        itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = report.date
        itemView.findViewById<AppCompatTextView>(R.id.tvNumber).text = report.consumerNumber
        itemView.findViewById<AppCompatTextView>(R.id.tvOperator).text = report.operatorName
        // The amount always shows two decimals, for example 150.5 becomes "150.50". The format
        // uses the default locale, so the decimal separator can vary.
        itemView.findViewById<AppCompatTextView>(R.id.tvAmount).text = String.format("%.2f", report.billAmount)
        itemView.findViewById<AppCompatTextView>(R.id.tvStatus).text = report.status


        // Success is green, Failure or Rollback is red, and any other status is blue.
        if (report.status.equals("Success", true))
            itemView.context.colorize(
                R.color.colorLightGreen, itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
            )
        else if (report.status.equals("Failure", true) || report.status.equals("Rollback", true))
            itemView.context.colorize(R.color.colorRed, itemView.findViewById<AppCompatTextView>(R.id.tvStatus))
        else
            itemView.context.colorize(R.color.colorBlue, itemView.findViewById<AppCompatTextView>(R.id.tvStatus))
    }
}
