/*
 * Binds RechargeHistory records to rows of the item_recharge_history layout, showing date, number,
 * operator, amount and a status whose text color depends on its value. One click listener serves
 * all rows, and each row's tag holds its index in items.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.RechargeHistory
import com.norlevel.agent.utils.colorize
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R

class RechargeHistoryAdapter(private val items: List<RechargeHistory>, private val clickListener: View.OnClickListener?) :
    RecyclerView.Adapter<RechargeHistoryAdapter.RechargeHistoryViewHolder>() {

    class RechargeHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RechargeHistoryViewHolder, idx: Int) {
        holder.itemView.setOnClickListener(clickListener)
        holder.itemView.tag = idx

        holder.itemView.apply {
            items[idx].also { rechargeHistory ->

                findViewById<AppCompatTextView>(R.id.tvDate).text = rechargeHistory.date

                findViewById<AppCompatTextView>(R.id.tvNumber).text = rechargeHistory.mobileNo

                findViewById<AppCompatTextView>(R.id.tvOperator).text = rechargeHistory.provider

                // The amount is formatted with two decimals in the device's default locale, so
                // 10.5 shows as 10.50, and some locales use a comma as the separator.
                findViewById<AppCompatTextView>(R.id.tvAmount).text = "%.2f".format(rechargeHistory.amount)

                findViewById<AppCompatTextView>(R.id.tvStatus).let { tv ->
                    tv.text = rechargeHistory.status
                    // The comparisons ignore case, so "SUCCESS" or "success" also turns green.
                    // "Failure" and "Rollback" turn red, and any other value, such as "Pending",
                    // falls through to blue.
                    if(rechargeHistory.status.equals("Success",true)) {
                        context.colorize(R.color.colorLightGreen, tv)
                    }
                    else if(rechargeHistory.status.equals("Failure",true) || rechargeHistory.status.equals("Rollback",true)) {
                        context.colorize(R.color.colorRed, tv)
                    }
                    else {
                        // Every branch sets a color, so a recycled row never keeps the color of
                        // the status it showed before.
                        context.colorize(R.color.colorBlue, tv)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeHistoryViewHolder {
        return RechargeHistoryViewHolder(parent.inflateView(R.layout.item_recharge_history))
    }
}
