/*
 * Handles a tap on a picker item in a bottom sheet, storing the chosen zone or recharge type on
 * the activity, showing it in its field and closing the sheet.
 */
package app.listeners

import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlevel.agent.activities.PrepaidPlansActivity
import com.norlevel.agent.utils.CIRCLES
import com.norlevel.agent.utils.RECHARGE_TYPES
import com.v2s.r1v2.R

class PrepaidPickerClickListener(
    private val activity: PrepaidPlansActivity,
    private val dialog: BottomSheetDialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            // The clicked view's tag must be an Int; it picks the entry from CIRCLES.
            activity.zone = CIRCLES[v.tag as Int]
            // Plans load only once both zone and type are chosen.
            if (activity.zone.isNotEmpty() && activity.type.isNotEmpty()) {
                activity.loadPlans()
            }
            activity.findViewById<AutoCompleteTextView>(R.id.etZone).setText(activity.zone)
        } else {
            activity.type = RECHARGE_TYPES[v.tag as Int]
            if (activity.zone.isNotEmpty() && activity.type.isNotEmpty()) {
                activity.loadPlans()
            }
            activity.findViewById<AutoCompleteTextView>(R.id.etType).setText(activity.type)
        }
        dialog.dismiss()
    }
}
