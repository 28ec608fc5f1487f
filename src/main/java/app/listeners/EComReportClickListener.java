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

/**
 * One click action per kind: 0 validates the order id, 1 and 2 both open the date picker, and any
 * other kind sends the report request.
 */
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
                int i = EComReportActivity.DEFAULT_POSITION;
                o1.p_2.h(eComReportActivity, "this$0");
                // orderId is stored even when empty. The empty check below only sets the field
                // error and blocks nothing.
                eComReportActivity.orderId = String.valueOf(((TextInputEditText) eComReportActivity._$_findCachedViewById(R.id.etOrderId)).getText());
                if (eComReportActivity.orderId.length() == 0) {
                    ((TextInputLayout) eComReportActivity._$_findCachedViewById(R.id.tilOrderId)).setError("Enter Order Id");
                }
                break;
            case 1:
                EComReportActivity eComReportActivity2 = this.activity;
                int i2 = EComReportActivity.DEFAULT_POSITION;
                o1.p_2.h(eComReportActivity2, "this$0");
                eComReportActivity2.showDatePicker();
                break;
            case 2:
                EComReportActivity eComReportActivity3 = this.activity;
                int i3 = EComReportActivity.DEFAULT_POSITION;
                o1.p_2.h(eComReportActivity3, "this$0");
                eComReportActivity3.showDatePicker();
                break;
            default:
                EComReportActivity eComReportActivity4 = this.activity;
                int i4 = EComReportActivity.DEFAULT_POSITION;
                o1.p_2.h(eComReportActivity4, "this$0");
                // Without a network connection no request is sent and nothing else happens.
                if (ExtKt.isNetworkAvailable(eComReportActivity4, true)) {
                    RetailerApi service = ApiClient.INSTANCE.getService();
                    String domain = RechargePrefs.getDomain();
                    String username = RechargePrefs.getUsername();
                    String password = RechargePrefs.getPassword();
                    String orderId = eComReportActivity4.orderId;
                    int serviceIndex = eComReportActivity4.selectedServiceIndex;
                    int operatorIndex = eComReportActivity4.selectedOperatorIndex;
                    int statusIndex = eComReportActivity4.selectedStatusIndex;
                    String serviceName = eComReportActivity4.service;
                    String statusName = eComReportActivity4.status;
                    String securityToken = RechargePrefs.getSecurityToken();
                    // The arguments must keep this order: credentials, order id, the three
                    // selected indexes, the service and status names, then the token.
                    // ReportActionHandler kinds 0 to 3 are wired to separate stages of the
                    // request.
                    r5.d_2 orderReport = service.getOrderReport(domain, username, password, orderId, serviceIndex, operatorIndex, statusIndex, serviceName, statusName, securityToken)
                            .g(g6.a_2.a).c(s5.a_2.a())
                            .a(new ReportActionHandler(eComReportActivity4, 0))
                            .b(new ReportActionHandler(eComReportActivity4, 1));
                    ReportActionHandler reportActionHandler2 = new ReportActionHandler(eComReportActivity4, 2);
                    ReportActionHandler reportActionHandler3 = new ReportActionHandler(eComReportActivity4, 3);
                    v5.a_2 runnable = x5.a_2.b;
                    v5.b_2 consumer = x5.a_2.c;
                    z5.c_2 observer = new z5.c_2<>(reportActionHandler2, reportActionHandler3, runnable, consumer);
                    orderReport.e(observer);
                    // The observer is added to the activity's composite disposable, so it is held
                    // along with the activity's other requests.
                    eComReportActivity4.getCompositeDisposable().c(observer);
                }
                break;
        }
    }
}
