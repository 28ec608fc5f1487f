/*
 * Covers fund requests and wallet top-up. A request is placed through pickers, a bank details
 * dialog, a date dialog and typed fields, then found in the fund report. Invalid requests show
 * field errors in a fixed order without reaching the backend. The UPI top-up opens a web payment
 * page whose completion credits the wallet and appears in the history. Picker, alert and row
 * helpers come from MemberTest.
 */
package com.v2s.r1v2;

import static com.v2s.r1v2.MemberTest.alert;
import static com.v2s.r1v2.MemberTest.closeAlert;
import static com.v2s.r1v2.MemberTest.pick;
import static com.v2s.r1v2.MemberTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.norlevel.agent.activities.AddMoneyUpiActivity;
import com.norlevel.agent.activities.FundReportActivity;
import com.norlevel.agent.activities.RequestFundActivity;
import com.norlevel.agent.activities.WebActivity;
import com.norlevel.agent.models.FundReport;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import stub.Backend;

/** J37, J38, J41: request a fund, the fund request report, wallet top-up through the UPI gateway. */
public class FundTest extends AppTest {

    @Test
    public void requestFundPlacesAPendingRequestThatTheReportLists() throws Exception {
        loginAs("dist1");
        RequestFundActivity activity = Robolectric.buildActivity(RequestFundActivity.class).setup().get();
        // Row 0 of the Request To sheet is Admin; the bank list loads only after this choice, so
        // it is awaited before a bank is chosen.
        pick(activity, R.id.etRequestTo, 0);
        assertEquals("Admin", text(activity, R.id.etRequestTo));
        await(() -> !activity.getBankNameList().isEmpty());
        pick(activity, R.id.etPaymentMode, 2);
        pick(activity, R.id.etBank, 0);
        // The info icon appears once a bank is chosen and opens a dialog with that bank's name and
        // IFSC.
        await(() -> activity.findViewById(R.id.ivInfo).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ivInfo).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("HDFC Bank", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals("HDFC0000060", ((TextView) details.findViewById(R.id.tvIFSC)).getText().toString());
        details.dismiss();

        type(activity, R.id.etAmount, "2500");
        activity.findViewById(R.id.etDate).performClick();
        // The calendar dialog's positive button accepts its preselected date, which fills the date
        // field.
        ShadowDialog.getLatestDialog().findViewById(com.applandeo.materialcalendarview.R.id.positiveButton).performClick();
        assertTrue(text(activity, R.id.etDate).length() > 0);
        type(activity, R.id.etRefNo, "UTR778899");
        type(activity, R.id.etRemark, "Deposit at branch");
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        // The request id varies, so only its digits are matched; the amount is shown with two
        // decimals.
        assertTrue(alert().matches("Fund request \\d+ of ₹2500.00 placed"));
        closeAlert();
        assertTrue(activity.isFinishing());

        FundReportActivity report = Robolectric.buildActivity(FundReportActivity.class).setup().get();
        // The new report screen loads its list asynchronously, and the request just placed is
        // expected first.
        await(() -> !report.reports.isEmpty());
        FundReport request = report.reports.get(0);
        assertEquals("Admin", request.getPayer());
        assertEquals("UTR778899", request.getRefNo());
        assertEquals("BY OTHER BANK FUND TRANSFER", request.getDepositType());
        // Binding row 0 and clicking it opens the details sheet, whose view shows the pending
        // state.
        row(report.findViewById(R.id.rvList), 0).performClick();
        assertTrue(report.detailsSheet.isShowing());
        assertEquals("Pending", ((TextView) report.view.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("HDFC Bank", ((TextView) report.view.findViewById(R.id.tvBank)).getText().toString());
        assertEquals("Your request is pending", ((TextView) report.view.findViewById(R.id.tvHeading2)).getText().toString());
    }

    @Test
    public void requestFundShowsFieldErrorsAndSendsNothing() throws Exception {
        loginAs("dist1");
        RequestFundActivity activity = Robolectric.buildActivity(RequestFundActivity.class).setup().get();
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Please select from options", error(activity, R.id.tilRequestTo));

        // a master distributor request offers the sponsor's banks
        pick(activity, R.id.etRequestTo, 1);
        await(() -> !activity.getBankNameList().isEmpty());
        assertEquals("ICICI Bank - 000401234567", activity.getBankNameList().get(0));
        // Served is captured only after the bank list has loaded, so the equal counts below show
        // the field checks sent nothing.
        int served = backend.served;
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Please select from options", error(activity, R.id.tilPaymentMode));
        pick(activity, R.id.etPaymentMode, 0);
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Please select from options", error(activity, R.id.tilBank));
        assertEquals(served, backend.served);
        pick(activity, R.id.etBank, 0);
        await(() -> activity.findViewById(R.id.ivInfo).getVisibility() == View.VISIBLE);
        served = backend.served;
        // Both 99999999999 and 0 fall outside the accepted deposit amounts and give the same
        // error.
        type(activity, R.id.etAmount, "99999999999");
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Please enter valid deposit amount", error(activity, R.id.tilAmount));
        type(activity, R.id.etAmount, "0");
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Please enter valid deposit amount", error(activity, R.id.tilAmount));
        type(activity, R.id.etAmount, "100");
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        // With a valid amount, the next check is the missing deposit date.
        assertEquals("Please select deposit date", error(activity, R.id.tilDate));
        assertEquals(served, backend.served);

        // a sponsor without banks: the bank details are typed in instead
        loginAs("ret2");
        RequestFundActivity retailer = Robolectric.buildActivity(RequestFundActivity.class).setup().get();
        pick(retailer, R.id.etRequestTo, 1);
        // For this retailer, row 1 is Distributor; having no banks, it swaps the bank picker for
        // typed bank fields.
        assertEquals("Distributor", text(retailer, R.id.etRequestTo));
        await(() -> retailer.findViewById(R.id.llBankDetail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retailer.findViewById(R.id.tilBank).getVisibility());
        pick(retailer, R.id.etPaymentMode, 0);
        retailer.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Please enter bank name", error(retailer, R.id.tilBankName));
    }

    private AddMoneyUpiActivity topUpScreen() throws InterruptedException {
        AddMoneyUpiActivity activity = Robolectric.buildActivity(AddMoneyUpiActivity.class).setup().get();
        // Waits for isUpiEnabled to turn true before the screen is used.
        await(activity::isUpiEnabled);
        return activity;
    }

    @Test
    public void walletTopUpPaysThroughTheGatewayAndListsIt() throws Exception {
        Backend.User dist1 = loginAs("dist1");
        AddMoneyUpiActivity activity = topUpScreen();
        // The landing alert ends with the wallet balance, formatted with two decimals in the US
        // locale.
        assertTrue(alert().endsWith(String.format(java.util.Locale.US, "Wallet balance ₹%.2f", dist1.balance)));
        closeAlert();
        type(activity, R.id.etAmount, "500");
        activity.findViewById(R.id.btnProceed).performClick();
        // Proceeding starts the web payment screen and finishes this one.
        Intent web = started(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the payment page, completed from a UPI id, credits the wallet
        double before = dist1.balance;
        // The payment URL already carries a query, so the UPI id is appended with &; fetching the
        // page completes the payment on the backend.
        try (InputStream page = new URL(web.getStringExtra("url") + "&upi=dinesh@upi").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Payment received"));
        }
        // The wallet is credited exactly the 500 requested.
        assertEquals(before + 500, dist1.balance, 0.001);

        AddMoneyUpiActivity again = topUpScreen();
        // Reopening shows the last top-up's result in the alert and lists it first in the history.
        assertTrue(alert().contains("of ₹500.00: Success"));
        await(() -> !again.getItems().isEmpty() && "Success".equals(again.getItems().get(0).getStatus()));
        assertEquals("500.00", again.getItems().get(0).getAmount());
        assertEquals("dinesh@upi", again.getItems().get(0).getClientUPI());
        assertEquals(View.GONE, again.findViewById(R.id.ivNoData).getVisibility());
    }

    @Test
    public void walletTopUpRefusesAmountsOutOfRange() throws Exception {
        loginAs("dist1");
        AddMoneyUpiActivity activity = topUpScreen();
        alert();
        closeAlert();
        // the landing message reloads the history: the count starts once that answer is in
        await(() -> !activity.getItems().isEmpty() || activity.findViewById(R.id.ivNoData).getVisibility() == View.VISIBLE);
        // The count is taken after that reload, so only requests caused by the taps below could
        // change it.
        int served = backend.served;
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter amount", error(activity, R.id.tilAmount));
        // 0 and 1000000 sit just outside the range 1 to 999999, and both get the range error.
        for (String amount : new String[]{"0", "1000000"}) {
            type(activity, R.id.etAmount, amount);
            activity.findViewById(R.id.btnProceed).performClick();
            assertEquals("Amount should be between ₹1 to ₹999999", error(activity, R.id.tilAmount));
        }
        assertEquals(served, backend.served);
        // No payment screen starts for a refused amount.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
