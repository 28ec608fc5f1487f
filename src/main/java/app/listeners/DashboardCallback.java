/*
 * Routes many of MainActivity's reactive callbacks through one class, whose case number, set in
 * the constructor, chooses what accept(), run() and onSlideClick() do to the activity. accept()
 * handles emitted values. A Balance updates the balance text and stored news. An AppConfiguration
 * stores web-app settings, builds the three dashboard grids from the bundled dashboard.json, shows
 * a role-based news sheet and starts the ad pager and its timer. An EKycStatus opens one of three
 * AePS screens, a BaseResponse fills the banner slider, and a Throwable goes to an error dialog or
 * snackbar. run() only hides progress, and slider taps look up activity.banners by slide position.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.slidertypes.DefaultSliderView;
import com.glide.slider.library.indicators.PagerIndicator;
import com.google.android.material.card.MaterialCardView;
import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.activities.MainActivity;
import com.norlevel.agent.activities.WebActivity;
import com.norlevel.agent.aeps.AepsEKycActivity;
import com.norlevel.agent.aeps.AepsManualKycActivity;
import com.norlevel.agent.aeps.NewAepsActivity;
import com.norlevel.agent.models.AdsItem;
import com.norlevel.agent.models.AppConfiguration;
import com.norlevel.agent.models.Balance;
import com.norlevel.agent.models.Banners;
import com.norlevel.agent.models.BaseResponse;
import com.norlevel.agent.models.Config;
import com.norlevel.agent.models.DashboardItems;
import com.norlevel.agent.models.EKycStatus;
import com.norlevel.agent.models.ImageConfig;
import com.norlevel.agent.utils.AutoScrollViewPager;
import com.norlevel.agent.utils.ExtKt;
import com.v2s.r1v2.R;

import app.adapters.AdsPagerAdapter;
import app.adapters.ImageConfigAdapter;
import app.config.CarouselPageTransformer;
import app.config.RechargePrefs;
import app.fragments.AdFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import com.google.gson.Gson;
import kotlin.text.Charsets;
import kotlin.io.CloseableKt;
import kotlin.collections.CollectionsKt;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * One class stands in for many MainActivity callbacks. caseId_ is fixed at construction and picks
 * the branch taken in accept(). run() serves the progress cases and onSlideClick() serves slider taps.
 */
public final class DashboardCallback implements Consumer, Action, SliderLayout.OnSlideClickListener {
    /**
     * Chooses the branch in accept() and run(); onSlideClick() ignores it. Ids 0, 4, 8, 11, 14, 17
     * and 21 show progress. Id 2 takes a Balance, 6 an AppConfiguration, 19 an EKycStatus and 23 a
     * BaseResponse. Ids 10 and 13 take a Throwable for a snackbar, and every other id takes a
     * Throwable for a dialog. A value of the wrong type for its id fails with ClassCastException.
     */
    public final int caseId_;

    /**
     * Shared target of every branch: fields such as config, banners, selectedItems and adsTimer
     * are read and written on it directly, with no copy kept here.
     */
    public final MainActivity activity;

    /**
     * Casts value to the type its case expects and updates the activity. Every branch ends in
     * return, so no case falls into the next. The types are not checked, so whatever emits to this
     * consumer must send the type that matches its id.
     */
    @Override
    public void accept(Object value) throws IOException {
        // Held as BaseActivity so the progress cases can call showProgress() without a cast; the
        // other cases cast it back to MainActivity or use it as a ComponentActivity.
        BaseActivity baseActivity = this.activity;
        switch (this.caseId_) {
            case 2: {
                MainActivity mainActivity = (MainActivity) baseActivity;
                Balance balance = (Balance) value;
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Status 1 is success. Any other status opens the logout dialog, passing
                // isAppOut(), and the balance text is left unchanged.
                if (balance.getStatus() == 1) {
                    ((AppCompatTextView) mainActivity._$_findCachedViewById(R.id.tvBalance)).setText(mainActivity.getString(R.string.balance, new Object[]{Float.valueOf(Float.parseFloat(balance.getBalance().replace("INR", "")))}));
                    // On success every "INR" is removed from the balance string before parseFloat,
                    // which trims spaces: "INR 125.50" becomes " 125.50" and then 125.5. Text that
                    // still isn't numeric throws NumberFormatException out of accept().
                    RechargePrefs prefs = RechargePrefs.instance;
                    // Company news from the balance response is saved only on this success path.
                    RechargePrefs.setCompanyNews(balance.getCompanyNews());
                } else {
                    mainActivity.showLogoutDialog(balance.isAppOut());
                }
                return;
            }
            case 3: {
                MainActivity mainActivity = (MainActivity) baseActivity;
                Throwable throwable = (Throwable) value;
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                // Failures for this id are shown as a dialog, the same handling as ids 7, 16 and
                // 20 and the default branch.
                ExtKt.showErrorDialog(throwable, mainActivity);
                return;
            }
            // These ids ignore the emitted value and only call showProgress(); every id passed to
            // run() calls hideProgress().
            case 0:
            case 4:
            case 8:
            case 11:
            case 14:
            case 17:
            case 21: {
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.showProgress();
                return;
            }
            case 6: {
                MainActivity mainActivity = (MainActivity) baseActivity;
                AppConfiguration appConfiguration = (AppConfiguration) value;
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Only status 1 applies the configuration. Any other status returns at once,
                // leaving the old config, preferences, dashboard cards and ad timer as they were.
                if (appConfiguration.getStatus() == 1) {
                    Config config = appConfiguration.getConfig();
                    // Stored on the activity before the web-app values are read, because the icon
                    // and name reads below, and the ad section at the end, go through
                    // mainActivity.config rather than the local.
                    mainActivity.config = config;
                    RechargePrefs prefs = RechargePrefs.instance;
                    String wAppsURL = config.getWApps().getWAppsURL();
                    Intrinsics.checkNotNullParameter(wAppsURL, "wAppsURL");
                    // Each web-app value is written with its own edit().apply(). The icon and name
                    // keys are read back further down to build the extra services tile.
                    RechargePrefs.getSharedPreferences().edit().putString("WEB_APPS_URL", wAppsURL).apply();
                    String wAppsURLIcon = mainActivity.config.getWApps().getWAppsURLIcon();
                    Intrinsics.checkNotNullParameter(wAppsURLIcon, "wAppsURLIcon");
                    RechargePrefs.getSharedPreferences().edit().putString("WEB_APPS_URL_ICON", wAppsURLIcon).apply();
                    String wAppsURLIconName = mainActivity.config.getWApps().getWAppsURLIconName();
                    Intrinsics.checkNotNullParameter(wAppsURLIconName, "wAppsURLName");
                    RechargePrefs.getSharedPreferences().edit().putString("WEB_APPS_URL_NAME", wAppsURLIconName).apply();
                    Gson gsonHelper = new Gson();
                    ArrayList<String> circles = ExtKt.CIRCLES;
                    // Reads the bundled dashboard layout from assets
                    InputStream open = mainActivity.getAssets().open("dashboard.json");
                    Intrinsics.checkNotNullExpressionValue(open, "assets.open(fileName)");
                    Charset charset = Charsets.UTF_8;
                    InputStreamReader inputStreamReader = new InputStreamReader(open, charset);
                    // An InputStreamReader is never a BufferedReader, so this always wraps it in a
                    // new BufferedReader with an 8192-char buffer.
                    Reader reader = (Object) inputStreamReader instanceof BufferedReader ? (BufferedReader) (Object) inputStreamReader : new BufferedReader(inputStreamReader, 8192);
                    String json;
                    try {
                        StringWriter stringWriter = new StringWriter();
                        char[] buffer = new char[8192];
                        // read() returns -1 at end of stream, which ends the loop. Each chunk of
                        // up to 8192 chars is appended to the writer, so a file of 20000 chars
                        // takes three reads before the -1.
                        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                            stringWriter.write(buffer, 0, read);
                        }
                        json = stringWriter.toString();
                        Intrinsics.checkNotNullExpressionValue(json, "buffer.toString()");
                    } catch (Throwable e) {
                        // On failure CloseableKt.closeFinally gets the reader and the exception, and the exception
                        // is rethrown. On success it is called with null after the loop.
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(reader, e);
                        }
                    }
                    // The success path closes the reader here. An IOException from assets.open()
                    // or from reading leaves accept(), which declares IOException, before any card
                    // is changed.
                    CloseableKt.closeFinally(reader, null);
                    // The sections' items and titles come from the packaged asset, not from the
                    // server response. The server only adds the web-app tile, and the role rules
                    // below decide which cards stay visible.
                    DashboardItems dashboardItems = gsonHelper.fromJson(json, DashboardItems.class);
                    // Each section card gets a four-column grid with an ImageConfigAdapter sharing
                    // mainActivity.clickListener when its items are non-empty, and is hidden when
                    // they are empty.
                    if (!dashboardItems.getFeatures().getItems().isEmpty()) {
                        MaterialCardView featuresCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvFeatures);
                        Intrinsics.checkNotNullExpressionValue(featuresCard, "cvFeatures");
                        ExtKt.showView(featuresCard);
                        ((AppCompatTextView) mainActivity._$_findCachedViewById(R.id.tvFeatures)).setText(dashboardItems.getFeatures().getTitle());
                        ((RecyclerView) mainActivity._$_findCachedViewById(R.id.rvFeatures)).setLayoutManager(new GridLayoutManager(mainActivity, 4));
                        ((RecyclerView) mainActivity._$_findCachedViewById(R.id.rvFeatures)).setAdapter(new ImageConfigAdapter(dashboardItems.getFeatures().getItems(), mainActivity.clickListener));
                    } else {
                        MaterialCardView featuresCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvFeatures);
                        Intrinsics.checkNotNullExpressionValue(featuresCard, "cvFeatures");
                        ExtKt.hideView(featuresCard);
                    }
                    RechargePrefs iconPrefs = RechargePrefs.instance;
                    // The preferences just written are read back with "" for a missing icon URL or
                    // name, and passed to the new tile together with the literal "wAppsURL".
                    String iconUrl = RechargePrefs.getSharedPreferences().getString("WEB_APPS_URL_ICON", "");
                    if (iconUrl == null) {
                        iconUrl = "";
                    }
                    String iconName = RechargePrefs.getSharedPreferences().getString("WEB_APPS_URL_NAME", "");
                    ImageConfig imageConfig = new ImageConfig(false, "wAppsURL", iconUrl, iconName != null ? iconName : "", true);
                    ArrayList<ImageConfig> items = dashboardItems.getServices().getItems();
                    // The web-app tile is appended to the services items before the emptiness test
                    // below, so the services grid always ends with it.
                    items.add(imageConfig);
                    if (!dashboardItems.getServices().getItems().isEmpty()) {
                        MaterialCardView servicesCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvServices);
                        Intrinsics.checkNotNullExpressionValue(servicesCard, "cvServices");
                        ExtKt.showView(servicesCard);
                        ((AppCompatTextView) mainActivity._$_findCachedViewById(R.id.tvServices)).setText(dashboardItems.getServices().getTitle());
                        ((RecyclerView) mainActivity._$_findCachedViewById(R.id.rvServices)).setLayoutManager(new GridLayoutManager(mainActivity, 4));
                        ((RecyclerView) mainActivity._$_findCachedViewById(R.id.rvServices)).setAdapter(new ImageConfigAdapter(dashboardItems.getServices().getItems(), mainActivity.clickListener));
                    } else {
                        MaterialCardView servicesCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvServices);
                        Intrinsics.checkNotNullExpressionValue(servicesCard, "cvServices");
                        ExtKt.hideView(servicesCard);
                    }
                    if (!dashboardItems.getUtilities().getItems().isEmpty()) {
                        MaterialCardView reportsCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvReports);
                        Intrinsics.checkNotNullExpressionValue(reportsCard, "cvReports");
                        ExtKt.showView(reportsCard);
                        ((AppCompatTextView) mainActivity._$_findCachedViewById(R.id.tvReports)).setText(dashboardItems.getUtilities().getTitle());
                        ((RecyclerView) mainActivity._$_findCachedViewById(R.id.rvReports)).setLayoutManager(new GridLayoutManager(mainActivity, 4));
                        ((RecyclerView) mainActivity._$_findCachedViewById(R.id.rvReports)).setAdapter(new ImageConfigAdapter(dashboardItems.getUtilities().getItems(), mainActivity.clickListener));
                    } else {
                        MaterialCardView reportsCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvReports);
                        Intrinsics.checkNotNullExpressionValue(reportsCard, "cvReports");
                        ExtKt.hideView(reportsCard);
                    }
                    // The role check runs after the emptiness checks and overrides them. Role "3"
                    // hides features and shows services; every other role shows features and hides
                    // services, even when that section had no items.
                    if (Intrinsics.areEqual(RechargePrefs.getRole(), "3")) {
                        MaterialCardView featuresCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvFeatures);
                        Intrinsics.checkNotNullExpressionValue(featuresCard, "cvFeatures");
                        ExtKt.hideView(featuresCard);
                        MaterialCardView servicesCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvServices);
                        Intrinsics.checkNotNullExpressionValue(servicesCard, "cvServices");
                        ExtKt.showView(servicesCard);
                    } else {
                        MaterialCardView featuresCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvFeatures);
                        Intrinsics.checkNotNullExpressionValue(featuresCard, "cvFeatures");
                        ExtKt.showView(featuresCard);
                        MaterialCardView servicesCard = (MaterialCardView) mainActivity._$_findCachedViewById(R.id.cvServices);
                        Intrinsics.checkNotNullExpressionValue(servicesCard, "cvServices");
                        ExtKt.hideView(servicesCard);
                        // Report entries that are removed for roles other than "3"
                        ArrayList hiddenKeys = CollectionsKt.arrayListOf(new String[]{"BBPSReports", "AePSReport", "UpdateBank", "ECommerceReport"});
                        ArrayList<ImageConfig> hiddenItems = new ArrayList<>();
                        // Matching items are collected first and removed afterwards, because
                        // removing from the list inside this for-each would throw
                        // ConcurrentModificationException.
                        for (ImageConfig item : dashboardItems.getUtilities().getItems()) {
                            if (hiddenKeys.contains(item.getKey())) {
                                hiddenItems.add(item);
                            }
                        }
                        dashboardItems.getUtilities().getItems().removeAll(hiddenItems);
                    }
                    RechargePrefs rolePrefs = RechargePrefs.instance;
                    // Roles "1", "2" and "3" each open a news sheet on every applied
                    // configuration: the role's alert HTML with true when that alert is enabled,
                    // otherwise the stored company news with empty HTML and false. Any other role
                    // shows no sheet. A null role would make this string switch throw
                    // NullPointerException.
                    switch (RechargePrefs.getRole()) {
                        case "1":
                            if (appConfiguration.getV2sAlertMaster().isEnabled()) {
                                String title = mainActivity.getString(R.string.message);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.message)");
                                mainActivity.showNewsSheet(title, "", appConfiguration.getV2sAlertMaster().getHtml(), true);
                            } else {
                                String title = mainActivity.getString(R.string.company_news);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.company_news)");
                                mainActivity.showNewsSheet(title, RechargePrefs.getNews(), "", false);
                            }
                            break;
                        case "2":
                            if (appConfiguration.getV2sAlertDistributor().isEnabled()) {
                                String title = mainActivity.getString(R.string.message);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.message)");
                                mainActivity.showNewsSheet(title, "", appConfiguration.getV2sAlertDistributor().getHtml(), true);
                            } else {
                                String title = mainActivity.getString(R.string.company_news);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.company_news)");
                                mainActivity.showNewsSheet(title, RechargePrefs.getNews(), "", false);
                            }
                            break;
                        case "3":
                            if (appConfiguration.getV2sAlertRetailer().isEnabled()) {
                                String title = mainActivity.getString(R.string.message);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.message)");
                                mainActivity.showNewsSheet(title, "", appConfiguration.getV2sAlertRetailer().getHtml(), true);
                            } else {
                                String title = mainActivity.getString(R.string.company_news);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.company_news)");
                                mainActivity.showNewsSheet(title, RechargePrefs.getNews(), "", false);
                            }
                            break;
                        default:
                            break;
                    }
                    // isEnabled() is compared with 1, so 0 or any other value hides the ad pager
                    // and returns without starting a timer.
                    if (mainActivity.config.getAd().isEnabled() == 1) {
                        ArrayList<AdFragment> adsFragments = new ArrayList<>();
                        FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                        AdsPagerAdapter adsPagerAdapter = new AdsPagerAdapter(supportFragmentManager, adsFragments);
                        // Builds one AdFragment per configured ad, in the config's order.
                        for (AdsItem adsItem : mainActivity.config.getAd().getItems()) {
                            adsFragments.add(AdFragment.newInstance(adsItem));
                        }
                        if (!adsFragments.isEmpty()) {
                            // Adds wrap-around padding: a copy of the last ad goes first and a
                            // copy of the first goes last. N ads become N + 2 pages, so ads A, B,
                            // C give pages C, A, B, C, A, and starting at page 1 shows the real A.
                            // AdsPagerListener gets the same adapter.
                            adsFragments.add(0, AdFragment.newInstance(mainActivity.config.getAd().getItems().get(mainActivity.config.getAd().getItems().size() - 1)));
                            adsFragments.add(AdFragment.newInstance(mainActivity.config.getAd().getItems().get(0)));
                            AutoScrollViewPager adsPager = (AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager);
                            AdsPagerListener adsPagerListener = new AdsPagerListener(mainActivity, adsPagerAdapter);
                            adsPager.addOnPageChangeListener(adsPagerListener);
                            adsPagerAdapter.notifyDataSetChanged();
                            ((AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager)).setAdapter(adsPagerAdapter);
                            ((AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager)).setCurrentItem(1);
                            // With N + 2 pages the offscreen limit set below is N + 1; for 3 ads
                            // that is 5 pages and a limit of 4, so every page is kept.
                            AutoScrollViewPager visiblePager = (AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager);
                            Intrinsics.checkNotNullExpressionValue(visiblePager, "adsViewPager");
                            ExtKt.showView(visiblePager);
                            ((AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager)).setPageTransformer(true, new CarouselPageTransformer());
                            ((AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager)).setOffscreenPageLimit(adsFragments.size() > 1 ? adsFragments.size() - 1 : adsFragments.size());
                        }
                        // new Handler() binds to the calling thread's Looper and throws if that
                        // thread has none, so this branch needs to run on a looper thread such as
                        // the main thread.
                        Handler handler = new Handler();
                        // An earlier timer is cancelled first so repeated configuration loads
                        // don't stack ticks. The new timer waits 4000 ms and then fires every 4000
                        // ms on the Timer's own background thread, passing the handler and an
                        // ActivityRunnable for the activity to HandlerPostTask.
                        if (mainActivity.adsTimer != null) mainActivity.adsTimer.cancel();
                        mainActivity.adsTimer = new Timer();
                        mainActivity.adsTimer.schedule(new HandlerPostTask(handler, new ActivityRunnable(mainActivity)), 4000L, 4000L);
                    } else {
                        AutoScrollViewPager adsPager = (AutoScrollViewPager) mainActivity._$_findCachedViewById(R.id.adsViewPager);
                        Intrinsics.checkNotNullExpressionValue(adsPager, "adsViewPager");
                        ExtKt.hideView(adsPager);
                        return;
                    }
                }
                return;
            }
            // These ids report a Throwable in a dialog, the same handling as id 3.
            case 7:
            case 16:
            case 20: {
                MainActivity mainActivity = (MainActivity) baseActivity;
                Throwable throwable = (Throwable) value;
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                ExtKt.showErrorDialog(throwable, mainActivity);
                return;
            }
            // These two ids show the Throwable as a snackbar on the root layout instead of a
            // dialog.
            case 10:
            case 13: {
                MainActivity mainActivity = (MainActivity) baseActivity;
                Throwable throwable = (Throwable) value;
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                ConstraintLayout constraintLayout = (ConstraintLayout) mainActivity._$_findCachedViewById(R.id.root);
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "root");
                ExtKt.showErrorSnackbar(throwable, constraintLayout);
                return;
            }
            case 19: {
                // A request code of -1 means startActivityForResult returns no result to the
                // activity, so each of these launches works like startActivity.
                ComponentActivity componentActivity = baseActivity;
                EKycStatus status = (EKycStatus) value;
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(componentActivity, "this$0");
                // Manual KYC is checked first. Manual 1 with eKYC 1 opens NewAepsActivity. Manual
                // 1 with any other eKYC value opens AepsEKycActivity, with the status as an extra
                // keyed by the EKycStatus class name. Any manual value other than 1 opens
                // AepsManualKycActivity, whatever eKYC is.
                if (status.isManualKYC() == 1) {
                    if (status.isEKYC() == 1) {
                        componentActivity.startActivityForResult(new Intent(componentActivity, NewAepsActivity.class), -1, null);
                    } else {
                        Intent intent = new Intent(componentActivity, AepsEKycActivity.class);
                        // This putExtra overload needs EKycStatus to be Parcelable or
                        // Serializable; otherwise this line would not compile.
                        intent.putExtra(EKycStatus.class.getName(), status);
                        componentActivity.startActivityForResult(intent, -1, null);
                    }
                } else {
                    componentActivity.startActivityForResult(new Intent(componentActivity, AepsManualKycActivity.class), -1, null);
                }
                return;
            }
            case 23: {
                MainActivity mainActivity = (MainActivity) baseActivity;
                BaseResponse response = (BaseResponse) value;
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Only status 1 fills the slider; any other status leaves the banners, sources and
                // slides as they were.
                if (response.getStatus() == 1) {
                    Gson gsonHelper = new Gson();
                    // dataList is turned into a JsonArray, back into text and parsed again with
                    // BannerListTypeToken's type. getAsJsonArray() throws IllegalStateException
                    // when the element is not an array.
                    Object data = response.getDataList().getAsJsonArray();
                    ArrayList<Banners> list = (ArrayList) gsonHelper.fromJson(data.toString(), new BannerListTypeToken().getType());
                    // The banners list is refilled in place, so it stays the same object that
                    // onSlideClick() indexes by slide position.
                    mainActivity.banners.clear();
                    mainActivity.banners.addAll(list);
                    // selectedItems is only appended to here while banners is replaced. Slide
                    // positions match banners indexes, which onSlideClick() relies on, only when
                    // selectedItems starts empty.
                    ArrayList<String> bannerSources = mainActivity.selectedItems;
                    ArrayList<String> sources = new ArrayList<>(mainActivity.banners.size());
                    for (Banners banner : mainActivity.banners) {
                        sources.add(banner.getSrc());
                    }
                    bannerSources.addAll(sources);
                    SliderLayout sliderLayout = (SliderLayout) mainActivity._$_findCachedViewById(R.id.slider);
                    Intrinsics.checkNotNullExpressionValue(sliderLayout, "slider");
                    ExtKt.showView(sliderLayout);
                    // count is read after the append, so it covers every entry in selectedItems,
                    // each of which becomes one slide.
                    int count = mainActivity.selectedItems.size();
                    for (int index = 0; index < count; index++) {
                        // Each slide gets its own centre-crop options and shows a progress bar
                        // while its image loads.
                        BaseRequestOptions requestOptions = new RequestOptions().centerCrop();
                        Intrinsics.checkNotNullExpressionValue(requestOptions, "RequestOptions()\n                .centerCrop()");
                        RequestOptions options = (RequestOptions) requestOptions;
                        BaseSliderView sliderView = new DefaultSliderView(mainActivity);
                        sliderView.image(mainActivity.selectedItems.get(index));
                        sliderView.setRequestOption(options);
                        sliderView.setProgressBarVisible(true);
                        new Bundle();
                        SliderLayout sliderHolder = (SliderLayout) mainActivity._$_findCachedViewById(R.id.slider);
                        // Throws NullPointerException if the slider view can't be found, before
                        // any slide is added.
                        Objects.requireNonNull(sliderHolder);
                        // The listener set next is a new DashboardCallback with id 25. It is only
                        // used as a slide listener, so its id needs no case in accept().
                        sliderHolder.addSlider(sliderView);
                        ((SliderLayout) mainActivity._$_findCachedViewById(R.id.slider)).setOnSlideClickListener(new DashboardCallback(mainActivity, 25));
                    }
                    ((SliderLayout) mainActivity._$_findCachedViewById(R.id.slider)).setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    ((SliderLayout) mainActivity._$_findCachedViewById(R.id.slider)).setCustomIndicator((PagerIndicator) mainActivity._$_findCachedViewById(R.id.indicator));
                    ((SliderLayout) mainActivity._$_findCachedViewById(R.id.slider)).setCustomAnimation(new DescriptionAnimation());
                    ((SliderLayout) mainActivity._$_findCachedViewById(R.id.slider)).setDuration(4000L);
                    ((SliderLayout) mainActivity._$_findCachedViewById(R.id.slider)).setStopCyclingWhenTouch(false);
                    // The slider settings above advance slides every 4000 ms, the same period as
                    // the ad timer, and keep cycling while the user touches the slider.
                    return;
                }
                return;
            }
            // Every id with no case above lands here. The value must be a Throwable, or the cast
            // throws ClassCastException.
            default: {
                MainActivity mainActivity = (MainActivity) baseActivity;
                Throwable throwable = (Throwable) value;
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                ExtKt.showErrorDialog(throwable, mainActivity);
                return;
            }
        }
    }

    /**
     * Both branches call hideProgress(), so every id does the same thing here; the listed ids and
     * the default only differ by name.
     */
    @Override
    public void run() {
        BaseActivity baseActivity = this.activity;
        switch (this.caseId_) {
            case 1:
            case 5:
            case 9:
            case 12:
            case 15:
            case 18: {
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.hideProgress();
                return;
            }
            default: {
                int flags = MainActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.hideProgress();
                return;
            }
        }
    }

    /**
     * position indexes activity.banners directly. A position at or past banners.size() throws
     * IndexOutOfBoundsException, which is why the banners and the slides must stay in step.
     */
    @Override
    public void onSlideClick(int position) {
        MainActivity mainActivity = this.activity;
        int flags = MainActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Object obj = mainActivity.banners.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "banners[it]");
        Banners banner = (Banners) obj;
        // Only banners of type "WebRedirect" with a non-empty href react to a tap; any other
        // banner is ignored.
        if (Intrinsics.areEqual(banner.getType(), "WebRedirect")) {
            if (banner.getHref().length() > 0) {
                String url = banner.getHref();
                ArrayList<String> circles = ExtKt.CIRCLES;
                Intrinsics.checkNotNullParameter(url, "<this>");
                // The href counts as valid only if new URL() and toURI() both succeed. An href
                // without a scheme, such as "page.html", fails with MalformedURLException, and a
                // value containing a space fails toURI(), so nothing opens.
                boolean valid = false;
                try {
                    new URL(url).toURI();
                    valid = true;
                } catch (Exception ignored) {
                }
                if (valid) {
                    // Opens WebActivity with the banner's href and title as the "url" and "title"
                    // extras, using request code -1 so no result returns.
                    Intent intent = new Intent(mainActivity, WebActivity.class);
                    Intrinsics.checkNotNullParameter(intent, "$this$launchActivity");
                    intent.putExtra("url", banner.getHref());
                    intent.putExtra("title", banner.getTitle());
                    mainActivity.startActivityForResult(intent, -1, null);
                }
            }
        }
    }

    /**
     * Stores the id and the activity without checking them. Any int is accepted, and an id with no
     * matching case goes to the default branch of accept() or run().
     */
    public DashboardCallback(MainActivity mainActivity, int caseId) {
        this.caseId_ = caseId;
        this.activity = mainActivity;
    }
}
