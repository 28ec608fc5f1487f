/*
 * Validates biller input against the parameter's minimum length, turning the layout error off when
 * met and otherwise showing the min-max range with the current length.
 */
package app.listeners

import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.BillerInputParam

class BillerInputValidator(
    val input: BillerInputParam,
    val inputLayout: TextInputLayout
) : (String) -> Unit {
    override operator fun invoke(s: String) {
        if (s.isNotEmpty() && s.length >= input.minLength.toInt())
            inputLayout.isErrorEnabled = false
        else
            inputLayout.error =
                "Should be between ${input.minLength}-${input.maxLength} character:  ${s.length}"
    }
}
