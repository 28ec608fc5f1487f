/*
 * Shows a stored bottom sheet dialog when a view is clicked. The index is kept alongside the
 * dialog, but every branch of the click switch shows that same dialog, so a click behaves
 * identically for any index.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetLauncherListener implements View.OnClickListener {
    public final int index;
    public final BottomSheetDialog dialog;

    public BottomSheetLauncherListener(BottomSheetDialog dialog, int index) {
        this.index = index;
        // The switch has only a default branch, so the dialog is stored for every index.
        switch (index) {
            default:
                this.dialog = dialog;
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 to 8 and the default each call show() on the one dialog field; a null dialog
        // would throw NullPointerException here rather than at construction.
        switch (this.index) {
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
            default:
                Dialog dialog10 = this.dialog;
                dialog10.show();
                return;
        }
    }
}
