/*
 * Handles clicks on an e-commerce order report screen. The kind picks the action: kind 0 reads and
 * checks the order ID, and kinds 1 and 2 both open the activity's date picker. Any other kind
 * sends the order-report request. That request reads the saved credentials and domain plus the
 * filters held on the activity. It chains ReportActionHandler instances with kinds 0 to 3 as its
 * subscribe, finally, next and error callbacks. Results are delivered on the Android main thread.
 */
package app.listeners;

import android.view.View;

import app.config.RechargePrefs;
import app.network.ApiClient;
import app.network.RetailerApi;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.EComReportActivity;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.Observable;

public final class EComReportClickListener implements View.OnClickListener {
    // Selects which click action this instance runs.
    public final int kind;
    public final EComReportActivity activity;
    
    public EComReportClickListener(EComReportActivity eComReportActivity, int i) {
        this.kind = i;
        this.activity = eComReportActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EComReportActivity eComReportActivity = this.activity;
                Intrinsics.checkNotNullParameter(eComReportActivity, "this$0");
                // Stores the text on the activity, where the request branch later reads it as
                // orderId.
                eComReportActivity.orderId = String.valueOf(((TextInputEditText) eComReportActivity._$_findCachedViewById(R.id.etOrderId)).getText());
                // Only an empty string sets the error. A non-empty ID is simply kept, and any
                // error already shown is left as it is.
                if (eComReportActivity.orderId.length() == 0) {
                    ((TextInputLayout) eComReportActivity._$_findCachedViewById(R.id.tilOrderId)).setError("Enter Order Id");
                }
                break;
            case 1:
                EComReportActivity eComReportActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(eComReportActivity2, "this$0");
                eComReportActivity2.showDatePicker();
                break;
            case 2:
                EComReportActivity eComReportActivity3 = this.activity;
                Intrinsics.checkNotNullParameter(eComReportActivity3, "this$0");
                eComReportActivity3.showDatePicker();
                break;
            default:
                EComReportActivity eComReportActivity4 = this.activity;
                Intrinsics.checkNotNullParameter(eComReportActivity4, "this$0");
                // The request is built only when this check returns true; otherwise the click does
                // nothing here.
                if (ExtKt.isNetworkAvailable(eComReportActivity4, true)) {
                    RetailerApi service = ApiClient.INSTANCE.getService();
                    String domain = RechargePrefs.getDomain();
                    String username = RechargePrefs.getUsername();
                    String password = RechargePrefs.getPassword();
                    String orderId = eComReportActivity4.orderId;
                    // The service, operator and status indexes and names are whatever the activity
                    // currently holds. They are sent exactly as they are.
                    int serviceIndex = eComReportActivity4.selectedServiceIndex;
                    int operatorIndex = eComReportActivity4.selectedOperatorIndex;
                    int statusIndex = eComReportActivity4.selectedStatusIndex;
                    String serviceName = eComReportActivity4.service;
                    String statusName = eComReportActivity4.status;
                    String securityToken = RechargePrefs.getSecurityToken();
                    // Network work runs on the io scheduler and results come back on the main
                    // thread, so the handlers can update views. The kind 0 handler runs when the
                    // request is subscribed, and the kind 1 handler runs once it ends, whether it
                    // succeeds, fails or is disposed.
                    Observable orderReport = service.getOrderReport(domain, username, password, orderId, serviceIndex, operatorIndex, statusIndex, serviceName, statusName, securityToken)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new ReportActionHandler(eComReportActivity4, 0))
                            .doFinally(new ReportActionHandler(eComReportActivity4, 1));
                    ReportActionHandler reportActionHandler2 = new ReportActionHandler(eComReportActivity4, 2);
                    ReportActionHandler reportActionHandler3 = new ReportActionHandler(eComReportActivity4, 3);
                    Action runnable = Functions.EMPTY_ACTION;
                    Consumer consumer = Functions.emptyConsumer();
                    // LambdaObserver takes onNext, onError, onComplete and onSubscribe in that
                    // order. So kind 2 gets each result, kind 3 gets the error, and completion and
                    // subscription do nothing extra.
                    LambdaObserver observer = new LambdaObserver<>(reportActionHandler2, reportActionHandler3, runnable, consumer);
                    orderReport.subscribe(observer);
                    // Adding the observer to the activity's composite lets the request be disposed
                    // together with the activity's other subscriptions.
                    eComReportActivity4.getCompositeDisposable().add(observer);
                }
                break;
        }
    }
}
