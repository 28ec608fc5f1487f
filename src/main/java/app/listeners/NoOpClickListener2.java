package app.listeners;

import android.view.View;

import com.norlevel.agent.activities.EComReportActivity;

/**
 * Shared stateless instance. A click has no effect.
 */
public final class NoOpClickListener2 implements View.OnClickListener {
    public static final NoOpClickListener2 INSTANCE = new NoOpClickListener2();

    @Override
    public final void onClick(View view) {
        int i = EComReportActivity.DEFAULT_POSITION;
    }
}
