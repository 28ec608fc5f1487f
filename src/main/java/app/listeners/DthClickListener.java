/*
 * Handles the DTHActivity buttons, with the branch fixed by caseIndex at construction. The
 * branches share state through the activity's number, amount and operator fields and its
 * rechargeDialog and dialogView. Case 2 fills those fields from the text inputs and opens the
 * confirmation, and case 3 sends whatever they then hold. The lookup and recharge branches build
 * Observables from ApiClient's service with credentials stored in RechargePrefs, run them on the
 * io scheduler and deliver on the main thread. Results go to DthCallback instances, whose number
 * selects the handler, and each observer joins the activity's composite disposable.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.DTHActivity;
import com.norlevel.agent.activities.DTHPlansActivity;
import com.norlevel.agent.activities.RechargeHistoryActivity;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import app.config.RechargePrefs;
import app.network.ApiClient;
import app.network.RetailerApi;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.Observable;

/**
 * Click handlers of DTHActivity, chosen by caseIndex.
 */
public final class DthClickListener implements View.OnClickListener {

    public final DTHActivity activity;
    public final int caseIndex; // 0=open plans, 1=customer lookup, 2=validate form, 3=submit recharge, 4=cancel, 5=clear form, other=open history

    public DthClickListener(DTHActivity activity, int caseIndex) {
        this.activity = activity;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onClick(View v) {
        switch (caseIndex) {
            case 0: // open DTH plans for the selected operator
                // Request code 201 is how the activity tells the plans result apart when it comes
                // back through onActivityResult; the extra carries the operator field as it
                // stands.
                activity.startActivityForResult(new Intent(activity, DTHPlansActivity.class)
                        .putExtra("Operator", activity.operator), 201);
                break;

            case 1: { // customer lookup
                // When no network is reported the lookup is not sent.
                if (ExtKt.isNetworkAvailable(activity, true)) {
                    // number and operator are taken from the activity fields as they stand, and
                    // this branch does not refresh them from the inputs. DthCallback 0 runs on
                    // subscribe and 1 when the stream terminates or is disposed.
                    Observable observable = ApiClient.INSTANCE.getService().lookupDthCustomer(
                                    activity.operator, activity.number, RechargePrefs.getUsername(),
                                    RechargePrefs.getPassword(),
                                    RechargePrefs.getDomain(), RechargePrefs.getSecurityToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new DthCallback(activity, 0))
                            .doFinally(new DthCallback(activity, 1));
                    // DthCallback 2 receives the response and 3 the error; the completion and
                    // subscription hooks do nothing. Adding the observer to the composite
                    // disposable lets the activity dispose this request along with its other
                    // subscriptions.
                    LambdaObserver observer = new LambdaObserver<>(new DthCallback(activity, 2), new DthCallback(activity, 3),
                            Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    observable.subscribe(observer);
                    activity.getCompositeDisposable().add(observer);
                }
                break;
            }

            case 2: { // validate the form and ask for confirmation
                ExtKt.hideKeyboard(activity);
                // The three fields are read before the network check, so they hold the typed
                // values even when offline.
                activity.number = String.valueOf(((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).getText());
                activity.amount = String.valueOf(((TextInputEditText) activity._$_findCachedViewById(R.id.etAmount)).getText());
                activity.operator = ((AutoCompleteTextView) activity._$_findCachedViewById(R.id.etOperator)).getText().toString();

                // Checks run in order and stop at the first failure, so only one error shows per
                // click. For example, number "1234" fails the shorter-than-5 check even when the
                // amount is also empty.
                boolean valid = false;
                if (ExtKt.isNetworkAvailable(activity, true)) {
                    if (activity.number.length() == 0) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilNumber))
                                .setError("Please enter DTH number");
                    } else if (activity.number.length() < 5) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilNumber))
                                .setError("Please enter valid DTH number");
                    } else if (activity.amount.length() == 0) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilAmount))
                                .setError("Please enter amount");
                    } else if (activity.operator.length() == 0) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilOperator))
                                .setError("Please select operator");
                    } else {
                        valid = true;
                    }
                }

                // The confirmation dialog opens only when the network is available and every check
                // passes.
                if (valid) {
                    activity.showStatusDialog(1, "");
                }
                break;
            }

            case 3: { // submit the recharge
                ((AppCompatTextView) activity.dialogView.findViewById(R.id.tvHeader)).setText("Order Processing");
                ((AppCompatTextView) activity.dialogView.findViewById(R.id.tvMsg)).setText("Please wait...");
                // The confirmation dialog is reused: its header, message and image are switched to
                // a processing state before the request.
                AppCompatImageView image = (AppCompatImageView) activity.dialogView.findViewById(R.id.ivImage);
                ExtKt.hideView(image);

                if (ExtKt.isNetworkAvailable(activity, true)) {
                    // Hiding the dialog's three buttons means none can be pressed while the order
                    // is in flight.
                    activity.rechargeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
                    activity.rechargeDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
                    activity.rechargeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

                    // The five arguments after pendingMessage are the values doTransaction takes by
                    // default: the stored credentials, "json", the stored domain and token.
                    Observable rechargeObservable = ApiClient.INSTANCE.getService().doTransaction(
                                    activity.number, activity.amount,
                                    activity.operator, activity.pendingMessage, RechargePrefs.getUsername(), RechargePrefs.getPassword(), "json",
                                    RechargePrefs.getDomain(), RechargePrefs.getSecurityToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    // DthCallback 8 handles the transaction response and 9 any error. Unlike the
                    // lookup, there are no subscribe or finally hooks here.
                    LambdaObserver rechargeObserver = new LambdaObserver<>(new DthCallback(activity, 8), new DthCallback(activity, 9),
                            Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    rechargeObservable.subscribe(rechargeObserver);
                    activity.getCompositeDisposable().add(rechargeObserver);
                }
                // These layout buttons are hidden whether or not the request was sent.
                ExtKt.hideView((MaterialButton) activity.dialogView.findViewById(R.id.btnPositive));
                ExtKt.hideView((MaterialButton) activity.dialogView.findViewById(R.id.btnNeutral));
                ExtKt.hideView((MaterialButton) activity.dialogView.findViewById(R.id.btnNegative));
                break;
            }

            case 4: // cancel
                // Cancel resets number and amount but keeps operator and the text field contents.
                activity.number = "";
                activity.amount = "";
                activity.rechargeDialog.dismiss();
                break;

            case 5: // dismiss and clear fields
                ((AutoCompleteTextView) activity._$_findCachedViewById(R.id.etOperator)).setText("");
                ((TextInputEditText) activity._$_findCachedViewById(R.id.etAmount)).setText("");
                ((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).setText("");
                ((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).requestFocus();
                activity.number = "";
                activity.amount = "";
                activity.operator = "";
                activity.rechargeDialog.dismiss();
                break;

            default: // dismiss and go to history
                // number still holds the submitted value here, since only cases 4 and 5 clear it.
                // Calling finish afterwards takes DTHActivity off the back stack, so going back
                // from history does not return here.
                activity.rechargeDialog.dismiss();
                Intent intent = new Intent(activity, RechargeHistoryActivity.class)
                        .putExtra("Number", activity.number);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
