/*
 * Handles a tap on an option row in a bottom sheet on the add-member screen. It stores the chosen
 * string on the activity, shows it in a text field, then dismisses the sheet.
 */
package app.listeners

import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlevel.agent.activities.AddMemberActivity
import com.v2s.r1v2.R

class OptionClickListener(
    private val activity: AddMemberActivity,
    private val options: ArrayList<String>,
    private val bottomSheet: BottomSheetDialog,
    private val selector: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Selector 0 writes to ageText and etGender; any other selector writes to
        // childMemberIdText and etStatus.
        when (selector) {
            0 -> {
                // The row's tag must be an Int index within options, or the cast or the lookup
                // throws.
                activity.ageText = options[view.tag as Int]
                activity.findViewById<AutoCompleteTextView>(R.id.etGender).setText(activity.ageText)
                bottomSheet.dismiss()
            }
            else -> {
                activity.childMemberIdText = options[view.tag as Int]
                activity.findViewById<AutoCompleteTextView>(R.id.etStatus).setText(activity.childMemberIdText)
                bottomSheet.dismiss()
            }
        }
    }
}
