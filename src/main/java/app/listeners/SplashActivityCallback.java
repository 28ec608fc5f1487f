/*
 * Decides where the splash screen goes: mode 0 reads the response and either logs the user out or
 * opens MainActivity, while any other mode logs out regardless of its argument.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.norlevel.agent.activities.MainActivity;
import com.norlevel.agent.activities.SplashActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.utils.ExtKt;

import io.reactivex.functions.Consumer;

public final class SplashActivityCallback implements Consumer {
    public final int mode;
    public final SplashActivity activity;

    public SplashActivityCallback(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Activity activity = this.activity;
                BaseResponse baseResponse = (BaseResponse) obj;
                // A null response does nothing, leaving the splash activity open.
                if (baseResponse != null) {
                    // Only status 0 logs out; any other status, such as 1 or 2, opens
                    // MainActivity. The splash finishes in both cases.
                    if (baseResponse.getStatus() == 0) {
                        ExtKt.logoutUser(activity);
                    } else {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                    }
                    activity.finish();
                }
                break;
            default:
                SplashActivity splashActivity = this.activity;
                ExtKt.logoutUser(splashActivity);
                break;
        }
    }
}
