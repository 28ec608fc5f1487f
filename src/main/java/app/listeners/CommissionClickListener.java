/*
 * Toggles one of three collapsible commission lists on CommissionActivity: index 0 works on the
 * prepaid list and arrow, 1 on postpaid, and any other index on DTH. Each click animates the
 * section's arrow icon between 0 and 180 degrees and flips the matching RecyclerView between shown
 * and hidden, each from its own current state.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.norlevel.agent.activities.CommissionActivity;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

public final class CommissionClickListener implements View.OnClickListener {
    public final int index;
    public final CommissionActivity activity;

    public CommissionClickListener(CommissionActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only the chosen section's flag is set; dthVisible starts false because its branch
        // assigns it only when the list is visible.
        boolean visible;
        boolean dthVisible = false;
        boolean postpaidVisible;
        switch (this.index) {
            case 0:
                // The arrow's target angle comes from its current one: exactly 0 animates to 180,
                // any other angle animates back to 0. Example: an arrow caught mid-animation at 90
                // degrees is not 0, so it turns back toward 0.
                CommissionActivity activity = this.activity;
                ((AppCompatImageView) activity._$_findCachedViewById(R.id.ivTPrepaid)).animate().rotation(((AppCompatImageView) activity._$_findCachedViewById(R.id.ivTPrepaid)).getRotation() == 0.0f ? 180.0f : 0.0f).start();
                RecyclerView recyclerView = (RecyclerView) activity._$_findCachedViewById(R.id.rvPrepaid);
                // 0 is View.VISIBLE, so INVISIBLE and GONE both count as hidden and the next step
                // shows the list.
                if (recyclerView.getVisibility() == 0) {
                    visible = true;
                } else {
                    visible = false;
                }
                // A visible list is hidden and a hidden one shown, so two clicks restore the
                // starting state.
                if (visible) {
                    RecyclerView recyclerView2 = (RecyclerView) activity._$_findCachedViewById(R.id.rvPrepaid);
                    ExtKt.hideView(recyclerView2);
                } else {
                    RecyclerView recyclerView3 = (RecyclerView) activity._$_findCachedViewById(R.id.rvPrepaid);
                    ExtKt.showView(recyclerView3);
                }
                break;
            case 1:
                // Same angle rule as the prepaid arrow, applied to the postpaid icon.
                CommissionActivity activity2 = this.activity;
                ((AppCompatImageView) activity2._$_findCachedViewById(R.id.ivTPostpaid)).animate().rotation(((AppCompatImageView) activity2._$_findCachedViewById(R.id.ivTPostpaid)).getRotation() == 0.0f ? 180.0f : 0.0f).start();
                RecyclerView recyclerView4 = (RecyclerView) activity2._$_findCachedViewById(R.id.rvPostpaid);
                if (recyclerView4.getVisibility() == 0) {
                    postpaidVisible = true;
                } else {
                    postpaidVisible = false;
                }
                if (postpaidVisible) {
                    RecyclerView recyclerView5 = (RecyclerView) activity2._$_findCachedViewById(R.id.rvPostpaid);
                    ExtKt.hideView(recyclerView5);
                } else {
                    RecyclerView recyclerView6 = (RecyclerView) activity2._$_findCachedViewById(R.id.rvPostpaid);
                    ExtKt.showView(recyclerView6);
                }
                break;
            // Handles every index other than 0 and 1, so values like 2 or -1 both toggle the DTH
            // section.
            default:
                CommissionActivity activity3 = this.activity;
                ((AppCompatImageView) activity3._$_findCachedViewById(R.id.ivTDTH)).animate().rotation(((AppCompatImageView) activity3._$_findCachedViewById(R.id.ivTDTH)).getRotation() == 0.0f ? 180.0f : 0.0f).start();
                RecyclerView recyclerView7 = (RecyclerView) activity3._$_findCachedViewById(R.id.rvDTH);
                if (recyclerView7.getVisibility() == 0) {
                    dthVisible = true;
                }
                if (dthVisible) {
                    RecyclerView recyclerView8 = (RecyclerView) activity3._$_findCachedViewById(R.id.rvDTH);
                    ExtKt.hideView(recyclerView8);
                } else {
                    RecyclerView recyclerView9 = (RecyclerView) activity3._$_findCachedViewById(R.id.rvDTH);
                    ExtKt.showView(recyclerView9);
                }
                break;
        }
    }
}
