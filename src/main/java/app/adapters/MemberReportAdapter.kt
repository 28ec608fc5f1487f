/*
 * Renders a fixed list of MemberReport entries as rows of member id, date, name, mobile, post and
 * a coloured status, each with an action button. Only the button reacts to clicks, and it carries
 * the row position in its own tag.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.MemberReport
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.item_member.view.*

class MemberReportAdapter(
    private val items: List<MemberReport>,
    private val onClick: View.OnClickListener?
) :
    RecyclerView.Adapter<MemberReportAdapter.MemberReportViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MemberReportViewHolder(
            parent.inflateView(R.layout.item_member)
        )

    override fun onBindViewHolder(holder: MemberReportViewHolder, position: Int) {
        // The listener goes on btnAction, not on the row, so the listener receives the button and
        // must read the position from the button's tag.
        holder.itemView.btnAction.setOnClickListener(onClick)
        holder.itemView.btnAction.tag = position
        holder.itemView.apply {
            val item = items[position]
            tvMemberId.text = item.memID
            tvDate.text = item.column1
            tvName.text = item.name
            tvMobile.text = item.mobile
            tvPost.text = item.post
            tvStatus.text = item.status
            btnAction.backgroundTintList = getPrimaryColorList()
            // Only a status equal to "Activate", ignoring case, is green; everything else is red.
            if (item.status.equals("Activate", ignoreCase = true)) tvStatus.setTextColor(
                getColor(context, R.color.colorLightGreen)
            ) else tvStatus.setTextColor(getColor(context, R.color.colorRed))
        }
    }

    override fun getItemCount() = items.size

    class MemberReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
