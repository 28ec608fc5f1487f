/*
 * Renders a fixed list of KeyValue entries as single text rows showing each entry's text. The
 * row's tag holds its position, which is how the one shared click listener can tell which entry
 * was tapped.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.KeyValue
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_textview.view.*

class KeyValueAdapter(
    private val items: List<KeyValue>,
    private val onClick: View.OnClickListener?
) :
    RecyclerView.Adapter<KeyValueAdapter.KeyValueViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        KeyValueViewHolder(
            parent.inflateView(R.layout.item_textview)
        )

    override fun onBindViewHolder(holder: KeyValueViewHolder, position: Int) {
        holder.itemView.apply {
            setOnClickListener(onClick)
            tag = position
            tvName.text = items[position].text
        }
    }

    override fun getItemCount() = items.size

    class KeyValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
