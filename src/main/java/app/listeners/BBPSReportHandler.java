/*
 * Moves a bill-payment report request through its RxJava stages on a BBPSReportActivity: showing
 * progress, applying the server response to the report list, reporting errors and hiding progress.
 * The kind fixed at construction picks what accept does, and run ignores it. Kind 0 takes the
 * subscription Disposable, kind 2 takes a BaseResponse, and every other kind takes a Throwable.
 * The caller must pair each kind with the callback that supplies that argument type. A mismatch
 * fails with a ClassCastException when the value arrives.
 */
package app.listeners;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.norlevel.agent.activities.BBPSReportActivity;
import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import java.util.ArrayList;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import com.google.gson.Gson;
import com.google.gson.JsonNull;

/**
 * Implements both Consumer and Action, so one instance can serve as an onSubscribe, onNext,
 * onError or doFinally callback depending on its kind.
 */
public final class BBPSReportHandler implements Consumer, Action {
    // Selects which callback this instance runs.
    public final int kind;
    public final BBPSReportActivity activity;
    
    public BBPSReportHandler(BBPSReportActivity bBPSReportActivity, int i) {
        this.kind = i;
        this.activity = bBPSReportActivity;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 1 has no case of its own, so it falls to the default Throwable branch along with
        // kinds 3 and up.
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = this.activity;
                // The Disposable is cast only to confirm the argument type; it is not used.
                Disposable progressEvent = (Disposable) obj;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.showProgress();
                break;
            case 2:
                BBPSReportActivity bBPSReportActivity2 = this.activity;
                BaseResponse baseResponse = (BaseResponse) obj;
                Intrinsics.checkNotNullParameter(bBPSReportActivity2, "this$0");
                // A status of 1 means success. Any other value, including 0 or an error code, goes
                // to the failure branch.
                if (baseResponse.getStatus() == 1) {
                    // Gson parses the array's JSON text into the list type carried by the token.
                    // getAsJsonArray throws if dataList is not an array, even on success.
                    ArrayList mList = (ArrayList) new Gson().fromJson(baseResponse.getDataList().getAsJsonArray().toString(), new BBPSReportListToken().getType());
                    // Clearing first makes the new response replace the old rows rather than add
                    // to them. For example, 5 old rows and 3 new ones leave exactly 3.
                    bBPSReportActivity2.reports.clear();
                    bBPSReportActivity2.reports.addAll(mList);
                    RecyclerView.Adapter adapter = bBPSReportActivity2.reportAdapter;
                    // Throws when the adapter field is null, which happens if a response arrives
                    // before the activity has set up its list.
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("reportAdapter");
                        throw null;
                    }
                    adapter.notifyDataSetChanged();
                    // Three parsed rows hide the no-data image; zero rows show it.
                    if (mList.size() > 0) {
                        AppCompatImageView ivNoData = (AppCompatImageView) bBPSReportActivity2._$_findCachedViewById(R.id.ivNoData);
                        Intrinsics.checkNotNullExpressionValue(ivNoData, "ivNoData");
                        ExtKt.hideView(ivNoData);
                    } else {
                        AppCompatImageView ivNoData2 = (AppCompatImageView) bBPSReportActivity2._$_findCachedViewById(R.id.ivNoData);
                        Intrinsics.checkNotNullExpressionValue(ivNoData2, "ivNoData");
                        ExtKt.showView(ivNoData2);
                    }
                } else {
                    // On failure, isAppOut decides the logout dialog. Reports are cleared and the
                    // no-data image shown only for a JsonNull data list.
                    bBPSReportActivity2.showLogoutDialog(baseResponse.isAppOut());
                    if (baseResponse.getDataList() instanceof JsonNull) {
                        bBPSReportActivity2.reports.clear();
                        AppCompatImageView ivNoData3 = (AppCompatImageView) bBPSReportActivity2._$_findCachedViewById(R.id.ivNoData);
                        Intrinsics.checkNotNullExpressionValue(ivNoData3, "ivNoData");
                        ExtKt.showView(ivNoData3);
                    } else {
                        // For a data list that is not JsonNull, this only throws if the value is
                        // null. The existing rows and the no-data image are left as they were.
                        Objects.requireNonNull(baseResponse.getDataList());
                    }
                }
                break;
            default:
                BBPSReportActivity bBPSReportActivity = this.activity;
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(bBPSReportActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                ExtKt.showErrorDialog(throwable, bBPSReportActivity);
                break;
        }
    }

    @Override
    public final void run() {
        // Hides progress for every kind, since run does not look at the kind.
        BaseActivity baseActivity = this.activity;
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        baseActivity.hideProgress();
    }
}
