/*
 * Handles the buttons of the prepaid recharge screen, with kind choosing the action. One kind
 * picks a contact, two open the plans list, one validates the form, one sends the recharge, two
 * reset and close the dialog, and the rest open the recharge history. The steps share the
 * activity's number, amount and operatorName fields. The validation step copies them from the
 * form, and the send step and the plans list read them from there. A recharge is therefore sent
 * with whatever values the last validation stored.
 */
package app.listeners;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.PrepaidActivity;
import com.norlevel.agent.activities.PrepaidPlansActivity;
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.Observable;
import kotlin.text.StringsKt;
import androidx.appcompat.app.AppCompatDialog;

public final class PrepaidClickListener implements View.OnClickListener {

    public final int kind;
    public final PrepaidActivity activity;

    public PrepaidClickListener(PrepaidActivity activity, int kind) {
        this.kind = kind;

        // With only a default branch, the activity is stored for every kind.
        switch (kind) {
            default -> this.activity = activity;
        }
    }

    @Override
    public final void onClick(View view) {
        // kind selects which action this listener was created for
        switch (kind) {
            case 0: {
                PrepaidActivity activity = this.activity;
                // pick a phone number from the contacts
                activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 101);
                return;
            }
            case 1: {
                PrepaidActivity activity = this.activity;
                // Kinds 1 and 2 both open the plans list with request code 201 and differ only in
                // the BestOffer flag, false here and true in kind 2.
                Intent intent = new Intent(activity, PrepaidPlansActivity.class).putExtra("Operator", activity.operatorName).putExtra("Number", activity.number).putExtra("BestOffer", false);
                activity.startActivityForResult(intent, 201);
                return;
            }
            case 2: {
                PrepaidActivity activity = this.activity;
                Intent intent = new Intent(activity, PrepaidPlansActivity.class).putExtra("Operator", activity.operatorName).putExtra("Number", activity.number).putExtra("BestOffer", true);
                activity.startActivityForResult(intent, 201);
                return;
            }
            case 3: {
                PrepaidActivity activity = this.activity;
                // Stays false when the network check or any form check fails, so the status dialog
                // is shown only for complete input.
                boolean isValid = false;
                ExtKt.hideKeyboard(activity);
                // The form values are stored on the activity before validation, so kind 4 later
                // sends exactly what was checked here.
                activity.number = String.valueOf(((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).getText());
                activity.amount = String.valueOf(((TextInputEditText) activity._$_findCachedViewById(R.id.etAmount)).getText());
                activity.operatorName = ((AutoCompleteTextView) activity._$_findCachedViewById(R.id.etOperator)).getText().toString();
                boolean isNetworkAvailable = ExtKt.isNetworkAvailable(activity, true);
                if (isNetworkAvailable) {
                    // The checks run in order and only the first failure sets an error. With the
                    // number field set to 5123456789 the first-digit check fails, 98765 fails the
                    // length check, and 9876543210 passes both. A non-digit first character gives
                    // a digit value of -1 and is also rejected.
                    if (activity.number.length() == 0) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilNumber)).setError("Please enter mobile number");
                    } else if (Character.digit(activity.number.charAt(0), 10) < 6) {
                        // the first digit of the number must be 6 or higher
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilNumber)).setError("Please enter valid mobile number");
                    } else if (activity.number.length() < 10) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilNumber)).setError("Please enter valid mobile number");
                    } else if (activity.amount.length() == 0) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilAmount)).setError("Please enter amount");
                    } else if (activity.operatorName.length() == 0) {
                        ((TextInputLayout) activity._$_findCachedViewById(R.id.tilOperator)).setError("Please select operator");
                    } else {
                        // Reached only when the number, amount and operator are all filled in and
                        // the number passes both checks.
                        isValid = true;
                    }
                }
                if (isValid) {
                    activity.showStatus(1, "");
                    return;
                } else {
                    return;
                }
            }
            case 4: {
                PrepaidActivity activity = this.activity;

                ((AppCompatTextView) activity.view.findViewById(R.id.tvHeader)).setText("Order Processing");
                ((AppCompatTextView) activity.view.findViewById(R.id.tvMsg)).setText("Please wait...");
                // The image is hidden so the dialog shows only the waiting text while the request
                // runs.
                AppCompatImageView ivImage = (AppCompatImageView) activity.view.findViewById(R.id.ivImage);
                ExtKt.hideView(ivImage);
                boolean isNetworkAvailable2 = ExtKt.isNetworkAvailable(activity, true);
                if (isNetworkAvailable2) {
                    ApiClient apiClient = ApiClient.instance;
                    RetailerApi apiService = apiClient.getService();

                    // The request uses the values saved in case 3 plus the picked operator's code; every
                    // other argument is the value doTransaction takes by default.
                    Observable observable = apiService.doTransaction(activity.number, activity.amount, activity.operatorName, activity.operatorId, RechargePrefs.getUsername(), RechargePrefs.getPassword(), "json", RechargePrefs.getDomain(), RechargePrefs.getSecurityToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    // The success and error results go to PrepaidCallback kinds 4 and 5, which
                    // receive the activity.
                    PrepaidCallback onSuccess = new PrepaidCallback(activity, 4);
                    PrepaidCallback onError = new PrepaidCallback(activity, 5);
                    Action onComplete = Functions.EMPTY_ACTION;
                    Consumer onSubscribe = Functions.emptyConsumer();
                    LambdaObserver observer = new LambdaObserver<>(onSuccess, onError, onComplete, onSubscribe);
                    observable.subscribe(observer);
                    // The subscription is held by the activity's composite disposable, so
                    // disposing it cancels the request.
                    activity.getCompositeDisposable().add(observer);
                }

                // All three dialog buttons are hidden after the request starts, so the
                // confirmation cannot be tapped a second time.
                MaterialButton btnPositive = (MaterialButton) activity.view.findViewById(R.id.btnPositive);
                ExtKt.hideView(btnPositive);
                MaterialButton btnNeutral = (MaterialButton) activity.view.findViewById(R.id.btnNeutral);
                ExtKt.hideView(btnNeutral);
                MaterialButton btnNegative = (MaterialButton) activity.view.findViewById(R.id.btnNegative);
                ExtKt.hideView(btnNegative);
                return;
            }
            case 5: {
                PrepaidActivity activity = this.activity;
                // Only the number and amount are cleared; the operator and the form fields keep
                // their values.
                activity.number = "";
                activity.amount = "";
                AppCompatDialog dialog = activity.dialog;
                dialog.dismiss();
                return;
            }
            case 6: {
                PrepaidActivity activity = this.activity;
                ((AutoCompleteTextView) activity._$_findCachedViewById(R.id.etOperator)).setText("");
                ((TextInputEditText) activity._$_findCachedViewById(R.id.etAmount)).setText("");
                ((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).setText("");
                ((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).requestFocus();
                // Unlike kind 5, this also clears the operator and empties the form, leaving focus
                // on the number field.
                activity.number = "";
                activity.amount = "";
                activity.operatorName = "";
                AppCompatDialog dialog = activity.dialog;
                dialog.dismiss();
                return;
            }
            default: {
                PrepaidActivity activity = this.activity;
                AppCompatDialog dialog = activity.dialog;
                dialog.dismiss();
                // The history screen is given the number last used on this screen.
                Intent intent = new Intent(activity, RechargeHistoryActivity.class).putExtra("Number", activity.number);
                activity.startActivity(intent);
                // Finishing the recharge screen means Back from the history screen does not return
                // to the finished recharge.
                activity.finish();
                return;
            }
        }
    }
}
