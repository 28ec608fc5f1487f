/*
 * Handles each stage of a commission-list request for CommissionActivity through one object whose
 * kind picks its role. As a Consumer, kind 0 receives the subscription and shows progress, kind 2
 * receives the response, and any other kind receives an error. As an Action, run hides progress. A
 * successful response is parsed with Gson and split by operator type into the activity's prepaid,
 * postpaid and DTH lists, whose adapters are then refreshed, so the activity must have those lists
 * and adapters ready before a response arrives.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.CommissionActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.models.Commission;
import com.norlevel.agent.utils.ExtKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;

public final class CommissionCallback implements Consumer, Action {
  public final int kind;
  public final CommissionActivity activity;

  /**
   * The switch uses kind alone, so the value must match the kind: a Disposable for 0, a
   * BaseResponse for 2 and a Throwable for any other kind. A value of the wrong type throws
   * ClassCastException.
   */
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
        CommissionActivity activity = this.activity;
        BaseResponse response = (BaseResponse) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Only status 1 counts as success; any other status opens the logout dialog and passes it
        // the response's app-out flag.
        if (response.getStatus() == 1) {
          Gson gson = new Gson();
          String asString = response.getDataList().getAsJsonArray().toString();
          CommissionListType commissionListType = new CommissionListType();
          Object fromJson = gson.fromJson(asString, commissionListType.getType());
          ArrayList<Commission> commissions = (ArrayList) fromJson;
          // Each list is cleared before it is refilled, so a repeated response replaces the data
          // instead of appending to it. Matching on opType is exact and case-sensitive. For
          // example, entries typed Prepaid, DTH and Landline give one prepaid item, no postpaid
          // items and one DTH item, and the Landline entry is dropped. A null opType matches none
          // of the three.
          activity.prepaidCommissions.clear();
          ArrayList<Commission> arrayList = activity.prepaidCommissions;
          Intrinsics.checkNotNullExpressionValue(commissions, "bean");
          Iterable container = commissions;
          Collection destination = new ArrayList();
          Iterator iterator = container.iterator();
          while (iterator.hasNext()) {
            Object element = iterator.next();
            boolean matches = Intrinsics.areEqual(((Commission) element).getOpType(), "Prepaid");
            if (matches) {
              destination.add(element);
            }
          }
          List list = (List) destination;
          arrayList.addAll(list);
          activity.postpaidCommissions.clear();
          ArrayList<Commission> arrayList2 = activity.postpaidCommissions;
          Iterable container2 = commissions;
          Collection destination2 = new ArrayList();
          Iterator iterator2 = container2.iterator();
          while (iterator2.hasNext()) {
            Object element2 = iterator2.next();
            boolean matches = Intrinsics.areEqual(((Commission) element2).getOpType(), "Postpaid");
            if (matches) {
              destination2.add(element2);
            }
          }
          List list2 = (List) destination2;
          arrayList2.addAll(list2);
          activity.dthCommissions.clear();
          ArrayList<Commission> arrayList3 = activity.dthCommissions;
          Iterable container3 = commissions;
          Collection destination3 = new ArrayList();
          Iterator iterator3 = container3.iterator();
          while (iterator3.hasNext()) {
            Object element3 = iterator3.next();
            boolean matches = Intrinsics.areEqual(((Commission) element3).getOpType(), "DTH");
            if (matches) {
              destination3.add(element3);
            }
          }
          List list3 = (List) destination3;
          arrayList3.addAll(list3);
          // All three lists are filled before any adapter is checked. An unset adapter therefore
          // throws after the data has already changed, and the adapters after it are not notified.
          RecyclerView.Adapter prepaidAdapter = activity.prepaidAdapter;
          if (prepaidAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prepaidAdapter");
            throw null;
          }
          prepaidAdapter.notifyDataSetChanged();
          RecyclerView.Adapter postpaidAdapter = activity.postpaidAdapter;
          if (postpaidAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("postpaidAdapter");
            throw null;
          }
          postpaidAdapter.notifyDataSetChanged();
          RecyclerView.Adapter dthAdapter = activity.dthAdapter;
          if (dthAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dthAdapter");
            throw null;
          }
          dthAdapter.notifyDataSetChanged();
        }
        else {
          activity.showLogoutDialog(response.isAppOut());
        }
        return;
      }
      default: {
        CommissionActivity activity = this.activity;
        Throwable throwable = (Throwable) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        ExtKt.showErrorDialog(throwable, activity);
        return;
      }
    }
  }

  /**
   * Hides the progress shown by kind 0. It ignores kind, so any instance can serve as the
   * completion action.
   */
  @Override public void run() {
    BaseActivity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    activity.hideProgress();
  }

  public CommissionCallback(CommissionActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }
}
