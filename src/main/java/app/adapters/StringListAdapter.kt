/*
 * Displays a plain list of strings, one per item_textview row, with each string written to tvName.
 * Rows share one click listener and carry their index as the view tag, and the listener maps that
 * tag back to a position in the same list.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R

class StringListAdapter(private val items: List<String>, private val clickListener: View.OnClickListener?) :
    RecyclerView.Adapter<StringListAdapter.StringListViewHolder>() {

    class StringListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: StringListViewHolder, idx: Int) {
        // The listener is set on each bind because holders are reused across positions.
        holder.itemView.setOnClickListener(clickListener)
        holder.itemView.tag = idx

        holder.itemView.apply {
            items[idx].also { name ->
                findViewById<AppCompatTextView>(R.id.tvName).text = name
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringListViewHolder {
        return StringListViewHolder(parent.inflateView(R.layout.item_textview))
    }
}
