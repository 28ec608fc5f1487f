/*
 * Click listener that opens a bottom sheet dialog given at construction. It holds an index and the
 * dialog; the click handler switches on the index, yet each of its branches calls show() on the
 * same stored dialog, so the visible result of a click is the same whatever index was passed.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements View.OnClickListener {
    /**
     * Selector kept from the constructor; within this class only onClick reads it, and no branch
     * uses it to pick a different dialog.
     */
    public final int index;
    /**
     * The one dialog every branch shows, fixed for the lifetime of the listener.
     */
    public final BottomSheetDialog dialog;

    public BottomSheetShowListener(BottomSheetDialog dialog, int index) {
        this.index = index;
        // With only a default branch, this switch assigns the dialog for any index, including
        // negative or out-of-range values.
        switch (index) {
            default:
                this.dialog = dialog;
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        // Explicit cases cover indexes 0 through 28; the default catches 29 and every other int,
        // so no index is left without a branch. Example: index 40 and index -1 both land in
        // default and show the dialog, just as index 3 does.
        switch (this.index) {
            // Each case copies the field into a local typed as Dialog before calling show();
            // widening from BottomSheetDialog changes nothing about which dialog appears.
            case 0:
                Dialog dialog = this.dialog;
                dialog.show();
                return;
            case 1:
                Dialog dialog2 = this.dialog;
                dialog2.show();
                return;
            case 2:
                Dialog dialog3 = this.dialog;
                dialog3.show();
                return;
            case 3:
                Dialog dialog4 = this.dialog;
                dialog4.show();
                return;
            case 4:
                Dialog dialog5 = this.dialog;
                dialog5.show();
                return;
            case 5:
                Dialog dialog6 = this.dialog;
                dialog6.show();
                return;
            case 6:
                Dialog dialog7 = this.dialog;
                dialog7.show();
                return;
            case 7:
                Dialog dialog8 = this.dialog;
                dialog8.show();
                return;
            case 8:
                Dialog dialog9 = this.dialog;
                dialog9.show();
                return;
            case 9:
                Dialog dialog10 = this.dialog;
                dialog10.show();
                return;
            case 10:
                Dialog dialog11 = this.dialog;
                dialog11.show();
                return;
            case 11:
                Dialog dialog12 = this.dialog;
                dialog12.show();
                return;
            case 12:
                Dialog dialog13 = this.dialog;
                dialog13.show();
                return;
            case 13:
                Dialog dialog14 = this.dialog;
                dialog14.show();
                return;
            case 14:
                Dialog dialog15 = this.dialog;
                dialog15.show();
                return;
            case 15:
                Dialog dialog16 = this.dialog;
                dialog16.show();
                return;
            case 16:
                Dialog dialog17 = this.dialog;
                dialog17.show();
                return;
            case 17:
                Dialog dialog18 = this.dialog;
                dialog18.show();
                return;
            case 18:
                Dialog dialog19 = this.dialog;
                dialog19.show();
                return;
            case 19:
                Dialog dialog20 = this.dialog;
                dialog20.show();
                return;
            case 20:
                Dialog dialog21 = this.dialog;
                dialog21.show();
                return;
            case 21:
                Dialog dialog22 = this.dialog;
                dialog22.show();
                return;
            case 22:
                Dialog dialog23 = this.dialog;
                dialog23.show();
                return;
            case 23:
                Dialog dialog24 = this.dialog;
                dialog24.show();
                return;
            case 24:
                Dialog dialog25 = this.dialog;
                dialog25.show();
                return;
            case 25:
                Dialog dialog26 = this.dialog;
                dialog26.show();
                return;
            case 26:
                Dialog dialog27 = this.dialog;
                dialog27.show();
                return;
            case 27:
                Dialog dialog28 = this.dialog;
                dialog28.show();
                return;
            case 28:
                Dialog dialog29 = this.dialog;
                dialog29.show();
                return;
            default:
                // Reaching here calls show() on the stored dialog; if it were null the click would
                // fail with NullPointerException, since the constructor does not check it.
                Dialog dialog30 = this.dialog;
                dialog30.show();
                return;
        }
    }
}
