/*
 * Backend stand-in (see Backend): the endpoints of the ecomm jobs. Keeps the e-commerce services,
 * their operators (products) with each product's order form (input fields, files, images,
 * amount rule) and the orders placed, per user.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EcommRoutes {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    /** One placed order: its owner, its day and the row Order_Report sends. */
    static final class Order {
        String owner;
        LocalDate day;
        int serviceId, operatorId;
        final JsonObject row = new JsonObject();
    }

    private final Map<Integer, JsonObject> services = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> operators = new LinkedHashMap<>();
    /** Operator id to its GET_Operator_Config data (Images_Path holds file names only). */
    private final Map<Integer, JsonObject> configs = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextOrderId = 5001;

    private EcommRoutes() {
    }

    static void install(Backend b) {
        new EcommRoutes().routes(b);
    }

    private void routes(Backend b) {
        service(1, "Gift Vouchers");
        service(2, "Printing");
        operator(101, "Amazon Pay Voucher", 1, "voucher-1.png#voucher-2.png#voucher-3.png",
                "<b>Amazon Pay</b> gift voucher of Rs 500", 2, 500, 1, 1,
                "[{\"Key_Name\":\"Recipient Name\",\"Key_Value\":\"\",\"Input_Length\":\"40\",\"Input_Value_Type\":\"1\",\"Input_Value_Required\":true}]",
                "[]");
        operator(102, "Flipkart Voucher", 1, null, "", 1, 0, 0, 0, "[]", "[]");
        operator(201, "Visiting Cards", 2, "cards.png", "100 cards per pack", 1, 0, 0, 1,
                "[{\"Key_Name\":\"Name on Card\",\"Key_Value\":\"\",\"Input_Length\":\"30\",\"Input_Value_Type\":\"1\",\"Input_Value_Required\":true},"
                        + "{\"Key_Name\":\"Phone\",\"Key_Value\":\"\",\"Input_Length\":\"10\",\"Input_Value_Type\":\"2\",\"Input_Value_Required\":false}]",
                "[{\"Key_Name\":\"Logo\"}]");
        Backend.User r = b.users.get("retailer1");
        record(r, 1, 101, 1, 500, 3, LocalDate.of(2024, 1, 10));
        record(r, 2, 201, 2, 150, 4, LocalDate.of(2024, 2, 5));

        b.route("GET_Service_List", c -> list(b, c, services.values()));
        b.route("GET_Operator_List", c -> list(b, c, operators.values()));
        b.route("GET_Operator_Config", c -> {
            if (b.byToken(c) == null) return expired();
            JsonObject config = configs.get(toInt(c.p("Operator_ID")));
            if (config == null) return Backend.reply(0, "Invalid operator");
            JsonObject data = config.deepCopy();
            // image URLs point at this server
            if (config.has("Images_Path")) {
                StringBuilder paths = new StringBuilder();
                for (String name : config.get("Images_Path").getAsString().split("#")) {
                    paths.append(paths.length() == 0 ? "" : "#").append("http://").append(c.host).append("/ecomm/images/").append(name);
                }
                data.addProperty("Images_Path", paths.toString());
            }
            JsonObject o = Backend.reply(1, "Success");
            o.add("Data", data);
            return o;
        });
        b.route("Place_Order_Request", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            Map<String, String> fields = new HashMap<>();
            Map<String, Integer> files = new HashMap<>();
            parts(c, fields, files);
            if (!u.userId.equals(fields.get("username")) || !u.password.equals(fields.get("password"))) {
                return Backend.reply(0, "Invalid user id or password");
            }
            JsonObject form;
            try {
                form = JsonParser.parseString(fields.getOrDefault("formobj", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Backend.reply(0, "Invalid order form");
            }
            int operatorId = num(form, "Operator_ID");
            JsonObject operator = operators.get(operatorId);
            if (operator == null || operator.get("Service_ID").getAsInt() != num(form, "Service_ID")) {
                return Backend.reply(0, "Invalid operator");
            }
            JsonObject config = configs.get(operatorId);
            Map<String, String> values = new HashMap<>();
            try {
                for (JsonElement e : JsonParser.parseString(str(form, "JSON_Data")).getAsJsonArray()) {
                    values.put(str(e.getAsJsonObject(), "Key"), str(e.getAsJsonObject(), "Value"));
                }
            } catch (RuntimeException e) {
                // no custom fields sent
            }
            for (JsonElement e : JsonParser.parseString(config.get("Parameter_JSON").getAsString()).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                String key = p.get("Key_Name").getAsString();
                if (p.get("Input_Value_Required").getAsBoolean() && values.getOrDefault(key, "").trim().isEmpty()) {
                    return Backend.reply(0, "Please enter " + key);
                }
            }
            int fileCount = 0;
            for (int n : files.values()) fileCount += n;
            for (JsonElement e : JsonParser.parseString(config.get("Files_JSON").getAsString()).getAsJsonArray()) {
                String key = e.getAsJsonObject().get("Key_Name").getAsString();
                if (!files.containsKey(key)) return Backend.reply(0, "Please attach " + key);
            }
            if (fileCount != config.get("No_Of_Files").getAsInt()) {
                return Backend.reply(0, "This product needs " + config.get("No_Of_Files").getAsInt() + " file(s)");
            }
            int qty = toInt(str(form, "Product_Quantity"));
            int amount = num(form, "Amount");
            if (qty < 1) return Backend.reply(0, "Invalid quantity");
            if (config.get("Operator_Amount_Type").getAsInt() == 2 ? amount != config.get("Fixed_Amount").getAsInt() : amount <= 0) {
                return Backend.reply(0, "Invalid amount");
            }
            if (!u.debit((double) qty * amount, "E-Commerce order " + nextOrderId + " " + operator.get("Operator_Name").getAsString())) {
                return Backend.reply(0, "Insufficient balance");
            }
            Order order = record(u, num(form, "Service_ID"), operatorId, qty, amount, 1, LocalDate.now());
            return Backend.reply(1, "Order placed successfully. Order Id: " + order.row.get("Id").getAsInt());
        });
        b.route("Order_Report", c -> {
            Backend.User u = b.byToken(c);
            if (u == null) return expired();
            String orderId = c.p("Order_ID").trim();
            int serviceId = toInt(c.p("Service_ID"));
            int operatorId = toInt(c.p("Operator_ID"));
            int status = toInt(c.p("Status"));
            LocalDate from = day(c.p("From_Date"));
            LocalDate to = day(c.p("To_Date"));
            JsonArray rows = new JsonArray();
            for (Order o : orders) {
                if (!o.owner.equals(u.userId)) continue;
                if (!orderId.isEmpty() && !orderId.equals(o.row.get("Id").getAsString())) continue;
                if (serviceId != 0 && serviceId != o.serviceId) continue;
                if (operatorId != 0 && operatorId != o.operatorId) continue;
                if (status != 0 && status != o.row.get("Status").getAsInt()) continue;
                if (from != null && o.day.isBefore(from)) continue;
                if (to != null && o.day.isAfter(to)) continue;
                rows.add(o.row);
            }
            JsonObject out = Backend.reply(1, rows.size() + " order(s)");
            out.add("Data", rows);
            return out;
        });
    }

    private void service(int id, String name) {
        JsonObject s = new JsonObject();
        s.addProperty("Service_ID", id);
        s.addProperty("Service_Name", name);
        s.addProperty("Status", 1);
        services.put(id, s);
    }

    private void operator(int id, String name, int serviceId, String images, String description, int amountType,
                                 int fixedAmount, int email, int mobile, String parameters, String files) {
        JsonObject o = new JsonObject();
        o.addProperty("Operator_ID", id);
        o.addProperty("Operator_Name", name);
        o.addProperty("Service_ID", serviceId);
        o.addProperty("Status", 1);
        operators.put(id, o);
        JsonObject c = new JsonObject();
        if (images != null) c.addProperty("Images_Path", images);
        c.addProperty("OP_Description", description);
        c.addProperty("Operator_Amount_Type", amountType);
        c.addProperty("Fixed_Amount", fixedAmount);
        c.addProperty("Parameter_JSON", parameters);
        c.addProperty("Files_JSON", files);
        c.addProperty("Email_Notification", email);
        c.addProperty("Mobile_Notification", mobile);
        c.addProperty("No_Of_Files", new Gson().fromJson(files, JsonArray.class).size());
        configs.put(id, c);
    }

    private Order record(Backend.User u, int serviceId, int operatorId, int qty, int rate, int status, LocalDate day) {
        Order o = new Order();
        o.owner = u.userId;
        o.day = day;
        o.serviceId = serviceId;
        o.operatorId = operatorId;
        o.row.addProperty("Id", nextOrderId++);
        o.row.addProperty("Service_Name", services.get(serviceId).get("Service_Name").getAsString());
        o.row.addProperty("Operator_Name", operators.get(operatorId).get("Operator_Name").getAsString());
        o.row.addProperty("Member_Id", u.memberId);
        o.row.addProperty("Rate", rate);
        o.row.addProperty("Qty", qty);
        o.row.addProperty("Operator_Amount", (double) qty * rate);
        o.row.addProperty("Retailer_Debit_Amount", (double) qty * rate);
        o.row.addProperty("Created_On", day.format(DAY));
        o.row.addProperty("Status", status);
        orders.add(o);
        return o;
    }

    private static JsonObject list(Backend b, Backend.Call c, Iterable<JsonObject> items) {
        if (b.byToken(c) == null) return expired();
        JsonArray data = new JsonArray();
        for (JsonObject item : items) data.add(item);
        JsonObject o = Backend.reply(1, "Success");
        o.add("Data", data);
        return o;
    }

    /** What the server answers for a session token it no longer knows. */
    private static JsonObject expired() {
        JsonObject o = Backend.reply(0, "Login Key Expired");
        o.addProperty("IsAppOUT", true);
        return o;
    }

    /** The multipart body's plain fields and, per part name, how many files were sent. */
    private static void parts(Backend.Call c, Map<String, String> fields, Map<String, Integer> files) {
        String type = c.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (String part : c.body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attribute(head, "name");
            if (name == null) continue;
            if (attribute(head, "filename") != null) {
                if (!value.isEmpty()) files.merge(name, 1, Integer::sum);
            } else {
                fields.put(name, value);
            }
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static LocalDate day(String text) {
        try {
            return text.trim().isEmpty() ? null : LocalDate.parse(text.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? toInt(o.get(key).getAsString()) : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
