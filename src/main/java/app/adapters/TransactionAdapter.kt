package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.aeps.models.Transaction
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_mini_statement.view.*

class TransactionAdapter(
    private val items: List<Transaction>,
    private val onClick: View.OnClickListener
) :
    RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TransactionViewHolder(
            parent.inflateView(R.layout.item_mini_statement)
        )

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        holder.itemView.apply {
            setOnClickListener(onClick)
            tag = position
            val item = items[position]
            // Fields are trimmed before display, and the type checks below use the trimmed type.
            tvDate.text = item.date.trim()
            tvType.text = item.type.trim()
            tvNarration.text = item.narration.trim()
            tvAmount.text = item.amount.trim()

            // Cr is green and Dr is red. Any other type gets the row's plain text colour back, as
            // the recycled view may still carry either.
            if (item.type.trim().equals("Cr", ignoreCase = true))
                tvType.setTextColor(
                    getColor(context, R.color.colorLightGreen)
                )
            else if (item.type.trim().equals("Dr", ignoreCase = true))
                tvType.setTextColor(
                    getColor(context, R.color.colorRed)
                )
            else tvType.setTextColor(tvDate.textColors)

        }
    }

    override fun getItemCount() = items.size

    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
