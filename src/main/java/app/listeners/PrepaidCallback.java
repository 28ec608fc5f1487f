/*
 * Serves as both RxJava Consumer and Action for PrepaidActivity requests. The number given at
 * construction picks the branch that accept runs, while run always hides progress, so one class
 * covers the subscribe, success, error and finally hooks. Operator-list responses fill the
 * activity's operators list and refresh its adapter. Recharge responses and errors become status
 * codes 2, 3 or 4 passed to showStatus.
 */
package app.listeners;

import com.norlevel.agent.activities.PrepaidActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.utils.ExtKt;

import java.util.ArrayList;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import com.google.gson.Gson;

public final class PrepaidCallback implements Consumer, Action {

    public final int callbackType; // 0=show progress, 2=operator list, 3=operator list error, 4=recharge result, other=recharge error
    public final PrepaidActivity activity;

    public PrepaidCallback(PrepaidActivity activity, int callbackType) {
        this.callbackType = callbackType;
        this.activity     = activity;
    }

    @Override
    public void accept(Object value) {
        switch (callbackType) {
            case 0: // show progress on subscribe
                activity.showProgress();
                break;

            case 2: { // getOperatorList success
                BaseResponse response = (BaseResponse) value;

                // Status 1 means success. Any other status opens the logout dialog with the
                // isAppOut flag, even when that flag is false.
                if (response.getStatus() == 1) {
                    // Gson needs the type from OperatorListToken to keep the element type of the
                    // generic list. The JSON array is turned back into text because this fromJson
                    // call takes a String.
                    ArrayList operatorList = (ArrayList) new Gson().fromJson(
                            response.getDataList().getAsJsonArray().toString(),
                            new OperatorListToken().getType());
                    // Items are appended rather than replaced, so a second successful call adds
                    // the operators again.
                    activity.operators.addAll(operatorList);

                    // Notify adapter
                    activity.operatorAdapter.notifyDataSetChanged();
                } else {
                    activity.showLogoutDialog(response.isAppOut());
                }
                break;
            }

            case 3: { // getOperatorList error
                Throwable throwable = (Throwable) value;
                ExtKt.showErrorDialog(throwable, activity);
                break;
            }

            case 4: { // recharge result
                BaseResponse rechargeResponse = (BaseResponse) value;

                if (rechargeResponse.getStatus() == 1) { // success
                    activity.showStatus(2, rechargeResponse.getMsg());
                } else if (rechargeResponse.isAppOut()) { // logout
                    activity.showLogoutDialog(rechargeResponse.isAppOut());
                } else { // error
                    activity.showStatus(3, rechargeResponse.getMsg());
                }
                break;
            }

            // Any callbackType not listed above, including 1, lands here and is cast to Throwable.
            // A request error is shown to the user as pending (status 4), not as failed.
            default: { // recharge error
                Throwable throwableRecharge = (Throwable) value;
                throwableRecharge.printStackTrace();
                activity.showStatus(4,
                        "Recharge Status Pending, Please check the status from Recharge Report");
                break;
            }
        }
    }

    @Override
    public void run() {
        // hide progress when the request ends
        activity.hideProgress();
    }
}
