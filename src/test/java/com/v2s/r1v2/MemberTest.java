/*
 * Tests member management and provides helpers shared with other test classes. The row helper
 * binds a list row directly, pick opens a picker field's bottom sheet and taps a row, alert waits
 * for a reply dialog's message, and closeAlert dismisses that dialog. The tests add members with
 * field checks and a server-side duplicate, and search members by mobile, user id and role. They
 * use the member action sheet to update, open a transfer or show a balance, and move funds to a
 * downline member with amount and balance checks.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.AddMemberActivity;
import com.norlevel.agent.activities.FundTransferActivity;
import com.norlevel.agent.activities.ManageMemberActivity;
import com.norlevel.agent.models.MemberReport;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stub.Backend;

/** J16-J20: add, update, search members, the member action sheet and fund transfer to a member. */
public class MemberTest extends AppTest {

    /** The row a list's adapter binds at the position, as the list would show it. */
    static View row(RecyclerView list, int position) {
        // The holder is created and bound straight from the adapter, so any position's row is
        // available without measuring or laying out the list; the view is detached, but its click
        // listeners still run.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Opens a picker field's bottom sheet and taps its row. */
    static void pick(Activity activity, int field, int position) {
        activity.findViewById(field).performClick();
        // The sheet opened by the field is taken as the latest dialog; it must be showing before
        // the tap, and the row tap must dismiss it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        row(sheet.findViewById(R.id.rvBottomSheet), position).performClick();
        assertFalse(sheet.isShowing());
    }

    /** Waits for the alert that a reply shows and returns its message. */
    static String alert() throws InterruptedException {
        // All three conditions are checked so that a bottom sheet or a dialog without a message
        // view is never read.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the shown alert's Close button. */
    static void closeAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work queued by the Close tap before callers check the activity state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AddMemberActivity addMemberScreen() throws InterruptedException {
        AddMemberActivity activity = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
        // The group and state lists both come from the backend, and fill taps rows in both
        // pickers, so both must be non-empty.
        await(() -> !activity.getGroupItems().isEmpty() && !activity.getStateItems().isEmpty());
        return activity;
    }

    private void fill(AddMemberActivity activity, String mobile, String userId) {
        type(activity, R.id.etFirstName, "Kiran");
        type(activity, R.id.etLastName, "Rao");
        type(activity, R.id.etMobile, mobile);
        type(activity, R.id.etEmail, "kiran@demo.example");
        // Gender row 1 gives Female, as the test after fill asserts.
        pick(activity, R.id.etGender, 1);
        type(activity, R.id.etAge, "31");
        type(activity, R.id.etCompany, "Rao Mobiles");
        pick(activity, R.id.etState, 0);
        type(activity, R.id.etCity, "Nashik");
        type(activity, R.id.etAddress, "12 Main Road");
        type(activity, R.id.etPANNumber, "ABCDE1234F");
        type(activity, R.id.etNameOnPAN, "Kiran Rao");
        // Group row 0 is the only group a distributor can add.
        pick(activity, R.id.etGroup, 0);
        type(activity, R.id.etUserId, userId);
        type(activity, R.id.etPassword, "kiran123");
    }

    @Test
    public void addMemberCreatesItUnderTheUser() throws Exception {
        loginAs("dist1");
        AddMemberActivity activity = addMemberScreen();
        // a distributor may add retailers only
        assertEquals(1, activity.getGroupItems().size());
        assertEquals("Retailer", activity.getGroupItems().get(0).getText());
        fill(activity, "9811100001", "kiran1");
        assertEquals("Female", ((AutoCompleteTextView) activity.findViewById(R.id.etGender)).getText().toString());
        activity.findViewById(R.id.btnProceed).performClick();

        // The member id is generated, so only its prefix is matched.
        assertTrue(alert().startsWith("Member Kiran Rao added with member id M"));
        Backend.User member = backend.users.get("kiran1");
        // The new user is stored under its user id, with the logged-in distributor as parent and
        // role 3, the Retailer value also used by the role search.
        assertEquals("dist1", member.parent);
        assertEquals("3", member.role);
        assertEquals("9811100001", member.mobile);
        closeAlert();
        assertTrue(activity.isFinishing());
        // Closing the alert finishes the screen with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void addMemberRefusesEmptyBadAndDuplicateEntries() throws Exception {
        loginAs("dist1");
        AddMemberActivity activity = addMemberScreen();
        // Served is read before the first tap, so equal counts after the local checks prove none
        // of them sent a request.
        int served = backend.served;
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter first name", error(activity, R.id.tilFirstName));
        fill(activity, "5811100002", "kiran2");
        activity.findViewById(R.id.btnProceed).performClick();
        // Local checks run in order: first name, then mobile, then password. Worked mobiles:
        // 5811100002 starts with 5, 98111 is too short, and +919811100 starts with + and so fails
        // the first-digit rule.
        assertEquals("Number should start with 6, 7, 8 or 9", error(activity, R.id.tilMobile));
        type(activity, R.id.etMobile, "98111");
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid mobile number", error(activity, R.id.tilMobile));
        type(activity, R.id.etMobile, "+919811100");
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Number should start with 6, 7, 8 or 9", error(activity, R.id.tilMobile));
        type(activity, R.id.etPassword, "");
        type(activity, R.id.etMobile, "9811100002");
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter user password", error(activity, R.id.tilPassword));
        assertEquals(served, backend.served);

        // the mobile of an existing user is refused by the server
        type(activity, R.id.etMobile, "9000000011");
        type(activity, R.id.etPassword, "kiran123");
        activity.findViewById(R.id.btnProceed).performClick();
        // The duplicate is refused only after the request: the alert carries the server's message,
        // no user is created and the screen stays open.
        assertEquals("Mobile number 9000000011 is already registered", alert());
        assertNull(backend.users.get("kiran2"));
        assertFalse(activity.isFinishing());
    }

    private ManageMemberActivity search(String userId) throws InterruptedException {
        ManageMemberActivity activity = Robolectric.buildActivity(ManageMemberActivity.class).setup().get();
        type(activity, R.id.etUserId, userId);
        activity.findViewById(R.id.btnSearch).performClick();
        // Waits for a non-empty result list so callers can bind row 0.
        await(() -> !activity.getMembers().isEmpty());
        return activity;
    }

    @Test
    public void searchListsMembersByFieldAndRole() throws Exception {
        loginAs("dist1");
        ManageMemberActivity activity = Robolectric.buildActivity(ManageMemberActivity.class).setup().get();
        activity.findViewById(R.id.btnSearch).performClick();
        // With every field empty, the error lands on the user id field.
        assertEquals("Enter any one field", error(activity, R.id.tilUserId));

        type(activity, R.id.etMobile, "9000000011");
        activity.findViewById(R.id.btnSearch).performClick();
        await(() -> activity.getMembers().size() == 1);
        // The directly bound row shows the member's name and the label of their role.
        View row = row(activity.findViewById(R.id.rvList), 0);
        assertEquals("Suresh Patel", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Retailer", ((TextView) row.findViewById(R.id.tvPost)).getText().toString());

        // a distributor's role picker offers Select and Retailer
        type(activity, R.id.etMobile, "");
        type(activity, R.id.etUserId, "ret2");
        pick(activity, R.id.etRole, 1);
        assertEquals("Retailer", ((AutoCompleteTextView) activity.findViewById(R.id.etRole)).getText().toString());
        // The picker label maps to the value sent with the search: Retailer is 3.
        assertEquals("3", activity.getRole());
        activity.findViewById(R.id.btnSearch).performClick();
        await(() -> activity.getMembers().size() == 1);
    }

    @Test
    public void memberActionsViewUpdateTransferAndBalance() throws Exception {
        Backend.User ret2 = backend.users.get("ret2");
        // A three-part name is set before the update so the later check can show that the update
        // leaves the stored name as it was, even though the form's first name field holds only its
        // first word.
        ret2.name = "Suresh Kumar Patel";
        loginAs("dist1");
        ManageMemberActivity activity = search("ret2");
        row(activity.findViewById(R.id.rvList), 0).findViewById(R.id.btnAction).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // For a distributor, the action sheet offers the transfer row.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llTransfer).getVisibility());

        // view opens the member for update
        sheet.findViewById(R.id.tvView).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // View starts the edit screen for a result with request code 101, which lets the list
        // react when the update returns.
        assertEquals(101, opened.requestCode);
        Intent view = opened.intent;
        // The captured intent is replayed to build the edit screen with the member's data.
        AddMemberActivity edit = Robolectric.buildActivity(AddMemberActivity.class, view).setup().get();
        await(() -> !edit.getGroupItems().isEmpty());
        assertEquals("Suresh", ((EditText) edit.findViewById(R.id.etFirstName)).getText().toString());
        // The member id field carries the existing member's id.
        assertEquals(ret2.memberId, ((EditText) edit.findViewById(R.id.etChildMemberId)).getText().toString());
        // The editable fields are retyped before proceeding.
        type(edit, R.id.etCity, "Vadodara");
        type(edit, R.id.etEmail, "suresh@demo.example");
        type(edit, R.id.etAge, "40");
        type(edit, R.id.etCompany, "Patel Telecom");
        type(edit, R.id.etAddress, "4 Station Road");
        edit.findViewById(R.id.btnProceed).performClick();
        assertEquals("Member " + ret2.memberId + " updated", alert());
        assertEquals("Suresh Kumar Patel", ret2.name);
        closeAlert();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Feeding RESULT_OK back to the list screen makes it search again; the new city in the
        // refreshed row proves the update was stored.
        shadowOf(activity).receiveResult(view, Activity.RESULT_OK, null);
        await(() -> activity.getMembers().size() == 1 && "Vadodara".equals(activity.getMembers().get(0).getCity()));

        // transfer opens the fund transfer for the member
        row(activity.findViewById(R.id.rvList), 0).findViewById(R.id.btnAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTransfer).performClick();
        Intent transfer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FundTransferActivity.class.getName(), transfer.getComponent().getClassName());
        // The transfer screen receives the member as a serialized MemberReport keyed by its class
        // name.
        assertEquals("9000000011", ((MemberReport) transfer.getSerializableExtra(MemberReport.class.getName())).getMobile());

        // check balance shows the member's balance
        row(activity.findViewById(R.id.rvList), 0).findViewById(R.id.btnAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBalance).performClick();
        // The balance dialog appears only after a reply, so the test waits until the latest dialog
        // has a close icon.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivClose) != null);
        Dialog balance = ShadowDialog.getLatestDialog();
        // The expected text formats the balance as a float, so a balance of 1000 reads as 1000.0
        // after the rupee sign.
        assertEquals(String.format("₹ %s", (float) ret2.balance), ((TextView) balance.findViewById(R.id.tvBalance)).getText().toString());
        balance.findViewById(R.id.ivClose).performClick();
        // The close icon must dismiss the balance dialog.
        assertFalse(balance.isShowing());
    }

    @Test
    public void masterDistributorSeesNoTransferForRetailerRows() throws Exception {
        loginAs("master1");
        ManageMemberActivity activity = search("ret2");
        row(activity.findViewById(R.id.rvList), 0).findViewById(R.id.btnAction).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A master distributor's sheet for a retailer row hides both the transfer and balance
        // rows.
        assertEquals(View.GONE, sheet.findViewById(R.id.llTransfer).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.llBalance).getVisibility());
    }

    private FundTransferActivity transferScreen() throws InterruptedException {
        FundTransferActivity activity = Robolectric.buildActivity(FundTransferActivity.class).setup().get();
        AutoCompleteTextView member = activity.findViewById(R.id.etMemberId);
        // The member field's adapter is set once the downline list loads; the suggestions are read
        // from it.
        await(() -> member.getAdapter() != null);
        return activity;
    }

    /** Picks the suggestion of the downline member with the given mobile, then verifies it. */
    private void chooseMember(FundTransferActivity activity, String mobile) throws InterruptedException {
        AutoCompleteTextView member = activity.findViewById(R.id.etMemberId);
        // A throwaway ListView holding the same adapter is passed as the parent because the
        // listener is called directly, not through a dropdown; every suggestion starting with the
        // mobile is clicked.
        ListView suggestions = new ListView(activity);
        suggestions.setAdapter(member.getAdapter());
        for (int i = 0; i < member.getAdapter().getCount(); i++) {
            if (member.getAdapter().getItem(i).toString().startsWith(mobile)) {
                member.getOnItemClickListener().onItemClick(suggestions, null, i, i);
            }
        }
        // The chosen suggestion fills the field with the mobile alone.
        assertEquals(mobile, member.getText().toString());
        TextInputLayout field = activity.findViewById(R.id.tilMemberId);
        // The end icon starts verification, and its reply shows the details panel.
        field.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        await(() -> activity.findViewById(R.id.llDetails).getVisibility() == View.VISIBLE);
    }

    @Test
    public void fundTransferMovesTheAmountToTheMember() throws Exception {
        Backend.User dist1 = loginAs("dist1");
        Backend.User ret2 = backend.users.get("ret2");
        FundTransferActivity activity = transferScreen();
        chooseMember(activity, "9000000011");
        assertEquals("Suresh Patel", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(ret2.memberId, ((TextView) activity.findViewById(R.id.tvMemberId)).getText().toString());

        // Both balances are read right before the transfer so the asserts isolate its move of 150:
        // one side falls by 150 and the other rises by 150.
        double before = dist1.balance, memberBefore = ret2.balance;
        type(activity, R.id.etAmount, "150");
        type(activity, R.id.etConfirmAmount, "150");
        activity.findViewById(R.id.btnTransfer).performClick();
        assertEquals("₹150.00 transferred to Suresh Patel", alert());
        assertEquals(before - 150, dist1.balance, 0.001);
        assertEquals(memberBefore + 150, ret2.balance, 0.001);
        closeAlert();
        // After the alert closes, the amount field is cleared for another transfer.
        assertEquals("", ((EditText) activity.findViewById(R.id.etAmount)).getText().toString());
    }

    @Test
    public void fundTransferRefusesMissingMemberBadAmountsAndShortBalance() throws Exception {
        Backend.User dist1 = loginAs("dist1");
        FundTransferActivity activity = transferScreen();
        int served = backend.served;
        // The first checks are local: submit and the verify icon each show their own message, and
        // the served count stays the same.
        activity.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Please Enter Mobile Number or Member Id", error(activity, R.id.tilMemberId));
        TextInputLayout field = activity.findViewById(R.id.tilMemberId);
        field.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        assertEquals("Enter Mobile Number or Member Id", error(activity, R.id.tilMemberId));
        assertEquals(served, backend.served);

        chooseMember(activity, "9000000011");
        type(activity, R.id.etAmount, "100");
        type(activity, R.id.etConfirmAmount, "10");
        activity.findViewById(R.id.btnTransfer).performClick();
        // A mismatch of 100 and 10 is caught before sending.
        assertEquals("Amount and Confirm Amount should be identical", error(activity, R.id.tilConfirmAmount));

        double before = dist1.balance;
        // One more than the whole part of the balance always exceeds it: a balance of 2500.40
        // gives 2501.
        String tooMuch = String.valueOf((long) before + 1);
        type(activity, R.id.etAmount, tooMuch);
        type(activity, R.id.etConfirmAmount, tooMuch);
        activity.findViewById(R.id.btnTransfer).performClick();
        assertTrue(alert().startsWith("Transfer failed. Insufficient balance"));
        // The refused transfer leaves the balance unchanged.
        assertEquals(before, dist1.balance, 0.001);
    }
}
