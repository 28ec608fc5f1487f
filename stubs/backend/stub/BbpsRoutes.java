/*
 * Backend stand-in (see Backend): the endpoints of the bbps jobs.
 * Billers: a small catalogue by category, each with the input parameters its bill is fetched by.
 * Fetch_Bill computes the bill from the consumer number (the first input): the same number always
 * gives the same customer, amount and dates; a number starting with 0 is not registered with any
 * biller. Fetch_Pay pays a fetched bill (by its odr) from the user's balance and records it;
 * Get_Report lists the user's payments, filtered by status and consumer number when given.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BbpsRoutes {
    static final String[] NAMES = {"Anil Sharma", "Priya Nair", "Suresh Patel", "Kavita Rao", "Mohan Das"};

    /** billerId to biller (billerCategory, billerId, billerName, billerInputParams). */
    final Map<String, JsonObject> billers = new LinkedHashMap<>();
    /** Billers whose amount the payer may change. */
    final List<String> editable = new ArrayList<>();
    /** Billers that offer an early and a late payment amount. */
    final List<String> withOptions = new ArrayList<>();
    /** Fetched bills not yet paid, by their odr. */
    final Map<String, JsonObject> pending = new HashMap<>();
    /** Payments by user id, oldest first, in the report's keys. */
    final Map<String, List<JsonObject>> payments = new HashMap<>();
    int counter = 1000;

    private BbpsRoutes() {
    }

    static void install(Backend b) {
        BbpsRoutes r = new BbpsRoutes();
        r.biller("Electricity", "ELEC01", "City Power", param("Consumer Number", 6, 10, "NUMERIC"));
        r.biller("Electricity", "ELEC02", "State Electricity Board", param("Account Number", 8, 12, "NUMERIC"));
        r.biller("Water", "WATR01", "Metro Water", param("Connection ID", 4, 10, "ALPHANUMERIC"));
        r.biller("Gas", "GAS01", "Piped Gas Co", param("Customer ID", 5, 10, "NUMERIC"),
                param("Registered Mobile", 10, 10, "NUMERIC"));
        r.biller("LPG Cylinder", "LPG01", "Piped Gas Co", param("LPG ID", 8, 12, "NUMERIC"));
        r.editable.add("ELEC01");
        r.withOptions.add("WATR01");
        r.record("retailer1", "ELEC02", "20230001", 845.0, "Failure", "12 Jan 2024 10:15");
        r.record("retailer1", "WATR01", "MW5521", 312.5, "Processing", "20 Jan 2024 18:40");

        b.route("Get_Biilers_Info", c -> {
            JsonObject o = Backend.reply(1, "Billers");
            JsonArray list = new JsonArray();
            r.billers.values().forEach(list::add);
            o.add("Data", list);
            return o;
        });
        b.route("Fetch_Bill", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonObject biller = r.billers.get(c.p("Biller_ID"));
            if (biller == null) return Backend.reply(0, "Invalid biller");
            JsonArray inputs = JsonParser.parseString(c.p("Param_JArray").isEmpty() ? "[]" : c.p("Param_JArray")).getAsJsonArray();
            if (inputs.size() != biller.getAsJsonArray("billerInputParams").size()) {
                return Backend.reply(0, "All parameters of the biller are required");
            }
            String number = inputs.get(0).getAsJsonObject().get("value").getAsString();
            if (number.startsWith("0")) {
                return Backend.reply(0, "No bill found for consumer " + number + " with " + biller.get("billerName").getAsString());
            }
            int h = Math.abs(number.hashCode());
            double amount = 100 + h % 2900;
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            String billDate = day.format(cal.getTime());
            String period = new SimpleDateFormat("MMM yyyy", Locale.US).format(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 14 + h % 10);
            String billerId = biller.get("billerId").getAsString();

            JsonObject o = Backend.reply(1, "Bill fetched");
            o.addProperty("Customer_Name", NAMES[h % NAMES.length]);
            o.addProperty("Bill_Amount", money(amount));
            o.addProperty("Bill_Number", "BN" + number);
            o.addProperty("Bill_Period", period);
            o.addProperty("Bill_Date", billDate);
            o.addProperty("Due_Date", day.format(cal.getTime()));
            o.addProperty("Convenience_Fees", "0.00");
            if (r.withOptions.contains(billerId)) {
                JsonArray options = new JsonArray();
                options.add(option("Early Payment", money(amount - 10)));
                options.add(option("Late Payment", money(amount + 25)));
                o.add("amount_options", options);
            }
            o.addProperty("Is_Amount_Editable", r.editable.contains(billerId) ? 1 : 0);
            String odr = "ODR" + (++r.counter);
            o.addProperty("first_input", number);
            o.addProperty("odr", odr);
            o.addProperty("Postdata_1", billerId);
            o.addProperty("Postdata_2", u.userId);
            r.pending.put(odr, o);
            return o;
        });
        b.route("Fetch_Pay", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return result(expired(), "Session expired, please log in again");
            JsonObject bill = r.pending.get(c.p("odr"));
            if (bill == null || !u.userId.equals(bill.get("Postdata_2").getAsString())) {
                return result(Backend.reply(0, "Bill not found"), "Bill not found, please fetch it again");
            }
            double amount;
            try {
                amount = Double.parseDouble(c.p("final_amount"));
            } catch (NumberFormatException e) {
                return result(Backend.reply(0, "Invalid amount"), "Invalid amount");
            }
            String billerId = bill.get("Postdata_1").getAsString();
            String billerName = r.billers.get(billerId).get("billerName").getAsString();
            String number = bill.get("first_input").getAsString();
            if (!u.debit(amount, "BBPS " + billerName + " " + number)) {
                return result(Backend.reply(0, "Insufficient balance"), "Insufficient balance to pay " + money(amount));
            }
            r.pending.remove(c.p("odr"));
            String now = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new java.util.Date());
            JsonObject payment = r.record(u.userId, billerId, number, amount, "Success", now);
            JsonObject o = result(Backend.reply(1, "Bill paid"), "Bill paid successfully");
            o.addProperty("TransactionID", payment.get("TransactionID").getAsString());
            o.addProperty("Transaction_Date_And_Time", now);
            o.addProperty("Consumer_Number", number);
            o.addProperty("Biller_Name", billerName);
            o.addProperty("Bill_Period", bill.get("Bill_Period").getAsString());
            o.addProperty("Due_Date", bill.get("Due_Date").getAsString());
            o.addProperty("Customer_Convenience_Fees", bill.get("Convenience_Fees").getAsString());
            o.addProperty("Payment_Mode", "Wallet");
            o.addProperty("Transaction_Status", "Success");
            return o;
        });
        b.route("Get_Report", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            JsonArray list = new JsonArray();
            List<JsonObject> mine = r.payments.getOrDefault(u.userId, new ArrayList<>());
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject p = mine.get(i);
                if (!c.p("Status").isEmpty() && !c.p("Status").equalsIgnoreCase(p.get("Status").getAsString())) continue;
                if (!c.p("Consumer_Number").isEmpty() && !c.p("Consumer_Number").equals(p.get("Consumer_Number").getAsString())) continue;
                list.add(p);
            }
            JsonObject o = Backend.reply(1, list.size() == 0 ? "No record found" : "Report");
            o.add("Data", list);
            return o;
        });
    }

    private void biller(String category, String id, String name, JsonObject... params) {
        JsonObject o = new JsonObject();
        o.addProperty("billerCategory", category);
        o.addProperty("billerId", id);
        o.addProperty("billerName", name);
        JsonArray list = new JsonArray();
        for (JsonObject p : params) list.add(p);
        o.add("billerInputParams", list);
        billers.put(id, o);
    }

    private JsonObject record(String userId, String billerId, String number, double amount, String status, String date) {
        JsonObject p = new JsonObject();
        p.addProperty("OrderID", ++counter);
        p.addProperty("Date", date);
        p.addProperty("Consumer_Number", number);
        p.addProperty("Operator_Name", billers.get(billerId).get("billerName").getAsString());
        p.addProperty("Bill_Amount", amount);
        p.addProperty("R_Debit", amount);
        p.addProperty("TransactionID", "BBPS" + counter);
        p.addProperty("Status", status);
        payments.computeIfAbsent(userId, k -> new ArrayList<>()).add(p);
        return p;
    }

    private static JsonObject param(String name, int min, int max, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("paramName", name);
        p.addProperty("minLength", String.valueOf(min));
        p.addProperty("maxLength", String.valueOf(max));
        p.addProperty("dataType", type);
        return p;
    }

    private static JsonObject option(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("Amount_Name", name);
        o.addProperty("Amount_Value", value);
        return o;
    }

    /** A signed-out session: the real server asks the app to log in again. */
    private static JsonObject expired() {
        JsonObject o = Backend.reply(0, "Session expired, please log in again");
        o.addProperty("IsAppOUT", true);
        return o;
    }

    /** Fetch_Pay's message travels in Result. */
    private static JsonObject result(JsonObject o, String message) {
        o.addProperty("Result", message);
        return o;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
