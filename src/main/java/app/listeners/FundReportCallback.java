/*
 * Runs a fund-report request for FundReportActivity. Kind 0 shows progress on subscription, kind 2
 * handles the response, any other kind shows the error dialog, and run hides progress. On success
 * the parsed reports replace the activity's list, the adapter is refreshed, and the empty-state
 * image is shown or hidden to match the new list size.
 */
package app.listeners;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.FundReportActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;

public final class FundReportCallback implements Consumer, Action {
  public final int kind;
  public final FundReportActivity activity;

  @Override public void accept(Object t) {
    switch (kind) {
      case 0: {
        BaseActivity activity = this.activity;
        Disposable disposable = (Disposable) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showProgress();
        return;
      }
      case 2: {
        FundReportActivity activity = this.activity;
        BaseResponse response = (BaseResponse) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Status 1 is the only success; any other status opens the logout dialog with the
        // response's app-out flag.
        if (response.getStatus() == 1) {
          Gson gson = new Gson();
          String asString = response.getDataList().getAsJsonArray().toString();
          FundReportListType fundReportListType = new FundReportListType();
          Object fromJson = gson.fromJson(asString, fundReportListType.getType());
          List list = (ArrayList) fromJson;
          // Clearing first means each successful response replaces the whole list, and an empty
          // data array leaves the list empty.
          activity.reports.clear();
          activity.reports.addAll(list);
          RecyclerView.Adapter reportAdapter = activity.reportAdapter;
          if (reportAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reportAdapter");
            throw null;
          }
          reportAdapter.notifyDataSetChanged();
          // The no-data image follows the list after the update. It is hidden when at least one
          // report is present and shown when the list is empty, so an empty response shows it
          // again even after earlier data hid it.
          if (activity.reports.size() > 0) {
            AppCompatImageView ivNoData = (AppCompatImageView) activity._$_findCachedViewById(R.id.ivNoData);
            Intrinsics.checkNotNullExpressionValue(ivNoData, "ivNoData");
            ExtKt.hideView(ivNoData);
          }
          else {
            AppCompatImageView ivNoData2 = (AppCompatImageView) activity._$_findCachedViewById(R.id.ivNoData);
            Intrinsics.checkNotNullExpressionValue(ivNoData2, "ivNoData");
            ExtKt.showView(ivNoData2);
          }
        }
        else {
          activity.showLogoutDialog(response.isAppOut());
        }
        return;
      }
      default: {
        FundReportActivity activity = this.activity;
        Throwable throwable = (Throwable) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        ExtKt.showErrorDialog(throwable, activity);
        return;
      }
    }
  }

  /**
   * Hides progress whatever the kind.
   */
  @Override public void run() {
    BaseActivity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    activity.hideProgress();
  }

  public FundReportCallback(FundReportActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }
}
