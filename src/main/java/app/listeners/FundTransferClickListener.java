/*
 * Two click actions for FundTransferActivity: case 0 verifies a member and any other value sends
 * money. Both check the activity's mobile and memberId fields, which this class never reads from
 * the inputs. Verification calls fetchMemberDetails once its checks pass. The transfer also
 * requires the llDetails view to be visible, then calls transferAmountToMember on the io scheduler
 * and delivers on the main thread. FundTransferCallback instances 4 to 7 take the results, and the
 * observer joins the activity's composite disposable.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.FundTransferActivity;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import app.config.RechargePrefs;
import app.network.ApiClient;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.Observable;

/**
 * Click handlers of FundTransferActivity: 0 verifies the member,
 * any other value transfers the amount.
 */
public final class FundTransferClickListener implements View.OnClickListener {

    public final int caseIndex; // 0=verify member, other=transfer money
    public final FundTransferActivity activity;

    public FundTransferClickListener(FundTransferActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity  = activity;
    }

    @Override
    public void onClick(View v) {
        switch (caseIndex) {
            case 0: // verify member
                // Either mobile or memberId is enough. A mobile of 1 to 9 characters is rejected,
                // while an empty mobile with memberId "42" passes.
                if (activity.mobile.length() == 0 && activity.memberId.length() == 0) {
                    ((TextInputLayout) activity._$_findCachedViewById(R.id.tilMemberId))
                            .setError("Enter Mobile Number or Member Id");
                } else if (activity.mobile.length() > 0 && activity.mobile.length() < 10) {
                    ((TextInputLayout) activity._$_findCachedViewById(R.id.tilMemberId))
                            .setError("Please enter valid mobile number");
                } else {
                    ExtKt.hideKeyboard(activity);
                    activity.fetchMemberDetails();
                }
                break;

            default: { // transfer money
                ExtKt.hideKeyboard(activity);
                // amount is stored on the activity before validation, so it keeps the typed value
                // even when a check fails.
                activity.amount =
                        String.valueOf(((TextInputEditText) activity._$_findCachedViewById(R.id.etAmount)).getText());
                String confirmAmount =
                        String.valueOf(((TextInputEditText) activity._$_findCachedViewById(R.id.etConfirmAmount)).getText());

                boolean isValid = false;
                if (ExtKt.isNetworkAvailable(activity, true)) {
                    // The checks stop at the first failure. The confirm check compares exact
                    // strings, so "100" and "100.0" count as different.
                    if (activity.mobile.length() == 0 && activity.memberId.length() == 0) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilMemberId))
                                .setError("Please Enter Mobile Number or Member Id");
                    } else if (activity.mobile.length() > 0 && activity.mobile.length() < 10) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilMemberId))
                                .setError("Please enter valid mobile number");
                    } else if (activity.amount.length() == 0) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilAmount))
                                .setError("Please Enter Amount");
                    } else if (!activity.amount.equals(confirmAmount)) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilConfirmAmount))
                                .setError("Amount and Confirm Amount should be identical");
                    } else {
                        // The visibility of llDetails is the only verification check here; with
                        // every other check passing, a hidden panel still blocks the transfer.
                        View details = (LinearLayout) activity._$_findCachedViewById(R.id.llDetails);
                        if (details.getVisibility() != View.VISIBLE) {
                            ((TextInputLayout) activity._$_findCachedViewById(R.id.tilMemberId))
                                    .setError("Verify Mobile No/Member Id before money transfer");
                        } else {
                            isValid = true;
                        }
                    }
                }

                // The network is checked a second time here, after the validation block has
                // already required it.
                if (isValid && ExtKt.isNetworkAvailable(activity, true)) {
                    // The request carries mobile and amount with the stored credentials; memberId
                    // is not part of it.
                    Observable observable = ApiClient.INSTANCE.getService()
                            .transferAmountToMember(
                                    activity.mobile,
                                    activity.amount,
                                    RechargePrefs.getUsername(),
                                    RechargePrefs.getPassword(),
                                    "json",
                                    RechargePrefs.getDomain(),
                                    RechargePrefs.getSecurityToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new FundTransferCallback(activity, 4))
                            .doFinally(new FundTransferCallback(activity, 5));
                    // FundTransferCallback 4 runs on subscribe and 5 on termination or disposal; 6
                    // takes the response and 7 the error.
                    LambdaObserver observer = new LambdaObserver<>(new FundTransferCallback(activity, 6),
                            new FundTransferCallback(activity, 7),
                            Functions.EMPTY_ACTION,
                            Functions.emptyConsumer());
                    observable.subscribe(observer);
                    activity.getCompositeDisposable().add(observer);
                }
                break;
            }
        }
    }
}
