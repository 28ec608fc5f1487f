/*
 * Fills item_upi_transaction rows with UpiHistory records: collection id, date, UPI id, reference
 * number, amount and status, with the status text colored by its value. The shared click listener
 * and the Int index tag on each row work the same way as in the other adapters here.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.UpiHistory
import com.norlevel.agent.utils.colorize
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R

class UpiHistoryAdapter(private val items: List<UpiHistory>,
                        private val clickListener: View.OnClickListener?) :
    RecyclerView.Adapter<UpiHistoryAdapter.UpiHistoryViewHolder>() {

    class UpiHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: UpiHistoryViewHolder, idx: Int) {
        holder.itemView.apply {
            setOnClickListener(clickListener)
            tag = idx

            items[idx].also {upiHistory->
                findViewById<AppCompatTextView>(R.id.tvCollectionId).text = upiHistory.collectionID ?: "NOT AVAILABLE"
                findViewById<AppCompatTextView>(R.id.tvDate).text = upiHistory.date ?: "NOT AVAILABLE"
                findViewById<AppCompatTextView>(R.id.tvUPIId).text = upiHistory.clientUPI ?: "NOT AVAILABLE"
                findViewById<AppCompatTextView>(R.id.tvUPIRefNo).text = upiHistory.upiRefId ?: "NOT AVAILABLE"
                findViewById<AppCompatTextView>(R.id.tvAmount).text = upiHistory.amount ?: "NOT AVAILABLE"
                findViewById<AppCompatTextView>(R.id.tvStatus).text = upiHistory.status ?: "NOT AVAILABLE"

                // The comparisons ignore case. Only "Success" turns green and only "Failure" turns
                // red, so "Rollback", which the recharge list colors red, is blue here. A null
                // status fails both checks, so it is colored blue while its text reads NOT
                // AVAILABLE.
                if (upiHistory.status.equals("Success", true)) {
                    context.colorize(R.color.colorLightGreen, findViewById<AppCompatTextView>(R.id.tvStatus))
                } else if (upiHistory.status.equals("Failure", true)) {
                    context.colorize(R.color.colorRed, findViewById<AppCompatTextView>(R.id.tvStatus))
                } else {
                    context.colorize(R.color.colorBlue, findViewById<AppCompatTextView>(R.id.tvStatus))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpiHistoryViewHolder
            = UpiHistoryViewHolder(parent.inflateView(R.layout.item_upi_transaction))
}
