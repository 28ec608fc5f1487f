/*
 * Renders a fixed list of ImageConfig entries as dashboard tiles with an image, a label and an
 * optional border. The image is loaded from a URL or from a drawable found by name. The tile's
 * views are tinted with getPrimaryColorList and getTextColorList.
 */
package app.adapters

import com.norlevel.agent.utils.loadImageWithDefaults
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.ImageConfig
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.getTextColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.inflateView
import com.norlevel.agent.utils.loadImage
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_dashboard.view.*

class ImageConfigAdapter(
    private val items: List<ImageConfig>,
    private val onClick: View.OnClickListener
) :
    RecyclerView.Adapter<ImageConfigAdapter.ImageConfigViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ImageConfigViewHolder(
            parent.inflateView(R.layout.item_dashboard)
        )

    override fun onBindViewHolder(holder: ImageConfigViewHolder, position: Int) {
        holder.itemView.apply {
            setOnClickListener(onClick)
            // Unlike the other adapters, the tag here is the item's key, not its position.
            tag = items[position].key
            val item = items[position]
            // imgRes is a URL when isUrl is set. Otherwise it is a drawable resource name resolved
            // at run time, so renaming that drawable breaks the lookup.
            if (item.isUrl) ivImage.loadImageWithDefaults(item.imgRes) else ivImage.setImageResource(
                context.resources.getIdentifier(
                    item.imgRes,
                    "drawable",
                    context.packageName
                )
            )
            tvName.text = item.text
            if (item.isBorder) {
                ivBorder.showView()
            } else {
                ivBorder.hideView()
            }
            // These casts rely on clItem's first child being a ConstraintLayout that holds two
            // ImageViews, and on its second child being a TextView. Reordering the layout throws
            // ClassCastException.
            clItem.apply {
                (getChildAt(0) as ConstraintLayout).apply {
                    (getChildAt(0) as ImageView).imageTintList =
                        getPrimaryColorList()
                    (getChildAt(1) as ImageView).imageTintList =
                        getPrimaryColorList()
                }
                (getChildAt(1) as TextView).setTextColor(getTextColorList())
            }
        }
    }

    override fun getItemCount() = items.size

    class ImageConfigViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
