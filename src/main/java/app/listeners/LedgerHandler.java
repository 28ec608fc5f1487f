/*
 * Handles the RxJava stages of a ledger request on a LedgerActivity. It shows progress, splits a
 * successful response into all, debit-only and credit-only lists, reports errors and hides
 * progress. The kind chosen at construction routes accept: kind 0 takes the subscription and kind
 * 2 takes the BaseResponse. Every other kind takes a Throwable. run hides progress whatever the
 * kind. After each response the activity's refreshList redraws from the lists held on the
 * activity.
 */
package app.listeners;

import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.LedgerActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.models.Ledger;
import com.norlevel.agent.utils.ExtKt;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import com.google.gson.Gson;

public final class LedgerHandler implements Consumer, Action {
    // Selects which callback this instance runs.
    public final int kind;
    public final LedgerActivity activity;
    
    public LedgerHandler(LedgerActivity ledgerActivity, int i) {
        this.kind = i;
        this.activity = ledgerActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = this.activity;
                Disposable progressEvent = (Disposable) obj;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.showProgress();
                break;
            case 2:
                LedgerActivity ledgerActivity2 = this.activity;
                BaseResponse baseResponse = (BaseResponse) obj;
                Intrinsics.checkNotNullParameter(ledgerActivity2, "this$0");
                if (baseResponse.getStatus() == 1) {
                    // getAsJsonArray throws if dataList is not a JSON array. The token supplies
                    // the list element type.
                    Object parsed = new Gson().fromJson(baseResponse.getDataList().getAsJsonArray().toString(), new LedgerListToken().getType());
                    ArrayList<Ledger> bean = (ArrayList) parsed;
                    ledgerActivity2.allLedgers.clear();
                    ledgerActivity2.allLedgers.addAll(bean);
                    ledgerActivity2.debitLedgers.clear();
                    ArrayList debitLedgers = ledgerActivity2.debitLedgers;
                    Intrinsics.checkNotNullExpressionValue(bean, "bean");
                    // Rows with a credit of exactly 0.0 go to the debit list. For example, credit
                    // 0 and debit 50 lands here, while credit 20 and debit 0 does not.
                    ArrayList<Ledger> withoutCredit = new ArrayList<>();
                    Iterator<Ledger> it = bean.iterator();
                    while (it.hasNext()) {
                        Ledger next = it.next();
                        if (next.getCredit() == 0.0d) {
                            withoutCredit.add(next);
                        }
                    }
                    debitLedgers.addAll(withoutCredit);
                    ledgerActivity2.creditLedgers.clear();
                    ArrayList creditLedgers = ledgerActivity2.creditLedgers;
                    // Rows with a debit of exactly 0.0 go to the credit list. A row with both
                    // amounts at zero therefore appears in both lists, and one with both non-zero
                    // appears in neither.
                    ArrayList<Ledger> withoutDebit = new ArrayList<>();
                    for (Ledger ledger : bean) {
                        if (ledger.getDebit() == 0.0d) {
                            withoutDebit.add(ledger);
                        }
                    }
                    creditLedgers.addAll(withoutDebit);
                    // Unlike the three lists above, filteredLedgers is not cleared here, so the
                    // parsed rows are appended to whatever it already holds.
                    ledgerActivity2.filteredLedgers.addAll(bean);
                    ledgerActivity2.refreshList();
                } else {
                    // isAppOut decides the logout dialog. The three source lists are emptied, but
                    // filteredLedgers is left as it is before the refresh.
                    ledgerActivity2.showLogoutDialog(baseResponse.isAppOut());
                    ledgerActivity2.allLedgers.clear();
                    ledgerActivity2.debitLedgers.clear();
                    ledgerActivity2.creditLedgers.clear();
                    ledgerActivity2.refreshList();
                }
                break;
            default:
                LedgerActivity ledgerActivity = this.activity;
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(ledgerActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                ExtKt.showErrorDialog(throwable, ledgerActivity);
                break;
        }
    }

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        baseActivity.hideProgress();
    }
}
