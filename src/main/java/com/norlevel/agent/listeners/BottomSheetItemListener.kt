/*
 * Handles clicks for ECommActivity's service and operator choices, with type selecting the action.
 * All state lives on the activity: a service pick refills operators and clears selectedOperator,
 * and an operator pick sets it, so a service must be chosen first.
 */
package com.norlevel.agent.listeners

import android.view.View
import android.widget.AutoCompleteTextView
import app.listeners.OperatorNameComparator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.ECommActivity
import com.v2s.r1v2.R

/**
 * The view tag must be an Int index into the list that matches the type.
 */
class BottomSheetItemListener(
    private val act: ECommActivity,
    private val serviceDialog: BottomSheetDialog,
    // 0: service picked, 1: operator picked, otherwise the operator field was tapped
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // A tag that is not an Int fails the cast, and a position outside services throws,
                // so each view must be tagged with its list position.
                val service = act.services[v.tag as Int]
                act.findViewById<AutoCompleteTextView>(R.id.etService).setText(service.serviceName)
                serviceDialog.dismiss()
                // Only the chosen service's operators are offered, sorted by name.
                act.operators.apply {
                    clear()
                    // For example, allOperators with serviceIDs 2, 5 and 2 and service 2 picked
                    // leaves the two matching entries, ordered by OperatorNameComparator.
                    addAll(act.allOperators.filter { it.serviceID == service.serviceID }
                        .sortedWith(OperatorNameComparator))
                }
                act.operatorAdapter.notifyDataSetChanged()
                // The operator text and choice are emptied whenever the service changes.
                act.findViewById<AutoCompleteTextView>(R.id.etOperator).setText("")
                // Otherwise selectedOperator could still hold an operator of the previous service.
                act.selectedOperator = null
            }
            1 -> {
                // The tag indexes the filtered operators list, not allOperators.
                val operator = act.operators[v.tag as Int]
                act.findViewById<AutoCompleteTextView>(R.id.etOperator).setText(operator.operatorName)
                act.selectedOperator = operator
                serviceDialog.dismiss()
            }
            else -> {
                // The operator sheet opens only once a service is chosen.
                if (act.findViewById<AutoCompleteTextView>(R.id.etService).text.toString().isNotEmpty()) {
                    serviceDialog.show()
                } else act.findViewById<TextInputLayout>(R.id.tilService).error = "Please Select Service"
            }
        }
    }
}
