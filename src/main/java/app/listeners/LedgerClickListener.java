/*
 * Handles clicks on a ledger screen. The kind picks between opening a date-range picker and
 * switching between three filter tabs. A date range confirmed in the picker goes to a
 * DateRangeSelectedListener bound to the same activity. The tab kinds set the activity's
 * filterType and then ask it to redraw its tabs.
 */
package app.listeners;

import android.view.View;

import com.norlevel.agent.activities.LedgerActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.util.Pair;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;

public final class LedgerClickListener implements View.OnClickListener {
    // Selects which click action this instance runs.
    public final int kind;
    public final LedgerActivity activity;
    
    public LedgerClickListener(LedgerActivity ledgerActivity, int i) {
        this.kind = i;
        this.activity = ledgerActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LedgerActivity ledgerActivity = this.activity;
                Intrinsics.checkNotNullParameter(ledgerActivity, "this$0");
                // A range picker returns a Pair of start and end selections as Long values.
                MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
                // The constraints are built with no options set, so the picker keeps its default
                // calendar bounds.
                builder.setCalendarConstraints(new CalendarConstraints.Builder().build());
                MaterialDatePicker<Pair<Long, Long>> datePicker = builder.build();
                // The picker's own toString is used as the fragment tag.
                datePicker.show(ledgerActivity.getSupportFragmentManager(), datePicker.toString());
                DateRangeSelectedListener dateRangeSelectedListener = new DateRangeSelectedListener(ledgerActivity);
                // The listener is added after show. This still works because it only fires when
                // the user confirms a range, which comes later.
                datePicker.addOnPositiveButtonClickListener(dateRangeSelectedListener);
                break;
            case 1:
                LedgerActivity ledgerActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(ledgerActivity2, "this$0");
                // filterType must be set before updateFilterTabs runs so that the tabs reflect the
                // new choice.
                ledgerActivity2.filterType = 1;
                ledgerActivity2.updateFilterTabs();
                break;
            case 2:
                LedgerActivity ledgerActivity3 = this.activity;
                Intrinsics.checkNotNullParameter(ledgerActivity3, "this$0");
                ledgerActivity3.filterType = 2;
                ledgerActivity3.updateFilterTabs();
                break;
            default:
                // Kind 3 and any higher kind all select filter 3.
                LedgerActivity ledgerActivity4 = this.activity;
                Intrinsics.checkNotNullParameter(ledgerActivity4, "this$0");
                ledgerActivity4.filterType = 3;
                ledgerActivity4.updateFilterTabs();
                break;
        }
    }
}
