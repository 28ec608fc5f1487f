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

/**
 * One instance per callback of the report screen, with kind choosing the branch. Kinds 0, 4 and 8
 * show progress. Kinds 2, 6 and 10 handle a response. Every other kind handled by a() shows the
 * error dialog. In run(), every kind hides progress.
 */
public final class ReportActionHandler implements v5.b_2, v5.a_2 {
   public final EComReportActivity activity;

   // selects which of the report screen's callbacks this instance performs
   public final int kind;

   /**
    * The switch has only a default, so the activity is stored whatever kind is passed.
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
   public void a(Object value) {
      switch(kind){
         case 0:
            BaseActivity activity=this.activity;
            t5.b_2 event=(t5.b_2) value;
            int defaultPosition=EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity, "this$0");
            activity.showProgress();
            break;
         case 2:
            EComReportActivity activity2=this.activity;
            BaseResponse response=(BaseResponse) value;
            int defaultPosition2 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity2, "this$0");
            // Only status 1 updates the list. Any other status goes to showLogoutDialog with the
            // response's isAppOut flag.
            if (response.getStatus() == 1) {
               ArrayList list = (ArrayList)(new r4.i_2()).c(response.getDataList().a().toString(), (new ReportTypeToken()).getType());
               // Clearing before addAll makes a repeated load replace the reports rather than
               // append to them.
               activity2.reports.clear();
               activity2.reports.addAll(list);
               RecyclerView.d_2 reportAdapter2 = activity2.reportAdapter;
               // The adapter must be set before this response arrives, or this branch stops before
               // the refresh.
               if (reportAdapter2 == null) {
                  o1.p_2.p("adapter");
                  throw null;
               }

               reportAdapter2.a.b();
               // An empty result shows ivNoData and a non-empty one hides it, so the placeholder
               // always matches the last load.
               if (list.size() > 0) {
                  AppCompatImageView ivNoData = (AppCompatImageView)activity2._$_findCachedViewById(R.id.ivNoData);
                  o1.p_2.g(ivNoData, "ivNoData");
                  ExtKt.hideView(ivNoData);
               } else {
                  AppCompatImageView ivNoData = (AppCompatImageView)activity2._$_findCachedViewById(R.id.ivNoData);
                  o1.p_2.g(ivNoData, "ivNoData");
                  ExtKt.showView(ivNoData);
               }
            } else {
               activity2.showLogoutDialog(response.isAppOut());
            }
            break;
         case 3:
            EComReportActivity activity3=this.activity;
            Throwable throwable=(Throwable) value;
            int defaultPosition3 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity3, "this$0");
            o1.p_2.g(throwable, "throwable");
            ExtKt.showErrorDialog(throwable, activity3);
            break;
         case 4:
            BaseActivity activity4=this.activity;
            t5.b_2 progressEvent=(t5.b_2) value;
            int defaultPosition4 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity4, "this$0");
            activity4.showProgress();
            break;
         case 6:
            EComReportActivity activity5=this.activity;
            BaseResponse response2=(BaseResponse)value;
            int defaultPosition5 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity5, "this$0");
            if (response2.getStatus() == 1) {
               ArrayList list2 = (ArrayList)(new r4.i_2()).c(response2.getDataList().a().toString(), (new ServiceTypeToken()).getType());
               activity5.services.addAll(list2);
               // Inserted after addAll, so "All Service" always sits at index 0, ahead of the
               // fetched rows.
               activity5.services.add(0, new ServiceList(0, "All Service", 0));
               RecyclerView.d_2 serviceAdapter2 = activity5.serviceAdapter;
               if (serviceAdapter2 == null) {
                  o1.p_2.p("serviceAdapter");
                  throw null;
               }

               serviceAdapter2.a.b();
            } else {
               activity5.showLogoutDialog(response2.isAppOut());
            }
            break;
         case 7:
            EComReportActivity activity6=this.activity;
            Throwable throwable3=(Throwable) value;
            int defaultPosition6 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity6, "this$0");
            o1.p_2.g(throwable3, "throwable");
            ExtKt.showErrorDialog(throwable3, activity6);
            break;
         case 8:
            BaseActivity activity8=this.activity;
            t5.b_2 progressEvent3=(t5.b_2) value;
            int defaultPosition8 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity8, "this$0");
            activity8.showProgress();
            break;
         case 10:
            EComReportActivity activity10=this.activity;
            BaseResponse response3=(BaseResponse) value;
            int defaultPosition10 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity10, "this$0");
            if (response3.getStatus() == 1) {
               ArrayList list3 = (ArrayList)(new r4.i_2()).c(response3.getDataList().a().toString(), (new OperatorTypeToken()).getType());
               activity10.operators.addAll(list3);
               // operatorList is built from the whole operators list after the append, so it
               // reflects everything collected so far.
               activity10.operatorList.addAll(new ArrayList(i6.k_2.y(activity10.operators)));
               RecyclerView.d_2 operatorAdapter2 = activity10.operatorAdapter;
               if (operatorAdapter2 == null) {
                  o1.p_2.p("operatorAdapter");
                  throw null;
               }

               operatorAdapter2.a.b();
            } else {
               activity10.showLogoutDialog(response3.isAppOut());
            }
            break;
         // Every kind without its own case lands here and must be paired with a Throwable.
         default:
            EComReportActivity activity9=this.activity;
            Throwable throwable2=(Throwable) value;
            int defaultPosition9 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity9, "this$0");
            o1.p_2.g(throwable2, "throwable");
            ExtKt.showErrorDialog(throwable2, activity9);
            break;
      }

   }

   @Override
   public void run() {
      switch(kind){
         case 1:
            BaseActivity activity2=this.activity;
            int defaultPosition2 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity2, "this$0");
            activity2.hideProgress();
            break;
         case 5:
            BaseActivity activity4=this.activity;
            int defaultPosition4 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity4, "this$0");
            activity4.hideProgress();
            break;
         default:
            BaseActivity activity10=this.activity;
            int defaultPosition10 = EComReportActivity.DEFAULT_POSITION;
            o1.p_2.h(activity10, "this$0");
            activity10.hideProgress();
            break;
      }
   }

}
