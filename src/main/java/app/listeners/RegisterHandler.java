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

/**
 * Branches by kind: 1 handles the registration response, 3 shows progress, 5 loads the state list,
 * and 2 or any other kind shows the error dialog. run() hides progress for every kind.
 */
public final class RegisterHandler implements v5.a_2, v5.b_2 {
    // Selects which callback this instance runs.
    public final int kind;
    public final RegisterActivity activity;
    
    public RegisterHandler(RegisterActivity registerActivity, int i) {
        this.kind = i;
        this.activity = registerActivity;
    }

    @Override
    public final void a(Object obj) {
        switch (this.kind) {
            case 1:
                RegisterActivity registerActivity = this.activity;
                Register register = (Register) obj;
                int i = RegisterActivity.DEFAULT_FLAG;
                o1.p_2.h(registerActivity, "this$0");
                // Status is compared as the string "1". Success with a non-empty OTP phrase opens
                // the OTP dialog. Success without one only shows a message.
                if (o1.p_2.d(register.getStatus(), "1") && register.getOtpPhrase().length() > 0) {
                    // The OTP phrase is kept in referralCode for the later submit step.
                    registerActivity.referralCode = register.getOtpPhrase();
                    String msg = register.getMsg();
                    androidx.appcompat.app.c_2.a_2 alertDialog = new androidx.appcompat.app.c_2.a_2(registerActivity);
                    View view = View.inflate(registerActivity, R.layout.dialog_otp, null);
                    o1.p_2.g(view, "inflate(this@RegisterAct\u2026.layout.dialog_otp, null)");
                    // sheetView is set here. Later responses that reach the final else branch
                    // depend on it.
                    registerActivity.sheetView = view;
                    alertDialog.a.r = view;
                    ((AppCompatTextView) view.findViewById(R.id.tvHeading)).setText(msg);
                    View view2 = registerActivity.sheetView;
                    if (view2 == null) {
                        o1.p_2.p("view");
                        throw null;
                    }
                    TextInputLayout tilOtp = (TextInputLayout) view2.findViewById(R.id.tilOtp);
                    o1.p_2.g(tilOtp, "view.tilOtp");
                    // The OTP field is tinted with the primary colour, lightness adjusted by 0.2.
                    ExtKt.setInputLayoutColor(tilOtp, ExtKt.adjustLightness(ExtKt.getPrimaryColor(), 0.2f));
                    View view3 = registerActivity.sheetView;
                    if (view3 == null) {
                        o1.p_2.p("view");
                        throw null;
                    }
                    TextInputEditText etOTP = (TextInputEditText) view3.findViewById(R.id.etOTP);
                    o1.p_2.g(etOTP, "view.etOTP");
                    ExtKt.addOnTextChanged(etOTP, new OtpErrorClearer(registerActivity));
                    View view4 = registerActivity.sheetView;
                    if (view4 == null) {
                        o1.p_2.p("view");
                        throw null;
                    }
                    ((MaterialButton) view4.findViewById(R.id.btnSubmit)).setOnClickListener(new RegisterClickListener(registerActivity, 1));
                    View view5 = registerActivity.sheetView;
                    if (view5 == null) {
                        o1.p_2.p("view");
                        throw null;
                    }
                    ((MaterialButton) view5.findViewById(R.id.btnClose)).setOnClickListener(new RegisterClickListener(registerActivity, 2));
                    alertDialog.a.l = false;
                    androidx.appcompat.app.c_2 dialog = alertDialog.a();
                    dialog.show();
                    // The shown dialog is kept in dismissCallback so it can be dismissed from
                    // elsewhere.
                    registerActivity.dismissCallback = new DismissAction2(dialog);
                } else if (o1.p_2.d(register.getStatus(), "1") && register.getOtpPhrase().length() == 0) {
                    registerActivity.alertDialog(register.getMsg(), new RegisterOkAction(registerActivity), "Ok");
                } else if (!a7.m_2.A(register.getMsg()) && register.getMsg().length() > 0) {
                    registerActivity.alertDialog(register.getMsg(), new RegisterCloseAction(registerActivity), "Ok");
                } else {
                    // This is reached only when there is no usable message. It writes to the OTP
                    // dialog, so if no OTP dialog was ever inflated, sheetView is null and this
                    // branch ends in an exception.
                    View view6 = registerActivity.sheetView;
                    if (view6 == null) {
                        o1.p_2.p("view");
                        throw null;
                    }
                    ((TextInputLayout) view6.findViewById(R.id.tilOtp)).setError(register.getMsg());
                    View view7 = registerActivity.sheetView;
                    if (view7 == null) {
                        o1.p_2.p("view");
                        throw null;
                    }
                    FrameLayout progress1 = (FrameLayout) view7.findViewById(R.id.progress1);
                    o1.p_2.g(progress1, "view.progress1");
                    // The dialog's own progress overlay is hidden so the user can retry.
                    ExtKt.hideView(progress1);
                }
                break;
            case 2:
                RegisterActivity registerActivity4 = this.activity;
                Throwable error = (Throwable) obj;
                int i5 = RegisterActivity.DEFAULT_FLAG;
                o1.p_2.h(registerActivity4, "this$0");
                o1.p_2.g(error, "throwable");
                ExtKt.showErrorDialog(error, registerActivity4);
                break;
            case 3:
                BaseActivity baseActivity = this.activity;
                t5.b_2 progressEvent = (t5.b_2) obj;
                int i2 = RegisterActivity.DEFAULT_FLAG;
                o1.p_2.h(baseActivity, "this$0");
                baseActivity.showProgress();
                break;
            case 5:
                RegisterActivity registerActivity2 = this.activity;
                BaseResponse baseResponse = (BaseResponse) obj;
                int i3 = RegisterActivity.DEFAULT_FLAG;
                o1.p_2.h(registerActivity2, "this$0");
                // A null response is ignored and leaves the current state list as it is.
                if (baseResponse != null) {
                    r4.n_2 dataList = baseResponse.getDataList();
                    // Throws NullPointerException if the response has no data list.
                    Objects.requireNonNull(dataList);
                    if (dataList instanceof r4.k_2) {
                        ArrayList list = (ArrayList) new r4.i_2().c(ResponseJson.from(baseResponse), new StateListToken().getType());
                        // The state list is replaced, not appended. The adapter is notified only
                        // after the new contents are in place.
                        registerActivity2.stateList.clear();
                        registerActivity2.stateList.addAll(list);
                        RecyclerView.d_2 adapter = registerActivity2.stateAdapter;
                        if (adapter == null) {
                            o1.p_2.p("stateAdapter");
                            throw null;
                        }
                        adapter.a.b();
                    }
                }
                break;
            default:
                RegisterActivity registerActivity3 = this.activity;
                Throwable throwable = (Throwable) obj;
                int i4 = RegisterActivity.DEFAULT_FLAG;
                o1.p_2.h(registerActivity3, "this$0");
                o1.p_2.g(throwable, "throwable");
                ExtKt.showErrorDialog(throwable, registerActivity3);
                break;
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = this.activity;
                int i = RegisterActivity.DEFAULT_FLAG;
                o1.p_2.h(baseActivity, "this$0");
                baseActivity.hideProgress();
                break;
            default:
                BaseActivity baseActivity2 = this.activity;
                int i2 = RegisterActivity.DEFAULT_FLAG;
                o1.p_2.h(baseActivity2, "this$0");
                baseActivity2.hideProgress();
                break;
        }
    }
}
