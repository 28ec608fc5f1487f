/*
 * Renders a fixed list of EComReport orders as rows showing ids, service, operator, rate and
 * quantity, amounts, time and a coloured status label. onBindViewHolder turns the numeric status
 * into display text through STATUS_FILTERS, then colours the label by that text. The row's tag
 * carries the position for the shared click listener.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.EComReport
import com.norlevel.agent.utils.STATUS_FILTERS
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_e_com_report.view.*

class EComReportAdapter(
    private val items: List<EComReport>,
    private val onClick: View.OnClickListener?
) :
    RecyclerView.Adapter<EComReportAdapter.EComReportViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EComReportViewHolder(
            parent.inflateView(R.layout.item_e_com_report)
        )

    override fun onBindViewHolder(holder: EComReportViewHolder, position: Int) {
        holder.itemView.apply {
            setOnClickListener(onClick)
            tag = position
            val item = items[position]
            tvSerialNo.text = ""
            tvOrderId.text = item.id.toString()
            tvService.text = item.serviceName
            tvOperator.text = item.operatorName
            tvRId.text = item.memberId
            // Rate and quantity share one view; for example, rate 10 and qty 3 show as "10 / 3".
            tvRateQty.text = "${item.rate} / ${item.qty}"
            tvAmount.text = item.operatorAmount.toString()
            tvRDebit.text = item.retailerDebitAmount.toString()
            tvRequestTime.text = item.createdOn
            // single throws unless exactly one STATUS_FILTERS entry has a value equal to the
            // status as a string. A status missing from that list, or listed twice, therefore
            // fails the bind.
            val status: String =
                STATUS_FILTERS.single { it.value == items[position].status.toString() }.text
            tvStatus.text = status
            tvHeading.setTextColor(getPrimaryColorList())
            // Colours follow the mapped text, not the raw status: Success is green, Cancelled is
            // red, and anything else is blue.
            if (status.equals("Success", ignoreCase = true))
                tvStatus.setTextColor(
                    getColor(
                        context,
                        R.color.colorLightGreen
                    )
                )
            else if (status.equals(
                    "Cancelled",
                    ignoreCase = true
                )
            )
                tvStatus.setTextColor(
                    getColor(
                        context,
                        R.color.colorRed
                    )
                )
            else tvStatus.setTextColor(getColor(context, R.color.colorBlue))
        }
    }

    override fun getItemCount() = items.size

    class EComReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
