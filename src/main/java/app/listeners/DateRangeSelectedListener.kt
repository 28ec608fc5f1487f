/*
 * Handles confirmation of a Material date range picker for an e-commerce report screen and a
 * ledger screen. In both cases, a range ending at or after the current time is rejected with an
 * alert. Otherwise the range is shown as text and saved on the activity as MM/dd/yyyy strings.
 * Only the ledger branch reloads data.
 */
package app.listeners

import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Pair
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.norlevel.agent.activities.EComReportActivity
import com.norlevel.agent.activities.LedgerActivity
import com.norlevel.agent.utils.formatDate
import com.norlevel.agent.utils.formatDateOrDefault
import com.v2s.r1v2.R
import java.util.Calendar

class DateRangeSelectedListener private constructor(
    private val mode: Int,
    private val target: Any
) : MaterialPickerOnPositiveButtonClickListener<Any> {
    /**
     * Mode 0 pairs with EComReportActivity and mode 1 with LedgerActivity, and the private primary
     * constructor keeps other combinations out, so each branch's cast of target holds.
     */
    constructor(activity: EComReportActivity) : this(0, activity)
    constructor(activity: LedgerActivity) : this(1, activity)

    override fun onPositiveButtonClick(selection: Any?) {
        when (mode) {
            0 -> {
                target as EComReportActivity
                selection as Pair<Long, Long>

                val currentTime = Calendar.getInstance().timeInMillis

                // Only ranges ending before now are accepted
                if ((selection.second ?: 0L) >= currentTime) {
                    target.alertDialog("You can not select a future date", emptyCallback)
                    return
                }
                target.findViewById<AutoCompleteTextView>(R.id.etDate).apply {
                    setText("${formatDateOrDefault(selection.first ?: 0L)} - ${
                        formatDateOrDefault(selection.second ?: 0L)
                    }")
                    target.service = (selection.first ?: 0L).formatDate("MM/dd/yyyy")
                    target.status = (selection.second ?: 0L).formatDate("MM/dd/yyyy")
                }
            }
            else -> {
                target as LedgerActivity
                selection as Pair<Long, Long>

                val currentTime = Calendar.getInstance().timeInMillis

                if ((selection.second ?: 0L) >= currentTime) {
                    target.alertDialog("You can not select a future date", emptyCallback)
                    return
                }
                target.findViewById<AppCompatTextView>(R.id.tvDateRange).apply {
                    text = "${formatDateOrDefault(selection.first ?: 0L)} - ${
                        formatDateOrDefault(selection.second ?: 0L)
                    }"
                }
                // Both dates are set before loadLedgers so that the reload sees the new range.
                target.startDate = (selection.first ?: 0L).formatDate("MM/dd/yyyy")
                target.endDate = (selection.second ?: 0L).formatDate("MM/dd/yyyy")
                target.loadLedgers()
            }
        }
    }
}
