/*
 * Acts as the RxJava consumer and completion action for ECommActivity, with the mode choosing the
 * role. Modes 0 and 4 show progress, mode 2 parses a service list and mode 6 an operator list from
 * a successful response into the activity's lists and refreshes their adapters, and mode 3 and
 * every other mode show an error dialog for a Throwable; run hides progress for any mode.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.ECommActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.utils.ExtKt;

import java.lang.reflect.Type;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import com.google.gson.Gson;

public final class ECommActivityCallback implements Consumer, Action {
    public final int mode;
    public final ECommActivity activity;

    public ECommActivityCallback(ECommActivity activity, int mode) {
        this.mode = mode;
        // Only a default branch exists, so the activity is stored for every mode.
        switch (mode) {
            default:
                this.activity = activity;
                return;
        }
    }

    @Override
    public final void run() {
        // Case 1 and default both hide progress, so run acts the same for every mode.
        switch (this.mode) {
            case 1:
                ECommActivity activity = this.activity;
                activity.hideProgress();
                return;
            default:
                ECommActivity activity2 = this.activity;
                activity2.hideProgress();
                return;
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                ECommActivity activity = this.activity;
                activity.showProgress();
                break;
            case 2:
                ECommActivity activity2 = this.activity;
                BaseResponse baseResponse = (BaseResponse) obj;
                // Any status other than 1 skips parsing and leaves the service list and adapter
                // untouched.
                if (baseResponse.getStatus() == 1) {
                    // The data list is turned back into JSON text and parsed by Gson against the
                    // type from ServiceListType, and the resulting ArrayList is appended to
                    // services, so repeated responses accumulate entries.
                    Type type = new ServiceListType().getType();
                    String json = baseResponse.getDataList().getAsJsonArray().toString();
                    Gson gsonHelper = new Gson();
                    ArrayList arrayList = (ArrayList) gsonHelper.fromJson(json, type);
                    activity2.services.addAll(arrayList);
                    RecyclerView.Adapter adapter = activity2.serviceAdapter;
                    // notifyDataSetChanged redraws the whole list, since no changed range is
                    // tracked.
                    adapter.notifyDataSetChanged();
                    break;
                } else {
                    activity2.showLogoutDialog(baseResponse.isAppOut());
                    break;
                }
            case 3:
                ECommActivity activity3 = this.activity;
                Throwable throwable = (Throwable) obj;
                ExtKt.showErrorDialog(throwable, activity3);
                break;
            case 4:
                BaseActivity baseActivity = this.activity;
                baseActivity.showProgress();
                break;
            case 6:
                ECommActivity activity4 = this.activity;
                BaseResponse baseResponse2 = (BaseResponse) obj;
                if (baseResponse2.getStatus() == 1) {
                    // Parsed the same way as services, but with the type from OperatorListType.
                    Type type2 = new OperatorListType().getType();
                    String json2 = baseResponse2.getDataList().getAsJsonArray().toString();
                    Gson gsonHelper2 = new Gson();
                    ArrayList arrayList2 = (ArrayList) gsonHelper2.fromJson(json2, type2);
                    activity4.allOperators.addAll(arrayList2);
                    // operators receives a new list built from the whole of allOperators,
                    // including entries from earlier responses, added to whatever operators
                    // already holds, which is emptied first so no operator is listed twice.
                    activity4.operators.clear();
                    activity4.operators.addAll(new ArrayList(CollectionsKt.toList(activity4.allOperators)));
                    RecyclerView.Adapter adapter2 = activity4.operatorAdapter;
                    adapter2.notifyDataSetChanged();
                    break;
                } else {
                    activity4.showLogoutDialog(baseResponse2.isAppOut());
                    break;
                }
            // Mode 5 and any unlisted mode, like mode 3, cast the argument to Throwable and show
            // an error dialog.
            default:
                ECommActivity activity5 = this.activity;
                Throwable throwable2 = (Throwable) obj;
                ExtKt.showErrorDialog(throwable2, activity5);
                break;
        }
    }
}
