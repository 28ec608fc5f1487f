/*
 * Exercises the e-commerce flow end to end. Choosing a service and a product hands an OperatorList
 * to the order form. The form loads its config, builds custom fields and file rows, computes
 * totals, validates input and places orders that debit the logged-in user's balance. Product
 * images open a zoom viewer with step buttons, and the order report filters by service, status,
 * date range and order id. Shared helpers open screens and wait for their data, tap rows in the
 * latest bottom sheet, fetch the latest alert and idle the main looper so posted UI work runs
 * before assertions.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import app.listeners.DateRangeSelectedListener;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.EComReportActivity;
import com.norlevel.agent.activities.ECommActivity;
import com.norlevel.agent.activities.OperatorActivity;
import com.norlevel.agent.activities.ZoomImageActivity;
import com.norlevel.agent.models.OperatorList;
import imagepicker.ImagePickerActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import stub.Backend;

/** J33-J36: e-commerce service and product choice, order form with files, image zoom, order report. */
public class EcommTest extends AppTest {

    @Test
    public void chooseServiceAndProductOpensItsOrderForm() throws Exception {
        loginAs("retailer1");
        ECommActivity a = Robolectric.buildActivity(ECommActivity.class).setup().get();
        // Waits for both lists to load, two services and three products, before any tap; tapping
        // earlier would open empty pickers.
        await(() -> a.services.size() == 2 && a.allOperators.size() == 3);
        // Proceeding with nothing chosen must flag the service field and start no activity.
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please Select Service", error(a, R.id.tilService));
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.etService).performClick();
        // Index 1 is the second service row, whose name the field then shows.
        pick(1);
        assertEquals("Printing", text(a, R.id.etService));
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please Select Operator", error(a, R.id.tilOperator));
        a.findViewById(R.id.etOperator).performClick();
        pick(0);
        assertEquals("Visiting Cards", text(a, R.id.etOperator));
        a.findViewById(R.id.btnProceed).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OperatorActivity.class.getName(), next.getComponent().getClassName());
        // The chosen product travels as a serialized OperatorList extra keyed by its class name;
        // 201 is the product at row 0.
        assertEquals(201, ((OperatorList) next.getSerializableExtra(OperatorList.class.getName())).getOperatorID());
    }

    @Test
    public void orderWithFieldsAndFileIsPlacedAndDebited() throws Exception {
        Backend.User user = loginAs("retailer1");
        // Product 201 under service 2 is the form with two custom fields and the file row used
        // below.
        OperatorActivity a = product(201, 2);
        LinearLayout fields = a.findViewById(R.id.llCustomViews);
        assertEquals(2, fields.getChildCount());
        assertEquals("100 cards per pack", text(a, R.id.etProductInfo));
        ((TextInputLayout) fields.getChildAt(0)).getEditText().setText("Ravi Kumar");
        ((EditText) a.findViewById(R.id.etAmount)).setText("150");
        a.findViewById(R.id.etProductQuantity).performClick();
        // Row 2 of the quantity sheet multiplies the amount by three here: 150 × 3 = 450.
        pick(2);
        assertEquals("450", text(a, R.id.etFinalAmount));
        ((EditText) a.findViewById(R.id.etAmount)).setText("1000000000");
        // 1000000000 × 3 = 3000000000 lies beyond the int range, so this expected total shows that
        // the product is displayed without 32-bit wrap-around.
        assertEquals("3000000000", text(a, R.id.etFinalAmount));
        ((EditText) a.findViewById(R.id.etAmount)).setText("99999999999");
        // An 11-digit amount must yield a displayed total of 0.
        assertEquals("0", text(a, R.id.etFinalAmount));
        ((EditText) a.findViewById(R.id.etAmount)).setText("150");
        ((EditText) a.findViewById(R.id.etMobile)).setText("9876543210");
        attach(a);

        // The balance is read just before submit so the check isolates this order's debit of 450.
        double before = user.balance;
        a.findViewById(R.id.btnSubmit).performClick();
        AlertDialog done = dialog();
        assertTrue(message(done).startsWith("Order placed successfully. Order Id: "));
        assertEquals(before - 450, user.balance, 0.001);
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets any work posted by the dialog button run before the finish
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderFormChecksItsFieldsAndFilesBeforeSending() throws Exception {
        loginAs("retailer1");
        OperatorActivity a = product(201, 2);
        // Records how many subscriptions the composite disposable holds; the same count at the end
        // shows none of the failed submits started a request.
        int requests = a.getCompositeDisposable().size();
        a.findViewById(R.id.btnSubmit).performClick();
        TextInputLayout name = (TextInputLayout) ((LinearLayout) a.findViewById(R.id.llCustomViews)).getChildAt(0);
        // Custom fields are checked first, before the amount and the mobile.
        assertEquals("Please enter Name on Card", name.getError().toString());
        name.getEditText().setText("Ravi Kumar");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter amount", error(a, R.id.tilAmount));
        ((EditText) a.findViewById(R.id.etAmount)).setText("150");
        ((EditText) a.findViewById(R.id.etMobile)).setText("+919876543");
        // Both a prefixed number and a short number fail the mobile check with the same message.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid mobile number", error(a, R.id.tilMobile));
        ((EditText) a.findViewById(R.id.etMobile)).setText("51234");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid mobile number", error(a, R.id.tilMobile));
        ((EditText) a.findViewById(R.id.etMobile)).setText("9876543210");
        a.findViewById(R.id.btnSubmit).performClick();
        // Idling lets the snackbar appear before it is looked up in the decor view by Material's
        // text id.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Please select image(s)", snack.getText().toString());
        assertEquals(requests, a.getCompositeDisposable().size());

        // the fixed-price voucher: its amount is set and locked; the stand-in refuses what the balance can't cover
        Backend.User poor = loginAs("otpuser");
        // Product 101 has a fixed price, so its amount field arrives preset to 500.
        OperatorActivity v = product(101, 1);
        assertEquals("500", text(v, R.id.etAmount));
        ((TextInputLayout) ((LinearLayout) v.findViewById(R.id.llCustomViews)).getChildAt(0)).getEditText().setText("Asha");
        ((EditText) v.findViewById(R.id.etMobile)).setText("9876543210");
        v.findViewById(R.id.btnSubmit).performClick();
        // This product also requires an email, which is checked after the mobile.
        assertEquals("Please enter valid email address", error(v, R.id.tilEmail));
        ((EditText) v.findViewById(R.id.etEmail)).setText("asha@demo.example");
        v.findViewById(R.id.etProductQuantity).performClick();
        pick(2);
        v.findViewById(R.id.btnSubmit).performClick();
        AlertDialog refused = dialog();
        assertEquals("Insufficient balance", message(refused));
        // The refused order leaves the balance of 1000 untouched, and the form stays open after
        // the dialog closes.
        assertEquals(1000, poor.balance, 0.001);
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!v.isFinishing());
    }

    @Test
    public void slideTapOpensZoomThatStepsThroughTheImages() throws Exception {
        loginAs("retailer1");
        OperatorActivity a = product(101, 1);
        // Product 101 offers three quantity choices, and its slider supplies the images for the
        // zoom test.
        assertEquals(3, a.getQuantities().size());
        View root = a.getWindow().getDecorView();
        // Measuring and laying out the whole window at 1080×1920 makes the slider's pager create
        // its page views; without layout, getChildAt(0) would find no page to tap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.slider)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen must open at position 0, the tapped page; -1 is only the fallback if the
        // extra were absent.
        assertEquals(0, zoom.getIntExtra("pos", -1));

        // The intent produced by the slide tap is replayed to build the real zoom activity with
        // the same extras.
        ZoomImageActivity z = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        assertTrue(z.imageUrls.get(2).endsWith("/ecomm/images/voucher-3.png"));
        // At the first image Previous is hidden; two Next taps reach index 2, the last of three,
        // where Next hides and Previous shows.
        assertEquals(View.GONE, z.findViewById(R.id.ivPrevious).getVisibility());
        z.findViewById(R.id.ivNext).performClick();
        z.findViewById(R.id.ivNext).performClick();
        assertEquals(2, z.position);
        assertEquals(View.GONE, z.findViewById(R.id.ivNext).getVisibility());
        assertEquals(View.VISIBLE, z.findViewById(R.id.ivPrevious).getVisibility());
        z.findViewById(R.id.ivPrevious).performClick();
        assertEquals(1, z.position);
        z.findViewById(R.id.ivClose).performClick();
        assertTrue(z.isFinishing());

        // Reusing the intent with a one-image list covers the case where the first image is also
        // the last, so Next starts hidden.
        zoom.putExtra("imgList", new ArrayList<>(z.imageUrls.subList(0, 1)));
        z = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        assertEquals(View.GONE, z.findViewById(R.id.ivNext).getVisibility());
    }

    @Test
    public void orderReportListsTheOrdersThatMatch() throws Exception {
        loginAs("retailer1");
        EComReportActivity a = report();
        a.findViewById(R.id.etService).performClick();
        // Service row 2 and status row 4 together match exactly one order, 5002.
        pick(2);
        a.findViewById(R.id.etStatus).performClick();
        pick(4);
        assertEquals("Cancelled", text(a, R.id.etStatus));
        search(a);
        assertEquals(1, a.reports.size());
        assertEquals(5002, a.reports.get(0).getId());
        // The no-data image stays hidden while results exist.
        assertEquals(View.GONE, a.findViewById(R.id.ivNoData).getVisibility());
    }

    @Test
    public void orderReportFiltersByOrderIdAndDateRange() throws Exception {
        loginAs("retailer1");
        EComReportActivity a = report();
        a.findViewById(R.id.etDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the date field shows a MaterialDatePicker fragment; the range listener is then
        // driven directly instead of through the picker's buttons.
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof MaterialDatePicker);
        DateRangeSelectedListener range = new DateRangeSelectedListener(a);
        // The range ends one day (86,400,000 ms) after now, so it is refused with a dialog and the
        // field stays empty.
        range.onPositiveButtonClick(new Pair<>(day(2024, 0, 1), System.currentTimeMillis() + 86_400_000L));
        assertEquals("You can not select a future date", message(dialog()));
        assertEquals("", text(a, R.id.etDate));
        range.onPositiveButtonClick(new Pair<>(day(2024, 0, 1), day(2024, 0, 31)));
        // After a valid range, the activity's service and status fields hold the formatted start
        // and end dates, month first.
        assertEquals("01/01/2024", a.service);
        assertEquals("01/31/2024", a.status);
        search(a);
        assertEquals(1, a.reports.size());
        assertEquals(5001, a.reports.get(0).getId());

        View endIcon = a.findViewById(R.id.tilOrderId).findViewById(com.google.android.material.R.id.text_input_end_icon);
        // The order id field's end icon starts the lookup; with the field empty it shows an error
        // instead.
        endIcon.performClick();
        assertEquals("Enter Order Id", error(a, R.id.tilOrderId));
        ((EditText) a.findViewById(R.id.etOrderId)).setText("5002");
        endIcon.performClick();
        search(a);
        // Searching for order 5002 this way yields no rows, so the no-data image appears.
        assertEquals(0, a.reports.size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivNoData).getVisibility());
    }

    /**
     * Opens the order form for a product built from its id and service id. It waits until the
     * config has loaded, because the field counts and amounts that callers check depend on it.
     */
    private static OperatorActivity product(int operatorId, int serviceId) throws InterruptedException {
        Intent intent = new Intent().putExtra(OperatorList.class.getName(), new OperatorList(operatorId, "Product", serviceId, 1));
        OperatorActivity a = Robolectric.buildActivity(OperatorActivity.class, intent).setup().get();
        await(() -> a.getConfig() != null);
        return a;
    }

    private static EComReportActivity report() throws InterruptedException {
        EComReportActivity a = Robolectric.buildActivity(EComReportActivity.class).setup().get();
        // Waits for three services and three products so that the picker indexes used by the tests
        // exist.
        await(() -> a.services.size() == 3 && a.operatorList.size() == 3);
        return a;
    }

    private static void search(EComReportActivity a) throws InterruptedException {
        // Captures served before the tap; waiting for it to grow and for the progress bar to hide
        // ensures the list reflects this search, not an earlier one.
        int served = backend.served;
        a.findViewById(R.id.btnSearch).performClick();
        await(() -> backend.served > served && a.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
    }

    /** Picks a file for the form's first file row, as the image picker hands it back. */
    private static void attach(OperatorActivity a) throws Exception {
        // Only the first file row is used; its select button starts the image picker for a result.
        View row = ((LinearLayout) a.findViewById(R.id.llCustomFilesView)).getChildAt(0);
        row.findViewById(R.id.btnSelectFile).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // A small file is written to the cache directory so the returned Uri points to a real,
        // readable file.
        File logo = new File(a.getCacheDir(), "logo.jpg");
        Files.write(logo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // Robolectric delivers an OK result with the file's Uri to the activity, which marks the
        // row as selected.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        assertEquals("File Selected", ((TextView) row.findViewById(R.id.btnSelectFile)).getText().toString());
    }

    /** Taps row index of the bottom sheet shown last. */
    private static void pick(int index) {
        // Rows exist only after measure and layout, so the list is laid out at full width with its
        // height capped at 1920 before the holder is looked up; an unlaid list returns no holder.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvBottomSheet);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Idling runs any work posted by the row click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() throws InterruptedException {
        // A one-element array lets the lambda store the dialog it saw, since a lambda can only
        // capture effectively final locals.
        Dialog[] shown = new Dialog[1];
        // Only a showing AlertDialog counts, so an earlier bottom sheet or a dismissed dialog is
        // never returned.
        await(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && shown[0].isShowing());
        return (AlertDialog) shown[0];
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static long day(int year, int month, int date) {
        // GregorianCalendar months are zero-based, so month 0 is January; the result is local
        // midnight in the default time zone.
        return new GregorianCalendar(year, month, date).getTimeInMillis();
    }
}
