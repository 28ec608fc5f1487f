/*
 * Renders a fixed list of Ledger entries as rows of date, amount, balance, description and a Debit
 * or Credit label. Both the amount and the label are chosen by whether debit is exactly zero.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.Ledger
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_ledger.view.*

class LedgerAdapter(
    private val items: List<Ledger>,
    private val onClick: View.OnClickListener?
) :
    RecyclerView.Adapter<LedgerAdapter.LedgerViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LedgerViewHolder(
            parent.inflateView(R.layout.item_ledger)
        )

    override fun onBindViewHolder(holder: LedgerViewHolder, position: Int) {
        holder.itemView.apply {
            setOnClickListener(onClick)
            tag = position
            tvDate.text = items[position].date
            // A zero debit shows the credit: debit 0.0 and credit 250.5 give "250.50" and
            // "Credit". Debit 100 gives "100.00" and "Debit", whatever credit holds.
            tvAmount.text =
                String.format("%.2f", if (items[position].debit == 0.00) items[position].credit else items[position].debit)
            tvBalance.text = String.format("%.2f", items[position].balance)
            tvDescription.text = items[position].description
            tvDebitCredit.text = if (items[position].debit == 0.00) "Credit" else "Debit"
        }
    }

    override fun getItemCount() = items.size

    class LedgerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
