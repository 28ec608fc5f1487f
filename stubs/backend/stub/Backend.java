/*
 * Backend stand-in. The app talks to one REST backend (app/network/RetailerApi.kt) that can't be
 * had here; this is a small working replacement for it: a plain HTTP server on loopback with
 * in-memory state (domains with their branding, users with password, role, balance and session
 * token), answering each endpoint that a joined job calls by computing from the request and that
 * state. Endpoints are found by the last segment of the request path.
 * Run on its own: java -cp <test classes>:<gson jar> stub.Backend [port]
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class Backend {

    /** One request as the routes see it: query and form fields together, headers, body. */
    public static final class Call {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public String host;
        public String body = "";

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public static final class Branding {
        public String company, email, mobile, bodyColor, textColor, bgColor, bgTextColor, copyright;
    }

    public static final class User {
        public String userId, password, role, name, mobile, email, memberId, parent = "";
        public double balance;
        public String token = "";
        /** Set when the user logs in with a second OTP step; the OTP awaiting it. */
        public boolean otpLogin;
        public String pendingOtp = "";
        /** Balance movements, newest last: Date, Description, Debit, Credit, Balance. */
        public final java.util.List<JsonObject> ledger = new java.util.ArrayList<>();

        /** Takes amount off the balance when it covers it; false (and nothing changes) otherwise. */
        public boolean debit(double amount, String description) {
            if (amount <= 0 || amount > balance) return false;
            balance -= amount;
            entry(description, amount, 0);
            return true;
        }

        public void credit(double amount, String description) {
            balance += amount;
            entry(description, 0, amount);
        }

        private void entry(String description, double debit, double credit) {
            JsonObject e = new JsonObject();
            e.addProperty("Date", new java.text.SimpleDateFormat("dd MMM yyyy HH:mm", java.util.Locale.US).format(new java.util.Date()));
            e.addProperty("Description", description);
            e.addProperty("Debit", debit);
            e.addProperty("Credit", credit);
            e.addProperty("Balance", balance);
            ledger.add(e);
        }
    }

    public final Map<String, Branding> domains = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last text (OTP, password) sent to each mobile number, as a real server would by SMS. */
    public final Map<String, String> outbox = new HashMap<>();
    private final Map<String, Function<Call, JsonObject>> routes = new HashMap<>();
    private final HttpServer server;
    private int otpCounter = 123450;
    /** How many requests the server has answered. */
    public volatile int served;
    /** While set, every request is dropped unanswered, as by a backend that can't be reached. */
    public volatile boolean unreachable;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        seed();
        AuthRoutes.install(this);
        DashboardRoutes.install(this);
        RechargeRoutes.install(this);
        BbpsRoutes.install(this);
        EcommRoutes.install(this);
        MemberRoutes.install(this);
        AepsRoutes.install(this);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base the app is pointed at: scheme, loopback host and port. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String endpoint, Function<Call, JsonObject> handler) {
        routes.put(endpoint, handler);
    }

    private void seed() {
        Branding b = new Branding();
        b.company = "Demo Recharge";
        b.email = "support@demo.example";
        b.mobile = "9876543210";
        b.bodyColor = "375096";
        b.textColor = "000000";
        b.bgColor = "F2F4FA";
        b.bgTextColor = "FFFFFF";
        b.copyright = "Demo Recharge";
        domains.put("demo.example", b);
        addUser("retailer1", "pass123", "3", "Ravi Kumar", "9000000001", 5000);
        addUser("dist1", "pass123", "2", "Dinesh Shah", "9000000002", 20000);
        addUser("master1", "pass123", "1", "Meera Iyer", "9000000003", 50000);
        User otp = addUser("otpuser", "pass123", "3", "Osman Ali", "9000000004", 1000);
        otp.otpLogin = true;
    }

    public User addUser(String id, String password, String role, String name, String mobile, double balance) {
        User u = new User();
        u.userId = id;
        u.password = password;
        u.role = role;
        u.name = name;
        u.mobile = mobile;
        u.email = id + "@demo.example";
        u.memberId = "M" + (1000 + users.size() + 1);
        u.balance = balance;
        users.put(id, u);
        return u;
    }

    /** The user whose session token the request carries, or null. */
    public User byToken(Call c) {
        String token = c.headers.getOrDefault("access_tkn", "");
        for (User u : users.values()) {
            if (!token.isEmpty() && token.equals(u.token)) return u;
        }
        return null;
    }

    /** The user named by the username and password fields, or null. */
    public User byLogin(Call c) {
        User u = users.get(c.p("username"));
        return u != null && u.password.equals(c.p("password")) ? u : null;
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized String newOtp() {
        return String.valueOf(++otpCounter);
    }

    public static JsonObject reply(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("MSG", msg);
        o.add("Data", new JsonArray());
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        if (unreachable) {
            ex.close();
            return;
        }
        Call c = new Call();
        c.host = ex.getRequestHeaders().getFirst("Host");
        ex.getRequestHeaders().forEach((k, v) -> c.headers.put(k.toLowerCase(), v.get(0)));
        parse(ex.getRequestURI().getRawQuery(), c.params);
        c.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(c.body, c.params);
        String path = ex.getRequestURI().getPath().trim();
        String endpoint = path.substring(path.lastIndexOf('/') + 1).trim();
        if (endpoint.endsWith(".png") || endpoint.endsWith(".jpg")) {
            image(ex);
            return;
        }
        Function<Call, JsonObject> route = routes.get(endpoint);
        JsonObject out;
        int code = 200;
        if (route == null) {
            code = 404;
            out = reply(0, "Unknown endpoint " + endpoint);
        } else {
            synchronized (this) {
                out = route.apply(c);
            }
        }
        served++;
        byte[] bytes = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Images the replies and the app link to (logos, banners, ads, KYC samples): a plain solid placeholder. */
    private static void image(HttpExchange ex) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x375096));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bytes);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream os = ex.getResponseBody()) {
            bytes.writeTo(os);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + backend.url());
    }
}
