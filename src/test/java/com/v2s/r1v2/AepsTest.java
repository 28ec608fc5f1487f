/*
 * Drives the AEPS screens under Robolectric against the Backend from AppTest. Each test logs in as
 * a user whose KYC and bank data decide the path the app takes. The scanner is played by answering
 * the app's RD service requests: installRd makes the service's package findable, and info and
 * capture return XML results for the INFO and CAPTURE intents the screen sent. Tests compare
 * backend.served before and after a step to show that a failed check or a device error sent no
 * request. The helpers must follow the screen's order, info before capture, since each one waits
 * for the request it answers.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.MainActivity;
import com.norlevel.agent.activities.UserOnboardActivity;
import com.norlevel.agent.aeps.*;
import com.norlevel.agent.models.EKycStatus;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stub.Backend;

/** J42-J51: AEPS entry by KYC status, manual and e-KYC, transactions, 2FA, report and settlement bank. */
public class AepsTest extends AppTest {

    // ---- the fingerprint device (can't be had here): the scanner's RD service app is made present and
    // its answers to the INFO and CAPTURE intents are handed back as the activity results ----

    /** Makes the scanner's RD service app present, as its installation would. */
    private static void installRd(String pkg) {
        // An activity with a MAIN/LAUNCHER filter under the package, so package manager queries
        // for that package's launcher find it.
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The next request the screen sent to the RD service. */
    private static ShadowActivity.IntentForResult request(Activity a) throws Exception {
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // Polls until the screen has started an activity for result. Reading it consumes it, so
        // each request is returned once.
        await(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return r[0];
    }

    /** Answers the INFO request with the device info and this RD service status. */
    private static void info(Activity a, String status, String extra) throws Exception {
        ShadowActivity.IntentForResult r = request(a);
        // The first request must be INFO; a capture sent first fails here.
        assertEquals("in.gov.uidai.rdservice.fp.INFO", r.intent.getAction());
        // status is copied into the RDService element, so "NOTREADY" takes the not-ready path.
        // extra, when given, adds an empty extra with that name, which the device-error test uses.
        Intent answer = new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"" + status + "\" info=\"RD service\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"DP1\" rdsId=\"RDS1\" mi=\"MFS100\"/>");
        if (extra != null) answer.putExtra(extra, "");
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, answer);
    }

    /** Answers the CAPTURE request with PID data made from the PID options it sent; returns those options. */
    private static String capture(Activity a, String errCode, String errInfo) throws Exception {
        ShadowActivity.IntentForResult r = request(a);
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", r.intent.getAction());
        // The PID options that the app built are echoed back.
        String options = r.intent.getStringExtra("PID_OPTIONS");
        String block = Base64.encodeToString(options.getBytes(), Base64.NO_WRAP);
        // fCount, fType and iCount are copied from the options into Resp. The options text in
        // base64 fills Skey and Data, and its length fills Hmac. errCode and errInfo pass through
        // unchanged, so each caller chooses the outcome the app sees.
        String pid = "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo + "\" fCount=\"" + attr(options, "fCount")
                + "\" fType=\"" + attr(options, "fType") + "\" nmPoints=\"34\" qScore=\"78\" iCount=\"" + attr(options, "iCount") + "\"/>"
                + "<DeviceInfo dpId=\"DP1\" rdsId=\"RDS1\" rdsVer=\"1.0\" dc=\"DC1\" mi=\"MFS100\" mc=\"MC1\"><additional_info>"
                + "<Param name=\"srno\" value=\"2412345\"/></additional_info></DeviceInfo>"
                + "<Skey ci=\"20250929\">" + block + "</Skey><Hmac>" + block.length() + "</Hmac><Data type=\"X\">" + block + "</Data></PidData>";
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pid));
        // Returned so tests can check what the app asked the scanner for.
        return options;
    }

    private static String scan(Activity a) throws Exception {
        // A ready device followed by a successful capture, the normal path of one transaction.
        info(a, "READY", null);
        return capture(a, "0", "Capture Success");
    }

    private static String attr(String xml, String name) {
        // Only the first match counts, and a missing attribute gives "": for example, attr on
        // fType="2" with name fType returns "2".
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    // ---- screen helpers ----

    /** Location permission granted and a fix known, as on a phone with location on. */
    private static void located() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and a GPS fix is simulated, so the app's location
        // lookup receives these coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.076);
        fix.setLongitude(72.8777);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private static String message() {
        // The newest dialog's message, or "" when there is no dialog or it has no
        // android.R.id.message view, as with the custom result dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void close(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's queued work, so a listener that finishes the screen has run before the
        // caller checks isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started screen of this class, skipping the others. */
    private static Intent opened(Activity a, Class<?> screen) throws Exception {
        Intent[] next = new Intent[1];
        // Other activities started in between are consumed and dropped.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** The list's row views once laid out. */
    private static View row(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The list is measured and laid out by hand at 1080 by 4000 px so its children exist.
        // getChildAt(i) is the i-th row shown, which is row i only while every row fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    /** The AEPS screen of retailer1 (both KYCs done) with the Mantra RD service present. */
    private static NewAepsActivity aeps() throws Exception {
        loginAs("retailer1");
        // Location and the RD app are set up before the activity is built, so the screen finds
        // both from its first use.
        located();
        installRd("com.mantra.rdservice");
        return Robolectric.buildActivity(NewAepsActivity.class).setup().get();
    }

    /** Fills bank (row of the AEPS bank list), Aadhaar, mobile and amount. */
    private static void fill(NewAepsActivity a, int bank, String aadhaar, String amount) throws Exception {
        a.findViewById(R.id.etBank).performClick();
        RecyclerView banks = ShadowDialog.getLatestDialog().findViewById(R.id.rvBottomSheet);
        // The bank sheet is filled by a backend reply; these tests rely on it holding exactly five
        // banks.
        await(() -> banks.getAdapter().getItemCount() == 5);
        row(banks, bank).performClick();
        type(a, R.id.etAadhaarNumber, aadhaar);
        type(a, R.id.etMobileNumber, "9812345678");
        type(a, R.id.etAmount, amount);
    }

    /** The result dialog of an AEPS request. */
    private static Dialog result() throws Exception {
        // The result dialog is recognized by its tvRefNo view, so a message dialog shown meanwhile
        // is not mistaken for it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvRefNo) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void withdraw(NewAepsActivity a, String aadhaar, String amount) throws Exception {
        // Bank row 0, then a ready scan; closing the result leaves the screen ready for the next
        // request.
        fill(a, 0, aadhaar, amount);
        a.findViewById(R.id.btnProceed).performClick();
        scan(a);
        result().findViewById(R.id.btnOk).performClick();
    }

    // ---- J42: the AePS tiles ----

    private static Intent tapTile(String userId, String tag) throws Exception {
        loginAs(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] tile = new View[1];
        // The tile appears only after MainActivity has loaded its menu, so the loop idles the
        // looper while it waits.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return (tile[0] = main.getWindow().getDecorView().findViewWithTag(tag)) != null;
        });
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The loop above drains the activities MainActivity started while loading, so the next one
        // read is the tile's.
        tile[0].performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aepsTileOpensTheScreenTheKycStatusCallsFor() throws Exception {
        // The same tile leads to three screens by user: retailer1 to AEPS, otpuser to e-KYC with
        // its status as a Serializable extra, and retailer2 to manual KYC.
        assertEquals(NewAepsActivity.class.getName(), tapTile("retailer1", "AePSBank").getComponent().getClassName());
        Intent ekyc = tapTile("otpuser", "AePSBank");
        assertEquals(AepsEKycActivity.class.getName(), ekyc.getComponent().getClassName());
        EKycStatus status = (EKycStatus) ekyc.getSerializableExtra(EKycStatus.class.getName());
        // otpuser's status has manual KYC at 1 and e-KYC at 0, which is the pair that leads to the
        // e-KYC screen.
        assertEquals(1, status.isManualKYC());
        assertEquals(0, status.isEKYC());
        assertEquals(AepsManualKycActivity.class.getName(), tapTile("retailer2", "AePSBank").getComponent().getClassName());
    }

    @Test
    public void secondAepsTileSendsOnboardedUsersToAepsAndOthersToOnboarding() throws Exception {
        assertEquals(NewAepsActivity.class.getName(), tapTile("retailer1", "AePSBank2").getComponent().getClassName());
        Intent onboard = tapTile("otpuser", "AePSBank2");
        assertEquals(UserOnboardActivity.class.getName(), onboard.getComponent().getClassName());
        // Building the onboarding screen from the intent it was given checks that it starts
        // without error.
        Robolectric.buildActivity(UserOnboardActivity.class, onboard).setup();
    }

    // ---- J48, J49: manual KYC ----

    @Test
    public void manualKycRetriesThenSendsDetailsImagesAndLocation() throws Exception {
        loginAs("retailer2");
        located();
        AepsManualKycActivity a = Robolectric.buildActivity(AepsManualKycActivity.class).setup().get();
        // retailer2's KYC is rejected, so the Retry button and a note dialog show.
        await(() -> a.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        assertEquals("Your KYC was rejected", text(a.findViewById(R.id.tvMsg)));
        await(() -> message().startsWith("Note: upload clear images"));
        a.findViewById(R.id.btnRetry).performClick();
        await(() -> a.findViewById(R.id.cvKycForm).getVisibility() == View.VISIBLE);
        // After Retry, the form is prefilled with the mobile number and PAN that the backend holds
        // for retailer2.
        assertEquals("9000000015", text(a.findViewById(R.id.etMobile)));
        assertEquals("ABCDE0015F", text(a.findViewById(R.id.etPan)));

        // Proceed checks the fields in order: the empty name first, then a mobile starting with
        // "+", not one of 6 to 9. Once the text fields pass, the missing Aadhaar file leaves
        // tvAadhaarFile at its prompt.
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid name", error(a, R.id.tilFullName));
        type(a, R.id.etFullName, "Rekha Nair");
        type(a, R.id.etMobile, "+919000000");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Number should start with 6, 7, 8 or 9", error(a, R.id.tilMobile));
        type(a, R.id.etMobile, "9000000015");
        type(a, R.id.etPin, "400001");
        type(a, R.id.etFullAddress, "12 Marine Drive, Mumbai");
        type(a, R.id.etAadhaar, "345123451231");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Select Aadhaar File", text(a.findViewById(R.id.tvAadhaarFile)));

        // the samples' fixed URLs load from the backend setting's address
        for (String title : new String[]{"Aadhaar Sample", "Pan Sample"}) {
            a.findViewById(title.startsWith("Pan") ? R.id.btnSamplePan : R.id.btnSampleAadhaar).performClick();
            Intent sample = opened(a, SampleActivity.class);
            assertEquals(title, sample.getStringExtra(SampleActivity.TITLE));
            ImageView shown = Robolectric.buildActivity(SampleActivity.class, sample).setup().get().findViewById(R.id.ivSample);
            // Each sample screen must end with a BitmapDrawable, meaning its image was fetched and
            // decoded.
            await(() -> shown.getDrawable() instanceof BitmapDrawable);
        }

        // One small file in the cache dir is returned as the picked image for both pickers.
        File image = new File(a.getCacheDir(), "card.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        for (int id : new int[]{R.id.btnSelectAadhaar, R.id.btnSelectPan}) {
            a.findViewById(id).performClick();
            ShadowActivity.IntentForResult pick = request(a);
            // The picker result carries only the file's Uri in its data.
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
        assertEquals("PAN Selected", text(a.findViewById(R.id.tvPanFile)));
        a.findViewById(R.id.btnProceed).performClick();
        // The submit carries the details, both images and the fix set by located().
        await(() -> message().startsWith("KYC submitted"));
        close(ShadowDialog.getLatestDialog());
        // Closing the success message finishes the screen.
        assertTrue(a.isFinishing());
    }

    // ---- J47: e-KYC ----

    @Test
    public void eKycCapturesGetsAnOtpAndRefusesAWrongOne() throws Exception {
        // The loop runs twice on one screen. The first pass uses a wrong OTP, also tried once
        // while the backend is unreachable; the second uses the OTP the backend put in its outbox
        // for the user's mobile.
        Backend.User user = loginAs("dist1");
        installRd("com.secugen.rdservice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AepsEKycActivity.class)
                .putExtra(EKycStatus.class.getName(), new EKycStatus(1, 0, "Complete your e-KYC"));
        AepsEKycActivity a = Robolectric.buildActivity(AepsEKycActivity.class, intent).setup().get();
        assertEquals("Complete your e-KYC", text(a.findViewById(R.id.tvMessage)));
        a.findViewById(R.id.rbSecugen).performClick();
        for (String otp : new String[]{"000000", null}) {
            a.findViewById(R.id.btnProceed).performClick();
            ShadowActivity.IntentForResult info = request(a);
            assertEquals("com.secugen.rdservice", info.intent.getPackage());
            // Unlike info(), this answer has no DEVICE_INFO.
            shadowOf(a).receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\"/>"));
            // The e-KYC capture options must carry a wadh attribute.
            assertTrue(capture(a, "0", "").contains("wadh="));
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
            Dialog otpDialog = ShadowDialog.getLatestDialog();
            assertTrue(text(otpDialog.findViewById(R.id.tvHeading)).startsWith("OTP sent to the mobile number linked"));
            otpDialog.findViewById(R.id.btnSubmit).performClick();
            // Submitting an empty OTP shows the field error.
            assertEquals("Please enter otp", ((TextInputLayout) otpDialog.findViewById(R.id.tilOtp)).getError().toString());
            ((EditText) otpDialog.findViewById(R.id.etOTP)).setText(otp != null ? otp : backend.outbox.get(user.mobile));
            if (otp != null) { // no answer: the error shows and the OTP dialog takes input again
                backend.unreachable = true;
                try {
                    otpDialog.findViewById(R.id.btnSubmit).performClick();
                    await(() -> !message().isEmpty());
                } finally {
                    // Reset in finally so later submits reach the backend even if the wait fails.
                    backend.unreachable = false;
                }
                ShadowDialog.getLatestDialog().dismiss();
                // After the failure the dialog's progress is hidden again, so the same dialog
                // takes another submit.
                assertEquals(View.GONE, otpDialog.findViewById(R.id.progress1).getVisibility());
            }
            otpDialog.findViewById(R.id.btnSubmit).performClick();
            // Waits for a dialog with a message: "Invalid OTP" after the wrong code, the
            // completion text after the right one.
            await(() -> ShadowDialog.getLatestDialog().isShowing() && !message().isEmpty());
            if (otp != null) {
                assertEquals("Invalid OTP", message());
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        // The last pass used the right OTP, so the remaining message is the completion one.
        assertEquals("e-KYC completed. You can now use AEPS.", message());
        close(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    // ---- J43, J44, J45: transactions ----

    @Test
    public void cashWithdrawalDebitsTheCustomerAndShowsTheResult() throws Exception {
        NewAepsActivity a = aeps();
        fill(a, 0, "234123412346", "500");
        a.findViewById(R.id.btnProceed).performClick();
        // The options the app sends for a withdrawal carry fType="2".
        assertTrue(scan(a).contains("fType=\"2\""));
        Dialog d = result();
        assertEquals("Cash withdrawal of Rs 500 successful (State Bank of India)", text(d.findViewById(R.id.tvMessage)));
        assertEquals("500", text(d.findViewById(R.id.tvAmountWithdraw)));
        // Each new Aadhaar starts at 10000 in the backend, as the balance test and the mini
        // statement (10000 - 1200 = 8800) show, so 500 leaves 9500.0, printed as a double.
        assertEquals("9500.0", text(d.findViewById(R.id.tvBalance)));
        d.findViewById(R.id.btnOk).performClick();
        // OK clears the form, bank included, and the next steps depend on that.
        assertEquals("", text(a.findViewById(R.id.etAadhaarNumber)));
        // served counts backend requests; the rest of this test must add none.
        int before = backend.served;
        type(a, R.id.etAadhaarNumber, "234123412346");
        type(a, R.id.etMobileNumber, "9812345678");
        type(a, R.id.etAmount, "500");
        a.findViewById(R.id.btnProceed).performClick(); // the emptied bank field holds no bank
        assertEquals("Please select bank.", message());
        fill(a, 0, "234123412346", "500");
        a.findViewById(R.id.btnProceed).performClick();
        info(a, "READY", null);
        // The capture request is answered with RESULT_CANCELED and no data.
        shadowOf(a).receiveResult(request(a).intent, Activity.RESULT_CANCELED, null); // capture cancelled
        assertEquals("Please check if scanning device is connected properly and try again.", message());
        assertEquals(before, backend.served);
    }

    @Test
    public void balanceEnquiryShowsTheCustomersBalance() throws Exception {
        NewAepsActivity a = aeps();
        // Bank row 1 with an empty amount, since a balance enquiry needs none.
        fill(a, 1, "456123456121", "");
        a.findViewById(R.id.tvGetBalance).performClick();
        scan(a);
        Dialog d = result();
        assertEquals("Balance enquiry successful (Punjab National Bank)", text(d.findViewById(R.id.tvMessage)));
        // The withdrawal block is hidden in a balance result.
        assertEquals(View.GONE, d.findViewById(R.id.lWithdraw).getVisibility());
        assertEquals("10000.0", text(d.findViewById(R.id.tvBalance)));
    }

    /** Robolectric has no host implementation of the platform's PDF writer: this one writes an empty one-page PDF. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfWriter {
        /**
         * Returning nonzero handles lets PdfDocument go on as if the document and page were open.
         */
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int left, int top, int right, int bottom) {
            return 1;
        }

        @Implementation
        protected void nativeFinishPage(long doc) {
        }

        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            // Whatever the app drew, the same minimal one-page PDF is written, so the test checks
            // only that the file exists and is not empty.
            out.write("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Count 1/Kids[3 0 R]>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes());
        }

        @Implementation
        protected void nativeClose(long doc) {
        }
    }

    @Test
    @Config(shadows = ShadowPdfWriter.class)
    public void miniStatementListsTheAccountAndPrintsItAsPdf() throws Exception {
        NewAepsActivity a = aeps();
        // A 1200 withdrawal first gives the statement a debit row to list.
        withdraw(a, "567123456719", "1200");
        fill(a, 0, "567123456719", "");
        a.findViewById(R.id.tvMiniStatement).performClick();
        scan(a);
        MiniStatementActivity s = Robolectric.buildActivity(MiniStatementActivity.class, opened(a, MiniStatementActivity.class)).setup().get();
        // 10000 less the 1200 withdrawn leaves 8800.0, shown after the rupee sign.
        assertEquals("₹ 8800.0", text(s.findViewById(R.id.tvBalance)));
        RecyclerView rows = s.findViewById(R.id.rvList);
        // Two entries, with the new withdrawal in row 0.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("AEPS CASH WITHDRAWAL", text(row(rows, 0).findViewById(R.id.tvNarration)));
        assertEquals("Dr", text(row(rows, 0).findViewById(R.id.tvType)));
        s.findViewById(R.id.btnPrint).performClick();
        Intent view = started(s);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Printing writes MiniStatement.pdf to the app's Downloads dir and opens it through an
        // ACTION_VIEW intent of type application/pdf.
        assertTrue(new File(s.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "MiniStatement.pdf").length() > 0);
    }

    // ---- J46: two-factor authentication (its button is hidden by the screen) ----

    @Test
    public void twoFactorAuthSendsTheCapture() throws Exception {
        NewAepsActivity a = aeps();
        // The button is GONE, but performClick still runs its handler, so the flow is exercised
        // directly.
        assertEquals(View.GONE, a.findViewById(R.id.tvVerify2FA).getVisibility());
        a.findViewById(R.id.tvVerify2FA).performClick();
        scan(a);
        await(() -> message().equals("Two factor authentication successful for Ravi Kumar"));
    }

    // ---- J50: report and settlement ----

    @Test
    public void reportListsWithdrawalsAndSettlesThemToWalletOrBank() throws Exception {
        NewAepsActivity a = aeps();
        // Two withdrawals of 777 and 778 for one Aadhaar give two report rows to tell apart by
        // amount.
        withdraw(a, "678123456786", "777");
        withdraw(a, "678123456786", "778");
        Backend.User user = backend.users.get("retailer1");
        // The balance is read after both withdrawals, so only the settlements below change it.
        double balance = user.balance;
        NewAepsReportsActivity r = Robolectric.buildActivity(NewAepsReportsActivity.class).setup().get();
        RecyclerView list = r.findViewById(R.id.rvList);
        await(() -> list.getAdapter().getItemCount() >= 2);

        type(r, R.id.etAmount, "777");
        r.findViewById(R.id.btnSearch).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("XXXXXXXX6786", text(row(list, 0).findViewById(R.id.tvAadhaarNo)));
        // 780.89 is the backend's credited figure for the 777 withdrawal; settling to the wallet
        // adds exactly this to the balance.
        assertEquals("780.89", text(row(list, 0).findViewById(R.id.tvCrAmount)));
        row(list, 0).findViewById(R.id.btnWallet).performClick();
        await(() -> text(row(list, 0).findViewById(R.id.tvSettleType)).equals("In Wallet"));
        assertEquals(balance + 780.89, user.balance, 0.001);
        // A settled row hides its settle buttons.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.llSettlement).getVisibility());

        type(r, R.id.etAmount, "778");
        r.findViewById(R.id.btnSearch).performClick();
        await(() -> text(row(list, 0).findViewById(R.id.tvAmount)).equals("778.0"));
        row(list, 0).findViewById(R.id.btnBank).performClick();
        await(() -> text(row(list, 0).findViewById(R.id.tvSettleType)).equals("In Bank"));
        // Settling to the bank leaves the wallet balance unchanged.
        assertEquals(balance + 780.89, user.balance, 0.001);

        type(r, R.id.etAmount, "");
        r.findViewById(R.id.etDate).performClick();
        // Confirming the calendar without picking selects today, which the field shows as
        // MM/dd/yyyy.
        ShadowDialog.getLatestDialog().findViewById(com.applandeo.materialcalendarview.R.id.positiveButton).performClick();
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        assertEquals(today, text(r.findViewById(R.id.etDate)));
        r.findViewById(R.id.btnSearch).performClick();
        // The date search finds at least both withdrawals, with row 0 dated today.
        await(() -> list.getAdapter().getItemCount() >= 2 && text(row(list, 0).findViewById(R.id.tvDate)).startsWith(today));
    }

    // ---- J51: settlement bank ----

    @Test
    public void settlementBankShowsTheSavedAccountAndSavesANewOne() throws Exception {
        loginAs("retailer1");
        NewAepsAddUpdateBankActivity saved = Robolectric.buildActivity(NewAepsAddUpdateBankActivity.class).setup().get();
        // retailer1 already has a saved bank, so the form shows it and Proceed is hidden.
        await(() -> saved.findViewById(R.id.btnProceed).getVisibility() == View.GONE);
        assertEquals("SBIN0001234", text(saved.findViewById(R.id.etIFSCCode)));
        assertTrue(((android.widget.RadioButton) saved.findViewById(R.id.rbSavings)).isChecked());

        loginAs("otpuser");
        NewAepsAddUpdateBankActivity a = Robolectric.buildActivity(NewAepsAddUpdateBankActivity.class).setup().get();
        int before = backend.served;
        type(a, R.id.etBankName, "HDFC Bank");
        type(a, R.id.etAccountNumber, "50100012345678");
        // The 6-character IFSC is refused and the 11-character one below is accepted; served shows
        // nothing was sent in between.
        type(a, R.id.etIFSCCode, "HDFC12");
        type(a, R.id.etAccountHolder, "Osman Ali");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid IFSC code.", error(a, R.id.tilIFSCCode));
        assertEquals(before, backend.served);
        type(a, R.id.etIFSCCode, "HDFC0000123");
        a.findViewById(R.id.rbCurrent).performClick();
        a.findViewById(R.id.btnProceed).performClick();
        await(() -> message().equals("Settlement bank HDFC Bank saved"));
        close(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
        // A fresh screen reloads the saved account from the backend, with the Current type kept.
        NewAepsAddUpdateBankActivity again = Robolectric.buildActivity(NewAepsAddUpdateBankActivity.class).setup().get();
        await(() -> text(again.findViewById(R.id.etAccountNumber)).equals("50100012345678"));
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rbCurrent)).isChecked());
    }

    // ---- the rules the transactions rest on ----

    @Test
    public void bankAadhaarAndAmountChecksStopTheRequest() throws Exception {
        NewAepsActivity a = aeps();
        int before = backend.served;
        // Checks run in order: the bank first, then the Aadhaar number (checksum and twelve
        // digits), then the amount.
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please select bank.", message());
        fill(a, 0, "234123412347", "500"); // last digit fails the Verhoeff check
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid Aadhaar number.", error(a, R.id.tilAadhaarNumber));
        // Eleven digits fail as well.
        type(a, R.id.etAadhaarNumber, "23412341234");
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter valid Aadhaar number.", error(a, R.id.tilAadhaarNumber));
        type(a, R.id.etAadhaarNumber, "234123412346");
        // "0" gets the plain message; 49 and 10001 lie just outside 50 to 10000 and get the range
        // message.
        for (String amount : new String[]{"0", "49", "10001"}) {
            type(a, R.id.etAmount, amount);
            a.findViewById(R.id.btnProceed).performClick();
            assertEquals(amount.equals("0") ? "Please enter valid amount." : "Please enter valid amount, between 50 to 10000",
                    error(a, R.id.tilAmount));
        }
        type(a, R.id.etAmount, "");
        a.findViewById(R.id.tvGetBalance).performClick(); // balance needs no amount
        // A request to the RD service, not the backend, shows the checks passed.
        assertNotNull(request(a));
        // 50, the lower bound, is accepted.
        type(a, R.id.etAmount, "50");
        a.findViewById(R.id.btnProceed).performClick();
        assertNotNull(request(a));
        // The RD requests above were never answered, so nothing reached the backend.
        assertEquals(before, backend.served);
    }

    @Test
    public void deviceNotReadyGivesTheCodesMessageAndSendsNothing() throws Exception {
        NewAepsActivity a = aeps();
        fill(a, 0, "234123412346", "100");
        int before = backend.served;
        // Each row gives the RD status, the extra added to the INFO answer and the message
        // expected. The "DNC" and "DNR" extras give their own messages even with status READY.
        String[][] mantra = {{"READY", "DNC", "Device not connected. Please connect the scanning device and try again"},
                {"READY", "DNR", "Something went wrong. Please connect the scanning device and try again"},
                {"NOTREADY", null, "Please check if scanning device is connected properly and try again."}};
        for (String[] c : mantra) {
            a.findViewById(R.id.btnProceed).performClick();
            info(a, c[0], c[1]);
            assertEquals(c[2], message());
        }
        a.findViewById(R.id.btnProceed).performClick();
        info(a, "READY", null);
        // A capture error shows its errInfo; with errInfo empty, the generic message shows
        // instead.
        capture(a, "700", "Device not ready");
        assertEquals("Device not ready", message());
        a.findViewById(R.id.btnProceed).performClick();
        info(a, "READY", null);
        capture(a, "720", "");
        assertEquals("Please check if scanning device is connected properly and try again.", message());

        installRd("com.scl.rdservice");
        // The second RD service answers under the "RDService" extra instead of RD_SERVICE_INFO,
        // and its not-ready status has its own message.
        a.findViewById(R.id.rbMorpho).performClick();
        a.findViewById(R.id.btnProceed).performClick();
        ShadowActivity.IntentForResult info = request(a);
        assertEquals("com.scl.rdservice", info.intent.getPackage());
        shadowOf(a).receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("RDService", "<RDService status=\"NOTREADY\"/>"));
        assertEquals("YOUR DEVICE IS NOT CONNECTED.or Other error Display", message());

        a.findViewById(R.id.rbStartek).performClick(); // no Startek RD service installed: its store page opens
        a.findViewById(R.id.btnProceed).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.acpl.registersdk", started(a).getDataString());
        // None of the device paths above reached the backend.
        assertEquals(before, backend.served);
    }
}
