/*
 * Provides the RxJava callbacks for EComReportActivity's loading of reports, services and
 * operators, with kind choosing the role. As a Consumer, kinds 0, 4 and 8 show progress, and kinds
 * 2, 6 and 10 take a BaseResponse and fill the matching list and adapter. Kinds 3, 7 and any other
 * kind show an error dialog for a Throwable. As an Action, run hides progress for every kind. A
 * response whose status is not 1 leads to the activity's logout dialog instead of a list update.
 */
package app.listeners;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.EComReportActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.models.ServiceList;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import com.google.gson.Gson;
import kotlin.collections.CollectionsKt;

public final class ReportActionHandler implements Consumer, Action {
   public final EComReportActivity activity;

   // selects which of the report screen's callbacks this instance performs
   public final int kind;

   /**
    * The switch has only a default branch, so activity is stored for every kind and no kind is
    * rejected.
    */
   public ReportActionHandler(EComReportActivity activity,int kind) {
      this.kind = kind;

      switch(kind){
         default:
            this.activity = activity;
            break;
      }

   }

   @Override
   public void accept(Object value) {
      switch(kind){
         case 0:
            BaseActivity activity=this.activity;
            // The value is cast to Disposable but not otherwise used; only the progress call
            // matters.
            Disposable event=(Disposable) value;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            activity.showProgress();
            break;
         case 2:
            EComReportActivity activity2=this.activity;
            BaseResponse response=(BaseResponse) value;
            Intrinsics.checkNotNullParameter(activity2, "this$0");
            // Status 1 is treated as success; any other status goes to showLogoutDialog with the
            // response's app-out flag.
            if (response.getStatus() == 1) {
               // The data list is turned back into JSON text and parsed by Gson into an ArrayList
               // using the Type from EComReportListToken. A dataList that is not a JSON array
               // makes getAsJsonArray throw.
               ArrayList list = (ArrayList)(new Gson()).fromJson(response.getDataList().getAsJsonArray().toString(), (new EComReportListToken()).getType());
               // Clearing first means the reports list holds only the latest response, so a reload
               // replaces the list rather than appending to it.
               activity2.reports.clear();
               activity2.reports.addAll(list);
               RecyclerView.Adapter reportAdapter2 = activity2.adapter;
               // The adapter must be set before a response arrives; otherwise this throws and the
               // empty-state image is left unchanged.
               if (reportAdapter2 == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  throw null;
               }

               reportAdapter2.notifyDataSetChanged();
               // The empty-state image follows the new list size: with 3 items it is hidden, and
               // with 0 it is shown.
               if (list.size() > 0) {
                  AppCompatImageView ivNoData = (AppCompatImageView)activity2._$_findCachedViewById(R.id.ivNoData);
                  Intrinsics.checkNotNullExpressionValue(ivNoData, "ivNoData");
                  ExtKt.hideView(ivNoData);
               } else {
                  AppCompatImageView ivNoData = (AppCompatImageView)activity2._$_findCachedViewById(R.id.ivNoData);
                  Intrinsics.checkNotNullExpressionValue(ivNoData, "ivNoData");
                  ExtKt.showView(ivNoData);
               }
            } else {
               activity2.showLogoutDialog(response.isAppOut());
            }
            break;
         case 3:
            EComReportActivity activity3=this.activity;
            Throwable throwable=(Throwable) value;
            Intrinsics.checkNotNullParameter(activity3, "this$0");
            Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
            ExtKt.showErrorDialog(throwable, activity3);
            break;
         case 4:
            BaseActivity activity4=this.activity;
            Disposable progressEvent=(Disposable) value;
            Intrinsics.checkNotNullParameter(activity4, "this$0");
            activity4.showProgress();
            break;
         case 6:
            EComReportActivity activity5=this.activity;
            BaseResponse response2=(BaseResponse)value;
            Intrinsics.checkNotNullParameter(activity5, "this$0");
            if (response2.getStatus() == 1) {
               ArrayList list2 = (ArrayList)(new Gson()).fromJson(response2.getDataList().getAsJsonArray().toString(), (new ServiceListType()).getType());
               // Unlike the report case, services is not cleared. The new items are appended to
               // what it already holds, and an "All Service" entry with zeros is then put at index
               // 0.
               activity5.services.addAll(list2);
               activity5.services.add(0, new ServiceList(0, "All Service", 0));
               RecyclerView.Adapter serviceAdapter2 = activity5.serviceAdapter;
               if (serviceAdapter2 == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("serviceAdapter");
                  throw null;
               }

               serviceAdapter2.notifyDataSetChanged();
            } else {
               activity5.showLogoutDialog(response2.isAppOut());
            }
            break;
         case 7:
            EComReportActivity activity6=this.activity;
            Throwable throwable3=(Throwable) value;
            Intrinsics.checkNotNullParameter(activity6, "this$0");
            Intrinsics.checkNotNullExpressionValue(throwable3, "throwable");
            ExtKt.showErrorDialog(throwable3, activity6);
            break;
         case 8:
            BaseActivity activity8=this.activity;
            Disposable progressEvent3=(Disposable) value;
            Intrinsics.checkNotNullParameter(activity8, "this$0");
            activity8.showProgress();
            break;
         case 10:
            EComReportActivity activity10=this.activity;
            BaseResponse response3=(BaseResponse) value;
            Intrinsics.checkNotNullParameter(activity10, "this$0");
            if (response3.getStatus() == 1) {
               ArrayList list3 = (ArrayList)(new Gson()).fromJson(response3.getDataList().getAsJsonArray().toString(), (new OperatorListType()).getType());
               activity10.operators.addAll(list3);
               // operatorList receives a copy of the whole operators list, not just the new items:
               // if operators held 2 entries and the response adds 3, all 5 are appended to
               // operatorList.
               activity10.operatorList.addAll(new ArrayList(CollectionsKt.toList(activity10.operators)));
               RecyclerView.Adapter operatorAdapter2 = activity10.operatorAdapter;
               if (operatorAdapter2 == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("operatorAdapter");
                  throw null;
               }

               operatorAdapter2.notifyDataSetChanged();
            } else {
               activity10.showLogoutDialog(response3.isAppOut());
            }
            break;
         default:
            EComReportActivity activity9=this.activity;
            Throwable throwable2=(Throwable) value;
            Intrinsics.checkNotNullParameter(activity9, "this$0");
            Intrinsics.checkNotNullExpressionValue(throwable2, "throwable");
            ExtKt.showErrorDialog(throwable2, activity9);
            break;
      }

   }

   /**
    * Every kind runs hideProgress, so any instance can serve as the finally action of any of the
    * loads.
    */
   @Override
   public void run() {
      switch(kind){
         case 1:
            BaseActivity activity2=this.activity;
            Intrinsics.checkNotNullParameter(activity2, "this$0");
            activity2.hideProgress();
            break;
         case 5:
            BaseActivity activity4=this.activity;
            Intrinsics.checkNotNullParameter(activity4, "this$0");
            activity4.hideProgress();
            break;
         default:
            BaseActivity activity10=this.activity;
            Intrinsics.checkNotNullParameter(activity10, "this$0");
            activity10.hideProgress();
            break;
      }
   }

}
