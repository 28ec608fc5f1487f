/*
 * Handles the close, previous and next buttons of ZoomImageActivity: index 0 finishes the
 * activity, 1 steps back and any other index steps forward through the activity's imageUrls,
 * loading the new image into the zoom view and refreshing the navigation buttons.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.norlevel.agent.activities.ZoomImageActivity;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

public final class ZoomImageClickListener implements View.OnClickListener {
    public final int index;
    public final ZoomImageActivity activity;

    public ZoomImageClickListener(ZoomImageActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                Activity activity = this.activity;
                activity.finish();
                return;
            case 1:
                ZoomImageActivity activity2 = this.activity;
                // Moves only when a previous image exists; at position 0 the click does nothing.
                if (activity2.position > 0) {
                    // Position changes before the lookup so the URL loaded is the new one.
                    activity2.position--;
                    PhotoView photoView = (PhotoView) activity2._$_findCachedViewById(R.id.ivZoom);
                    // The last argument is the default-arguments mask.
                    ExtKt.loadImageWithDefaults(photoView, activity2.imageUrls.get(activity2.position), false, 2);
                    activity2.updateNavButtons();
                }
                return;
            default:
                ZoomImageActivity activity3 = this.activity;
                // The upper bound is size - 1. Example: with 3 images, position 2 fails 2 < 2 and
                // stays; with an empty list the bound is -1 and nothing moves.
                if (activity3.position < activity3.imageUrls.size() - 1) {
                    activity3.position++;
                    PhotoView photoView2 = (PhotoView) activity3._$_findCachedViewById(R.id.ivZoom);
                    // The last argument is the default-arguments mask.
                    ExtKt.loadImageWithDefaults(photoView2, activity3.imageUrls.get(activity3.position), false, 2);
                    activity3.updateNavButtons();
                }
                return;
        }
    }
}
