/*
 * Backend stand-in (see Backend): app start, session and sign-in endpoints.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;

final class AuthRoutes {
    /** Role codes 1 to 3 as the login screen sends them by name. */
    static final String[] ROLE_NAMES = {"Admin", "MasterDistributor", "Distributor", "Retailer"};

    /** States the registration form offers: code, name. */
    static final String[][] STATES = {{"10", "Bihar"}, {"11", "Gujarat"}, {"13", "Karnataka"}, {"19", "Maharashtra"}, {"28", "Tamil Nadu"}};

    private AuthRoutes() {
    }

    static void install(Backend b) {
        // self-registrations awaiting their OTP, by the OTP phrase handed to the app
        Map<String, Map<String, String>> pending = new HashMap<>();
        b.route("Process", c -> {
            Backend.Branding d = b.domains.get(c.p("domain").trim().toLowerCase());
            if (d == null) return Backend.reply(0, "Domain " + c.p("domain") + " is not registered");
            JsonObject o = Backend.reply(1, "Domain validated");
            o.addProperty("CompanyName", d.company);
            o.addProperty("Email", d.email);
            o.addProperty("Mobile", d.mobile);
            o.addProperty("BodyColor", d.bodyColor);
            o.addProperty("TEXTColor", d.textColor);
            o.addProperty("Screen_BGColor", d.bgColor);
            o.addProperty("Body_TEXTColor", d.bgTextColor);
            o.addProperty("Copyright", d.copyright);
            o.addProperty("logo1", "http://" + c.host + "/logo.png");
            o.addProperty("logo2", "");
            // the domain the app then talks to: this server, as the request reached it
            o.addProperty("Protocol", "http");
            o.addProperty("Validated_Domain", c.host);
            return o;
        });
        b.route("APP_Validity", c -> b.byToken(c) != null
                ? Backend.reply(1, "Valid session")
                : Backend.reply(0, "Session expired, please log in again"));
        b.route("Login_APP", c -> {
            Backend.User u = b.users.get(c.p("username"));
            if ("1".equals(c.p("Verification"))) {
                if (u == null || u.pendingOtp.isEmpty() || !u.pendingOtp.equals(c.p("info"))) {
                    return Backend.reply(0, "Invalid OTP");
                }
                u.pendingOtp = "";
                return session(b, u);
            }
            if (u == null || !u.password.equals(c.p("password"))) return Backend.reply(0, "Invalid user id or password");
            if (!ROLE_NAMES[Integer.parseInt(u.role)].equals(c.p("role"))) return Backend.reply(0, "This user id does not belong to the selected role");
            if (u.otpLogin) {
                u.pendingOtp = b.newOtp();
                b.outbox.put(u.mobile, u.pendingOtp);
                return Backend.reply(2, "OTP sent to your registered mobile");
            }
            return session(b, u);
        });
        b.route("Forget_Password", c -> {
            Backend.User u = b.byMobile(c.p("Mobile"));
            if (u == null) return Backend.reply(0, "Mobile number " + c.p("Mobile") + " is not registered");
            u.password = "pw" + b.newOtp();
            b.outbox.put(u.mobile, u.password);
            return Backend.reply(1, "Password reset. Your new password is " + u.password);
        });
        b.route("Get_State", c -> {
            JsonObject o = Backend.reply(1, "States");
            JsonArray list = o.getAsJsonArray("Data");
            for (String[] s : STATES) {
                JsonObject e = new JsonObject();
                e.addProperty("Text", s[1]);
                e.addProperty("Value", s[0]);
                list.add(e);
            }
            return o;
        });
        b.route("Register_Retailer_Self", c -> {
            if (c.p("OTP").isEmpty()) {
                if (b.byMobile(c.p("Mobile")) != null) return Backend.reply(0, "Mobile number " + c.p("Mobile") + " is already registered");
                Map<String, String> details = new HashMap<>(c.params);
                details.put("OTP", b.newOtp());
                String phrase = b.newToken();
                pending.put(phrase, details);
                b.outbox.put(c.p("Mobile"), details.get("OTP"));
                JsonObject o = Backend.reply(1, "OTP sent to " + c.p("Mobile"));
                o.addProperty("OTP_Phrase", phrase);
                return o;
            }
            Map<String, String> d = pending.get(c.p("OTP_Phrase"));
            if (d == null || !d.get("OTP").equals(c.p("OTP"))) return Backend.reply(0, "Invalid OTP");
            pending.remove(c.p("OTP_Phrase"));
            Backend.User u = b.addUser(d.get("Mobile"), "pw" + b.newOtp(), "3", d.get("F_Name") + " " + d.get("L_Name"), d.get("Mobile"), 0);
            u.email = d.get("Email");
            b.outbox.put(u.mobile, u.password);
            return Backend.reply(1, "Registration successful. User id " + u.userId + ", password " + u.password);
        });
        b.route("ChangePassword", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) {
                JsonObject o = Backend.reply(0, "Session expired, please log in again");
                o.addProperty("IsAppOUT", true);
                return o;
            }
            if (!u.password.equals(c.p("password"))) return Backend.reply(0, "Current password is incorrect");
            u.password = c.p("newpassword");
            return Backend.reply(1, "Password changed");
        });
    }

    private static JsonObject session(Backend b, Backend.User u) {
        u.token = b.newToken();
        JsonObject o = Backend.reply(1, "Login successful");
        o.addProperty("Access_Token", u.token);
        o.addProperty("Name", u.name);
        o.addProperty("MemberID", u.memberId);
        o.addProperty("Mobile", u.mobile);
        o.addProperty("Role", u.role);
        return o;
    }
}
