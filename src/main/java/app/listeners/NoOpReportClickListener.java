/*
 * Fills a click-listener slot where a tap should do nothing. Because it holds no state, the one
 * INSTANCE is shared by all views.
 */
package app.listeners;

import android.view.View;

/**
 * Shared stateless instance. A click has no effect.
 */
public final class NoOpReportClickListener implements View.OnClickListener {
    public static final NoOpReportClickListener INSTANCE = new NoOpReportClickListener();

    @Override
    public final void onClick(View view) {
        // Clicks are ignored.
    }
}
