/*
 * Backend stand-in (see Backend): the endpoints of the aeps jobs. The AEPS host
 * (https://aeps.example/api/aeps/1.0/...) keeps, per user, the KYC state (manual KYC: form, under
 * review, approved or rejected; e-KYC done or not, with the OTP it sent), the AEPS transactions
 * with their settlement, and per customer Aadhaar and bank an account (balance and statement) that
 * balance enquiry, withdrawal and mini statement read and change. The company backend keeps the
 * retailer's settlement bank (GET_Retailer_Bank / SET_Retailer_Bank); user_check answers the
 * second AEPS provider's onboarding check.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AepsRoutes {
    private AepsRoutes() {
    }

    /** Manual KYC states as check_kyc reports them (IsKYC). */
    static final int FORM = 0, APPROVED = 1, REVIEW = 2, REJECTED = 3;

    static final class Kyc {
        int manual = FORM;
        boolean ekyc;
        String pan;
        Map<String, String> submitted;
    }

    static final class Account {
        double balance = 10000;
        /** Statement lines, oldest first: Date, Type (Cr/Dr), Narration, Amount. */
        final List<JsonObject> lines = new ArrayList<>();
    }

    /** Banks the AEPS host serves: IIN, name. */
    static final String[][] BANKS = {{"607094", "State Bank of India"}, {"608001", "Punjab National Bank"},
            {"607152", "HDFC Bank"}, {"508534", "ICICI Bank"}, {"607153", "Axis Bank"}};

    static final Map<String, Kyc> kyc = new HashMap<>();
    static final Map<String, Account> accounts = new HashMap<>();
    /** Each user's AEPS transactions, newest last, with the report's keys. */
    static final Map<String, List<JsonObject>> transactions = new HashMap<>();
    /** Each user's settlement bank, with GET_Retailer_Bank's keys. */
    static final Map<String, JsonObject> retailerBanks = new HashMap<>();
    static int refCounter = 4100;

    static void install(Backend b) {
        // a retailer whose manual KYC was rejected and may be sent again
        b.addUser("retailer2", "pass123", "3", "Rekha Nair", "9000000015", 2000);
        // retailer1 has both KYCs done; otpuser and dist1 have the manual KYC approved and the
        // e-KYC to do; master1 has sent no KYC yet
        for (Backend.User u : b.users.values()) {
            Kyc k = kycOf(u);
            k.manual = u.userId.equals("retailer2") ? REJECTED : u.userId.equals("master1") ? FORM : APPROVED;
            k.ekyc = u.userId.equals("retailer1");
        }
        // retailer1 has a settlement bank on record
        JsonObject sbi = new JsonObject();
        sbi.addProperty("Bank_Name", "State Bank of India");
        sbi.addProperty("Account_No", "30012345678");
        sbi.addProperty("IFSC", "SBIN0001234");
        sbi.addProperty("Account_Name", "Ravi Kumar");
        sbi.addProperty("Account_Type", "Savings");
        retailerBanks.put("retailer1", sbi);
        b.route("user_ekyc_info", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            Kyc k = kycOf(u);
            JsonObject o = Backend.reply(1, "KYC status");
            o.addProperty("IsManualKYC", k.manual == APPROVED ? 1 : 0);
            o.addProperty("IsEKYC", k.ekyc ? 1 : 0);
            o.addProperty("TextHeader", "Dear " + u.name + ", complete your e-KYC with the fingerprint of the Aadhaar holder "
                    + "to start AEPS transactions.");
            return o;
        });
        b.route("check_kyc", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            Kyc k = kycOf(u);
            if ("1".equals(c.p("IsRetry")) && k.manual == REJECTED) k.manual = FORM;
            JsonObject o = Backend.reply(1, new String[]{"Please fill in your KYC details", "Your KYC is approved",
                    "Your KYC is under review", "Your KYC was rejected"}[k.manual]);
            o.addProperty("IsKYC", k.manual);
            o.addProperty("Mobile", u.mobile);
            o.addProperty("Pancard", k.pan);
            o.addProperty("Retailer", u.name);
            o.addProperty("Alert", k.manual == REJECTED ? "The PAN image was not readable. Please submit your KYC again." : "");
            return o;
        });
        b.route("user_ekyc_side_msg", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            return Backend.reply(1, kycOf(u).manual == FORM || kycOf(u).manual == REJECTED
                    ? "<b>Note:</b> upload clear images of the Aadhaar card and the PAN card of <b>" + u.name + "</b>."
                    : "");
        });
        b.route("user_kyc", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            Kyc k = kycOf(u);
            Map<String, String> f = multipart(c);
            if (k.manual != FORM) return Backend.reply(0, "Your KYC is already submitted");
            for (String name : new String[]{"full_name", "mobile", "pin_code", "address", "aadhaar_no", "pan_no", "aadhaar", "pan"}) {
                if (f.getOrDefault(name, "").isEmpty()) return Backend.reply(0, "Missing " + name);
            }
            if (!f.get("aadhaar_no").matches("\\d{12}")) return Backend.reply(0, "Invalid Aadhaar number");
            if (!k.pan.equals(f.get("pan_no"))) return Backend.reply(0, "PAN does not match your registered PAN");
            if (!f.getOrDefault("latitude", "null").matches("-?[0-9.]+")) return Backend.reply(0, "Location is required");
            k.submitted = f;
            k.manual = REVIEW;
            return Backend.reply(1, "KYC submitted. It will be verified within 24 hours.");
        });
        b.route("user_ekyc_otp_generate", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            Kyc k = kycOf(u);
            JsonObject req = JsonParser.parseString(c.body).getAsJsonObject();
            if (k.manual != APPROVED) return Backend.reply(0, "Please complete your manual KYC first");
            if (k.ekyc) return Backend.reply(0, "Your e-KYC is already complete");
            String refused = captureRefused(req);
            if (refused != null) return Backend.reply(0, refused);
            u.pendingOtp = b.newOtp();
            b.outbox.put(u.mobile, u.pendingOtp);
            return Backend.reply(1, "OTP sent to the mobile number linked with the Aadhaar of " + u.name
                    + " (" + str(req, "device") + " capture)");
        });
        b.route("user_ekyc_otp_validate", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject req = JsonParser.parseString(c.body).getAsJsonObject();
            if (u.pendingOtp.isEmpty() || !u.pendingOtp.equals(str(req, "otp"))) return Backend.reply(0, "Invalid OTP");
            u.pendingOtp = "";
            kycOf(u).ekyc = true;
            return Backend.reply(1, "e-KYC completed. You can now use AEPS.");
        });
        b.route("user_2fa_auth", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject req = JsonParser.parseString(c.body).getAsJsonObject();
            String refused = captureRefused(req);
            if (refused != null) return Backend.reply(0, refused);
            if (!req.has("latitude") || req.get("latitude").isJsonNull()) return Backend.reply(0, "Location is required");
            return Backend.reply(1, "Two factor authentication successful for " + u.name);
        });
        b.route("bank", c -> {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (String[] bank : BANKS) {
                JsonObject e = new JsonObject();
                e.addProperty("bank_name", bank[1]);
                e.addProperty("iin_no", bank[0]);
                list.add(e);
            }
            o.add("data", list);
            o.addProperty("message", "Bank list");
            o.addProperty("status", true);
            o.addProperty("statusCode", 200);
            return o;
        });
        // the transaction endpoint https://aeps.example/api/aeps/1.0/ ends in a slash: its last
        // segment is "1.0", and the server's endpoint name (after the last slash) is empty
        b.route("", c -> transaction(b, c));
        b.route("1.0", c -> transaction(b, c));
        b.route("report", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject o = Backend.reply(1, "AEPS report");
            JsonArray rows = o.getAsJsonArray("Data");
            List<JsonObject> all = transactions.getOrDefault(u.userId, new ArrayList<>());
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject t = all.get(i);
                boolean amountOk = c.p("Amount").isEmpty() || Double.parseDouble(c.p("Amount")) == t.get("Amount").getAsDouble();
                boolean dateOk = c.p("Date").isEmpty() || t.get("Date").getAsString().startsWith(c.p("Date"));
                if (amountOk && dateOk) rows.add(t);
            }
            return o;
        });
        b.route("settlement", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject t = null;
            for (JsonObject row : transactions.getOrDefault(u.userId, new ArrayList<>())) {
                if (row.get("OrderId").getAsString().equals(c.p("order_id"))) t = row;
            }
            if (t == null || !"Success".equals(t.get("Status").getAsString())) return Backend.reply(0, "No such transaction to settle");
            if (t.get("IsAgentSettled").getAsInt() == 1) return Backend.reply(0, "Transaction " + c.p("order_id") + " is already settled");
            double credit = t.get("RCR").getAsDouble();
            String msg;
            if ("1".equals(c.p("type"))) {
                u.credit(credit, "AEPS settlement " + c.p("order_id"));
                msg = "Rs " + credit + " settled to your wallet";
            } else if ("2".equals(c.p("type"))) {
                JsonObject bank = retailerBanks.get(u.userId);
                if (bank == null) return Backend.reply(0, "Please add your settlement bank first");
                String ac = bank.get("Account_No").getAsString();
                msg = "Rs " + credit + " settled to " + bank.get("Bank_Name").getAsString() + " A/c XX" + ac.substring(ac.length() - 4);
            } else {
                return Backend.reply(0, "Invalid settlement type");
            }
            t.addProperty("IsAgentSettled", 1);
            t.addProperty("AgentSettleType", Integer.parseInt(c.p("type")));
            return Backend.reply(1, msg);
        });
        b.route("GET_Retailer_Bank", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject o = Backend.reply(1, "Retailer bank");
            if (retailerBanks.containsKey(u.userId)) o.getAsJsonArray("Data").add(retailerBanks.get(u.userId));
            return o;
        });
        b.route("SET_Retailer_Bank", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            if (!c.p("IFSC").matches("[A-Za-z]{4}[A-Za-z0-9]{7}") || c.p("Account_No").length() < 11) {
                return Backend.reply(0, "Invalid bank details");
            }
            JsonObject bank = new JsonObject();
            for (String k : new String[]{"Bank_Name", "Account_No", "IFSC", "Account_Name", "Account_Type"}) bank.addProperty(k, c.p(k));
            retailerBanks.put(u.userId, bank);
            return Backend.reply(1, "Settlement bank " + c.p("Bank_Name") + " saved");
        });
        b.route("user_check", c -> {
            Backend.User u = b.byToken(c);
            JsonObject o = new JsonObject();
            o.addProperty("status", u == null ? 0 : 1);
            o.addProperty("msg", u == null ? "Session expired, please log in again" : "User found");
            boolean onboarded = u != null && kycOf(u).ekyc;
            o.addProperty("user_exist", u == null ? 0 : 1);
            o.addProperty("user_onboard", onboarded ? 1 : 0);
            o.addProperty("user_activate_service", onboarded ? 1 : 0);
            o.addProperty("user_service_enquiry", 0);
            JsonObject data = new JsonObject();
            if (u != null) {
                data.addProperty("first_name", u.name.split(" ")[0]);
                data.addProperty("last_name", u.name.substring(u.name.indexOf(' ') + 1));
                data.addProperty("mobile", u.mobile);
                data.addProperty("email", u.email);
                data.addProperty("pan_number", kycOf(u).pan);
            }
            o.add("user_data", data);
            return o;
        });
    }

    /** Balance enquiry (type 1), withdrawal (2) or mini statement (3) on the customer's account. */
    private static JsonObject transaction(Backend b, Backend.Call c) {
        if (!c.body.trim().startsWith("{")) return Backend.reply(0, "Unknown endpoint");
        Backend.User u = b.byToken(c);
        if (u == null) return expired();
        JsonObject req = JsonParser.parseString(c.body).getAsJsonObject();
        if (!kycOf(u).ekyc) return Backend.reply(0, "Please complete your e-KYC first");
        String refused = captureRefused(req);
        if (refused != null) return Backend.reply(0, refused);
        String iin = str(req, "bank");
        String bankName = null;
        for (String[] bank : BANKS) if (bank[0].equals(iin)) bankName = bank[1];
        if (bankName == null) return Backend.reply(0, "Unknown bank " + iin);
        String aadhaar = str(req, "aadhaar");
        if (!aadhaar.matches("\\d{12}")) return Backend.reply(0, "Invalid Aadhaar number");
        Account a = accounts.computeIfAbsent(aadhaar + "/" + iin, key -> {
            Account n = new Account();
            n.lines.add(line("Cr", "OPENING BALANCE", n.balance));
            return n;
        });
        int type = req.get("type").getAsInt();
        int amount = req.get("amount").getAsInt();
        JsonObject o;
        if (type == 1) {
            o = Backend.reply(1, "Balance enquiry successful (" + bankName + ")");
        } else if (type == 2) {
            if (amount < 50 || amount > 10000) return Backend.reply(0, "Amount must be between 50 and 10000");
            if (amount > a.balance) return Backend.reply(0, "Insufficient balance in the customer's account");
            a.balance -= amount;
            a.lines.add(line("Dr", "AEPS CASH WITHDRAWAL", amount));
            o = Backend.reply(1, "Cash withdrawal of Rs " + amount + " successful (" + bankName + ")");
        } else if (type == 3) {
            List<JsonObject> last = a.lines.subList(Math.max(0, a.lines.size() - 10), a.lines.size());
            JsonArray rows = new JsonArray();
            for (int i = last.size() - 1; i >= 0; i--) rows.add(last.get(i));
            o = Backend.reply(1, "Mini statement (" + bankName + ")");
            o.addProperty("ArrData", rows.toString());
        } else {
            return Backend.reply(0, "Invalid transaction type");
        }
        String ref = "AEPS" + (++refCounter);
        o.addProperty("Balance", a.balance);
        o.addProperty("RefNo", ref);
        if (type == 2) {
            // the agent paid the cash out: the amount and 0.5% commission are credited to the
            // agent when the transaction is settled (to the wallet or the bank)
            JsonObject t = new JsonObject();
            t.addProperty("OrderId", "ORD" + refCounter);
            t.addProperty("Date", new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).format(new Date()));
            t.addProperty("Mobile", str(req, "mobile"));
            t.addProperty("AadhaarNo", "XXXXXXXX" + aadhaar.substring(8));
            t.addProperty("Amount", (double) amount);
            t.addProperty("RCR", amount + Math.round(amount * 0.5) / 100.0);
            t.addProperty("Status", "Success");
            t.addProperty("RefNo", ref);
            t.addProperty("IsAgentSettled", 0);
            t.addProperty("AgentSettleType", 0);
            transactions.computeIfAbsent(u.userId, key -> new ArrayList<>()).add(t);
        }
        return o;
    }

    /** Why the fingerprint capture in the request can't be used, or null when it can. */
    private static String captureRefused(JsonObject req) {
        JsonObject capture = req.has("captureResponse") ? req.getAsJsonObject("captureResponse") : new JsonObject();
        if (!"0".equals(str(capture, "errCode"))) {
            String info = str(capture, "errInfo");
            return info.isEmpty() ? "Fingerprint capture failed" : info;
        }
        if (str(capture, "Piddata").isEmpty() || str(capture, "sessionKey").isEmpty()) return "Fingerprint data is missing";
        return null;
    }

    private static JsonObject line(String type, String narration, double amount) {
        JsonObject e = new JsonObject();
        e.addProperty("Date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        e.addProperty("Type", type);
        e.addProperty("Narration", narration);
        e.addProperty("Amount", String.format(Locale.US, "%.2f", amount));
        return e;
    }

    private static Kyc kycOf(Backend.User u) {
        return kyc.computeIfAbsent(u.userId, id -> {
            Kyc k = new Kyc();
            k.pan = "ABCDE" + u.mobile.substring(Math.max(0, u.mobile.length() - 4)) + "F";
            return k;
        });
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** As the real server answers a request whose session has ended. */
    private static JsonObject expired() {
        JsonObject o = Backend.reply(0, "Session expired, please log in again");
        o.addProperty("IsAppOUT", true);
        return o;
    }

    /** The fields of a multipart/form-data body: text parts by name, file parts as their file name. */
    private static Map<String, String> multipart(Backend.Call c) {
        Map<String, String> out = new LinkedHashMap<>();
        String type = c.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return out;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (String part : c.body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            out.put(name.group(1), file.find() ? (value.isEmpty() ? "" : file.group(1)) : value);
        }
        return out;
    }
}
