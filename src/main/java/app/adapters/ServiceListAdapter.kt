/*
 * Shows each ServiceList item's serviceName in a one-line row from item_textview, the same layout
 * the operator and string adapters use. All rows share one click listener, and each row's tag is
 * its Int index, so the listener can look up the tapped service.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlevel.agent.models.ServiceList
import com.norlevel.agent.utils.inflateView
import com.v2s.r1v2.R

class ServiceListAdapter(private val items: List<ServiceList>, private val clickListener: View.OnClickListener?) :
    RecyclerView.Adapter<ServiceListAdapter.ServiceListViewHolder>() {

    class ServiceListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ServiceListViewHolder, idx: Int) {
        holder.itemView.setOnClickListener(clickListener)
        holder.itemView.tag = idx

        holder.itemView.apply {
            // The view holder keeps no view references, so tvName is looked up again on every
            // bind.
            items[idx].also { service ->
                findViewById<AppCompatTextView>(R.id.tvName).text = service.serviceName
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceListViewHolder {
        return ServiceListViewHolder(parent.inflateView(R.layout.item_textview))
    }
}
