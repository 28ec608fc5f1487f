/*
 * Renders a fixed list of Commission entries as rows of provider name, margin and coloured status.
 * Rows are inflated in onCreateViewHolder and filled in onBindViewHolder from items at the given
 * position.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.Commission
import com.norlevel.agent.utils.getTextColor
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_margin.view.*

class CommissionAdapter(
    private val items: List<Commission>,
    private val onClick: View.OnClickListener?
) :
    RecyclerView.Adapter<CommissionAdapter.CommissionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CommissionViewHolder(
            parent.inflateView(R.layout.item_margin)
        )

    override fun onBindViewHolder(holder: CommissionViewHolder, position: Int) {
        holder.itemView.apply {
            setOnClickListener(onClick)
            // One listener serves every row, so it reads this tag to find the tapped item.
            tag = position
            tvOperator.text = items[position].providerName
            tvMargin.text = context.getString(R.string.margin, items[position].margin)
            tvStatus.text = items[position].status
            tvMargin.setTextColor(getTextColor())
            // Case is ignored, so "ACTIVE" also turns green, and every other status is red. A
            // colour is set either way so that a recycled row never keeps the old one.
            if (items[position].status.equals("Active", ignoreCase = true)) tvStatus.setTextColor(
                getColor(context, R.color.colorLightGreen)
            ) else tvStatus.setTextColor(getColor(context, R.color.colorRed))
        }
    }

    override fun getItemCount() = items.size

    class CommissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
