/*
 * Click listener whose action is fixed by the integer flag given at construction. The three shared
 * static instances let callers attach a listener without building one per view. Only a flag
 * outside 0 and 1, such as the one on miniStatementListener, does anything: it passes the clicked
 * view unchanged to MiniStatementActivity.onViewClicked.
 */
package app.listeners;

import android.view.View;

import com.norlevel.agent.aeps.MiniStatementActivity;

public final class ActivityLaunchListener implements View.OnClickListener {

    // = Shared Instances for Flags ============================================

    public static final ActivityLaunchListener addMoneyUpiListener =
            new ActivityLaunchListener(0);

    public static final ActivityLaunchListener commissionListener =
            new ActivityLaunchListener(1);

    public static final ActivityLaunchListener miniStatementListener =
            new ActivityLaunchListener(2);

    public final int flag; // 0 and 1 do nothing, otherwise MiniStatementActivity handles the click

    public ActivityLaunchListener(int flag) {
        this.flag = flag;
    }

    // = Click Dispatching =====================================================

    @Override
    public void onClick(View v) {
        switch (flag) {
            case 0: // nothing to do
                break;

            case 1: // nothing to do
                break;

            default: // MiniStatement
                MiniStatementActivity.onViewClicked(v);
                break;
        }
    }
}
