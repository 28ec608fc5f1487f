/*
 * Backend stand-in (see Backend): the endpoints of the recharge jobs (prepaid, postpaid, DTH, plans)
 * and of their reports (recharge history, complaints, ledger, commission slab).
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

final class RechargeRoutes {
    private RechargeRoutes() {
    }

    /** Operator name, code and base margin (per cent for a retailer), per service. */
    static final String[][] PREPAID = {{"Airtel", "AT", "3.0"}, {"Jio", "JO", "2.5"}, {"Vi", "VI", "3.5"}, {"BSNL", "BS", "4.0"}};
    static final String[][] POSTPAID = {{"Airtel Postpaid", "ATP", "1.0"}, {"Jio Postpaid", "JOP", "0.8"}, {"Vi Postpaid", "VIP", "1.2"}};
    static final String[][] DTH = {{"Tata Play", "TTP", "3.2"}, {"Dish TV", "DTV", "3.6"}, {"Airtel Digital TV", "ADT", "3.4"}, {"Sun Direct", "SUN", "0"}};
    /** Prepaid plans: operator, circle, recharge type, amount, validity, description. */
    static final String[][] PREPAID_PLANS = {
            {"Airtel", "Delhi NCR", "Top up", "100", "NA", "Talktime of Rs 81.75"},
            {"Airtel", "Delhi NCR", "3G/4G Data", "299", "28 Days", "1.5 GB/day, unlimited calls"},
            {"Airtel", "Delhi NCR", "3G/4G Data", "719", "84 Days", "1.5 GB/day, unlimited calls"},
            {"Airtel", "Delhi NCR", "Best Offer (R-OFFER)", "179", "28 Days", "2 GB, unlimited calls, special offer"},
            {"Airtel", "Mumbai", "3G/4G Data", "319", "30 Days", "2 GB/day, unlimited calls"},
            {"Jio", "Delhi NCR", "3G/4G Data", "239", "28 Days", "1.5 GB/day, unlimited calls"},
            {"Jio", "Delhi NCR", "Best Offer (R-OFFER)", "149", "20 Days", "1 GB/day, special offer"},
            {"Vi", "Delhi NCR", "Full Talktime", "500", "NA", "Full talktime of Rs 500"},
    };
    /** DTH packs: operator, pack name, price for one month, channels. */
    static final String[][] DTH_PACKS = {
            {"Tata Play", "Hindi Basic", "250", "180 channels"},
            {"Tata Play", "Hindi Smart HD", "420", "230 channels, 40 HD"},
            {"Dish TV", "Super Family", "299", "260 channels"},
            {"Airtel Digital TV", "Value Lite", "275", "210 channels"},
    };
    static final String[] PACK_NAMES = {"Monthly Pack", "3 Month Pack", "6 Month Pack", "1 Year Pack", "5 Year Pack"};
    static final int[] PACK_MONTHS = {1, 3, 6, 12, 60};

    static void install(Backend b) {
        // DTH customers by operator and customer id: name, balance, next recharge, monthly amount, plan, status
        Map<String, String[]> customers = new HashMap<>();
        customers.put("Tata Play|1234567890", new String[]{"Anil Mehta", "120.00", "15 Aug 2024", "250", "Hindi Basic", "Active"});
        customers.put("Dish TV|02345678901", new String[]{"Sunita Rao", "0.00", "02 Jul 2024", "299", "Super Family", "Deactivated"});
        // every recharge order, oldest first; complaints by order id
        List<JsonObject> orders = new ArrayList<>();
        Map<Integer, String> owners = new HashMap<>();
        Map<Integer, String> complaints = new LinkedHashMap<>();
        int[] next = {10001, 501};

        BiFunction<Backend.Call, java.util.function.Function<Backend.User, JsonObject>, JsonObject> signedIn = (c, f) -> {
            Backend.User u = b.byToken(c);
            if (u == null) {
                JsonObject o = Backend.reply(0, "Your session has expired, please log in again");
                o.addProperty("IsAppOUT", true);
                return o;
            }
            return f.apply(u);
        };

        b.route("GetPrepaidOperators", c -> signedIn.apply(c, u -> operators(PREPAID)));
        b.route("GetPostpaidOperators", c -> signedIn.apply(c, u -> operators(POSTPAID)));
        b.route("GetDTHOperators", c -> signedIn.apply(c, u -> operators(DTH)));

        b.route("Number_Plan_Lookup_Prepaid", c -> signedIn.apply(c, u -> {
            JsonObject o = Backend.reply(1, "Plans for " + c.p("Operator") + ", " + c.p("Zone"));
            JsonArray data = o.getAsJsonArray("Data");
            for (String[] p : PREPAID_PLANS) {
                if (p[0].equals(c.p("Operator")) && p[1].equals(c.p("Zone")) && p[2].equals(c.p("Recharge_Type"))) {
                    data.add(plan(p[3], p[4], p[5]));
                }
            }
            return o;
        }));

        b.route("Number_Plan_Lookup_DTH", c -> signedIn.apply(c, u -> {
            int i = java.util.Arrays.asList(PACK_NAMES).indexOf(c.p("Recharge_Type"));
            if (i < 0) return Backend.reply(0, "Unknown pack " + c.p("Recharge_Type"));
            JsonObject o = Backend.reply(1, c.p("Recharge_Type") + " plans of " + c.p("Operator"));
            for (String[] p : DTH_PACKS) {
                if (!p[0].equals(c.p("Operator"))) continue;
                int months = PACK_MONTHS[i];
                // longer packs get one month free in every six
                int amount = Integer.parseInt(p[2]) * (months - months / 6);
                o.getAsJsonArray("Data").add(plan(String.valueOf(amount), months == 1 ? "1 Month" : months + " Months", p[1] + ", " + p[3]));
            }
            return o;
        }));

        b.route("Customer_Lookup_DTH", c -> signedIn.apply(c, u -> {
            String[] v = customers.get(c.p("Operator") + "|" + c.p("Customer_ID"));
            if (v == null) return Backend.reply(0, "No " + c.p("Operator") + " customer with ID " + c.p("Customer_ID"));
            JsonObject o = Backend.reply(1, "Customer found");
            JsonObject d = new JsonObject();
            d.addProperty("Customer_Name", v[0]);
            d.addProperty("Customer_Balance", v[1]);
            d.addProperty("Customer_Next_Recharge", v[2]);
            d.addProperty("Customer_Monthly_Recharge", v[3]);
            d.addProperty("Customer_Plan_Name", v[4]);
            d.addProperty("Customer_Dth_Connection_Status", v[5]);
            o.add("Data", d);
            return o;
        }));

        b.route("Do_Transaction", c -> signedIn.apply(c, u -> {
            String[] service = serviceOf(c.p("Provider"));
            if (service == null) return Backend.reply(0, "Unknown operator " + c.p("Provider"));
            if (!service[1].equals(c.p("OpType"))) return Backend.reply(0, "Wrong operator code '" + c.p("OpType") + "' for " + c.p("Provider"));
            String type = service[0];
            double amount;
            try {
                amount = Double.parseDouble(c.p("Amount"));
            } catch (NumberFormatException e) {
                return Backend.reply(0, "Invalid amount");
            }
            int orderId = next[0];
            String what = type + " recharge " + c.p("MobileNumber") + " " + c.p("Provider") + ", order " + orderId;
            if (!u.debit(amount, what)) {
                return Backend.reply(0, String.format(Locale.US, "Insufficient balance: Rs %.2f available", u.balance));
            }
            next[0]++;
            JsonObject order = new JsonObject();
            order.addProperty("OrderID", orderId);
            order.addProperty("MobileNo", c.p("MobileNumber"));
            order.addProperty("Provider", c.p("Provider"));
            order.addProperty("Type", type);
            order.addProperty("Via", "App");
            order.addProperty("TransID", "TX" + (900000 + orderId));
            order.addProperty("Status", "Success");
            order.addProperty("Date", new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date()));
            order.addProperty("Amount", amount);
            owners.put(orderId, u.userId);
            orders.add(order);
            String[] customer = customers.get(c.p("Provider") + "|" + c.p("MobileNumber"));
            if (customer != null) {
                customer[1] = String.format(Locale.US, "%.2f", Double.parseDouble(customer[1]) + amount);
            }
            return Backend.reply(1, String.format(Locale.US, "Recharge successful. Order ID %d, Rs %.2f, balance Rs %.2f", orderId, amount, u.balance));
        }));

        b.route("RechargeHistory", c -> signedIn.apply(c, u -> history(orders, owners, u, o ->
                c.p("Status").isEmpty() || c.p("Status").equalsIgnoreCase(o.get("Status").getAsString()))));
        b.route("SearchRechargeHistory", c -> signedIn.apply(c, u -> history(orders, owners, u, o ->
                c.p("OrderID_MobileNumber").equals(o.get("MobileNo").getAsString())
                        || c.p("OrderID_MobileNumber").equals(o.get("OrderID").getAsString()))));

        b.route("PlaceComplaintForRecharge", c -> signedIn.apply(c, u -> {
            JsonObject order = null;
            for (JsonObject o : orders) {
                if (o.get("OrderID").getAsString().equals(c.p("OrderID")) && u.userId.equals(owners.get(o.get("OrderID").getAsInt()))) order = o;
            }
            if (order == null) return Backend.reply(0, "Order " + c.p("OrderID") + " not found");
            int orderId = order.get("OrderID").getAsInt();
            if (complaints.containsKey(orderId)) {
                return Backend.reply(0, "A complaint (" + complaints.get(orderId) + ") is already registered for order " + orderId);
            }
            String complaintId = "CMP" + next[1]++;
            complaints.put(orderId, complaintId);
            return Backend.reply(1, "Complaint registered, complaint ID " + complaintId);
        }));

        b.route("Ledger", c -> signedIn.apply(c, u -> {
            SimpleDateFormat asked = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            SimpleDateFormat kept = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
            Date from, to;
            try {
                from = asked.parse(c.p("datefrom"));
                to = new Date(asked.parse(c.p("dateto")).getTime() + 24L * 3600 * 1000);
            } catch (ParseException e) {
                return Backend.reply(0, "Invalid date range");
            }
            JsonObject o = Backend.reply(1, "Ledger " + c.p("datefrom") + " - " + c.p("dateto"));
            for (JsonObject e : u.ledger) {
                try {
                    Date d = kept.parse(e.get("Date").getAsString());
                    if (!d.before(from) && d.before(to)) o.getAsJsonArray("Data").add(e);
                } catch (ParseException ignored) {
                    // an entry without a readable date is in no range
                }
            }
            return o;
        }));

        b.route("GET_Margin", c -> signedIn.apply(c, u -> {
            // a retailer earns the base margin; distributors and master distributors a share of it
            double share = "3".equals(u.role) ? 1.0 : "2".equals(u.role) ? 0.3 : 0.15;
            JsonObject o = Backend.reply(1, "Commission slab");
            String[] types = {"Prepaid", "Postpaid", "DTH"};
            String[][][] lists = {PREPAID, POSTPAID, DTH};
            for (int t = 0; t < 3; t++) {
                for (String[] op : lists[t]) {
                    double base = Double.parseDouble(op[2]);
                    JsonObject m = new JsonObject();
                    m.addProperty("OpType", types[t]);
                    m.addProperty("Provider_Name", op[0]);
                    m.addProperty("Margin", Math.round(base * share * 100) / 100.0);
                    m.addProperty("Status", base > 0 ? "Active" : "Inactive");
                    o.getAsJsonArray("Data").add(m);
                }
            }
            return o;
        }));
    }

    private static JsonObject operators(String[][] list) {
        JsonObject o = Backend.reply(1, "Operators");
        for (String[] op : list) {
            JsonObject e = new JsonObject();
            e.addProperty("Operator_Name", op[0]);
            e.addProperty("OpCode", op[1]);
            e.addProperty("Logo", "");
            o.getAsJsonArray("Data").add(e);
        }
        return o;
    }

    private static JsonObject plan(String amount, String validity, String description) {
        JsonObject p = new JsonObject();
        p.addProperty("Amount", amount);
        p.addProperty("Validity", validity);
        p.addProperty("Description", description);
        return p;
    }

    /** The service an operator name belongs to and its code, or null. */
    private static String[] serviceOf(String provider) {
        String[] types = {"Prepaid", "Postpaid", "DTH"};
        String[][][] lists = {PREPAID, POSTPAID, DTH};
        for (int t = 0; t < 3; t++) {
            for (String[] op : lists[t]) {
                if (op[0].equals(provider)) return new String[]{types[t], op[1]};
            }
        }
        return null;
    }

    /** The user's orders that match, newest first. */
    private static JsonObject history(List<JsonObject> orders, Map<Integer, String> owners, Backend.User u, java.util.function.Predicate<JsonObject> match) {
        JsonObject o = Backend.reply(1, "Recharge history");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (u.userId.equals(owners.get(order.get("OrderID").getAsInt())) && match.test(order)) o.getAsJsonArray("Data").add(order);
        }
        if (o.getAsJsonArray("Data").size() == 0) o.addProperty("MSG", "No record found");
        return o;
    }
}
