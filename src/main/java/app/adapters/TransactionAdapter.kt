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
            // Fields are trimmed before display. The type checks below use the untrimmed type, so
            // surrounding spaces make it match neither Cr nor Dr.
            tvDate.text = item.date.trim()
            tvType.text = item.type.trim()
            tvNarration.text = item.narration.trim()
            tvAmount.text = item.amount.trim()

            // Cr is green and Dr is red. Any other type leaves the text colour unchanged, keeping
            // whatever colour the recycled view already had.
            if (item.type.equals("Cr", ignoreCase = true))
                tvType.setTextColor(
                    getColor(context, R.color.colorLightGreen)
                )
            else if (item.type.equals("Dr", ignoreCase = true))
                tvType.setTextColor(
                    getColor(context, R.color.colorRed)
                )

        }
    }

    override fun getItemCount() = items.size

    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
