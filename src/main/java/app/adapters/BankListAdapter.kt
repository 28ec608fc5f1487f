/*
 * Lists each BankData's bankName in a simple item_textview row. Every row uses the shared listener
 * and carries its position as the tag, so the listener finds the chosen entry as bankList[tag].
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.BankData
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R

class BankListAdapter(val bankList:List<BankData>, val clickListener: View.OnClickListener) : RecyclerView.Adapter<BankListAdapter.BankViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        val itemView = parent.inflateView(R.layout.item_textview)
        return BankViewHolder(itemView)
    }

    class BankViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return bankList.size
    }

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        // The listener and tag are set again on each bind because holders are recycled between
        // positions.
        holder.itemView.setOnClickListener(clickListener)
        holder.itemView.tag = position
        val itemView = holder.itemView
        val bankData = bankList[position]
        itemView.findViewById<AppCompatTextView>(R.id.tvName).text = bankData.bankName
    }
}
