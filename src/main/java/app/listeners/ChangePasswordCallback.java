/*
 * Serves as the RxJava consumer and completion action for ChangePasswordActivity, with the mode
 * picking what accept does. Mode 0 shows progress, mode 2 handles the server response, and any
 * other mode treats its argument as a Throwable and shows an error dialog; run hides progress
 * whatever the mode.
 */
package app.listeners;

import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.ChangePasswordActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import app.config.RechargePrefs;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class ChangePasswordCallback implements Consumer, Action {
    public final int mode;
    public final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChangePasswordActivity activity = this.activity;
        activity.hideProgress();
    }

    @Override
    public final void accept(Object obj) {
        // Mode 1 has no case of its own, so it falls to default; an argument that is not a
        // Throwable there would raise ClassCastException.
        switch (this.mode) {
            case 0:
                BaseActivity baseActivity = this.activity;
                baseActivity.showProgress();
                break;
            case 2:
                ChangePasswordActivity activity = this.activity;
                BaseResponse baseResponse = (BaseResponse) obj;
                // Only status 1 counts as success, and the stored password is updated only in that
                // case. Other statuses show the failure message, or the logout dialog when the
                // app-out flag is set.
                boolean status = baseResponse.getStatus() == 1;
                if (status) {
                    // Saves the activity's confirmDraft as the new stored password before the
                    // success dialog appears.
                    RechargePrefs.setPassword(activity.confirmDraft);
                    // status is true inside this branch, so both ternaries here select the success
                    // message and the OK label.
                    String string = activity.getString(status ? R.string.msg_password_changed : R.string.error_msg_password_change);
                    activity.alertDialog(string, new ChangePasswordResultCallback(status, activity), status ? "OK" : "Edit");
                } else {
                    // showLogoutDialog is called with the app-out flag on every failure, before
                    // the failure alert is considered.
                    activity.showLogoutDialog(baseResponse.isAppOut());
                    if (!baseResponse.isAppOut()) activity.alertDialog(activity.getString(R.string.error_msg_password_change), new ChangePasswordResultCallback(false, activity), "Edit");
                }
                break;
            default:
                ChangePasswordActivity activity2 = this.activity;
                Throwable throwable = (Throwable) obj;
                ExtKt.showErrorDialog(throwable, activity2);
                break;
        }
    }
}
