/*
 * Handles PostpaidActivity's requests as both Consumer and Action, with kind choosing the step.
 * Kind 0 shows progress on subscription, kind 2 loads operators into the activity's list, and kind
 * 3 shows an error dialog. Kind 4 handles a transaction result, and any other kind handles a
 * transaction failure. run hides progress. Transaction outcomes reach the user through
 * showPaymentState codes 2, 3 and 4; PostpaidClickListener sets code 1 after validation.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.PostpaidActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.utils.ExtKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;

public final class PostpaidCallback implements Consumer, Action {
  public final int kind;
  public final PostpaidActivity activity;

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
        PostpaidActivity activity = this.activity;
        BaseResponse response = (BaseResponse) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (response.getStatus() == 1) {
          Gson gson = new Gson();
          String asString = response.getDataList().getAsJsonArray().toString();
          OperatorsListType operatorsListType = new OperatorsListType();
          Object fromJson = gson.fromJson(asString, operatorsListType.getType());
          ArrayList list = (ArrayList) fromJson;
          // Operators are appended without clearing, so each successful response adds its entries
          // after any already in the list.
          activity.operators.addAll(list);
          RecyclerView.Adapter operatorAdapter = activity.operatorAdapter;
          if (operatorAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operatorAdapter");
            throw null;
          }
          operatorAdapter.notifyDataSetChanged();
        }
        else {
          activity.showLogoutDialog(response.isAppOut());
        }
        return;
      }
      case 3: {
        PostpaidActivity activity = this.activity;
        Throwable throwable = (Throwable) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        ExtKt.showErrorDialog(throwable, activity);
        return;
      }
      case 4: {
        PostpaidActivity activity = this.activity;
        BaseResponse response = (BaseResponse) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Success shows state 2 with the server message. A failure flagged as app-out opens the
        // logout dialog instead. Any other failure shows state 3 with the same message.
        boolean success = response.getStatus() == 1;
        String str = response.getMsg();
        if (success) {
          activity.showPaymentState(2, str);
        }
        else if (response.isAppOut()) {
          activity.showLogoutDialog(response.isAppOut());
        }
        else {
          activity.showPaymentState(3, str);
        }
        return;
      }
      // Reached by kind 5 from PostpaidClickListener and by any kind not listed above. An error
      // here shows state 4 with a pending message that points to the recharge report, not the
      // failure state 3.
      default: {
        PostpaidActivity activity = this.activity;
        Throwable throwable2 = (Throwable) t;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(throwable2, "throwable");
        throwable2.printStackTrace();
        String str2 = "Recharge Status Pending, Please check the status from Recharge Report";
        activity.showPaymentState(4, str2);
        return;
      }
    }
  }

  @Override public void run() {
    BaseActivity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    activity.hideProgress();
  }

  public PostpaidCallback(PostpaidActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }
}
