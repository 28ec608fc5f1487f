/*
 * Robolectric tests drive the bill-payment screen and its report screen through their views,
 * against the stub backend reached through the inherited helpers. Each payment test signs in and
 * builds the activity. It then picks a category and a biller from bottom sheets with pick, and
 * fills the fields generated for that biller, in order, through fetch. The tests then assert on
 * view text, field errors, the stub user's balance, the stub's request count and the latest
 * dialog. The helpers keep no state of their own. They always read the most recent dialog from
 * ShadowDialog, so the order of clicks decides which sheet or alert they see.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.BBPSActivity;
import com.norlevel.agent.activities.BBPSReportActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J30-J32: BBPS bill fetch and payment, BBPS report. */
public class BbpsTest extends AppTest {

    /** Taps the row with this text in the list of the sheet shown last. */
    private static void pick(String text) {
        // Idling the main looper first lets the sheet opened by the previous click bind its rows;
        // without it getChildCount can still be zero and the lookup fails.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvBottomSheet);
        // Only rows the RecyclerView has laid out as children are searched, so a row beyond the
        // laid-out area is reported missing rather than scrolled to.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The match is exact and case-sensitive, so "gas" would not find a row shown as "Gas".
            if (text.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Reached only when no laid-out row matched, so the test fails and names the missing text.
        fail("no row " + text);
    }

    private static String text(Object holder, int id) {
        // Dialog and Activity share no findViewById supertype, so the holder is cast by kind; any
        // other holder type throws ClassCastException.
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((android.app.Activity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static CharSequence error(BBPSActivity activity, int id) {
        // getError yields null when the layout shows no error, which the validation test relies on
        // through assertNull.
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    private static TextInputLayout field(BBPSActivity activity, int i) {
        // Fields generated for the chosen biller are read by position inside llCustomViews, so
        // index 0 is the biller's first parameter; an index past the child count returns null and
        // the caller's dereference fails.
        return (TextInputLayout) ((LinearLayout) activity.findViewById(R.id.llCustomViews)).getChildAt(i);
    }

    /** Opens the screen signed in as retailer1 and picks the category and biller from their sheets. */
    private static BBPSActivity choose(String category, String biller) throws Exception {
        loginAs("retailer1");
        BBPSActivity activity = Robolectric.buildActivity(BBPSActivity.class).setup().get();
        // The category list arrives asynchronously, so clicking before it is non-empty would open
        // an empty sheet and pick would fail.
        await(() -> !activity.getCategoryNames().isEmpty());
        // Category is picked before biller because the biller sheet depends on it; the validation
        // test shows the biller sheet refuses to open without one.
        activity.findViewById(R.id.etBillerCategory).performClick();
        pick(category);
        activity.findViewById(R.id.etBillerName).performClick();
        pick(biller);
        return activity;
    }

    private static void fetch(BBPSActivity activity, String... inputs) throws Exception {
        // Inputs fill the generated fields in order, so the first vararg goes to field 0, the
        // second to field 1, and so on.
        for (int i = 0; i < inputs.length; i++) field(activity, i).getEditText().setText(inputs[i]);
        // The dialog showing before the click is kept so the wait below can tell a newly shown
        // alert from an old one.
        Dialog shown = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnProceed).performClick();
        // A fetch ends either with the activity in processing mode (bill shown, awaiting payment)
        // or with a new dialog such as the server's error alert; waiting on both lets success and
        // failure tests share this helper.
        await(() -> activity.isProcessing() || ShadowDialog.getLatestDialog() != shown);
    }

    private static String alertMessage() {
        // Works only when the latest dialog is an alert with the standard android.R.id.message
        // view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void fetchShowsTheBillOfTheConsumerWithItsAmountOptions() throws Exception {
        BBPSActivity activity = choose("Water", "Metro Water");
        // The hint of the first generated field is the parameter name this biller declares.
        assertEquals("Connection ID", field(activity, 0).getHint().toString());
        fetch(activity, "MW1234");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBillDetails).getVisibility());
        assertFalse(text(activity, R.id.tvName).isEmpty());
        // The bill number is the entered connection ID with a "BN" prefix, which ties the shown
        // bill to that consumer.
        assertEquals("BNMW1234", text(activity, R.id.tvBillNumber));
        // Until an amount option is chosen, the final bill simply repeats the fetched bill amount.
        assertEquals(text(activity, R.id.tvBillAmount), text(activity, R.id.etFinalBill));
        assertEquals("Pay Bill", text(activity, R.id.btnProceed));
        // This biller does not allow the amount to be edited, so the edit icon stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ivEdit).getVisibility());
        // the late amount option becomes the final bill and the option sent with the payment
        assertTrue(text(activity, R.id.rbLate).startsWith("Late Payment : "));
        activity.findViewById(R.id.rbLate).performClick();
        // The final bill takes the option label minus its fixed prefix, e.g. "Late Payment : 120"
        // leaves "120".
        assertEquals(text(activity, R.id.rbLate).substring("Late Payment : ".length()), text(activity, R.id.etFinalBill));
        // getBillAmount reports the chosen option's name, not a number.
        assertEquals("Late Payment", activity.getBillAmount());
    }

    @Test
    public void payDebitsTheEditedAmountShowsTheReceiptAndResetsTheForm() throws Exception {
        BBPSActivity activity = choose("Electricity", "City Power");
        fetch(activity, "1234567");
        // Unlike the water biller, this one shows the edit icon; tapping it makes the final bill
        // field focusable and so editable.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivEdit).getVisibility());
        activity.findViewById(R.id.ivEdit).performClick();
        assertTrue(activity.findViewById(R.id.etFinalBill).isFocusable());
        ((TextView) activity.findViewById(R.id.etFinalBill)).setText("500");
        // The balance is read just before paying, so the check below measures only this payment's
        // debit.
        double before = backend.users.get("retailer1").balance;
        activity.findViewById(R.id.btnProceed).performClick();
        // Paying, unlike fetching, is awaited until processing clears, which happens once the
        // payment finishes and the form resets.
        await(() -> !activity.isProcessing());
        // The debit equals the edited amount, not the fetched one: a balance of 1000 must drop to
        // 500; the tolerance absorbs floating-point error.
        assertEquals(before - 500, backend.users.get("retailer1").balance, 0.001);
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(text(receipt, R.id.tvTransactionId).startsWith("BBPS"));
        assertEquals("1234567", text(receipt, R.id.tvNumber));
        assertEquals("City Power", text(receipt, R.id.tvProvider));
        assertEquals("Your transaction was successful", text(receipt, R.id.tvHeading2));
        // After the receipt the form resets: category cleared, generated fields removed and the
        // button back to fetching, so the next payment starts from scratch.
        assertEquals("", text(activity, R.id.etBillerCategory));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.llCustomViews)).getChildCount());
        assertEquals("Fetch Bill", text(activity, R.id.btnProceed));
    }

    @Test
    public void emptyOrInvalidFieldsShowTheirErrorAndSendNothing() throws Exception {
        loginAs("retailer1");
        BBPSActivity empty = Robolectric.buildActivity(BBPSActivity.class).setup().get();
        await(() -> !empty.getCategoryNames().isEmpty());
        // Opening the biller sheet with no category set marks the category layout with an error
        // instead of opening a sheet.
        empty.findViewById(R.id.etBillerName).performClick();
        assertEquals("Please Select Biller Category", error(empty, R.id.tilBillerCategory));
        empty.findViewById(R.id.etBillerCategory).performClick();
        pick("Gas");
        // Proceeding with a category but no biller marks the biller layout instead.
        empty.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please Select Biller Name", error(empty, R.id.tilBillerName));

        BBPSActivity activity = choose("Gas", "Piped Gas Co");
        // backend.served counts requests the stub has handled; comparing it at the end proves no
        // invalid form reached the server.
        int before = backend.served;
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter Customer ID", field(activity, 0).getError());
        // the validator counts while typing and clears at the minimum length
        field(activity, 0).getEditText().setText("123");
        // Three characters give a count of 3 at the end; the double space before it is matched
        // literally.
        assertEquals("Should be between 5-10 character:  3", field(activity, 0).getError());
        activity.findViewById(R.id.btnProceed).performClick();
        // On submit, the running length message is replaced by a validity message.
        assertEquals("Please enter valid Customer ID", field(activity, 0).getError());
        field(activity, 0).getEditText().setText("123456789012");
        // The field caps input at ten characters, so twelve digits keep only the first ten, and
        // that length clears the error.
        assertEquals("1234567890", field(activity, 0).getEditText().getText().toString());
        assertNull(field(activity, 0).getError());
        field(activity, 1).getEditText().setText("98765");
        activity.findViewById(R.id.btnProceed).performClick();
        // A five-digit mobile number is rejected on submit even though the ID field is now valid.
        assertEquals("Please enter valid Registered Mobile", field(activity, 1).getError());
        assertEquals(before, backend.served);
        assertFalse(activity.isProcessing());

        // a biller listed under two categories takes the fields of the chosen one
        assertEquals("LPG ID", field(choose("LPG Cylinder", "Piped Gas Co"), 0).getHint().toString());
    }

    @Test
    public void unknownConsumerShortBalanceAndExpiredSessionShowTheServersMessage() throws Exception {
        BBPSActivity activity = choose("Electricity", "State Electricity Board");
        // The stub has no bill for this consumer; the alert repeats the server's message word for
        // word, and processing stays off so the form can be retried.
        fetch(activity, "01234567");
        assertEquals("No bill found for consumer 01234567 with State Electricity Board", alertMessage());
        assertFalse(activity.isProcessing());

        fetch(activity, "77777777");
        // This consumer does have a bill, so the fetch enters processing mode and the next click
        // pays.
        assertTrue(activity.isProcessing());
        double balance = backend.users.get("retailer1").balance;
        // The balance is set below the bill so the payment is refused; the original value is put
        // back afterwards so later steps can pay.
        backend.users.get("retailer1").balance = 50;
        activity.findViewById(R.id.btnProceed).performClick();
        // The wait is on the alert's text, not on a new dialog, since a refusal alert is what the
        // click must produce.
        await(() -> alertMessage().startsWith("Insufficient"));
        assertEquals("Insufficient balance to pay " + text(activity, R.id.etFinalBill), alertMessage());
        // A refused payment debits nothing and leaves the bill on screen in processing mode for a
        // retry.
        assertEquals(50, backend.users.get("retailer1").balance, 0.001);
        assertTrue(activity.isProcessing());
        backend.users.get("retailer1").balance = balance;

        // Replacing the stored token makes the stub treat the token the app sends as stale, so the
        // next payment gets a session reply.
        backend.users.get("retailer1").token = "gone";
        activity.findViewById(R.id.btnProceed).performClick();
        await(() -> alertMessage().startsWith("Session"));
        assertEquals("Session expired, please log in again", alertMessage());
    }

    @Test
    public void reportFiltersByStatusOrConsumerAndOpensARowsDetails() throws Exception {
        loginAs("retailer1");
        BBPSReportActivity activity = Robolectric.buildActivity(BBPSReportActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        activity.findViewById(R.id.etStatus).performClick();
        pick("Failure");
        // Picking a status triggers a reload; the stub holds exactly one failed entry.
        await(() -> list.getChildCount() == 1);
        assertEquals("Failure", text(activity, R.id.etStatus));
        assertEquals("State Electricity Board", ((TextView) list.getChildAt(0).findViewById(R.id.tvOperator)).getText().toString());
        // Tapping a row opens its details dialog, which is kept to recognise later dialogs as new.
        list.getChildAt(0).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("20230001", text(details, R.id.tvNumber));
        // The amount in the details is shown with two decimals.
        assertEquals("845.00", text(details, R.id.tvBillAmount));
        assertEquals("Your transaction was unsuccessful", text(details, R.id.tvHeading2));

        ((TextView) activity.findViewById(R.id.etNumber)).setText("MW5521");
        // The search runs through the end icon of the number layout, and searching by consumer
        // clears the status filter.
        activity.findViewById(R.id.tilNumber).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // reports is read directly to check both the count and the row's status once the reply is
        // in.
        await(() -> activity.reports.size() == 1 && activity.reports.get(0).getStatus().equals("Processing"));
        assertEquals("", text(activity, R.id.etStatus));
        assertEquals(View.GONE, activity.findViewById(R.id.ivNoData).getVisibility());

        ((TextView) activity.findViewById(R.id.etNumber)).setText("999999");
        activity.findViewById(R.id.tilNumber).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // A number with no entries shows the no-data image and leaves reports empty.
        await(() -> activity.findViewById(R.id.ivNoData).getVisibility() == View.VISIBLE);
        assertTrue(activity.reports.isEmpty());

        backend.users.get("retailer1").token = "gone";
        activity.findViewById(R.id.tilNumber).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // With a stale token, the report screen's alert starts with "Duplicate Login", unlike the
        // payment screen's session message; the wait also requires a dialog other than the details
        // one.
        await(() -> ShadowDialog.getLatestDialog() != details && alertMessage().startsWith("Duplicate Login"));
    }
}
