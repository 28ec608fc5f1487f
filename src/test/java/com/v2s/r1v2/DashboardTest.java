/*
 * Robolectric tests open the main dashboard for different user roles against the stub backend.
 * They check what it shows and where its tiles, banners, ads, drawer items, help buttons and web
 * screens lead. The dashboard helper signs in, builds MainActivity and waits until the balance
 * text, the reports grid and the banner slider are all ready, so every test starts from a fully
 * loaded screen. Tiles are found by their view tag in the decor view and tapped, and the resulting
 * launch is read back as an Intent through the inherited started helper. Alerts and sheets are
 * always read from the most recent dialog, so assertions follow the order in which the screen
 * shows them.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.adapters.AdsPagerAdapter;
import app.config.RechargePrefs;
import com.glide.slider.library.SliderLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.*;
import com.norlevel.agent.aeps.AepsEKycActivity;
import com.norlevel.agent.aeps.AepsManualKycActivity;
import com.norlevel.agent.aeps.NewAepsActivity;
import com.norlevel.agent.aeps.NewAepsAddUpdateBankActivity;
import com.norlevel.agent.aeps.NewAepsReportsActivity;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stub.Backend;

/** J6-J9, J12-J15: the dashboard after login, its menus and drawer, help and the web screens. */
public class DashboardTest extends AppTest {

    /** MainActivity as the app opens it after login, once balance, grids and banners are in. */
    private static MainActivity dashboard(String userId) throws Exception {
        Backend.User user = loginAs(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three conditions cover separate asynchronous loads; waiting on the balance alone
        // could let a test start with empty grids or a hidden slider.
        await(() -> text(main, R.id.tvBalance).equals(balance(user)) && grid(main, R.id.rvReports) != null
                && main.findViewById(R.id.slider).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String balance(Backend.User user) {
        // The balance is shown as a float with a rupee prefix, so 1500.0 renders as "₹ 1500.0";
        // comparing against a double's text could differ in digits.
        return "₹ " + (float) user.balance;
    }

    private static String text(Object owner, int id) {
        // Only dialogs and MainActivity are accepted; any other owner throws ClassCastException.
        View v = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((MainActivity) owner).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static RecyclerView.Adapter<?> grid(MainActivity main, int id) {
        // Returns null until the grid has its adapter, which the dashboard helper uses as a
        // readiness check.
        return ((RecyclerView) main.findViewById(id)).getAdapter();
    }

    /** The dashboard tile with this menu tag, once the grids are laid out. */
    private static View tile(MainActivity main, String tag) {
        // Fifty milliseconds of looper time lets the grids bind their tiles; findViewWithTag only
        // finds attached views, so an unbound tile yields null and the tap throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return main.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void tap(MainActivity main, String tag) {
        tile(main, tag).performClick();
    }

    private static String opened(MainActivity main) throws Exception {
        // Only explicit launches have a component, so this helper suits screens inside the app,
        // not ACTION_VIEW or ACTION_CALL intents.
        return started(main).getComponent().getClassName();
    }

    @Test
    public void retailerDashboardShowsBalanceGridsBannersAndAds() throws Exception {
        MainActivity main = dashboard("retailer1");
        // A retailer gets the services card and no features card.
        assertEquals(View.GONE, main.findViewById(R.id.cvFeatures).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvServices).getVisibility());
        assertEquals("Services", text(main, R.id.tvServices));
        assertEquals(10, grid(main, R.id.rvServices).getItemCount()); // nine services and the web apps entry
        // The reports grid for a retailer holds eleven entries; the master test expects four
        // fewer.
        assertEquals(11, grid(main, R.id.rvReports).getItemCount());
        assertEquals("Web Apps", ((TextView) tile(main, "wAppsURL").findViewById(R.id.tvName)).getText().toString());
        assertNotNull(((ImageView) tile(main, "Prepaid").findViewById(R.id.ivImage)).getDrawable());
        // For a retailer the company news sheet is the dialog showing once the dashboard has
        // loaded.
        assertEquals("Company News", text(ShadowDialog.getLatestDialog(), R.id.tvHeading));
        // The slider's first child is its ViewPager, whose adapter holds the two banners.
        assertEquals(2, ((ViewPager) ((SliderLayout) main.findViewById(R.id.slider)).getChildAt(0)).getAdapter().getCount());
        ViewPager ads = main.findViewById(R.id.adsViewPager);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(4, ads.getAdapter().getCount()); // two ads with a copy at each end
        // Item 1 is the first real ad, past the leading copy used for wrap-around.
        assertEquals(1, ads.getCurrentItem());
        await(() -> ads.getCurrentItem() == 2); // auto-scroll after 4 s
    }

    @Test
    public void adsTimerStopsWithTheDashboard() throws Exception {
        loginAs("retailer1");
        // Threads are snapshotted before the activity is built, so the ads timer is the new thread
        // whose name starts with "Timer-", as java.util.Timer names its threads.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ((ViewPager) screen.get().findViewById(R.id.adsViewPager)).getAdapter() != null);
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        screen.destroy();
        // Destroying the activity must cancel the timer; join waits up to two seconds for its
        // thread to end before asserting it is gone.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void tappingTheBalanceReloadsItAndAnExpiredSessionSignsOut() throws Exception {
        MainActivity main = dashboard("retailer1");
        Backend.User user = backend.users.get("retailer1");
        // Both changes to the stub user are made while holding the backend's monitor, so each
        // applies as one step.
        synchronized (backend) {
            user.credit(250, "Test top-up");
        }
        // Tapping the balance reloads it; the wait ends once the credited amount is shown.
        main.findViewById(R.id.tvBalance).performClick();
        await(() -> text(main, R.id.tvBalance).equals(balance(user)));
        synchronized (backend) {
            user.debit(250, "Test top-up reversed");
            // A different token stands for a sign-in elsewhere, so the next reload is answered as
            // expired and the dashboard shows an AppCompat alert.
            user.token = "signed-in-elsewhere";
        }
        main.findViewById(R.id.tvBalance).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Login Key Expired", text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
    }

    @Test
    public void newsTileShowsTheCompanyNewsFromTheBalanceReply() throws Exception {
        MainActivity main = dashboard("retailer1");
        // The News tile reopens the same sheet shown at start, with the news text filled in.
        tap(main, "News");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Company News", text(sheet, R.id.tvHeading));
        assertEquals("Recharge commissions are credited every Monday.", text(sheet, R.id.tvNews));
    }

    @Test
    public void roleSwitchPicksTheGridsAndTheAlertSheet() throws Exception {
        MainActivity master = dashboard("master1");
        // A master gets the features card in place of services.
        assertEquals(View.VISIBLE, master.findViewById(R.id.cvFeatures).getVisibility());
        assertEquals(View.GONE, master.findViewById(R.id.cvServices).getVisibility());
        assertEquals(7, grid(master, R.id.rvReports).getItemCount()); // four retailer reports left out
        Dialog alert = ShadowDialog.getLatestDialog();
        // Masters see an alert sheet first, with the news text hidden and a web view shown.
        assertEquals("Message", text(alert, R.id.tvHeading));
        assertEquals(View.GONE, alert.findViewById(R.id.tvNews).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.webView).getVisibility());
        alert.cancel(); // the company news follows the alert
        // The company news sheet is shown only after the alert goes, so the wait is for a
        // different dialog.
        await(() -> ShadowDialog.getLatestDialog() != alert);
        assertEquals("Company News", text(ShadowDialog.getLatestDialog(), R.id.tvHeading));
        // Cancelling the alert must not close the dashboard.
        assertFalse(master.isFinishing());

        MainActivity dist = dashboard("dist1"); // no distributor alert: the company news at once
        assertEquals(View.VISIBLE, dist.findViewById(R.id.cvFeatures).getVisibility());
        assertEquals("Company News", text(ShadowDialog.getLatestDialog(), R.id.tvHeading));
    }

    @Test
    public void bannerAndAdTapsOpenTheirLinks() throws Exception {
        MainActivity main = dashboard("retailer1");
        ViewPager slides = (ViewPager) ((SliderLayout) main.findViewById(R.id.slider)).getChildAt(0);
        // The slider pages need looper time to be laid out before getChildAt can return them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        slides.getChildAt(0).performClick();
        Intent web = started(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A linked banner opens the web screen with its link as the url extra and its caption as
        // the title.
        assertEquals(backend.url() + "/offers", web.getStringExtra("url"));
        assertEquals("Festive offers", web.getStringExtra("title"));
        slides.getChildAt(1).performClick(); // a plain image banner
        // A null here shows the plain image banner started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        AdsPagerAdapter ads = (AdsPagerAdapter) ((ViewPager) main.findViewById(R.id.adsViewPager)).getAdapter();
        // Ads are fragments; item 1 is the first real ad, and requireView throws if its view was
        // never created.
        ads.getItem(1).requireView().performClick();
        Intent site = started(main);
        assertEquals(WebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(backend.url() + "/store", site.getStringExtra("url"));
        // The second ad opens the store link by ACTION_VIEW instead of the web screen.
        ads.getItem(2).requireView().performClick();
        Intent store = started(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=demo.example.merchant", store.getDataString());
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        MainActivity retailer = dashboard("retailer1");
        // Iteration order of Map.ofEntries is unspecified; each tap is checked on its own, so the
        // order does not matter.
        Map<String, Class<?>> screens = Map.ofEntries(Map.entry("Prepaid", PrepaidActivity.class),
                Map.entry("Postpaid", PostpaidActivity.class), Map.entry("DTH", DTHActivity.class),
                Map.entry("BBPS", BBPSActivity.class), Map.entry("ECommerce", ECommActivity.class),
                Map.entry("RequestFund", RequestFundActivity.class), Map.entry("WalletTopUp", AddMoneyUpiActivity.class),
                Map.entry("LedgerReports", LedgerActivity.class), Map.entry("RechargeReports", RechargeHistoryActivity.class),
                Map.entry("CommissionSlab", CommissionActivity.class), Map.entry("FundReport", FundReportActivity.class),
                Map.entry("BBPSReports", BBPSReportActivity.class), Map.entry("ECommerceReport", EComReportActivity.class),
                Map.entry("AePSReport", NewAepsReportsActivity.class), Map.entry("UpdateBank", NewAepsAddUpdateBankActivity.class),
                Map.entry("wAppsURL", WAppsActivity.class));
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            tap(retailer, e.getKey());
            // The tag is the assertion message, so a failure names the tile that opened the wrong
            // screen.
            assertEquals(e.getKey(), e.getValue().getName(), opened(retailer));
        }
        tap(retailer, "AePSBank"); // the KYC reply picks the screen
        // Any of the three screens passes, since the stub's KYC reply for this user decides which
        // one opens.
        assertTrue(Set.of(NewAepsActivity.class.getName(), AepsEKycActivity.class.getName(),
                AepsManualKycActivity.class.getName()).contains(opened(retailer)));
        tap(retailer, "AePSBank2");
        assertTrue(Set.of(NewAepsActivity.class.getName(), UserOnboardActivity.class.getName()).contains(opened(retailer)));
        // Member tiles exist only on the distributor dashboard, so a second dashboard is opened
        // for them.
        MainActivity dist = dashboard("dist1");
        Map<String, Class<?>> members = Map.of("AddMember", AddMemberActivity.class,
                "ManageMember", ManageMemberActivity.class, "FundTransfer", FundTransferActivity.class);
        for (Map.Entry<String, Class<?>> e : members.entrySet()) {
            tap(dist, e.getKey());
            assertEquals(e.getKey(), e.getValue().getName(), opened(dist));
        }
    }

    @Test
    public void moneyTransferGatewaysOpenTheirPageOrShowTheRefusal() throws Exception {
        MainActivity main = dashboard("retailer1");
        tap(main, "DMRGateway1");
        Intent one = started(main);
        assertEquals(WebActivity.class.getName(), one.getComponent().getClassName());
        // The gateway URL joins the backend URL, the gateway's path and the signed-in user's
        // member ID.
        assertEquals(backend.url() + "/imps1/sso?member=" + backend.users.get("retailer1").memberId, one.getStringExtra("url"));
        assertEquals("DMR Gateway 1", one.getStringExtra("title"));
        tap(main, "DMRGateway2");
        assertEquals("DMR Gateway 2", started(main).getStringExtra("title"));

        MainActivity other = dashboard("otpuser");
        tap(other, "DMRGateway2");
        // For this user gateway 2 is refused: an alert shows the server's message and no screen is
        // launched.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Money transfer gateway 2 is not activated for your ID", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void drawerOpensPasswordHelpAndLogsOut() throws Exception {
        MainActivity main = dashboard("retailer1");
        NavigationView nav = main.findViewById(R.id.navView);
        // performIdentifierAction runs the drawer item's handler without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_change_password, 0);
        assertEquals(ChangePasswordActivity.class.getName(), opened(main));
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertEquals(HelpActivity.class.getName(), opened(main));
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Cancelling the logout confirmation closes it and keeps the session, so the username is
        // still stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("retailer1", RechargePrefs.getUsername());
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Confirming clears the username and returns to login but keeps the domain, so the next
        // sign-in reaches the same server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));
        assertEquals("", RechargePrefs.getUsername());
        assertEquals(backend.url(), RechargePrefs.getDomain());
    }

    @Test
    public void helpCallsSupportOnceAllowedAndMailsTheQuery() throws Exception {
        loginAs("retailer1");
        // Support number and email are stored before the screen is built, so it reads these
        // values.
        RechargePrefs.setSupportNo("9876543210");
        RechargePrefs.setEmail("support@demo.example");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.btnCall).performClick();
        // Tapping call only requests CALL_PHONE; no call intent starts until the permission result
        // arrives.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(help.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is applied to the application and then delivered with the same request code
        // the screen used, as the system would.
        help.onRequestPermissionsResult(shadowOf(help).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());

        help.findViewById(R.id.btnEmail).performClick();
        // Sending with an empty query shows an error on the query layout instead of starting
        // anything.
        assertEquals("Please enter your query", ((TextInputLayout) help.findViewById(R.id.tilQuery)).getError().toString());
        ((EditText) help.findViewById(R.id.etQuery)).setText("My recharge is pending");
        help.findViewById(R.id.btnEmail).performClick();
        // The mail intent arrives wrapped in a chooser and is unwrapped from EXTRA_INTENT.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@demo.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("My recharge is pending", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webAppsLoadsItsPortalSignedInWithPromptAndUpiAlert() throws Exception {
        MainActivity main = dashboard("retailer1");
        tap(main, "wAppsURL");
        // The intent the tile started is reused to build the screen, so it gets the same extras.
        WAppsActivity wapps = Robolectric.buildActivity(WAppsActivity.class, started(main)).setup().get();
        WebView web = wapps.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        // The portal URL ends with the username, and the username and token go as extra headers on
        // the load.
        assertEquals(backend.url() + "/wapps/retailer1", page.getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals("retailer1", page.getLastAdditionalHttpHeaders().get("username"));
        assertEquals(RechargePrefs.getSecurityToken(), page.getLastAdditionalHttpHeaders().get("access_tkn"));

        // A one-element array lets the lambda record the confirmed answer for the assertion below.
        String[] answer = new String[1];
        // The page's prompt is answered through the app's own dialog; submitting confirms the
        // JsPromptResult with the typed text.
        page.getWebChromeClient().onJsPrompt(web, "", "Amount?", "10",
                new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult()));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Amount?", text(prompt, R.id.tvHeading));
        ((EditText) prompt.findViewById(R.id.etInput)).setText("250");
        prompt.findViewById(R.id.btnSubmit).performClick();
        assertEquals("250", answer[0]);
        assertFalse(prompt.isShowing());

        // checkActivities(true) makes starting an unresolvable intent fail, so the UPI link finds
        // no handler.
        shadowOf(wapps.getApplication()).checkActivities(true); // no UPI app here
        // The UPI link is not handed to the WebView; instead an alert says no UPI app is
        // installed.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, "upi://pay?pa=shop@bank"));
        assertEquals("No Upi App installed", text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void webScreenLoadsItsUrlWithTheTokenAndClosesItsPrompt() throws Exception {
        loginAs("retailer1");
        // The url and title extras are the ones a linked banner supplies.
        Intent intent = new Intent().putExtra("url", backend.url() + "/offers").putExtra("title", "Offers");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(backend.url() + "/offers", shadowOf(web).getLastLoadedUrl());
        assertEquals(RechargePrefs.getSecurityToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("access_tkn"));
        // A null JsPromptResult is passed, so this passes only if closing the prompt never touches
        // the result.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "Note?", "", null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btnClose).performClick();
        assertFalse(prompt.isShowing());
    }
}
