/*
 * Serves as the click handler for each row of a bottom sheet on RequestFundActivity. It writes the
 * chosen entry into that activity's public fields and views, then closes the sheet. For a bank it
 * also starts the bank details load, so the activity's state has to be set before that call.
 */
package listeners

import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.RequestFundActivity
import com.norlevel.agent.utils.TRANSFER_MODES
import com.v2s.r1v2.R

/**
 * Picks from the shared request-fund sheet, like the Request To pick: kind 0 takes a payment mode
 * from TRANSFER_MODES, any other kind takes a bank of keyValueList. The view tag is the row
 * position.
 */
class ItemSelectListener(
    private val activity: RequestFundActivity,
    private val dialog: BottomSheetDialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The sheet's builder must tag each row with its position; a null or non-Int tag throws
        // here.
        val index = view.tag as Int
        when (kind) {
            0 -> {
                // paymentModeName is the value sent as the pay mode.
                activity.paymentModeName = TRANSFER_MODES[index]
                activity.findViewById<AutoCompleteTextView>(R.id.etPaymentMode).setText(TRANSFER_MODES[index])
                // Removes any error shown on the field now that it holds a value.
                activity.findViewById<TextInputLayout>(R.id.tilPaymentMode).isErrorEnabled = false
                dialog.dismiss()
            }
            else -> {
                // The field shows the bank's text and its value becomes the bank id. With an id
                // set, loadPaymentData asks for that bank's details.
                val bank = activity.keyValueList[index]
                activity.selectedBankId = bank.value
                activity.findViewById<AutoCompleteTextView>(R.id.etBank).setText(bank.text)
                activity.findViewById<TextInputLayout>(R.id.tilBank).isErrorEnabled = false
                dialog.dismiss()
                // Runs after dismiss, so loadPaymentData starts with the sheet closed and sees the
                // selectedBankId set just above.
                activity.loadPaymentData()
            }
        }
    }
}
