/*
 * Handles clicks on the member-management screen, with kind choosing the action. Kind 0 opens an
 * action sheet for the member whose list index is stored as the clicked view's tag, kind 1 reloads
 * members, and any other kind calls dismissAction. The sheet's view, transfer and balance entries
 * each get a MemberActionClickListener holding the same member and dialog, with codes 0, 1 and 2.
 */
package app.listeners

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.config.RechargePrefs
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlevel.agent.activities.ManageMemberActivity
import com.norlevel.agent.utils.ROLE_FILTERS
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R

class ManageMemberClickListener(val activity: ManageMemberActivity, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0-> {
                // The clicked row carries its member index as tag
                val member = activity.members[v.tag as Int]
                val bottomSheetDialog = BottomSheetDialog(activity)
                val view =
                    activity.layoutInflater.inflate(R.layout.bottom_sheet_action, null)
                bottomSheetDialog.setContentView(view)
                // Transfer and balance are hidden only when the stored role equals the value of
                // ROLE_FILTERS[3] and the member's post equals the text of ROLE_FILTERS[1]; every
                // other pairing shows both rows.
                if (RechargePrefs.role == ROLE_FILTERS[3].value && member.post == ROLE_FILTERS[1].text) {
                    view.findViewById<LinearLayout>(R.id.llTransfer).hideView()
                    view.findViewById<LinearLayout>(R.id.llBalance).hideView()
                } else {
                    view.findViewById<LinearLayout>(R.id.llTransfer).showView()
                    view.findViewById<LinearLayout>(R.id.llBalance).showView()
                }
                // The three listeners share this member and this sheet and differ only in their
                // code, 0 for view, 1 for transfer and 2 for balance.
                view.findViewById<AppCompatTextView>(R.id.tvView).setOnClickListener(
                    MemberActionClickListener(
                        activity,
                        member,
                        bottomSheetDialog,
                        0
                    )
                )
                view.findViewById<AppCompatTextView>(R.id.tvTransfer).setOnClickListener(
                    MemberActionClickListener(
                        activity,
                        member,
                        bottomSheetDialog,
                        1
                    )
                )
                view.findViewById<AppCompatTextView>(R.id.tvBalance).setOnClickListener(
                    MemberActionClickListener(
                        activity,
                        member,
                        bottomSheetDialog,
                        2
                    )
                )
                bottomSheetDialog.show()
            }
            1-> activity.loadMembers()
            else-> activity.dismissAction()
        }

    }
}
