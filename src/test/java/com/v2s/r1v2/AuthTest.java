/*
 * Tests of the sign-in flows run end to end: login with a role pick and an OTP step, the splash
 * check of a saved session, forgot password, registration with an OTP, change password and logout.
 * Each test builds activities under Robolectric, types into fields and clicks buttons, then waits
 * with await for the Backend's reply to show up as a field error, an alert dialog or a started
 * activity. Backend state is read directly: users for passwords and tokens, outbox for the
 * messages sent to a mobile such as OTPs, and served to count requests. Comparing served before
 * and after a refused form proves that local validation stopped the request.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.config.RechargePrefs;
import app.listeners.RegisterHandler;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.ChangePasswordActivity;
import com.norlevel.agent.activities.LoginActivity;
import com.norlevel.agent.activities.MainActivity;
import com.norlevel.agent.activities.RegisterActivity;
import com.norlevel.agent.activities.SplashActivity;
import com.norlevel.agent.models.Register;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import stub.Backend;

/** J3-J5, J10, J11: log in (with the OTP step), start when logged in, forgot password, register, change password, log out. */
public class AuthTest extends AppTest {

    /** A device has an ANDROID_ID, which the login sends when no location is known. */
    @Before
    public void deviceId() {
        // The value set here is what getDeviceId must return while no location is granted.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /**
     * These overloads take a View, so fields inside dialogs and bottom sheets can be reached, not
     * just those in an activity window.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String error(View root, int id) {
        CharSequence e = ((TextInputLayout) root.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Opens a picker field's bottom sheet and taps the given row. */
    private static void pick(View field, int row) {
        field.performClick();
        // The click has just opened the sheet, so it is the newest dialog.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvBottomSheet);
        // Under Robolectric the list has no size until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. A row
        // outside the 1000 by 1000 box would still be null, and the click would throw
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The message of the newest alert once it shows, as a reply puts it up. */
    private static AlertDialog alert() throws InterruptedException {
        // Each clause guards the next: the newest dialog may be a sheet or progress dialog, may
        // not be showing yet, or may have no message view or text yet. The wait ends only on a
        // showing AlertDialog with a non-empty message.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message(ShadowDialog.getLatestDialog()).length() > 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The login screen, past its location permission request (no location granted). */
    private static LoginActivity loginScreen() {
        // The preferences were cleared before the test, so the domain must point the app at the
        // Backend again before the screen is built.
        RechargePrefs.setDomain(backend.url());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drops any launch queued while the screen was set up, so started later sees only what the
        // test's own clicks start.
        shadowOf(login).clearNextStartedActivities();
        return login;
    }

    /** The login screen with user id, password and the Retailer role entered, login pressed. */
    private static LoginActivity signIn(String user, String password) {
        LoginActivity login = loginScreen();
        type(login.getWindow().getDecorView(), R.id.etUser, user);
        type(login.getWindow().getDecorView(), R.id.etPass, password);
        // Row 0 of the role sheet is the role this helper's comment calls Retailer.
        pick(login.findViewById(R.id.etRole), 0);
        login.findViewById(R.id.fabLogin).performClick();
        return login;
    }

    private static Backend.User newRetailer(String id, String mobile) {
        // Every user made here has password "pass123" and role "3", the role value the
        // password-login test expects after a Retailer sign-in.
        return backend.addUser(id, "pass123", "3", "Test " + id, mobile, 0);
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = signIn("retailer1", "pass123");
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        // The session must hold exactly the token the Backend issued to retailer1 for this login.
        assertEquals(backend.users.get("retailer1").token, RechargePrefs.getSecurityToken());
        assertEquals("retailer1", RechargePrefs.getUsername());
        assertEquals("pass123", RechargePrefs.getPassword());
        assertEquals("3", RechargePrefs.getRole());
        // "Ravi Kumar" is the name the Backend holds for retailer1, copied into the preferences by
        // the login.
        assertEquals("Ravi Kumar", RechargePrefs.getSharedPreferences().getString("NAME", ""));
        assertTrue(RechargePrefs.getSharedPreferences().getBoolean("is_user_login_to_classified", false));
    }

    @Test
    public void otpLoginAsksForTheOtpThenSignsIn() throws Exception {
        LoginActivity login = signIn("otpuser", "pass123");
        // An OTP login opens a dialog with etOTP in place of starting MainActivity.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
        // getRootView climbs from the layout to the dialog's root, so the other dialog fields can
        // be found from it.
        View otp = ShadowDialog.getLatestDialog().findViewById(R.id.tilOtp).getRootView();
        otp.findViewById(R.id.btnSubmit).performClick();
        // An empty OTP is refused on the device, with no request sent.
        assertEquals("Please enter otp", error(otp, R.id.tilOtp));
        type(otp, R.id.etOTP, "999999");
        otp.findViewById(R.id.btnSubmit).performClick();
        await(() -> "Invalid OTP".equals(error(otp, R.id.tilOtp)));
        // The correct OTP is read from the outbox under the mobile the Backend holds for otpuser.
        type(otp, R.id.etOTP, backend.outbox.get("9000000004"));
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(backend.users.get("otpuser").token, RechargePrefs.getSecurityToken());
    }

    @Test
    public void loginChecksFieldsThenShowsTheServerMessage() throws Exception {
        LoginActivity login = loginScreen();
        View root = login.getWindow().getDecorView();
        int before = backend.served;
        login.findViewById(R.id.fabLogin).performClick();
        assertEquals("Please enter user id", error(root, R.id.tilUser));
        type(root, R.id.etUser, "retailer1");
        login.findViewById(R.id.fabLogin).performClick();
        assertEquals("Please enter password", error(root, R.id.tilPass));
        type(root, R.id.etPass, "wrong");
        login.findViewById(R.id.fabLogin).performClick();
        assertEquals("Please select role", error(root, R.id.tilRole));
        // served is unchanged, so none of the three refusals above reached the Backend.
        assertEquals(before, backend.served);

        pick(login.findViewById(R.id.etRole), 0);
        login.findViewById(R.id.fabLogin).performClick();
        // With every field filled, the wrong password reaches the Backend, and its message is
        // shown in an alert.
        assertEquals("Invalid user id or password", message(alert()));
        assertFalse(RechargePrefs.getSharedPreferences().getBoolean("is_user_login_to_classified", false));
        // No location permission was granted, so the device id is the ANDROID_ID set before each
        // test.
        assertEquals("a1b2c3d4", login.getDeviceId());

        // with location granted, the position is sent in place of the device id
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        ShadowLocationManager locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LoginActivity located = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The position is sent as "latitude,longitude": 12.5 and 77.25 give "12.5,77.25".
        assertEquals("12.5,77.25", located.getDeviceId());
        // The same value is also saved under LOCATION.
        assertEquals("12.5,77.25", RechargePrefs.getSharedPreferences().getString("LOCATION", ""));
    }

    @Test
    public void startWhenLoggedInChecksTheSession() throws Exception {
        Backend.User user = loginAs("retailer1");
        SplashActivity valid = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(valid).getComponent().getClassName());

        // A fresh token on the Backend makes the one saved by loginAs stale, so the next splash
        // must send the user to login and clear the saved token.
        user.token = backend.newToken();
        SplashActivity expired = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(expired).getComponent().getClassName());
        assertEquals("", RechargePrefs.getSecurityToken());
    }

    @Test
    public void forgotPasswordResetsByMobile() throws Exception {
        Backend.User user = newRetailer("forgot1", "7000003001");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btnForgot).performClick();
        // The forgot-password form is a separate view that the activity keeps as its anchor view,
        // not part of the activity's own layout.
        View form = login.getAnchorView();
        form.findViewById(R.id.btnSubmit2).performClick();
        assertEquals("Please enter mobile number", error(form, R.id.tilMobile));
        // "+917000003001" starts with '+', so it fails the first-digit rule even though the last
        // ten digits are valid.
        type(form, R.id.etMobile, "+917000003001");
        form.findViewById(R.id.btnSubmit2).performClick();
        assertEquals("Number should start with 6, 7, 8 or 9", error(form, R.id.tilMobile));
        // offline nothing is sent and the form stays usable
        ShadowConnectivityManager network = shadowOf(login.getSystemService(ConnectivityManager.class));
        network.setDefaultNetworkActive(false);
        type(form, R.id.etMobile, "7000003001");
        form.findViewById(R.id.btnSubmit2).performClick();
        // The progress indicator never showed, so no request was started while offline.
        assertEquals(View.GONE, form.findViewById(R.id.progress2).getVisibility());
        network.setDefaultNetworkActive(true);
        type(form, R.id.etMobile, "9999999999");
        form.findViewById(R.id.btnSubmit2).performClick();
        // An unregistered number comes back from the Backend as a field error, not as an alert.
        await(() -> error(form, R.id.tilMobile) != null);
        assertEquals("Mobile number 9999999999 is not registered", error(form, R.id.tilMobile));

        type(form, R.id.etMobile, "7000003001");
        form.findViewById(R.id.btnSubmit2).performClick();
        String reply = message(alert());
        // The Backend resets the password, shows it in the alert, and sends the same value to the
        // user's mobile.
        assertEquals("Password reset. Your new password is " + user.password, reply);
        assertEquals(backend.outbox.get("7000003001"), user.password);
        // After a successful reset the form is gone from the window.
        assertFalse(form.isAttachedToWindow());
    }

    /** The register screen with its form filled in for the given mobile and sent, up to the OTP dialog. */
    private static RegisterActivity register(String mobile) throws InterruptedException {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btnSignup).performClick();
        // The register screen is built from the intent the login screen started, so it gets the
        // same extras a real launch would pass.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(login)).setup().get();
        View root = register.getWindow().getDecorView();
        // The state list is filled by a request; picking before its five rows arrive would find no
        // row to tap.
        await(() -> register.stateList.size() == 5);
        type(root, R.id.etFirstName, "Neha");
        type(root, R.id.etLastName, "Rao");
        type(root, R.id.etMobile, mobile);
        type(root, R.id.etEmail, "neha@demo.example");
        type(root, R.id.etAge, "30");
        type(root, R.id.etCity, "Pune");
        type(root, R.id.etAddress, "1 Main Road");
        pick(register.findViewById(R.id.etGender), 1);
        // Row 3 of the state sheet; the register test later checks that it shows "Maharashtra".
        pick(register.findViewById(R.id.etState), 3);
        register.findViewById(R.id.btnProceed).performClick();
        // The form is accepted once the OTP dialog opens.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
        return register;
    }

    @Test
    public void registerSendsDetailsThenOtpAndTheRetailerCanLogIn() throws Exception {
        RegisterActivity register = register("7000003101");
        assertEquals("Maharashtra", ((TextView) register.findViewById(R.id.etState)).getText().toString());
        // getView gives the OTP dialog's view, whose heading names the mobile the code was sent
        // to.
        View otp = register.getView();
        assertEquals("OTP sent to 7000003101", ((TextView) otp.findViewById(R.id.tvHeading)).getText().toString());
        type(otp, R.id.etOTP, backend.outbox.get("7000003101"));
        otp.findViewById(R.id.btnSubmit).performClick();
        AlertDialog done = alert();
        String password = backend.users.get("7000003101").password;
        // The new user is stored under the mobile, which also serves as the user id.
        assertEquals("Registration successful. User id 7000003101, password " + password, message(done));
        assertEquals("Neha Rao", backend.users.get("7000003101").name);
        // The negative button closes the alert and finishes the register screen.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(register::isFinishing);

        // Signing in with the issued password proves that the account can be used.
        LoginActivity login = signIn("7000003101", password);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void registerRefusesMissingFieldsAndAWrongOtp() throws Exception {
        RechargePrefs.setDomain(backend.url());
        // Built without an intent, so it runs without any extras from the login screen.
        RegisterActivity empty = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        await(() -> empty.stateList.size() == 5);
        int before = backend.served;
        empty.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter first name", error(empty.getWindow().getDecorView(), R.id.tilFirstName));
        assertEquals(before, backend.served);
        type(empty.getWindow().getDecorView(), R.id.etFirstName, "Neha");
        type(empty.getWindow().getDecorView(), R.id.etLastName, "Rao");
        type(empty.getWindow().getDecorView(), R.id.etMobile, "+917000003102");
        empty.findViewById(R.id.btnProceed).performClick();
        assertEquals("Number should start with 6, 7, 8 or 9", error(empty.getWindow().getDecorView(), R.id.tilMobile));
        // a refusal without a message, before any OTP step
        new RegisterHandler(empty, 1).accept(new Register("0", "", ""));
        assertEquals("Something went wrong, Please try again!!", message(alert()));

        RegisterActivity register = register("7000003102");
        type(register.getView(), R.id.etOTP, "1");
        register.getView().findViewById(R.id.btnSubmit).performClick();
        // A wrong OTP is refused by the Backend and no account is created for the mobile.
        assertEquals("Invalid OTP", message(alert()));
        assertFalse(backend.users.containsKey("7000003102"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndStoresTheNew() throws Exception {
        Backend.User user = newRetailer("change1", "7000003002");
        loginAs("change1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_change_password, 0);
        // The screen is built from the intent the drawer item started.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, started(main)).setup().get();
        View root = screen.getWindow().getDecorView();
        int before = backend.served;
        screen.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter your current password", error(root, R.id.tilCurPass));
        type(root, R.id.etCurrentPassword, "wrong");
        type(root, R.id.etNewPass, "newpass1");
        type(root, R.id.etConfPass, "newpass2");
        screen.findViewById(R.id.btnProceed).performClick();
        // A mismatched confirmation is caught on the device before the current password is ever
        // sent.
        assertEquals("New password and confirm password should be identical", error(root, R.id.tilConfPass));
        assertEquals(before, backend.served);

        type(root, R.id.etConfPass, "newpass1");
        screen.findViewById(R.id.btnProceed).performClick();
        AlertDialog refused = alert();
        assertEquals(screen.getString(R.string.error_msg_password_change), message(refused));
        // After a wrong current password the Backend keeps the old password.
        assertEquals("pass123", user.password);
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !refused.isShowing());
        // Closing the refusal leaves the screen open, so the user can try again.
        assertFalse(screen.isFinishing());

        type(root, R.id.etCurrentPassword, "pass123");
        screen.findViewById(R.id.btnProceed).performClick();
        AlertDialog done = alert();
        assertEquals(screen.getString(R.string.msg_password_changed), message(done));
        // After a successful change the app saves the new password as the stored login password.
        assertEquals("newpass1", RechargePrefs.getPassword());
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(screen::isFinishing);

        // The new password signs in, so the Backend holds it too.
        LoginActivity login = signIn("change1", "newpass1");
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void logoutFromTheDrawerAndOnAnExpiredSession() throws Exception {
        loginAs("retailer1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The logout item asks for confirmation first; btnYes confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("", RechargePrefs.getSecurityToken());
        // Logout clears the token but keeps the domain, so the next login still reaches the
        // Backend.
        assertEquals(backend.url(), RechargePrefs.getDomain());

        Backend.User user = loginAs("retailer1");
        // A fresh token on the Backend makes the saved one stale before the change is sent.
        user.token = backend.newToken();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        type(root, R.id.etCurrentPassword, "pass123");
        type(root, R.id.etNewPass, "pass456");
        type(root, R.id.etConfPass, "pass456");
        screen.findViewById(R.id.btnProceed).performClick();
        AlertDialog expired = alert();
        // A stale token gets an alert titled "Login Key Expired"; its button clears the session
        // and opens login.
        assertEquals("Login Key Expired", ((TextView) expired.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("", RechargePrefs.getSecurityToken());
        // The change sent with the stale token was not applied.
        assertEquals("pass123", user.password);
    }
}
