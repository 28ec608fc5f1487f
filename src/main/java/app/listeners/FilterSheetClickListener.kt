/*
 * Handles taps on rows of the e-commerce report's filter bottom sheets. Each row's tag holds its
 * position in the backing list. The mode chooses which list is read and which activity field
 * receives the choice, and the sheet is dismissed after each pick. Picking a service rebuilds the
 * operator list that the operator sheet reads from.
 */
package app.listeners

import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlevel.agent.activities.EComReportActivity
import com.norlevel.agent.models.OperatorList
import com.norlevel.agent.utils.STATUS_FILTERS
import com.v2s.r1v2.R

class FilterSheetClickListener(
    private val activity: EComReportActivity,
    private val bottomSheet: BottomSheetDialog,
    // 0: service picker, 1: operator picker, otherwise status picker
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val service = activity.services[v.tag as Int]
                activity.findViewById<AutoCompleteTextView>(R.id.etService)
                    .setText(service.serviceName)
                activity.selectedServiceIndex = service.serviceID
                bottomSheet.dismiss()
                // Service ID 0 keeps every operator; any other ID keeps only operators with that
                // service.
                val operators = if (service.serviceID == 0) activity.operators else
                    activity.operators.filter { it.serviceID == service.serviceID }
                activity.operatorList.apply {
                    clear()
                    addAll(operators.sortedWith(OperatorNameComparator))
                    // Inserted after sorting so the catch-all entry with ID 0 always sits at index
                    // 0, which is what tag 0 reads in the operator branch.
                    add(0, OperatorList(0, "All Operator", 0, 0))
                }
                activity.operatorAdapter.notifyDataSetChanged()
                // Cleared because the earlier operator may not belong to the new service.
                activity.findViewById<AutoCompleteTextView>(R.id.etOperator).setText("")
            }
            1 -> {
                val operator = activity.operatorList[v.tag as Int]
                activity.findViewById<AutoCompleteTextView>(R.id.etOperator)
                    .setText(operator.operatorName)
                activity.selectedOperatorIndex = operator.operatorID
                bottomSheet.dismiss()
            }
            else -> {
                val status = STATUS_FILTERS[v.tag as Int]
                activity.findViewById<AutoCompleteTextView>(R.id.etStatus)
                    .setText(status.text)
                activity.selectedStatusIndex = status.value.toInt()
                bottomSheet.dismiss()
            }
        }
    }
}
