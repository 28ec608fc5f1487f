/*
 * Applies a row pick from AddMemberActivity's state or group bottom sheet. The chosen item's text
 * is stored on the activity and shown in its field, and then the sheet is closed.
 */
package app.listeners

import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlevel.agent.activities.AddMemberActivity
import com.v2s.r1v2.R

class SheetSelectionCallback(
    private val activity: AddMemberActivity,
    private val bottomSheet: BottomSheetDialog,
    // 0: state picker, otherwise group picker
    private val selector: Int
) : View.OnClickListener {
    /**
     * The clicked view's tag is the Int position that KeyValueAdapter set, an index into the list
     * of the matching sheet. The fields written are the ones the proceed action pairs with etState
     * and etGroup.
     */
    override fun onClick(view: View) {
        when (selector) {
            0 -> {
                // The state's text is kept in cityText, and the state field then shows it.
                activity.cityText = activity.stateItems[view.tag as Int].text
                activity.findViewById<AutoCompleteTextView>(R.id.etState).setText(activity.cityText)
                bottomSheet.dismiss()
            }
            else -> {
                // The group's text is kept in userIdText, and a tag that is not an Int throws on
                // the cast.
                activity.userIdText = activity.groupItems[view.tag as Int].text
                activity.findViewById<AutoCompleteTextView>(R.id.etGroup).setText(activity.userIdText)
                bottomSheet.dismiss()
            }
        }
    }
}
