/*
 * Handles taps in the BBPS biller sheets. A category pick rebuilds the activity's billerNames from
 * billerCategories and clears the biller field. A biller pick stores the matching entry in
 * selectedCategory and builds one input field per input parameter into llCustomViews, each watched
 * by BillerInputValidator. Row taps depend on the view's tag being an Int index into categoryNames
 * or billerNames.
 */
package app.listeners

import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.BBPSActivity
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.setInputLayoutColor
import com.v2s.r1v2.R

/**
 * dialog is the sheet that a row tap closes for kinds 0 and 1, and the sheet that is shown for
 * every other kind.
 */
class BillerSheetClickListener(
    private val activity: BBPSActivity,
    private val dialog: BottomSheetDialog,
    private val kind: Int
) : View.OnClickListener {
    /**
     * Kind 0 picks a category and 1 picks a biller. Any other kind opens the biller dialog only
     * after a category is entered.
     */
    override fun onClick(v: View) {
        if (kind == 0) {
            // The row's tag must be an Int index into categoryNames, or the cast throws.
            val text = activity.categoryNames[v.tag as Int]

            activity.findViewById<AutoCompleteTextView>(R.id.etBillerCategory).setText(text)

            dialog.dismiss()

            // populate children
            val temp = activity.billerCategories.filter { it.billerCategory == text }.map { it.billerName }.toMutableList()

            // Several entries can share a biller name. Distinct and sorted keep the picker list
            // unique and alphabetical.
            val tempSet = temp.distinct()

            activity.billerNames.clear()
            // For entries named Gas, Acme, Gas in the category, the picker then lists Acme, Gas.
            activity.billerNames.addAll(tempSet.sorted())

            // The list is changed in place, so the adapter must be told.
            activity.billerAdapter.notifyDataSetChanged()

            // The previous biller may not belong to the new category.
            activity.findViewById<AutoCompleteTextView>(R.id.etBillerName).setText("")
        } else if (kind == 1) {
            val text = activity.billerNames[v.tag as Int]

            activity.findViewById<AutoCompleteTextView>(R.id.etBillerName).setText(text)

            dialog.dismiss()

            // Fields from the previously chosen biller are dropped before this one's are built.
            activity.findViewById<LinearLayout>(R.id.llCustomViews).removeAllViews()

            // The first entry of this biller name in the chosen category.
            val category = activity.findViewById<AutoCompleteTextView>(R.id.etBillerCategory).text.toString()
            // first throws NoSuchElementException if no entry matches both the picked name and the
            // text now in the category field.
            activity.selectedCategory = activity.billerCategories.first { it.billerName == text && it.billerCategory == category }

            for (i in 0 until activity.selectedCategory.billerInputParams.size) {
                val it = activity.selectedCategory.billerInputParams[i]

                // Inflated with a null parent, so no parent layout params are applied, and the
                // cast below requires the root view to be a TextInputLayout.
                val view = LayoutInflater.from(activity).inflate(R.layout.text_input_layout, null)

                val til = view as TextInputLayout

                setInputLayoutColor(til, adjustLightness(getPrimaryColor(), 0.2f))

                til.hint = it.paramName
                val et = til.editText as TextInputEditText
                // Caps typing at the parameter's maxLength: a value of 10 stops input at ten
                // characters.
                et.filters = arrayOf(InputFilter.LengthFilter(it.maxLength.toInt()))
                // Only the exact string NUMERIC gives a number keyboard; any other value, lower
                // case included, gets text.
                et.inputType = if (it.dataType == "NUMERIC") InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
                et.maxLines = 1
                // Only the last field gets Done and earlier ones get Next, so the keyboard steps
                // through the fields in order.
                et.imeOptions = if (i == activity.selectedCategory.billerInputParams.size - 1) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
                // The field was just inflated, so its text is empty and the cursor is put at 0.
                et.setSelection(et.text?.length ?: 0)

                // Each field gets its own validator, bound to its parameter and its layout.
                et.addOnTextChanged(BillerInputValidator(it, til))

                activity.findViewById<LinearLayout>(R.id.llCustomViews).addView(til)
            }
        } else if (kind == 2) {
            // billerNames is only filled by a category pick, so an empty category field shows an
            // error on tilBillerCategory instead of opening the sheet.
            if (activity.findViewById<AutoCompleteTextView>(R.id.etBillerCategory).text.toString().isNotEmpty()) {
                dialog.show()
            } else activity.findViewById<TextInputLayout>(R.id.tilBillerCategory).setError("Please Select Biller Category")
        } else {
            // Same check and outcome as kind 2.
            if (activity.findViewById<AutoCompleteTextView>(R.id.etBillerCategory).text.toString().isNotEmpty()) {
                dialog.show()
            } else activity.findViewById<TextInputLayout>(R.id.tilBillerCategory).setError("Please Select Biller Category")
        }
    }
}
