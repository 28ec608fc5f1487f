/*
 * Lists Plan items as RecyclerView rows from the item_plans layout, filling in validity, amount
 * and description. All rows share one click listener, and each row holds its position as an Int
 * tag that the listener can use to find the Plan.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.Plan
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R

class PlansAdapter(private val items: List<Plan>, private val clickListener: View.OnClickListener?) :
    RecyclerView.Adapter<PlansAdapter.PlansViewHolder>() {

    class PlansViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PlansViewHolder, idx: Int) {
        holder.itemView.setOnClickListener(clickListener)
        holder.itemView.tag = idx

        holder.itemView.apply {
            items[idx].also { plans ->
                findViewById<AppCompatTextView>(R.id.tvValidity).text = plans.validity
                // The amount is converted to a Float and passed as the format argument of the
                // balance string resource, so that resource's placeholder decides how the amount
                // is shown.
                findViewById<AppCompatTextView>(R.id.tvAmount).text = context.getString(R.string.balance, plans.amount.toFloat())
                findViewById<AppCompatTextView>(R.id.tvDescription).text = plans.description
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlansViewHolder {
        return PlansViewHolder(parent.inflateView(R.layout.item_plans))
    }
}
