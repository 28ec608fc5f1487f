/*
 * Handles three click actions of RequestFundActivity, chosen by kind. Kind 0 copies the selected
 * Bank's name, branch, IFSC, account number and holder into the bank-details view and shows its
 * sheet. Kind 1 reads the form fields into activity state and checks them in a fixed order. When
 * all checks pass and the network is available, it sends placeFundRequest on an IO thread and
 * handles the result on the main thread through RequestFundCallback instances. Any other kind
 * opens a one-day date picker whose selection goes to a RequestFundCallback with kind 12.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.RequestFundActivity;
import com.norlevel.agent.models.Bank;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import java.util.Calendar;

import app.network.ApiClient;
import app.network.RetailerApi;
import app.config.RechargePrefs;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.Observable;
import androidx.core.content.ContextCompat;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.utils.CalendarProperties;
import listeners.RequestFundCallback;

public final class RequestFundClickListener implements View.OnClickListener {
   public final RequestFundActivity activity;

   // 0 shows bank details, 1 submits the request, otherwise opens the date picker
   public final int kind;

   public RequestFundClickListener(RequestFundActivity activity,int kind) {
      this.kind = kind;
      this.activity=activity;
   }

   @Override
   public final void onClick(View view) {
      RequestFundActivity activity;
      Bank bank;
      TextView textView;
      switch(kind){
         case 0:
            activity=this.activity;
            int initialFlag=RequestFundActivity.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // The click parameter view is overwritten with bankDetailsView, which is read again
            // before each field. Each read throws if the view is not set, so the activity must
            // build it before this listener is clicked.
            view=activity.bankDetailsView;
            if (view == null) {
               Intrinsics.throwUninitializedPropertyAccessException("view");
               throw null;
            }

            ((AppCompatTextView)view.findViewById(R.id.tvHeading)).setTextColor(ExtKt.getPrimaryColorList());
            view=activity.bankDetailsView;
            if (view == null) {
               Intrinsics.throwUninitializedPropertyAccessException("view");
               throw null;
            }

            textView = (AppCompatTextView)view.findViewById(R.id.tvName);
            // selectedBank is likewise checked before each use; with no bank chosen the click
            // throws before the sheet opens, leaving only the heading recoloured.
            bank = activity.selectedBank;
            if (bank == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bank");
               throw null;
            }

            textView.setText(bank.getBankName());
            view=activity.bankDetailsView;
            if (view == null) {
               Intrinsics.throwUninitializedPropertyAccessException("view");
               throw null;
            }

            textView = (AppCompatTextView)view.findViewById(R.id.tvBranch);
            bank = activity.selectedBank;
            if (bank == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bank");
               throw null;
            }

            textView.setText(bank.getBranchAddress());
            view=activity.bankDetailsView;
            if (view == null) {
               Intrinsics.throwUninitializedPropertyAccessException("view");
               throw null;
            }

            textView = (AppCompatTextView)view.findViewById(R.id.tvIFSC);
            bank = activity.selectedBank;
            if (bank == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bank");
               throw null;
            }

            textView.setText(bank.getIfscCode());
            view=activity.bankDetailsView;
            if (view == null) {
               Intrinsics.throwUninitializedPropertyAccessException("view");
               throw null;
            }

            textView = (AppCompatTextView)view.findViewById(R.id.tvAccount);
            bank = activity.selectedBank;
            if (bank == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bank");
               throw null;
            }

            textView.setText(bank.getAccountNo());
            view=activity.bankDetailsView;
            if (view == null) {
               Intrinsics.throwUninitializedPropertyAccessException("view");
               throw null;
            }

            textView = (AppCompatTextView)view.findViewById(R.id.tvHolder);
            bank = activity.selectedBank;
            if (bank == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bank");
               throw null;
            }

            textView.setText(bank.getAccountName());
            // The sheet is shown only after all five fields are filled, so it opens with the
            // current bank's values.
            Dialog bankDetailsSheet=activity.bankDetailsSheet;
            if (bankDetailsSheet == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bsdBD");
               throw null;
            }

            bankDetailsSheet.show();
            break;
         case 1:
            activity=this.activity;
            int initialFlag1=RequestFundActivity.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // The keyboard is hidden first. Then each form field's text is copied into activity
            // fields, so the checks and the request below read the same snapshot.
            ExtKt.hideKeyboard(activity);
            activity.selectedBankName = String.valueOf(((TextInputEditText)activity._$_findCachedViewById(R.id.etBankName)).getText());
            activity.selectedBranchAddress = String.valueOf(((TextInputEditText)activity._$_findCachedViewById(R.id.etBankBranch)).getText());
            activity.selectedBankAccountNo = String.valueOf(((TextInputEditText)activity._$_findCachedViewById(R.id.etPayerAccount)).getText());
            // The amount field's text is kept in payerAccountNo, and that field is what the amount
            // checks and the request's seventh argument use.
            activity.payerAccountNo = String.valueOf(((TextInputEditText)activity._$_findCachedViewById(R.id.etAmount)).getText());
            activity.referenceNo = String.valueOf(((TextInputEditText)activity._$_findCachedViewById(R.id.etRefNo)).getText());
            activity.remarkText = String.valueOf(((TextInputEditText)activity._$_findCachedViewById(R.id.etRemark)).getText());
            // valid turns true only when every check passes; each failing check sets one error
            // message and leaves it false.
            boolean valid = false;
            // stops at the first invalid field and marks it
            validation: {
               // With no network, no check runs and valid stays false.
               if (ExtKt.isNetworkAvailable(activity, true)) {
                  // Request To and payment mode are always required; only the first failure found
                  // gets an error, and later fields are not examined.
                  if (activity.requestToRole.length() == 0) {
                     ((TextInputLayout)activity._$_findCachedViewById(R.id.tilRequestTo)).setError("Please select from options");
                  } else if (activity.paymentModeName.length() == 0) {
                     ((TextInputLayout)activity._$_findCachedViewById(R.id.tilPaymentMode)).setError("Please select from options");
                  } else {
                     // An empty bank id counts as an error only while tilBank is visible
                     // (visibility 0 is View.VISIBLE); when tilBank is hidden, checking moves on.
                     if (activity.selectedBankId.length() == 0) {
                        TextInputLayout tilBank = (TextInputLayout)activity._$_findCachedViewById(R.id.tilBank);
                        Intrinsics.checkNotNullExpressionValue(tilBank, "tilBank");
                        if (tilBank.getVisibility() == 0) {
                           ((TextInputLayout)activity._$_findCachedViewById(R.id.tilBank)).setError("Please select from options");
                           // Leaves the labeled block at once, skipping the remaining checks with
                           // valid still false.
                           break validation;
                        }
                     }

                     // The three typed bank fields are required only while llBankDetail is
                     // visible; when it is hidden, empty values pass and are sent as empty
                     // strings.
                     if (activity.selectedBankName.length() == 0) {
                        LinearLayout llBankDetail = (LinearLayout)activity._$_findCachedViewById(R.id.llBankDetail);
                        Intrinsics.checkNotNullExpressionValue(llBankDetail, "llBankDetail");
                        if (llBankDetail.getVisibility() == 0) {
                           ((TextInputLayout)activity._$_findCachedViewById(R.id.tilBankName)).setError("Please enter bank name");
                           break validation;
                        }
                     }

                     if (activity.selectedBranchAddress.length() == 0) {
                        LinearLayout llBankDetail = (LinearLayout)activity._$_findCachedViewById(R.id.llBankDetail);
                        Intrinsics.checkNotNullExpressionValue(llBankDetail, "llBankDetail");
                        if (llBankDetail.getVisibility() == 0) {
                           ((TextInputLayout)activity._$_findCachedViewById(R.id.tilBankBranch)).setError("Please enter bank branch name");
                           break validation;
                        }
                     }

                     if (activity.selectedBankAccountNo.length() == 0) {
                        LinearLayout llBankDetail = (LinearLayout)activity._$_findCachedViewById(R.id.llBankDetail);
                        Intrinsics.checkNotNullExpressionValue(llBankDetail, "llBankDetail");
                        if (llBankDetail.getVisibility() == 0) {
                           ((TextInputLayout)activity._$_findCachedViewById(R.id.tilPayerAccount)).setError("Please enter payer account number");
                           break validation;
                        }
                     }

                     // The amount fails when it is empty, when it is not an int, or when it is
                     // zero or negative. For example, "abc" and "99999999999" (which overflows
                     // int) both give null from toIntOrNull, "0" fails the positive test, and
                     // "250" passes. After the amount, paymentMode is what the deposit date check
                     // tests, and its error goes on tilDate.
                     if (activity.payerAccountNo.length() == 0) {
                        ((TextInputLayout)activity._$_findCachedViewById(R.id.tilAmount)).setError("Please enter valid deposit amount");
                     } else if (StringsKt.toIntOrNull(activity.payerAccountNo) == null || Integer.parseInt(activity.payerAccountNo) <= 0) {
                        ((TextInputLayout)activity._$_findCachedViewById(R.id.tilAmount)).setError("Please enter valid deposit amount");
                     } else if (activity.paymentMode.length() == 0) {
                        ((TextInputLayout)activity._$_findCachedViewById(R.id.tilDate)).setError("Please select deposit date");
                     } else if (activity.referenceNo.length() == 0) {
                        ((TextInputLayout)activity._$_findCachedViewById(R.id.tilRefNo)).setError("Please enter reference number");
                     } else if (activity.remarkText.length() == 0) {
                        ((TextInputLayout)activity._$_findCachedViewById(R.id.tilRemark)).setError("Please enter remark");
                     } else {
                        valid = true;
                     }
                  }
               }
            }

            // A request is sent only when the form is valid and this second network check also
            // passes.
            if (valid && ExtKt.isNetworkAvailable(activity, true)) {
               RetailerApi api = ApiClient.instance.getService();
               RechargePrefs prefs = RechargePrefs.instance;
               // The call carries the form values plus the username, password, domain and security
               // token from RechargePrefs. subscribeOn(Schedulers.io()) runs the network call off
               // the main thread, and observeOn(mainThread()) brings results back for UI work. The
               // callbacks with kinds 8 and 9 run when the subscription starts and when it ends by
               // success, error or disposal.
               Observable request = api.placeFundRequest(activity.selectedBankId, activity.requestToRole, activity.paymentModeName, activity.selectedBankName, activity.selectedBranchAddress, activity.selectedBankAccountNo, activity.payerAccountNo, activity.paymentMode, activity.referenceNo, activity.remarkText, RechargePrefs.getUsername(), RechargePrefs.getPassword(), RechargePrefs.getDomain(), RechargePrefs.getSecurityToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new RequestFundCallback(activity, 8)).doFinally(new RequestFundCallback(activity, 9));
               RequestFundCallback onSuccess = new RequestFundCallback(activity, 10);
               RequestFundCallback onError = new RequestFundCallback(activity, 11);
               Action onComplete = Functions.EMPTY_ACTION;
               Consumer onSubscribe = Functions.emptyConsumer();
               // LambdaObserver routes a successful item to kind 10 and an error to kind 11;
               // completion and subscription use RxJava's no-op defaults.
               LambdaObserver callbackObserver = new LambdaObserver<>(onSuccess, onError, onComplete, onSubscribe);
               request.subscribe(callbackObserver);
               // Registering the observer with the activity's composite disposable ties this
               // request to it, so disposing that container cancels a request still in flight.
               activity.getCompositeDisposable().add(callbackObserver);
            }
            break;
         default:
            activity=this.activity;
            int initialFlag2=RequestFundActivity.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // A calendar 15 days before now, passed as the minimum date. For example, when today
            // is the 20th, this is the 5th of the same month. The shown and maximum dates both
            // take the current time.
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.DAY_OF_YEAR, -15);
            // Kind 12 of RequestFundCallback is passed as the date-selection listener, so the
            // chosen date is handled there, not in this class.
            RequestFundCallback cb = new RequestFundCallback(activity, 12);
            CalendarProperties builder = new CalendarProperties(activity);
            // ONE_DAY_PICKER limits the picker to a single date.
            builder.setCalendarType(CalendarView.ONE_DAY_PICKER);
            builder.setOnSelectDateListener(cb);
            builder.setCalendar(Calendar.getInstance());
            builder.setMinimumDate(maxDate);
            builder.setMaximumDate(Calendar.getInstance());
            // The header, selection and today label use the primary color passed through
            // ExtKt.adjustLightness with 0.2. The abbreviations bar uses the plain primary color
            // with white labels.
            builder.setHeaderColor(ExtKt.adjustLightness(ExtKt.getPrimaryColor(), 0.2F));
            builder.setAbbreviationsBarColor(ExtKt.getPrimaryColor());
            builder.setAbbreviationsLabelsColor(ContextCompat.getColor(activity, R.color.colorWhite));
            builder.setSelectionColor(ExtKt.adjustLightness(ExtKt.getPrimaryColor(), 0.2F));
            builder.setTodayLabelColor(ExtKt.adjustLightness(ExtKt.getPrimaryColor(), 0.2F));
            // The properties and picker are built inside the click, so each click creates a fresh
            // picker whose date range is measured from that moment.
            new DatePicker(activity, builder).show();
            break;
      }

   }
}
