/*
 * Routes clicks for PostpaidActivity's form and payment dialog through one listener whose kind
 * selects the action. Kind 0 opens the contact picker. Kind 1 reads and validates the form into
 * the activity's number, amount and operatorName fields, then shows the confirmation state. Kind 2
 * sends those fields as a transaction whose result goes to PostpaidCallback kinds 4 and 5. Kinds 3
 * and 4 and the default close the dialog: they reset different amounts of form state, or in the
 * default move on to recharge history. Kind 1 must run before kind 2, because kind 2 sends
 * whatever those fields last held.
 */
package app.listeners;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.PostpaidActivity;
import com.norlevel.agent.activities.RechargeHistoryActivity;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import kotlin.jvm.internal.Intrinsics;
import app.config.RechargePrefs;
import app.network.ApiClient;
import app.network.RetailerApi;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import kotlin.text.StringsKt;
import io.reactivex.Observable;

public final class PostpaidClickListener implements View.OnClickListener {
  public final int kind;
  public final PostpaidActivity activity;

  @Override public final void onClick(View view) {
    switch (kind) {
      case 0: {
        ComponentActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Picks a phone entry from the contacts provider; the result comes back to the activity
        // with request code 101.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, 101);
        return;
      }
      case 1: {
        PostpaidActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ExtKt.hideKeyboard(activity);
        // The values are copied into the activity before validation. Later steps, including the
        // submission in kind 2 and the history screen, read them from these fields and not from
        // the views.
        activity.number = String.valueOf(((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).getText());
        activity.amount = String.valueOf(((TextInputEditText) activity._$_findCachedViewById(R.id.etAmount)).getText());
        activity.operatorName = ((AutoCompleteTextView) activity._$_findCachedViewById(R.id.etOperator)).getText().toString();
        // valid starts as the result of the network check. With no network, every field check
        // below is skipped and no field error is set.
        boolean valid = ExtKt.isNetworkAvailable(activity, true);
        if (valid) {
          // The checks run in order and stop at the first failure, so each click sets at most one
          // field error.
          valid = activity.number.length() == 0 ? false : true;
          if (!valid) {
            ((TextInputLayout) activity._$_findCachedViewById(R.id.tilNumber)).setError("Please enter mobile number");
          }
          // Mobile numbers must start with a digit of 6 or higher
          else if (Character.digit(activity.number.charAt(0), 10) < 6) {
            // Character.digit gives -1 for a first character that is not a digit, so that input
            // also fails here. For example, 5123456789 is rejected here, while 98765 passes this
            // check but fails the length check next.
            valid = false;
            ((TextInputLayout) activity._$_findCachedViewById(R.id.tilNumber)).setError("Please enter valid mobile number");
          }
          else if (activity.number.length() < 10) {
            valid = false;
            ((TextInputLayout) activity._$_findCachedViewById(R.id.tilNumber)).setError("Please enter valid mobile number");
          }
          else if (activity.amount.length() == 0 ? false : true) {
            // The amount is checked only for being non-empty, not for its numeric value.
            valid = true;
          }
          else {
            valid = false;
            ((TextInputLayout) activity._$_findCachedViewById(R.id.tilAmount)).setError("Please enter amount");
          }
          if (valid) {
            // The operator is checked only after the number and amount have passed.
            valid = activity.operatorName.length() == 0 ? false : true;
            if (!valid) {
              ((TextInputLayout) activity._$_findCachedViewById(R.id.tilOperator)).setError("Please select operator");
            }
          }
        }
        if (valid) {
          // State 1 is shown only when the network and all four field checks pass.
          activity.showPaymentState(1, "");
        }
        return;
      }
      case 2: {
        PostpaidActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Switches the dialog view to a processing message and hides its image. This happens even
        // when the network check below fails.
        AppCompatTextView appCompatTextView = (AppCompatTextView) activity.dialogView.findViewById(R.id.tvHeader);
        appCompatTextView.setText("Order Processing");
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) activity.dialogView.findViewById(R.id.tvMsg);
        appCompatTextView2.setText("Please wait...");
        AppCompatImageView appCompatImageView = (AppCompatImageView) activity.dialogView.findViewById(R.id.ivImage);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "view.ivImage");
        ExtKt.hideView(appCompatImageView);
        boolean valid = ExtKt.isNetworkAvailable(activity, true);
        if (valid) {
          AlertDialog dialog = activity.dialog;
          if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
          }
          // The values -1, -3 and -2 are AlertDialog's positive, neutral and negative buttons, and
          // 8 is View.GONE. None of the three standard buttons can be pressed while the request
          // runs.
          Button button = dialog.getButton(-1);
          button.setVisibility(8);
          AlertDialog dialog2 = activity.dialog;
          if (dialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
          }
          Button button2 = dialog2.getButton(-3);
          button2.setVisibility(8);
          AlertDialog dialog3 = activity.dialog;
          if (dialog3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
          }
          Button button3 = dialog3.getButton(-2);
          button3.setVisibility(8);
          RetailerApi service = ApiClient.INSTANCE.getService();
          String number = activity.number;
          String amount = activity.amount;
          String operatorName = activity.operatorName;
          // Sends the values captured in kind 1 together with the activity's operatorId and the
          // credentials, domain and security token stored in RechargePrefs, and asks for json
          // output.
          Observable transaction = service.doTransaction(number, amount, operatorName, activity.operatorId, RechargePrefs.getUsername(), RechargePrefs.getPassword(), "json", RechargePrefs.getDomain(), RechargePrefs.getSecurityToken());
          // The request runs on the io scheduler, and its result arrives on the main thread, where
          // the callbacks update views.
          Observable observable = transaction.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
          // Kind 4 handles the response, and kind 5 falls into PostpaidCallback's default failure
          // branch. Completion and subscription use empty handlers, so PostpaidCallback's progress
          // steps are not used for this request.
          PostpaidCallback onSuccess = new PostpaidCallback(activity, 4);
          PostpaidCallback onError = new PostpaidCallback(activity, 5);
          Action onComplete = Functions.EMPTY_ACTION;
          Consumer onSubscribe = Functions.emptyConsumer();
          LambdaObserver observer = new LambdaObserver<>(onSuccess, onError, onComplete, onSubscribe);
          observable.subscribe(observer);
          // Adding the observer to the activity's composite disposable lets the activity dispose
          // this pending request along with its others.
          activity.getCompositeDisposable().add(observer);
        }
        // The dialog view's own positive, neutral and negative buttons are hidden in every case,
        // with or without network.
        MaterialButton materialButton = (MaterialButton) activity.dialogView.findViewById(R.id.btnPositive);
        Intrinsics.checkNotNullExpressionValue(materialButton, "view.btnPositive");
        ExtKt.hideView(materialButton);
        MaterialButton materialButton2 = (MaterialButton) activity.dialogView.findViewById(R.id.btnNeutral);
        Intrinsics.checkNotNullExpressionValue(materialButton2, "view.btnNeutral");
        ExtKt.hideView(materialButton2);
        MaterialButton materialButton3 = (MaterialButton) activity.dialogView.findViewById(R.id.btnNegative);
        Intrinsics.checkNotNullExpressionValue(materialButton3, "view.btnNegative");
        ExtKt.hideView(materialButton3);
        return;
      }
      case 3: {
        PostpaidActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Clears the number and amount but keeps operatorName and the form views as they are, then
        // closes the dialog.
        activity.number = "";
        activity.amount = "";
        AlertDialog dialog = activity.dialog;
        if (dialog == null) {
          Intrinsics.throwUninitializedPropertyAccessException("dialog");
          throw null;
        }
        dialog.dismiss();
        return;
      }
      case 4: {
        PostpaidActivity activity = this.activity;
        // Empties the operator, amount and number views and returns focus to the number field. It
        // then clears the matching stored values so the views and fields agree.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ((AutoCompleteTextView) activity._$_findCachedViewById(R.id.etOperator)).setText("");
        ((TextInputEditText) activity._$_findCachedViewById(R.id.etAmount)).setText("");
        ((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).setText("");
        ((TextInputEditText) activity._$_findCachedViewById(R.id.etNumber)).requestFocus();
        activity.number = "";
        activity.amount = "";
        activity.operatorName = "";
        AlertDialog dialog = activity.dialog;
        if (dialog == null) {
          Intrinsics.throwUninitializedPropertyAccessException("dialog");
          throw null;
        }
        dialog.dismiss();
        return;
      }
      default: {
        PostpaidActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AlertDialog dialog = activity.dialog;
        if (dialog == null) {
          Intrinsics.throwUninitializedPropertyAccessException("dialog");
          throw null;
        }
        dialog.dismiss();
        // activity.number still holds the submitted number here and is passed to the history
        // screen as the Number extra. finish then closes this form.
        Intent intent = new Intent(activity, RechargeHistoryActivity.class).putExtra("Number", activity.number);
        activity.startActivity(intent);
        activity.finish();
        return;
      }
    }
  }

  public PostpaidClickListener(PostpaidActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }
}
