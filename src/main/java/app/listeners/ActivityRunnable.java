/*
 * Runs one of three UI actions on the main screen, the splash screen or the web-apps screen,
 * chosen by which constructor built the runnable. Each constructor stores its activity as a plain
 * Object together with a matching kind, and run() casts the object back according to that kind, so
 * the kind and the activity type must always agree.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.norlevel.agent.activities.LoginActivity;
import com.norlevel.agent.activities.MainActivity;
import com.norlevel.agent.activities.SplashActivity;
import com.norlevel.agent.activities.WAppsActivity;
import com.norlevel.agent.utils.AutoScrollViewPager;
import com.v2s.r1v2.R;

public final class ActivityRunnable implements Runnable {

    /**
     * Set only by the constructors: 0 for MainActivity, 1 for SplashActivity, 2 for WAppsActivity.
     */
    public final int kind;
    public final Object target;

    public ActivityRunnable(MainActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public ActivityRunnable(SplashActivity activity) {
        this.kind = 1;
        this.target = activity;
    }

    public ActivityRunnable(WAppsActivity activity) {
        this.kind = 2;
        this.target = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // advance the ads pager to the next page
                AutoScrollViewPager pager = (AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager);
                AutoScrollViewPager viewPager = (AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager);
                // The index is raised by one without animation and then set again with smooth
                // scrolling, so page 3 becomes page 4.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                pager.setCurrentItem(viewPager.getCurrentItem(), true);
                return;
            case 1:
                Activity splashActivity = (SplashActivity) this.target;
                splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
                // Finishing the splash screen takes it off the back stack, so Back from login does
                // not return to it.
                splashActivity.finish();
                return;
            // Reached for kind 2.
            default:
                WAppsActivity wAppsActivity = (WAppsActivity) this.target;
                wAppsActivity.loadWebApp();
                return;
        }
    }
}
