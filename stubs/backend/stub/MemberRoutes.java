/*
 * Backend stand-in (see Backend): the endpoints of the member jobs (add, update, search, balance,
 * transfer), the fund requests (banks, place, report) and the UPI wallet top-up pages.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MemberRoutes {
    /** Role codes 1 to 3 by the names the app shows for them (MemberReport.Post, Get_Group). */
    static final String[] POSTS = {"Admin", "Master Distributor", "Distributor", "Retailer"};

    /** What a member carries besides its Backend.User: the add/update form's other fields. */
    static final class Profile {
        String gender = "", age = "", company = "", state = "", city = "", address = "", pan = "",
                nameOnPan = "", status = "Activate", joined = "";
    }

    private MemberRoutes() {
    }

    static void install(Backend b) {
        Map<String, Profile> profiles = new HashMap<>();
        // bank accounts by user id; "admin" holds the company's own
        Map<String, List<String[]>> banks = new HashMap<>();
        banks.put("admin", new ArrayList<>(List.of(
                new String[]{"1", "HDFC Bank", "Fort, Mumbai", "50100012345678", "HDFC0000060", "Demo Recharge Pvt Ltd"},
                new String[]{"2", "State Bank of India", "MG Road, Pune", "30012345678", "SBIN0000575", "Demo Recharge Pvt Ltd"})));
        banks.put("master1", new ArrayList<>(List.<String[]>of(
                new String[]{"11", "ICICI Bank", "Andheri East, Mumbai", "000401234567", "ICIC0000004", "Meera Iyer"})));
        List<JsonObject> fundRequests = new ArrayList<>();
        Map<String, JsonObject> upiOrders = new LinkedHashMap<>();
        int[] counters = {5000, 700000};

        // the seeded distributor works under the seeded master distributor and has one retailer
        b.users.get("dist1").parent = "master1";
        Backend.User seeded = b.addUser("ret2", "pass123", "3", "Suresh Patel", "9000000011", 250);
        seeded.parent = "dist1";
        Profile p = new Profile();
        p.gender = "Male";
        p.state = "Gujarat";
        p.city = "Surat";
        p.joined = today();
        profiles.put("ret2", p);

        b.route("Get_Group", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject o = Backend.reply(1, "Groups");
            for (int role = Integer.parseInt(u.role) + 1; role < POSTS.length; role++) {
                o.getAsJsonArray("Data").add(keyValue(POSTS[role], String.valueOf(role)));
            }
            return o;
        });
        b.route("Member_Join", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            int role = groupRole(u, c.p("Group"));
            if (c.p("F_Name").isEmpty() || c.p("Mobile").length() != 10 || c.p("User_ID").isEmpty()
                    || c.p("User_Password").isEmpty()) return Backend.reply(0, "Please fill in every required field");
            if (role < 0) return Backend.reply(0, c.p("Group").isEmpty() ? "Please select group" : "Group " + c.p("Group") + " is not allowed");
            if (b.byMobile(c.p("Mobile")) != null) return Backend.reply(0, "Mobile number " + c.p("Mobile") + " is already registered");
            if (b.users.containsKey(c.p("User_ID"))) return Backend.reply(0, "User id " + c.p("User_ID") + " is already taken");
            Backend.User m = b.addUser(c.p("User_ID"), c.p("User_Password"), String.valueOf(role),
                    (c.p("F_Name") + " " + c.p("L_Name")).trim(), c.p("Mobile"), 0);
            m.email = c.p("Email");
            m.parent = u.userId;
            Profile f = new Profile();
            f.joined = today();
            fill(f, c, "");
            profiles.put(m.userId, f);
            return Backend.reply(1, "Member " + m.name + " added with member id " + m.memberId);
        });
        b.route("Member_Update", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            Backend.User m = find(b, u, c.p("Child_Mem_ID"));
            if (m == null) return Backend.reply(0, "Member " + c.p("Child_Mem_ID") + " not found in your downline");
            // no group picked keeps the member's role
            int role = c.p("Update_Group").isEmpty() ? Integer.parseInt(m.role) : groupRole(u, c.p("Update_Group"));
            if (role < 0) return Backend.reply(0, "Group " + c.p("Update_Group") + " is not allowed");
            Backend.User other = b.byMobile(c.p("Update_Mobile"));
            if (other != null && other != m) return Backend.reply(0, "Mobile number " + c.p("Update_Mobile") + " is already registered");
            Backend.User named = b.users.get(c.p("Update_User_ID"));
            if (named != null && named != m) return Backend.reply(0, "User id " + c.p("Update_User_ID") + " is already taken");
            m.name = (c.p("Update_F_Name") + " " + c.p("Update_L_Name")).trim();
            m.mobile = c.p("Update_Mobile");
            m.email = c.p("Update_Email");
            m.role = String.valueOf(role);
            Profile f = profiles.getOrDefault(m.userId, new Profile());
            profiles.remove(m.userId);
            b.users.remove(m.userId);
            m.userId = c.p("Update_User_ID");
            b.users.put(m.userId, m);
            profiles.put(m.userId, f);
            fill(f, c, "Update_");
            f.nameOnPan = c.p("Name_On_PAN");
            f.pan = c.p("Update_Pan_No");
            f.status = c.p("Update_Status");
            return Backend.reply(1, "Member " + m.memberId + " updated");
        });
        b.route("Member_Report", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            String post = c.p("Child_Post");
            JsonObject o = Backend.reply(1, "Members");
            for (Backend.User m : downline(b, u)) {
                if (!c.p("Child_Mem_ID").isEmpty() && !c.p("Child_Mem_ID").equalsIgnoreCase(m.memberId)
                        && !c.p("Child_Mem_ID").equals(m.mobile)) continue;
                if (!c.p("Mobile").isEmpty() && !c.p("Mobile").equals(m.mobile)) continue;
                if (!c.p("User_ID").isEmpty() && !c.p("User_ID").equalsIgnoreCase(m.userId)) continue;
                if (!post.isEmpty() && !post.equals("0") && !post.equals(m.role)
                        && !post.equalsIgnoreCase(POSTS[Integer.parseInt(m.role)].replace(" ", ""))) continue;
                o.getAsJsonArray("Data").add(member(m, u, profiles.get(m.userId)));
            }
            if (o.getAsJsonArray("Data").size() == 0) return Backend.reply(0, "No member found");
            return o;
        });
        b.route("Downline_Members", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject o = Backend.reply(1, "Members");
            for (Backend.User m : downline(b, u)) o.getAsJsonArray("Data").add(member(m, u, profiles.get(m.userId)));
            return o;
        });
        b.route("Member_Check_Balance", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            Backend.User m = find(b, u, c.p("Mobile_MemID"));
            JsonObject o = Backend.reply(m == null ? 0 : 1, m == null ? "Member not found in your downline" : m.name);
            o.remove("Data");
            if (m != null) o.addProperty("Balance", String.format(Locale.US, "INR %.2f", m.balance));
            return o;
        });
        b.route("TransferAmountToMember", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            Backend.User m = find(b, u, c.p("TargetMobileNumber"));
            double amount = amount(c.p("Amount"));
            JsonObject o;
            if (m == null) {
                o = Backend.reply(0, "Member not found in your downline");
            } else if (amount <= 0) {
                o = Backend.reply(0, "Invalid amount");
            } else if (!u.debit(amount, "Fund transfer to " + m.name + " (" + m.mobile + ")")) {
                o = Backend.reply(0, String.format(Locale.US, "Insufficient balance: ₹%.2f available", u.balance));
            } else {
                m.credit(amount, "Fund transfer from " + u.name + " (" + u.mobile + ")");
                return Backend.reply(1, String.format(Locale.US, "₹%.2f transferred to %s", amount, m.name));
            }
            o.addProperty("Remark", "Transfer failed.");
            return o;
        });

        b.route("FUND_REQUEST_Admin_Bank", c -> {
            Backend.User u = b.byToken(c);
            return u == null ? expired() : banks(banks.get("admin"), c.p("Bank_ID"));
        });
        b.route("FUND_REQUEST_Sponser_Bank", c -> {
            Backend.User u = b.byToken(c);
            return u == null ? expired() : banks(banks.getOrDefault(u.parent, List.of()), c.p("Bank_ID"));
        });
        b.route("FUND_REQUEST_Place", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            double amount = amount(c.p("Amount"));
            if (c.p("Payer_Type").isEmpty() || amount <= 0) return Backend.reply(0, "Please fill in the request");
            String[] bank = null;
            for (List<String[]> list : banks.values()) {
                for (String[] one : list) if (one[0].equals(c.p("Bank_ID"))) bank = one;
            }
            JsonObject r = new JsonObject();
            r.addProperty("Receipt_ID", ++counters[0]);
            r.addProperty("Payer", c.p("Payer_Type"));
            r.addProperty("Payee", u.userId);
            r.addProperty("Bank", bank != null ? bank[1] : c.p("Payer_Bank"));
            r.addProperty("Branch", bank != null ? bank[2] : c.p("Payer_Branch"));
            r.addProperty("AC_No", bank != null ? bank[3] : c.p("Payer_AC"));
            r.addProperty("Deposit_Type", c.p("Pay_Mode"));
            r.addProperty("Amount", amount);
            r.addProperty("PaymentDate", c.p("Payment_Date"));
            r.addProperty("RefNo", c.p("RefNo"));
            r.addProperty("Payer_Remark", c.p("Remark"));
            r.addProperty("RequestDate", today());
            r.addProperty("ActionDate", "");
            r.addProperty("Status", "Pending");
            fundRequests.add(0, r);
            return Backend.reply(1, String.format(Locale.US, "Fund request %d of ₹%.2f placed", counters[0], amount));
        });
        b.route("FUND_REQUEST_Report", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject o = Backend.reply(1, "Fund requests");
            for (JsonObject r : fundRequests) {
                if (r.get("Payee").getAsString().equals(u.userId)) o.getAsJsonArray("Data").add(r);
            }
            return o;
        });

        b.route("config.aspx", c -> {
            JsonObject o = upi(b.byToken(c) != null, "UPI gateway ready");
            o.addProperty("key", "demo-upi-key");
            o.addProperty("salt", "demo-upi-salt");
            o.addProperty("history_url", "http://" + c.host + "/other/ecollection/android_api/order_history.aspx");
            o.addProperty("landing_url", "http://" + c.host + "/other/ecollection/android_api/landing_page.aspx");
            o.addProperty("order_generate_url", "http://" + c.host + "/other/ecollection/android_api/generate_order_id.aspx");
            return o;
        });
        b.route("generate_order_id.aspx", c -> {
            Backend.User u = b.byToken(c);
            double amount = amount(c.p("upi_amount"));
            if (u == null) return upi(false, "");
            if (amount < 1 || amount > 999999) return upi(false, "Amount should be between ₹1 to ₹999999");
            String id = "ORD" + (++counters[1]);
            JsonObject order = new JsonObject();
            order.addProperty("Collection_ID", id);
            order.addProperty("Amount", String.format(Locale.US, "%.2f", amount));
            order.addProperty("Client_UPI", "");
            order.addProperty("Date", today());
            order.addProperty("Status", "Pending");
            order.addProperty("UPI_REF_ID", "");
            order.addProperty("user", u.userId);
            upiOrders.put(id, order);
            JsonObject o = upi(true, "Order created");
            o.addProperty("orderid", id);
            o.addProperty("payment_url", "http://" + c.host + "/other/ecollection/upi_payment.aspx?orderid=" + id);
            return o;
        });
        // the gateway's payment page: paying from a UPI id (upi=...) completes a pending order
        b.route("upi_payment.aspx", c -> {
            JsonObject order = upiOrders.get(c.p("orderid"));
            if (order == null) return upi(false, "Unknown order");
            if (!"Pending".equals(order.get("Status").getAsString())) return upi(false, "Order already " + order.get("Status").getAsString());
            if (c.p("upi").isEmpty()) return upi(false, "Pay ₹" + order.get("Amount").getAsString() + " to complete order " + c.p("orderid"));
            order.addProperty("Status", "Success");
            order.addProperty("Client_UPI", c.p("upi"));
            order.addProperty("UPI_REF_ID", String.valueOf(++counters[1]));
            b.users.get(order.get("user").getAsString()).credit(amount(order.get("Amount").getAsString()), "UPI top-up " + c.p("orderid"));
            return upi(true, "Payment received");
        });
        b.route("order_history.aspx", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject o = Backend.reply(1, "UPI history");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject order : upiOrders.values()) {
                if (!order.get("user").getAsString().equals(u.userId)) continue;
                if (!c.p("upi_amount").isEmpty() && amount(c.p("upi_amount")) != amount(order.get("Amount").getAsString())) continue;
                if (!c.p("upi_ref_no").isEmpty() && !c.p("upi_ref_no").equals(order.get("UPI_REF_ID").getAsString())) continue;
                JsonObject row = order.deepCopy();
                row.remove("user");
                mine.add(0, row);
            }
            mine.forEach(o.getAsJsonArray("Data")::add);
            return o;
        });
        b.route("landing_page.aspx", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject order = null;
            for (JsonObject one : upiOrders.values()) {
                boolean named = one.get("Collection_ID").getAsString().equals(c.p("client_txn_id"));
                if (named || c.p("client_txn_id").isEmpty() && one.get("user").getAsString().equals(u.userId)) order = one;
            }
            String balance = String.format(Locale.US, "₹%.2f", u.balance);
            JsonObject o = Backend.reply(1, order == null ? "Wallet balance " + balance
                    : "Order " + order.get("Collection_ID").getAsString() + " of ₹" + order.get("Amount").getAsString()
                    + ": " + order.get("Status").getAsString() + ". Wallet balance " + balance);
            o.remove("Data");
            o.addProperty("Balance", String.format(Locale.US, "INR %.2f", u.balance));
            return o;
        });
    }

    /** What the real server answers for a session token it does not know. */
    static JsonObject expired() {
        JsonObject o = Backend.reply(0, "Login key expired, please log in again");
        o.addProperty("IsAppOUT", true);
        return o;
    }

    /** The UPI pages' reply shape (lower-case status / msg). */
    private static JsonObject upi(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? 1 : 0);
        o.addProperty("msg", ok || !msg.isEmpty() ? msg : "Login key expired, please log in again");
        return o;
    }

    private static JsonObject keyValue(String text, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("Text", text);
        o.addProperty("Value", value);
        return o;
    }

    /** The role a group name stands for, when it lies below the user's own role; -1 otherwise. */
    private static int groupRole(Backend.User u, String group) {
        for (int role = Integer.parseInt(u.role) + 1; role < POSTS.length; role++) {
            if (POSTS[role].equalsIgnoreCase(group)) return role;
        }
        return -1;
    }

    /** Everyone below the user: children, their children and so on. */
    private static List<Backend.User> downline(Backend b, Backend.User u) {
        List<Backend.User> out = new ArrayList<>();
        for (Backend.User m : b.users.values()) {
            if (u.userId.equals(m.parent)) {
                out.add(m);
                out.addAll(downline(b, m));
            }
        }
        return out;
    }

    /** A downline member by member id or mobile. */
    private static Backend.User find(Backend b, Backend.User u, String idOrMobile) {
        for (Backend.User m : downline(b, u)) {
            if (m.memberId.equalsIgnoreCase(idOrMobile) || m.mobile.equals(idOrMobile)) return m;
        }
        return null;
    }

    private static void fill(Profile f, Backend.Call c, String prefix) {
        f.gender = c.p(prefix + "Gender");
        f.age = c.p(prefix + "Age");
        f.company = c.p(prefix + "Company");
        f.state = c.p(prefix + "State");
        f.city = c.p(prefix + "City");
        f.address = c.p(prefix + "Address");
        f.pan = c.p("Pan_Card_No");
        f.nameOnPan = c.p("Name_On_PAN");
    }

    private static JsonObject member(Backend.User m, Backend.User sponsor, Profile f) {
        if (f == null) f = new Profile();
        JsonObject o = new JsonObject();
        o.addProperty("Name", m.name);
        o.addProperty("MemID", m.memberId);
        o.addProperty("Mobile", m.mobile);
        o.addProperty("Email", m.email);
        o.addProperty("Gender", f.gender);
        o.addProperty("Age", f.age);
        o.addProperty("Company", f.company);
        o.addProperty("State", f.state);
        o.addProperty("City", f.city);
        o.addProperty("Address1", f.address);
        o.addProperty("Pan_Number", f.pan);
        o.addProperty("Name_On_PAN_Card", f.nameOnPan);
        o.addProperty("User_ID", m.userId);
        o.addProperty("Status", f.status);
        o.addProperty("Sponsor_Id", m.parent.equals(sponsor.userId) ? sponsor.memberId : m.parent);
        o.addProperty("Column1", f.joined);
        o.addProperty("Minbal", 0);
        o.addProperty("Capping", "0");
        o.addProperty("Post", POSTS[Integer.parseInt(m.role)]);
        o.addProperty("Balance", m.balance);
        o.addProperty("Amount", String.format(Locale.US, "%.2f", m.balance));
        return o;
    }

    /** The bank list as KeyValue rows, or with a bank id that bank's details. */
    private static JsonObject banks(List<String[]> list, String bankId) {
        JsonObject o = Backend.reply(1, "Banks");
        JsonArray data = o.getAsJsonArray("Data");
        for (String[] bank : list) {
            if (bankId.isEmpty()) {
                data.add(keyValue(bank[1] + " - " + bank[3], bank[0]));
            } else if (bank[0].equals(bankId)) {
                JsonObject d = new JsonObject();
                d.addProperty("Bank_Name", bank[1]);
                d.addProperty("Branch_Address", bank[2]);
                d.addProperty("Account_No", bank[3]);
                d.addProperty("IFSC_Code", bank[4]);
                d.addProperty("Account_Name", bank[5]);
                data.add(d);
            }
        }
        return o;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }
}
