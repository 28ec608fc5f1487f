/*
 * Acts as a no-argument function that empties the amount and confirm-amount fields, then has the
 * activity fetch member details again.
 */
package app.listeners

import com.google.android.material.textfield.TextInputEditText
import com.norlevel.agent.activities.FundTransferActivity
import com.v2s.r1v2.R

class ClearAmountsAction(
    private val activity: FundTransferActivity
) : () -> Unit {
    override fun invoke() {
        activity.findViewById<TextInputEditText>(R.id.etAmount).text?.clear()
        activity.findViewById<TextInputEditText>(R.id.etConfirmAmount).text?.clear()

        activity.fetchMemberDetails()
    }
}
