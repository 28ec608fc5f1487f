/*
 * Backend stand-in (see Backend): app start, session and sign-in endpoints.
 */
package stub;

import com.google.gson.JsonObject;

final class AuthRoutes {
    /** Role codes 1 to 3 as the login screen sends them by name. */
    static final String[] ROLE_NAMES = {"Admin", "MasterDistributor", "Distributor", "Retailer"};

    private AuthRoutes() {
    }

    static void install(Backend b) {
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
                return Backend.reply(2, "OTP sent to your registered mobile");
            }
            return session(b, u);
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
