/*
 * Every RadioButton gets its listener when it is added, so only direct children take part, and
 * buttons nested inside other layouts are not tracked. Checking one button unchecks all the other
 * direct RadioButtons.
 */
package com.norlevel.agent.aeps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton

/**
 * A GridLayout that works like a RadioGroup: of the RadioButtons placed in its grid, only one is
 * checked at a time, and the listener hears the id of the newly checked one.
 */
class RadioGridGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GridLayout(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(group: RadioGridGroup, checkedId: Int)
    }

    private var checkedId = View.NO_ID
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is RadioButton) {
            // check compares ids, so a button without one is given a generated id.
            if (child.id == View.NO_ID) child.id = View.generateViewId()
            // A button added already checked becomes the checked one and unchecks any added before
            // it.
            if (child.isChecked) check(child)
            child.setOnCheckedChangeListener { button, isChecked -> if (isChecked) check(button) }
        }
    }

    private fun check(button: CompoundButton) {
        // Unchecking the others calls back with isChecked false, which is ignored above.
        for (i in 0 until childCount) {
            val other = getChildAt(i)
            if (other is RadioButton && other !== button) other.isChecked = false
        }
        // The listener fires only on a change, so checking the already checked button again, for
        // example from code, fires nothing.
        if (checkedId != button.id) {
            checkedId = button.id
            onCheckedChangeListener?.onCheckedChanged(this, checkedId)
        }
    }
}
