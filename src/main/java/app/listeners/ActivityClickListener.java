/*
 * Routes a click to one of three static BaseActivity handlers, chosen by the index fixed at
 * construction, passing along the stored activity and the clicked view.
 */
package app.listeners;

import android.view.View;

import com.norlevel.agent.activities.BaseActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int index;
    public final BaseActivity activity;

    public ActivityClickListener(BaseActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 goes to finishFromToolbar2 and 1 to finishFromToolbar3; every other value,
        // including negatives, falls to finishFromToolbar1.
        switch (this.index) {
            case 0:
                BaseActivity.finishFromToolbar2(this.activity, view);
                return;
            case 1:
                BaseActivity.finishFromToolbar3(this.activity, view);
                return;
            default:
                BaseActivity.finishFromToolbar1(this.activity, view);
                return;
        }
    }
}
