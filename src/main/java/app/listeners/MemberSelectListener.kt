/*
 * Links the fund-transfer member suggestions back to the member list. The picked suggestion's text
 * is matched against each member's mobile and name, and the match becomes selectedMember.
 */
package app.listeners

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import com.norlevel.agent.activities.FundTransferActivity
import com.norlevel.agent.models.MemberReport
import com.v2s.r1v2.R

/**
 * A pick from the member suggestions fills the member field with its mobile and sets the mobile
 * and member id that the verify step (FundTransferClickListener 0) then looks up.
 */
class MemberSelectListener(
    private val activity: FundTransferActivity,
    private val members: List<MemberReport>
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // position counts the filtered suggestions, so the member is found by its "mobile - name"
        // text rather than by index.
        val text = parent.getItemAtPosition(position).toString()
        // A suggestion that matches no member leaves the previous selection in place, and when
        // several members match, the first one wins.
        val member = members.firstOrNull { "${it.mobile} - ${it.name}" == text } ?: return
        activity.selectedMember = member
        // The field shows only the mobile, not the full suggestion text.
        activity.findViewById<AutoCompleteTextView>(R.id.etMemberId).setText(member.mobile)
        activity.memberId = member.memID
        activity.mobile = member.mobile
    }
}
