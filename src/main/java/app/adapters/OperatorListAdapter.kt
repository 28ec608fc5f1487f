/*
 * Shows the operatorName of each OperatorList item as one RecyclerView row from the item_textview
 * layout. All rows share one click listener, and each row stores its list index as its view tag,
 * so the listener reads the tag to learn which item was tapped.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.OperatorList
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R

class OperatorListAdapter(private val items: List<OperatorList>, private val clickListener: View.OnClickListener?) :
    RecyclerView.Adapter<OperatorListAdapter.OperatorListViewHolder>() {

    class OperatorListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OperatorListViewHolder, idx: Int) {
        holder.itemView.setOnClickListener(clickListener)
        // The tag is set again on every bind because a recycled row view still holds the index of
        // the row it showed before.
        holder.itemView.tag = idx

        holder.itemView.apply {
            items[idx].also { operators ->
                findViewById<AppCompatTextView>(R.id.tvName).text = operators.operatorName
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperatorListViewHolder {
        return OperatorListViewHolder(parent.inflateView(R.layout.item_textview))
    }
}
