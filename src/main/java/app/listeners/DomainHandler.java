/*
 * Handles the RxJava stages of a domain lookup on a DomainActivity. On a successful lookup it
 * saves the server's branding and address settings and moves on to the splash screen. On a failed
 * lookup it shows the server message under the domain field. The kind chosen at construction
 * routes accept: kind 0 shows progress and kind 2 handles the Domain result. Every other kind
 * treats the value as a Throwable. run hides progress whatever the kind.
 */
package app.listeners;

import android.content.Intent;

import app.config.RechargePrefs;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.DomainActivity;
import com.norlevel.agent.activities.SplashActivity;
import com.norlevel.agent.models.Domain;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import kotlin.text.StringsKt;

public final class DomainHandler implements Consumer, Action {
    // Selects which callback this instance runs.
    public final int kind;
    public final DomainActivity activity;
    
    public DomainHandler(DomainActivity domainActivity, int i) {
        this.kind = i;
        this.activity = domainActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = this.activity;
                // The Disposable is cast only to check the argument type.
                Disposable progressEvent = (Disposable) obj;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.showProgress();
                return;
            case 2:
                DomainActivity domainActivity2 = this.activity;
                Domain domain = (Domain) obj;
                Intrinsics.checkNotNullParameter(domainActivity2, "this$0");
                // Only status 1 counts as success. Any other value falls through to the field
                // error below.
                if (domain.getStatus() == 1) {
                    RechargePrefs rechargePrefs = RechargePrefs.INSTANCE;
                    // Saves the text the user typed, not the address the server validated; the
                    // validated one is stored separately below.
                    RechargePrefs.setEnteredDomain(domainActivity2.domain);
                    String requestDomain = domainActivity2.domain;
                    // Throws if the domain field on the activity is null.
                    Intrinsics.checkNotNullParameter(requestDomain, "reqDomainAeps");
                    // A blank entry is not written, so any value stored earlier under this key
                    // stays in place.
                    if (!StringsKt.isBlank(requestDomain)) {
                        RechargePrefs.getSharedPreferences().edit().putString("AEPS_REQ_DOMAIN", requestDomain).apply();
                    }
                    RechargePrefs.setDomain(domain.getProtocol() + "://" + domain.getValidatedDomain());
                    RechargePrefs.setCompanyName(domain.getCompanyName());
                    RechargePrefs.setEmail(domain.getEmail());
                    RechargePrefs.setSupportNo(domain.getMobile());
                    RechargePrefs.setLogo(domain.getLogo1());
                    // Colours arrive without a leading hash and are stored with one. For example,
                    // "1A2B3C" becomes "#1A2B3C".
                    RechargePrefs.setBodyColor(Intrinsics.stringPlus("#", domain.getBodyColor()));
                    RechargePrefs.setTextColor(Intrinsics.stringPlus("#", domain.getTextColor()));
                    RechargePrefs.setBgColor(Intrinsics.stringPlus("#", domain.getBgColor()));
                    RechargePrefs.setBgTextColor(Intrinsics.stringPlus("#", domain.getBgTextColor()));
                    // All settings are written before the splash screen starts, so it can read
                    // them. finish then closes this screen so the user does not return to it.
                    domainActivity2.startActivity(new Intent(domainActivity2, SplashActivity.class));
                    domainActivity2.finish();
                    return;
                }
                ((TextInputLayout) domainActivity2._$_findCachedViewById(R.id.tilDomain)).setError(domain.getMsg());
                return;
            default:
                DomainActivity domainActivity = this.activity;
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(domainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                ExtKt.showErrorDialog(throwable, domainActivity);
                return;
        }
    }

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        baseActivity.hideProgress();
    }
}
