/*
 * Checks the recharge history, complaint, ledger and commission screens against the in-process
 * Backend, reusing RechargeTest's tap and dialog helpers. order() seeds recharges by calling the
 * API service directly with the credentials that RechargePrefs holds after login, so a test gets
 * known orders without driving a recharge screen. Each test logs in, seeds data, builds the
 * screen, waits for its list, and then works its filters, search and detail sheet.
 */
package com.v2s.r1v2;

import static com.v2s.r1v2.RechargeTest.clickRow;
import static com.v2s.r1v2.RechargeTest.dialogText;
import static com.v2s.r1v2.RechargeTest.endIcon;
import static com.v2s.r1v2.RechargeTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import app.config.RechargePrefs;
import app.listeners.DateRangeSelectedListener;
import app.network.ApiClient;
import com.norlevel.agent.activities.CommissionActivity;
import com.norlevel.agent.activities.LedgerActivity;
import com.norlevel.agent.activities.RechargeHistoryActivity;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.models.Ledger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stub.Backend;

/** J28, J29, J39, J40: recharge history and complaint, ledger, commission slab. */
public class ReportTest extends AppTest {

    /** Places a recharge as the recharge screens do; the order id the stand-in gave it. */
    private static int order(String number, String operator, String code, String amount) {
        // blockingFirst blocks this thread until the service emits its first response, so the
        // order exists before any screen is built.
        BaseResponse r = ApiClient.INSTANCE.getService().doTransaction(number, amount, operator, code,
                RechargePrefs.getUsername(), RechargePrefs.getPassword(), "json", RechargePrefs.getDomain(),
                RechargePrefs.getSecurityToken()).blockingFirst();
        // The backend's message is the assertion message, so a refused order shows its reason. A
        // status of 1 is what a placed order returns here.
        assertEquals(r.getMsg(), 1, r.getStatus());
        // Keeps the digits after "Order ID ", so a reply containing "Order ID 42" gives 42. If the
        // text does not match, replaceAll returns the whole message and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(r.getMsg().replaceAll(".*Order ID (\\d+).*", "$1"));
    }

    @Test
    public void historyNewestFirstWithStatusFilterAndSearch() throws Exception {
        loginAs("master1");
        order("9811100001", "Airtel", "AT", "100");
        int second = order("9811100002", "Jio", "JO", "150");
        RechargeHistoryActivity a = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        await(() -> a.getHistory().size() >= 2);
        // Newest first: the order placed second sits at index 0.
        assertEquals(second, a.getHistory().get(0).getOrderID());

        pick(a, R.id.etStatus, 3);   // Failure
        // No seeded order failed, so the Failure filter empties the list and shows the no-data
        // image.
        await(() -> a.getHistory().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivNoData).getVisibility());
        pick(a, R.id.etStatus, 2);   // Success
        await(() -> !a.getHistory().isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.ivNoData).getVisibility());

        type(a, R.id.etNumber, String.valueOf(second));
        endIcon(a, R.id.tilNumber);
        // Searching by the order id through the end icon narrows the list to that single order.
        await(() -> a.getHistory().size() == 1);
        clickRow(a.findViewById(R.id.rvList), 0);
        assertTrue(a.getDetailsSheet().isShowing());
        assertEquals("9811100002", text(a.getLayoutDetails(), R.id.tvNumber));
        // The amount 150 is shown with two decimals as 150.00.
        assertEquals("150.00", text(a.getLayoutDetails(), R.id.tvAmount));

        type(a, R.id.etNumber, "9000011111");
        endIcon(a, R.id.tilNumber);
        await(() -> a.getHistory().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivNoData).getVisibility());
        type(a, R.id.etNumber, "");
        endIcon(a, R.id.tilNumber);
        // Searching with an empty field sets the error on the field instead of listing anything.
        assertEquals("Enter Mobile Number or Order Id", error(a, R.id.tilNumber));
    }

    @Test
    public void complaintOncePerOrder() throws Exception {
        loginAs("master1");
        order("9811100003", "Vi", "VI", "50");
        // as the recharge result's Check Status opens it: searched for that number
        Intent check = new Intent(RuntimeEnvironment.getApplication(), RechargeHistoryActivity.class).putExtra("Number", "9811100003");
        // The Number extra fills the search field and loads only that number's orders.
        RechargeHistoryActivity a = Robolectric.buildActivity(RechargeHistoryActivity.class, check).setup().get();
        await(() -> a.getHistory().size() == 1);
        assertEquals("9811100003", text(a, R.id.etNumber));
        // The details view is read once and reused, since both complaint rounds write their
        // replies into it.
        View details = a.getLayoutDetails();
        // The first complaint is registered, and the second on the same order gets a reply whose
        // text says one is already registered.
        for (String reply : new String[]{"Complaint registered", "A complaint (CMP"}) {
            clickRow(a.findViewById(R.id.rvList), 0);
            assertEquals(View.VISIBLE, details.findViewById(R.id.btnComplain).getVisibility());
            details.findViewById(R.id.btnComplain).performClick();
            await(() -> text(details, R.id.tvMsg).startsWith(reply));
        }
        assertTrue(text(details, R.id.tvMsg).contains("already registered"));
    }

    @Test
    public void ledgerFiltersAndRanges() throws Exception {
        Backend.User user = loginAs("master1");
        // The credit gives the ledger a row with no debit, and the order below gives a debit row
        // of 75.
        user.credit(500, "Fund received from admin");
        order("9811100004", "BSNL", "BS", "75");
        LedgerActivity a = Robolectric.buildActivity(LedgerActivity.class).setup().get();
        await(() -> a.allLedgers.stream().anyMatch(l -> l.getDebit() == 75));
        // Before any filter tap, the filtered list holds every entry.
        assertEquals(a.allLedgers.size(), a.filteredLedgers.size());

        a.findViewById(R.id.tvDebit).performClick();
        assertTrue(a.filteredLedgers.stream().allMatch(l -> l.getCredit() == 0));
        assertTrue(a.filteredLedgers.stream().anyMatch(l -> l.getDebit() == 75));
        a.findViewById(R.id.tvCredit).performClick();
        assertTrue(a.filteredLedgers.stream().allMatch(l -> l.getDebit() == 0));
        assertTrue(a.filteredLedgers.stream().map(Ledger::getDescription).anyMatch("Fund received from admin"::equals));
        a.findViewById(R.id.tvAll).performClick();
        assertEquals(a.allLedgers.size(), a.filteredLedgers.size());

        // A day is 86,400,000 ms. The 24L makes the arithmetic long, so 400 * day does not
        // overflow int.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        // A range from 400 to 370 days ago holds no entries, so the list empties.
        new DateRangeSelectedListener(a).onPositiveButtonClick(new Pair<>(now - 400 * day, now - 370 * day));
        await(() -> a.allLedgers.isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivNoData).getVisibility());
        new DateRangeSelectedListener(a).onPositiveButtonClick(new Pair<>(now - day, now + day));
        // A range ending tomorrow is refused with a dialog.
        assertTrue(dialogText().contains("You can not select a future date"));
    }

    @Test
    public void commissionSlabBySection() throws Exception {
        loginAs("retailer1");
        CommissionActivity a = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        await(() -> a.prepaidCommissions.size() == 4);
        assertEquals(3, a.postpaidCommissions.size());
        assertEquals(4, a.dthCommissions.size());
        assertEquals("Airtel", a.prepaidCommissions.get(0).getProviderName());
        assertEquals(3.0, a.prepaidCommissions.get(0).getMargin(), 0.001);
        assertEquals("Inactive", a.dthCommissions.get(3).getStatus());

        RecyclerView prepaid = a.findViewById(R.id.rvPrepaid);
        // The prepaid section starts collapsed, and each tap on its header toggles the list.
        assertEquals(View.GONE, prepaid.getVisibility());
        a.findViewById(R.id.llPrepaid).performClick();
        assertEquals(View.VISIBLE, prepaid.getVisibility());
        clickRow(prepaid, 0);
        // Tapping a row leaves the list open and the row in place.
        assertEquals("Airtel", text(prepaid.findViewHolderForAdapterPosition(0).itemView, R.id.tvOperator));
        a.findViewById(R.id.llPrepaid).performClick();
        assertEquals(View.GONE, prepaid.getVisibility());
    }
}
