/*
 * Drives the prepaid, postpaid and DTH recharge screens under Robolectric against the in-process
 * Backend. It checks that a confirmed order debits the logged-in user's balance by exactly the
 * amount, and that bad input stops at a field error. It also covers the buttons on the result
 * dialog and how plan screens hand an amount back. Every test logs in first, then builds a screen
 * and waits for its operator list to load before picking, because the picker rows are built from
 * that list. The static helpers tap rows, open picker sheets and read dialog text, and ReportTest
 * reuses them.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.DTHActivity;
import com.norlevel.agent.activities.DTHPlansActivity;
import com.norlevel.agent.activities.PostpaidActivity;
import com.norlevel.agent.activities.PrepaidActivity;
import com.norlevel.agent.activities.PrepaidPlansActivity;
import com.norlevel.agent.activities.RechargeHistoryActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import stub.Backend;

/** J21-J27: prepaid, postpaid and DTH recharges, their plans, contact pick and DTH customer info. */
public class RechargeTest extends AppTest {



    /** Every text the latest dialog shows, joined. */
    static String dialogText() {
        // getLatestDialog gives the most recently created dialog even after it is dismissed, so
        // the isShowing check below makes a closed dialog read as an empty string instead of its
        // old text.
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text followed by a newline. EditText and
     * Button both extend TextView, so field contents and button labels land in the result too: a
     * dialog with a message and one button gives two lines.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        // Children are visited in index order, so the joined text follows the view tree's order,
        // not the on-screen position.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Lays the list out and taps its row at the position, as a finger would. */
    static void clickRow(RecyclerView list, int position) {
        // Runs everything queued on the main looper, such as adapter updates posted after a
        // response, so the list has its data before it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay views out by itself. Measuring at an exact 1080 px width and at
        // most 4000 px height, then laying out, is what creates view holders. A row below that
        // height gets no holder, and the lookup below would then fail with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition only finds rows that the layout above created.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the picker sheet from the field and taps the row at the position. */
    static void pick(Activity a, int field, int position) {
        // Tapping the field opens the picker as a dialog, so it must be the latest dialog when
        // rvBottomSheet is looked up in it. The position is an index into whatever list that sheet
        // shows.
        a.findViewById(field).performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvBottomSheet), position);
    }

    static void endIcon(Activity a, int layout) {
        // text_input_end_icon is the Material id of a TextInputLayout's end icon button. Clicking
        // it runs whatever end icon action the screen set, such as opening the contact picker on
        // the number fields or running the search on the history screen.
        a.findViewById(layout).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
    }

    private PrepaidActivity prepaid(String number, String amount) throws Exception {
        // Operator index 0 is the first row of the operator sheet, which the first test shows as
        // Airtel.
        return prepaid(number, 0, amount);
    }

    private PrepaidActivity prepaid(String number, int operator, String amount) throws Exception {
        PrepaidActivity a = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
        // Four operators must have arrived before the sheet is opened, or the row index would
        // point into an empty or partial list.
        await(() -> a.operators.size() == 4);
        type(a, R.id.etNumber, number);
        pick(a, R.id.etOperator, operator);
        type(a, R.id.etAmount, amount);
        // Proceed either sets field errors or opens the confirmation dialog that callers reach
        // through getView().
        a.findViewById(R.id.btnProceed).performClick();
        return a;
    }

    @Test
    public void prepaidRechargeDebitsTheBalance() throws Exception {
        Backend.User user = loginAs("retailer1");
        // The starting balance is kept so each debit can be checked as a difference rather than an
        // absolute value.
        double before = user.balance;
        PrepaidActivity a = prepaid("9876543210", "199");
        assertEquals("9876543210", text(a.getView(), R.id.tvNumber));
        assertTrue(text(a.getView(), R.id.tvOperator).contains("Airtel"));
        // btnPositive confirms the order, and only that step sends the recharge and moves money.
        a.getView().findViewById(R.id.btnPositive).performClick();
        await(() -> text(a.getView(), R.id.tvMsg).startsWith("Recharge successful"));
        assertEquals("Order Summary", text(a.getView(), R.id.tvHeader));
        // A delta of 0.001 absorbs floating-point error in the double balance.
        assertEquals(before - 199, user.balance, 0.001);

        // each operator goes out with its own code, which the backend checks against the name
        PrepaidActivity jio = prepaid("7012345678", 1, "239");
        assertTrue(text(jio.getView(), R.id.tvOperator).contains("Jio"));
        jio.getView().findViewById(R.id.btnPositive).performClick();
        await(() -> text(jio.getView(), R.id.tvMsg).startsWith("Recharge successful"));
        // Debits add up on the same user: after 199 and 239 the balance is 438 below the start.
        assertEquals(before - 199 - 239, user.balance, 0.001);
    }

    @Test
    public void prepaidRefusalsAndErrors() throws Exception {
        Backend.User user = loginAs("retailer1");
        // Snapshot of the backend's request counter. At the end of this block only one more
        // request, the operator list, may have been served, proving that a refused form never
        // reaches the backend.
        int served = backend.served;
        PrepaidActivity a = prepaid("", "10");
        assertEquals("Please enter mobile number", error(a, R.id.tilNumber));
        // A ten-digit number starting with 5 is refused. The next two cases show that five digits,
        // and +91 followed by only seven digits, are refused as well.
        type(a, R.id.etNumber, "5876543210");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid mobile number", error(a, R.id.tilNumber));
        type(a, R.id.etNumber, "98765");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid mobile number", error(a, R.id.tilNumber));
        type(a, R.id.etNumber, "+919876543");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid mobile number", error(a, R.id.tilNumber));
        type(a, R.id.etNumber, "9876543210");
        type(a, R.id.etAmount, "");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter amount", error(a, R.id.tilAmount));
        ((TextView) a.findViewById(R.id.etOperator)).setText("");
        // With the operator cleared directly instead of through the sheet, number and amount are
        // both valid, so the operator check is the one that fails.
        type(a, R.id.etAmount, "10");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please select operator", error(a, R.id.tilOperator));
        assertEquals(served + 1, backend.served); // the operator list only

        // more than the balance: refused, nothing debited; Cancel keeps the operator
        double before = user.balance;
        // An amount far above the balance makes the backend refuse the order while leaving the
        // balance untouched.
        PrepaidActivity poor = prepaid("9876543210", "999999");
        poor.getView().findViewById(R.id.btnPositive).performClick();
        await(() -> text(poor.getView(), R.id.tvMsg).startsWith("Insufficient balance"));
        assertEquals(before, user.balance, 0.001);
        // The neutral button only closes the dialog, so operatorName still holds the earlier pick.
        poor.getView().findViewById(R.id.btnNeutral).performClick();
        assertFalse(poor.getDialog().isShowing());
        assertEquals("Airtel", poor.operatorName);

        // no answer: pending, and Check Status opens the history for the number
        PrepaidActivity pending = prepaid("9876543210", "20");
        // The backend is made unreachable only after prepaid() has loaded operators, so only the
        // confirm request goes unanswered. The finally block restores it even if the wait fails,
        // keeping later steps and tests online.
        backend.unreachable = true;
        try {
            pending.getView().findViewById(R.id.btnPositive).performClick();
            await(() -> text(pending.getView(), R.id.tvMsg).startsWith("Recharge Status Pending"));
        } finally {
            backend.unreachable = false;
        }
        // On a pending result the neutral button opens the history screen with the number passed
        // in the Number extra.
        pending.getView().findViewById(R.id.btnNeutral).performClick();
        Intent history = started(pending);
        assertEquals(RechargeHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("9876543210", history.getStringExtra("Number"));

        // an expired session asks to log in again
        user.token = "stale";
        // Building a fresh screen with a token the backend rejects makes its first request, the
        // operator list, come back as an expired session, which shows a dialog.
        Robolectric.buildActivity(PrepaidActivity.class).setup();
        await(() -> dialogText().contains("Login Key Expired"));
    }

    @Test
    public void plansAndBestOfferFillTheAmount() throws Exception {
        loginAs("retailer1");
        PrepaidActivity a = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
        await(() -> a.operators.size() == 4);
        type(a, R.id.etNumber, "9876543210");
        pick(a, R.id.etOperator, 0);
        // The plans and offers row appears once a number and an operator are set.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llPlansOffers).getVisibility());

        a.findViewById(R.id.tvPlans).performClick();
        // The same intent both builds the plans screen and later routes its result back, because
        // receiveResult matches results to the request intent.
        Intent request = started(a);
        PrepaidPlansActivity plans = Robolectric.buildActivity(PrepaidPlansActivity.class, request).setup().get();
        pick(plans, R.id.etZone, 4);   // Delhi NCR
        pick(plans, R.id.etType, 4);   // 3G/4G Data
        // That zone and type give two plans, and row 1 carries the amount 719.
        await(() -> plans.getPlans().size() == 2);
        clickRow(plans.findViewById(R.id.rvList), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        // Separately built Robolectric activities do not pass results to each other, so the plans
        // screen's result intent is delivered by hand.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("719", text(a, R.id.etAmount));

        a.findViewById(R.id.tvBestOffer).performClick();
        PrepaidPlansActivity offer = Robolectric.buildActivity(PrepaidPlansActivity.class, started(a)).setup().get();
        await(() -> offer.getPlans().size() == 1);
        assertEquals("179", offer.getPlans().get(0).getAmount());
        // In best-offer mode the screen lists the single offer for the number and hides R.id.card.
        assertEquals(View.GONE, offer.findViewById(R.id.card).getVisibility());
    }

    /** The device's contacts: one number, written with spaces and the country prefix. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"data1"});
            c.addRow(new Object[]{"+91 98765 43210"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactPickFillsTheNumber() throws Exception {
        loginAs("retailer1");
        // Creating the provider under com.android.contacts makes the screens' ContentResolver
        // queries for picked contacts reach Contacts.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // The path /data/7 is arbitrary, since Contacts.query ignores the URI.
        Intent picked = new Intent().setData(Uri.parse("content://com.android.contacts/data/7"));

        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
        endIcon(prepaid, R.id.tilNumber);
        Intent pick = started(prepaid);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(prepaid).receiveResult(pick, Activity.RESULT_OK, picked);
        // The contact's +91 98765 43210 arrives as 9876543210: the spaces and the +91 prefix are
        // gone.
        assertEquals("9876543210", text(prepaid, R.id.etNumber));

        PostpaidActivity postpaid = Robolectric.buildActivity(PostpaidActivity.class).setup().get();
        endIcon(postpaid, R.id.tilNumber);
        // The postpaid screen gets the same picked contact through its own pick request, and the
        // number is cleaned in the same way.
        shadowOf(postpaid).receiveResult(started(postpaid), Activity.RESULT_OK, picked);
        assertEquals("9876543210", text(postpaid, R.id.etNumber));
    }

    @Test
    public void postpaidBillPayment() throws Exception {
        Backend.User user = loginAs("dist1");
        double before = user.balance;
        PostpaidActivity a = Robolectric.buildActivity(PostpaidActivity.class).setup().get();
        // The postpaid operator list has three entries, and index 1 is Jio Postpaid.
        await(() -> a.operators.size() == 3);
        // As on prepaid, +91 followed by seven digits is refused.
        type(a, R.id.etNumber, "+919812345");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid mobile number", error(a, R.id.tilNumber));
        type(a, R.id.etNumber, "9812345678");
        pick(a, R.id.etOperator, 1);
        type(a, R.id.etAmount, "");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter amount", error(a, R.id.tilAmount));
        type(a, R.id.etAmount, "640");
        a.findViewById(R.id.btnProceed).performClick();
        // On this screen the confirmation dialog is reached through getDialogView() rather than
        // getView().
        assertTrue(text(a.getDialogView(), R.id.tvOperator).contains("Jio Postpaid"));
        a.getDialogView().findViewById(R.id.btnPositive).performClick();
        await(() -> text(a.getDialogView(), R.id.tvMsg).startsWith("Recharge successful"));
        assertEquals(before - 640, user.balance, 0.001);
        a.getDialogView().findViewById(R.id.btnNegative).performClick();   // Close clears the form
        assertEquals("", text(a, R.id.etNumber));
        assertEquals("", text(a, R.id.etOperator));
    }

    /**
     * Leaves the amount empty, so callers decide whether to type one or test the amount check.
     */
    private DTHActivity dth(String customerId) throws Exception {
        DTHActivity a = Robolectric.buildActivity(DTHActivity.class).setup().get();
        // DTH exposes its list through getOperators(), and four entries must be loaded before
        // index 0 can be picked.
        await(() -> a.getOperators().size() == 4);
        pick(a, R.id.etOperator, 0);   // Tata Play
        type(a, R.id.etNumber, customerId);
        return a;
    }

    @Test
    public void dthRechargeAndItsBranches() throws Exception {
        Backend.User user = loginAs("retailer1");
        double before = user.balance;
        DTHActivity a = dth("1234567890");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter amount", error(a, R.id.tilAmount));
        type(a, R.id.etAmount, "250");
        a.findViewById(R.id.btnProceed).performClick();
        // Cancel closes the confirmation without clearing the number, so Proceed can reopen it
        // straight away.
        a.getDialogView().findViewById(R.id.btnNeutral).performClick();   // Cancel keeps the fields
        assertFalse(a.getRechargeDialog().isShowing());
        assertEquals("1234567890", text(a, R.id.etNumber));
        a.findViewById(R.id.btnProceed).performClick();
        a.getDialogView().findViewById(R.id.btnPositive).performClick();
        await(() -> text(a.getDialogView(), R.id.tvMsg).startsWith("Recharge successful"));
        assertEquals(before - 250, user.balance, 0.001);
        a.getDialogView().findViewById(R.id.btnNegative).performClick();   // Close clears them
        assertEquals("", text(a, R.id.etNumber));
        assertEquals("", text(a, R.id.etOperator));

        // The form was cleared by Close, so the operator is already empty when these checks run.
        type(a, R.id.etNumber, "");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter DTH number", error(a, R.id.tilNumber));
        type(a, R.id.etNumber, "1234");
        a.findViewById(R.id.btnProceed).performClick();
        // Four digits are refused as a DTH number, while the five digits typed next get past the
        // number check.
        assertEquals("Please enter valid DTH number", error(a, R.id.tilNumber));
        type(a, R.id.etNumber, "12345");
        type(a, R.id.etAmount, "10");
        a.findViewById(R.id.btnProceed).performClick();
        // The number and amount now pass, so the only error left is the operator that Close
        // cleared.
        assertEquals("Please select operator", error(a, R.id.tilOperator));
    }

    @Test
    public void dthCustomerInfo() throws Exception {
        loginAs("retailer1");
        DTHActivity a = dth("1234567890");
        // The info link shows once an operator and a customer id are set.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvInfo).getVisibility());
        a.findViewById(R.id.tvInfo).performClick();
        await(() -> a.getCustomerInfoSheet().isShowing());
        assertEquals("Anil Mehta", text(a.getCustomerInfoView(), R.id.tvName));
        assertEquals("Hindi Basic", text(a.getCustomerInfoView(), R.id.tvPlan));
        assertEquals("Active", text(a.getCustomerInfoView(), R.id.tvStatus));

        // An id the backend does not know makes the info request answer with an error dialog
        // instead of the sheet.
        DTHActivity unknown = dth("5555555");
        unknown.findViewById(R.id.tvInfo).performClick();
        await(() -> dialogText().contains("Invalid DTH number"));
    }

    @Test
    public void dthPlansByPackFillTheAmount() throws Exception {
        loginAs("retailer1");
        DTHActivity a = dth("1234567890");
        a.findViewById(R.id.tvPlans).performClick();
        Intent request = started(a);
        // The plans screen receives the operator by name in the Operator extra.
        assertEquals("Tata Play", request.getStringExtra("Operator"));
        DTHPlansActivity plans = Robolectric.buildActivity(DTHPlansActivity.class, request).setup().get();
        // Without a chosen pack, the first page lists two plans starting at 250.
        await(() -> plans.getPlans().size() == 2);
        assertEquals("250", plans.getPlans().get(0).getAmount());
        pick(plans, R.id.etPack, 1);   // 3 Month Pack
        // The plan count is still two after the reload, so the wait also checks the first amount
        // to know the new pack's plans have replaced the old ones.
        await(() -> plans.getPlans().size() == 2 && plans.getPlans().get(0).getAmount().equals("750"));
        clickRow(plans.findViewById(R.id.rvList), 0);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("750", text(a, R.id.etAmount));
    }
}
