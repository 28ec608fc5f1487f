/*
 * Renders a fixed list of FundReport requests as rows of date, account, bank, amount and status.
 * Each bind sets every view, and the status colour has a branch for each case, so recycled rows
 * carry nothing over. The tag holds the position for the shared click listener.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.FundReport
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_fund_report.view.*

class FundReportAdapter(
    private val items: List<FundReport>,
    private val onClick: View.OnClickListener?
) :
    RecyclerView.Adapter<FundReportAdapter.FundReportViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FundReportViewHolder(
            parent.inflateView(R.layout.item_fund_report)
        )

    override fun onBindViewHolder(holder: FundReportViewHolder, position: Int) {
        holder.itemView.apply {
            setOnClickListener(onClick)
            tag = position
            val item = items[position]
            tvDate.text = item.requestDate
            tvAccount.text = item.ACNo
            tvBank.text = item.bank
            // Two decimals in the default locale; for example, 1500.5 shows as 1500.50.
            tvAmount.text = String.format("%.2f", item.amount)
            tvStatus.text = item.status
            // Case is ignored: Approved is green, Declined is red, and any other status is blue.
            if (item.status.equals("Approved", ignoreCase = true)) tvStatus.setTextColor(
                getColor(context, R.color.colorLightGreen)
            ) else if (item.status.equals(
                    "Declined",
                    ignoreCase = true
                )
            ) tvStatus.setTextColor(
                getColor(context, R.color.colorRed)
            ) else tvStatus.setTextColor(getColor(context, R.color.colorBlue))
        }
    }

    override fun getItemCount() = items.size

    class FundReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
