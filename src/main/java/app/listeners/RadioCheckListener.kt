/*
 * Maps the two amount radio buttons of a BBPS bill onto the fetched amount options and writes the
 * choice into the activity.
 */
package app.listeners

import android.widget.RadioGroup
import com.google.android.material.textfield.TextInputEditText
import com.norlevel.agent.activities.BBPSActivity
import com.norlevel.agent.models.AmountOption
import com.v2s.r1v2.R

/**
 * rbEarly picks the first amount option and rbLate the second. The chosen option's name is kept in
 * billAmount, which is sent as the amount option with the payment, and its value becomes the final
 * bill.
 */
class RadioCheckListener(
    private val activity: BBPSActivity,
    private val amountOptions: List<AmountOption>
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Any id other than rbEarly takes option 1, so amountOptions needs at least two entries or
        // this throws IndexOutOfBoundsException.
        val option = if (checkedId == R.id.rbEarly) amountOptions[0] else amountOptions[1]
        activity.billAmount = option.amountName
        activity.findViewById<TextInputEditText>(R.id.etFinalBill).setText(option.amountValue)
    }
}
