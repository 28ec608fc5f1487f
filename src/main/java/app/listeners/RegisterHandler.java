/*
 * Handles the RxJava stages of a registration screen. That covers the registration reply, the
 * state list and showing or hiding progress. The registration reply can open an OTP dialog, show a
 * finishing or closing alert, or put an error on the OTP field. The kind chosen at construction
 * routes accept. Kind 1 takes a Register result, kind 3 the subscription Disposable and kind 5 a
 * BaseResponse holding states. Every other kind takes a Throwable. run hides progress whatever the
 * kind.
 */
package app.listeners;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.RegisterActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.models.Register;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import java.util.ArrayList;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import kotlin.text.StringsKt;
import androidx.appcompat.app.AlertDialog;

public final class RegisterHandler implements Action, Consumer {
    // Selects which callback this instance runs.
    public final int kind;
    public final RegisterActivity activity;
    
    public RegisterHandler(RegisterActivity registerActivity, int i) {
        this.kind = i;
        this.activity = registerActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 1:
                RegisterActivity registerActivity = this.activity;
                Register register = (Register) obj;
                Intrinsics.checkNotNullParameter(registerActivity, "this$0");
                // The status is compared as the string "1". A non-empty OTP phrase means the
                // server expects an OTP, so the phrase is saved on the activity and the OTP dialog
                // is built.
                if (Intrinsics.areEqual(register.getStatus(), "1") && register.getOtpPhrase().length() > 0) {
                    registerActivity.referralCode = register.getOtpPhrase();
                    String msg = register.getMsg();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(registerActivity);
                    // The inflated view is saved on the activity as sheetView. The submit handler
                    // and the error branch below both read the OTP field through it.
                    View view = View.inflate(registerActivity, R.layout.dialog_otp, null);
                    Intrinsics.checkNotNullExpressionValue(view, "inflate(this@RegisterAct\u2026.layout.dialog_otp, null)");
                    registerActivity.sheetView = view;
                    alertDialog.setView(view);
                    ((AppCompatTextView) view.findViewById(R.id.tvHeading)).setText(msg);
                    View view2 = registerActivity.sheetView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view");
                        throw null;
                    }
                    TextInputLayout tilOtp = (TextInputLayout) view2.findViewById(R.id.tilOtp);
                    Intrinsics.checkNotNullExpressionValue(tilOtp, "view.tilOtp");
                    // The OTP field is tinted with the primary colour lightened by a factor of
                    // 0.2.
                    ExtKt.setInputLayoutColor(tilOtp, ExtKt.adjustLightness(ExtKt.getPrimaryColor(), 0.2f));
                    View view3 = registerActivity.sheetView;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view");
                        throw null;
                    }
                    TextInputEditText etOTP = (TextInputEditText) view3.findViewById(R.id.etOTP);
                    Intrinsics.checkNotNullExpressionValue(etOTP, "view.etOTP");
                    // Typing in the OTP field runs OtpErrorClearer, which is bound to this
                    // activity.
                    ExtKt.addOnTextChanged(etOTP, new OtpErrorClearer(registerActivity));
                    View view4 = registerActivity.sheetView;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view");
                        throw null;
                    }
                    ((MaterialButton) view4.findViewById(R.id.btnSubmit)).setOnClickListener(new RegisterClickListener(registerActivity, 1));
                    View view5 = registerActivity.sheetView;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view");
                        throw null;
                    }
                    ((MaterialButton) view5.findViewById(R.id.btnClose)).setOnClickListener(new RegisterClickListener(registerActivity, 2));
                    // With cancellation off, back presses and outside taps do not close the
                    // dialog; only the wired buttons can.
                    alertDialog.setCancelable(false);
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();
                    // The dismiss callback is stored on the activity so that other code can close
                    // this dialog later.
                    registerActivity.dismissCallback = new OtpDialogDismissAction(dialog);
                } else if (Intrinsics.areEqual(register.getStatus(), "1") && register.getOtpPhrase().length() == 0) {
                    registerActivity.alertDialog(register.getMsg(), new RegisterFinishAction(registerActivity), "Ok");
                } else if (!StringsKt.isBlank(register.getMsg()) && register.getMsg().length() > 0) {
                    registerActivity.alertDialog(register.getMsg(), new RegisterCloseAction(registerActivity), "Ok");
                } else if (registerActivity.sheetView == null) {
                    registerActivity.alertDialog("Something went wrong, Please try again!!", NoOpDialogAction.INSTANCE, "Ok");
                } else {
                    // This is reached only when there is no usable message. It writes to the OTP
                    // dialog, which the branch above makes sure was inflated.
                    View view6 = registerActivity.sheetView;
                    if (view6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view");
                        throw null;
                    }
                    ((TextInputLayout) view6.findViewById(R.id.tilOtp)).setError(register.getMsg());
                    View view7 = registerActivity.sheetView;
                    if (view7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("view");
                        throw null;
                    }
                    FrameLayout progress1 = (FrameLayout) view7.findViewById(R.id.progress1);
                    Intrinsics.checkNotNullExpressionValue(progress1, "view.progress1");
                    // Hides the progress overlay inside the OTP dialog, which is separate from the
                    // activity's own progress.
                    ExtKt.hideView(progress1);
                }
                break;
            case 2:
                RegisterActivity registerActivity4 = this.activity;
                // Kind 2 and the default branch both show the error dialog in the same way.
                Throwable error = (Throwable) obj;
                Intrinsics.checkNotNullParameter(registerActivity4, "this$0");
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                ExtKt.showErrorDialog(error, registerActivity4);
                break;
            case 3:
                BaseActivity baseActivity = this.activity;
                // The Disposable is cast only to check the argument type; it is not used.
                Disposable progressEvent = (Disposable) obj;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.showProgress();
                break;
            case 5:
                RegisterActivity registerActivity2 = this.activity;
                BaseResponse baseResponse = (BaseResponse) obj;
                Intrinsics.checkNotNullParameter(registerActivity2, "this$0");
                // A null response is ignored, and the state list keeps its previous contents.
                if (baseResponse != null) {
                    JsonElement dataList = baseResponse.getDataList();
                    // A response whose data list is null throws a NullPointerException here.
                    Objects.requireNonNull(dataList);
                    // Only a JSON array replaces the states. Any other element, such as an object
                    // or JsonNull, leaves the list and adapter unchanged.
                    if (dataList instanceof JsonArray) {
                        ArrayList list = (ArrayList) new Gson().fromJson(ResponseUtils.dataListToString(baseResponse), new StateKeyValueListType().getType());
                        registerActivity2.stateList.clear();
                        // Clearing and then adding all makes the parsed states replace the old
                        // list rather than extend it.
                        registerActivity2.stateList.addAll(list);
                        RecyclerView.Adapter adapter = registerActivity2.stateAdapter;
                        // Throws when the state adapter field is null, which happens if states
                        // arrive before the activity has set up its list.
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stateAdapter");
                            throw null;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                RegisterActivity registerActivity3 = this.activity;
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(registerActivity3, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                ExtKt.showErrorDialog(throwable, registerActivity3);
                break;
        }
    }

    @Override
    public final void run() {
        // Both branches hide progress, so the kind makes no difference here.
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = this.activity;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.hideProgress();
                break;
            default:
                BaseActivity baseActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(baseActivity2, "this$0");
                baseActivity2.hideProgress();
                break;
        }
    }
}
