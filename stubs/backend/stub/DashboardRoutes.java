/*
 * Backend stand-in (see Backend): the endpoints of the dashboard jobs: balance with the company
 * news, the app configuration (web-apps link, ads, the alert of each role), the banners and the
 * two money-transfer (IMPS) web gateways.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class DashboardRoutes {
    private DashboardRoutes() {
    }

    /** The company news shown under the balance. */
    static String news;
    /** The alert of each role code (1 master, 2 distributor, 3 retailer): html, or none when absent. */
    static final Map<String, String> alerts = new HashMap<>();
    /** Ads: each {title, image, src, src_type}; the pager is on while there is any. */
    static final JsonArray ads = new JsonArray();
    /** Banners: each {title, src, href, Type}. */
    static final JsonArray banners = new JsonArray();
    /** The user ids each IMPS gateway (1, 2) is activated for. */
    static final Map<Integer, Set<String>> gateways = new HashMap<>();

    static void install(Backend b) {
        news = "Recharge commissions are credited every Monday.";
        alerts.clear();
        alerts.put("1", "<p>Master distributors: renew your KYC before month end.</p>");
        while (ads.size() > 0) ads.remove(0);
        ads.add(item("Shop vouchers", "website", "/store"));
        ads.add(item("Get the merchant app", "playstore", "market://details?id=demo.example.merchant"));
        while (banners.size() > 0) banners.remove(0);
        banners.add(banner("Festive offers", "WebRedirect", "/offers"));
        banners.add(banner("Welcome", "Image", ""));
        gateways.clear();
        gateways.put(1, new LinkedHashSet<>(Set.of("retailer1", "otpuser")));
        gateways.put(2, new LinkedHashSet<>(Set.of("retailer1")));

        b.route("Balance", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject o = Backend.reply(1, "Balance");
            o.addProperty("Balance", String.format(java.util.Locale.US, "INR %.2f", u.balance));
            o.addProperty("CompanyNews", news);
            return o;
        });
        b.route("App_Configuration", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            String base = "http://" + c.host;
            JsonObject wapps = new JsonObject();
            wapps.addProperty("waaps_URL", base + "/wapps/" + u.userId);
            wapps.addProperty("waaps_URL_Icon", base + "/wapps/icon.png");
            wapps.addProperty("waaps_URL_Icon_Name", "Web Apps");
            JsonArray items = new JsonArray();
            for (int i = 0; i < ads.size(); i++) {
                JsonObject a = ads.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                JsonArray links = new JsonArray();
                links.add(base + a.get("image").getAsString());
                item.add("image_links", links);
                item.addProperty("isEnabled", 1);
                String src = a.get("src").getAsString();
                item.addProperty("src", src.startsWith("/") ? base + src : src);
                item.addProperty("src_type", a.get("src_type").getAsString());
                item.addProperty("title", a.get("title").getAsString());
                items.add(item);
            }
            JsonObject ad = new JsonObject();
            ad.addProperty("isEnabled", items.size() > 0 ? 1 : 0);
            ad.add("items", items);
            JsonObject config = new JsonObject();
            config.add("waaps", wapps);
            config.add("ad", ad);
            JsonObject o = Backend.reply(1, "Configuration");
            o.add("config", config);
            o.add("v2s_alert_master", alert("1"));
            o.add("v2s_alert_distributor", alert("2"));
            o.add("v2s_alert_retailer", alert("3"));
            return o;
        });
        b.route("Getbanners_Detail", c -> {
            if (b.byToken(c) == null) return expired();
            String base = "http://" + c.host;
            JsonArray data = new JsonArray();
            for (int i = 0; i < banners.size(); i++) {
                JsonObject s = banners.get(i).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("src", base + "/banners/" + (i + 1) + ".png");
                String href = s.get("href").getAsString();
                o.addProperty("href", href.isEmpty() ? "" : base + href);
                o.addProperty("Type", s.get("Type").getAsString());
                o.addProperty("title", s.get("title").getAsString());
                data.add(o);
            }
            JsonObject o = Backend.reply(1, "Banners");
            o.add("Data", data);
            return o;
        });
        b.route("Invoke_IMPS_Gateway_1", c -> gateway(b, c, 1));
        b.route("Invoke_IMPS_Gateway_2", c -> gateway(b, c, 2));
    }

    /** The gateway's sign-on page for the user, when the gateway is activated for that user. */
    private static JsonObject gateway(Backend b, Backend.Call c, int n) {
        Backend.User u = b.byToken(c);
        if (u == null) return expired();
        if (!gateways.get(n).contains(u.userId)) return Backend.reply(0, "Money transfer gateway " + n + " is not activated for your ID");
        JsonObject o = Backend.reply(1, "Gateway " + n);
        o.addProperty("URL", "http://" + c.host + "/imps" + n + "/sso?member=" + u.memberId);
        return o;
    }

    /** What the server answers an unknown session token: the app signs the user out. */
    private static JsonObject expired() {
        JsonObject o = Backend.reply(0, "Session expired, please log in again");
        o.addProperty("IsAppOUT", true);
        return o;
    }

    private static JsonObject alert(String role) {
        JsonObject o = new JsonObject();
        o.addProperty("isEnabled", alerts.containsKey(role));
        o.addProperty("html", alerts.getOrDefault(role, ""));
        return o;
    }

    private static JsonObject item(String title, String type, String src) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("image", "/ads/" + title.toLowerCase().replace(' ', '-') + ".png");
        o.addProperty("src_type", type);
        o.addProperty("src", src);
        return o;
    }

    private static JsonObject banner(String title, String type, String href) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("Type", type);
        o.addProperty("href", href);
        return o;
    }
}
