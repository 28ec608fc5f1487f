/*
 * Renders a fixed list of Operator entries as rows of logo and operator name, filled in
 * onBindViewHolder from items at the given position. The tag on each row holds that position,
 * which the shared click listener uses to find the tapped operator.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.Operator
import com.norlevel.agent.utils.inflateView
import com.norlevel.agent.utils.loadImage
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_operator_list.view.*

class OperatorAdapter(
    private val items: List<Operator>,
    private val onClick: View.OnClickListener?
) :
    RecyclerView.Adapter<OperatorAdapter.OperatorViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OperatorViewHolder(
            parent.inflateView(R.layout.item_operator_list)
        )

    override fun onBindViewHolder(holder: OperatorViewHolder, position: Int) {
        holder.itemView.apply {
            setOnClickListener(onClick)
            tag = position
            loadImage(ivLogo, items[position].logo)
            tvName.text = items[position].operatorName
        }
    }

    override fun getItemCount() = items.size

    class OperatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
