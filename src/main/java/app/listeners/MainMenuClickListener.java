/*
 * Handles taps on the main dashboard, with kind choosing the action: route a menu tap by the
 * view's tag, reload the config, log out, or only dismiss a dialog. Most tags open a screen with
 * startActivityForResult and request code -1. The two AePS tags first check the network and then
 * start an RxJava request. That request runs on the io scheduler and delivers on the main thread,
 * and DashboardCallback objects of different kinds handle its start, end, success and error. Each
 * such subscription is added to the activity's composite disposable, so its lifetime follows that
 * container.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.norlevel.agent.activities.AddMemberActivity;
import com.norlevel.agent.activities.AddMoneyUpiActivity;
import com.norlevel.agent.activities.BBPSActivity;
import com.norlevel.agent.activities.BBPSReportActivity;
import com.norlevel.agent.activities.CommissionActivity;
import com.norlevel.agent.activities.DTHActivity;
import com.norlevel.agent.activities.EComReportActivity;
import com.norlevel.agent.activities.ECommActivity;
import com.norlevel.agent.activities.FundReportActivity;
import com.norlevel.agent.activities.FundTransferActivity;
import com.norlevel.agent.activities.LedgerActivity;
import com.norlevel.agent.activities.MainActivity;
import com.norlevel.agent.activities.ManageMemberActivity;
import com.norlevel.agent.activities.PostpaidActivity;
import com.norlevel.agent.activities.PrepaidActivity;
import com.norlevel.agent.activities.RechargeHistoryActivity;
import com.norlevel.agent.activities.RequestFundActivity;
import com.norlevel.agent.activities.WAppsActivity;
import com.norlevel.agent.aeps.NewAepsAddUpdateBankActivity;
import com.norlevel.agent.aeps.NewAepsReportsActivity;
import com.norlevel.agent.aeps.models.UserPassword;
import com.norlevel.agent.models.UserCheckRequest;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;
import app.network.ApiClient;
import app.network.RetailerApi;
import app.config.RechargePrefs;
import app.listeners2.ResponseFilter;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.Observable;

public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * 0 opens a menu entry based on the clicked view's tag, 1 reloads the config, 2 logs out and
     * closes the logout dialog through dismissAction, and any other value only closes it.
     */
    public final int kind;
    /**
     * The host screen used for every action; all navigation, requests and dialogs go through it.
     */
    public final MainActivity activity;

    /**
     * The caller picks kind when it attaches the listener, so one class serves several views.
     */
    public MainMenuClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // kind selects which action this listener was created for
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.activity;
                // the menu entry is identified by the tag of the clicked view
                Object tag = view.getTag();
                // Intrinsics.areEqual compares with equals and treats null safely, so a view
                // without a tag matches no branch and reaches the final return.
                if (Intrinsics.areEqual(tag, "AddMember")) {
                    // A negative request code makes startActivityForResult behave like
                    // startActivity, so no onActivityResult call comes back for these screens.
                    activity.startActivityForResult(new Intent(activity, AddMemberActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "ManageMember")) {
                    activity.startActivityForResult(new Intent(activity, ManageMemberActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "FundTransfer")) {
                    activity.startActivityForResult(new Intent(activity, FundTransferActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "Prepaid")) {
                    activity.startActivityForResult(new Intent(activity, PrepaidActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "Postpaid")) {
                    activity.startActivityForResult(new Intent(activity, PostpaidActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "DTH")) {
                    activity.startActivityForResult(new Intent(activity, DTHActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "BBPS")) {
                    activity.startActivityForResult(new Intent(activity, BBPSActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "RequestFund")) {
                    activity.startActivityForResult(new Intent(activity, RequestFundActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "AePSBank")) {
                    // If the check fails, no request is made and the tap does nothing more.
                    boolean isNetworkAvailable = ExtKt.isNetworkAvailable(activity, true);
                    if (isNetworkAvailable) {
                        ApiClient companion = ApiClient.instance;
                        RetailerApi apiService = companion.getService();

                        UserPassword passwordMerged = new UserPassword();
                        String requestDomain = RechargePrefs.getAepsReqDomain();
                        String token = RechargePrefs.getSecurityToken();
                        // Callback kind 17 runs when the request is subscribed and kind 18 through
                        // doFinally, which runs after success, error or disposal, so start and end
                        // handling stay paired.
                        Observable observable = apiService.getEkycInfo(passwordMerged, requestDomain, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new DashboardCallback(activity, 17)).doFinally(new DashboardCallback(activity, 18));
                        DashboardCallback onSuccess = new DashboardCallback(activity, 19);
                        DashboardCallback onError = new DashboardCallback(activity, 20);
                        Action onComplete = Functions.EMPTY_ACTION;
                        Consumer onSubscribe = Functions.emptyConsumer();
                        // The observer sends each response to callback kind 19 and any error to
                        // kind 20; completion and subscription need no extra handling.
                        LambdaObserver observer = new LambdaObserver<>(onSuccess, onError, onComplete, onSubscribe);
                        observable.subscribe(observer);
                        // The observer is also a Disposable, so clearing the activity's composite
                        // disposable cancels a request that is still running.
                        activity.getCompositeDisposable().add(observer);
                        return;
                    }
                    return;
                } else if (Intrinsics.areEqual(tag, "AePSBank2")) {
                    boolean isNetworkAvailable2 = ExtKt.isNetworkAvailable(activity, true);
                    if (isNetworkAvailable2) {
                        ApiClient companion2 = ApiClient.instance;
                        RetailerApi apiService2 = companion2.getService();

                        UserCheckRequest request = new UserCheckRequest();
                        String token = RechargePrefs.getSecurityToken();
                        // The same pipeline as the AePSBank branch, with callback kinds 14 and 15
                        // around the checkUser call.
                        Observable observable = apiService2.checkUser(request, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new DashboardCallback(activity, 14)).doFinally(new DashboardCallback(activity, 15));
                        // Responses go to the shared ResponseFilter instance rather than to a
                        // DashboardCallback; only errors go to callback kind 16.
                        ResponseFilter filter = ResponseFilter.INSTANCE;
                        DashboardCallback onError2 = new DashboardCallback(activity, 16);
                        Action onComplete = Functions.EMPTY_ACTION;
                        Consumer onSubscribe = Functions.emptyConsumer();
                        LambdaObserver observer = new LambdaObserver<>(filter, onError2, onComplete, onSubscribe);
                        observable.subscribe(observer);
                        activity.getCompositeDisposable().add(observer);
                        return;
                    }
                    return;
                } else if (Intrinsics.areEqual(tag, "DMRGateway1")) {
                    // Both gateway tags share one activity method and differ only in the type
                    // number passed, 1 or 2.
                    activity.fetchByType(1);
                    return;
                } else if (Intrinsics.areEqual(tag, "DMRGateway2")) {
                    activity.fetchByType(2);
                    return;
                } else if (Intrinsics.areEqual(tag, "ECommerce")) {
                    activity.startActivityForResult(new Intent(activity, ECommActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "WalletTopUp")) {
                    activity.startActivityForResult(new Intent(activity, AddMoneyUpiActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "LedgerReports")) {
                    activity.startActivityForResult(new Intent(activity, LedgerActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "RechargeReports")) {
                    activity.startActivityForResult(new Intent(activity, RechargeHistoryActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "CommissionSlab")) {
                    activity.startActivityForResult(new Intent(activity, CommissionActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "FundReport")) {
                    activity.startActivityForResult(new Intent(activity, FundReportActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "BBPSReports")) {
                    activity.startActivityForResult(new Intent(activity, BBPSReportActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "ECommerceReport")) {
                    activity.startActivityForResult(new Intent(activity, EComReportActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "AePSReport")) {
                    activity.startActivityForResult(new Intent(activity, NewAepsReportsActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "UpdateBank")) {
                    activity.startActivityForResult(new Intent(activity, NewAepsAddUpdateBankActivity.class), -1, null);
                    return;
                } else if (Intrinsics.areEqual(tag, "News")) {
                    // The sheet title comes from a string resource and its body from the stored
                    // news text.
                    String string = activity.getString(R.string.company_news);
                    String newsVal = RechargePrefs.getNews();
                    activity.showNewsSheet(string, newsVal, "", false);
                    return;
                } else if (Intrinsics.areEqual(tag, "wAppsURL")) {
                    activity.startActivityForResult(new Intent(activity, WAppsActivity.class), -1, null);
                    return;
                }
                // An unknown tag, or a missing one, does nothing.
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                // Kind 1 only asks the activity to load its config again.
                activity.fetchConfig();
                return;
            }
            // Preferences are cleared before the logout dialog is dismissed.
            case 2: {
                MainActivity activity = this.activity;
                ExtKt.logoutAndClearPreferences(activity);
                activity.getDismissAction().invoke();
                return;
            }
            // Kind 3 and any other value only run the dismiss action and leave the preferences as
            // they are.
            default: {
                MainActivity activity = this.activity;
                activity.getDismissAction().invoke();
                return;
            }
        }
    }
}
