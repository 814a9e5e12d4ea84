// Stand-in for the portal server that can't be had (test/dev replacement): recharge, bill payment, plans (plan provider stand-in) and AEPS start.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static portal.PortalServer.V5;
import static portal.PortalServer.status;

/**
 * getoperator, recharge, /ws/viewbill, initiateekoaeps, and the plan provider behind the portal
 * (/ws/mplan/*, the URL templates of the login reply). Operators (operators), the number series
 * (numberseries), plans (mplans, roffers, dthplans), DTH subscribers (dthcustomers) and the bills
 * the billers hold (bills) come from seed-recharge.json; recharges move the wallet and are recorded.
 */
final class Recharge {
    private Recharge() {}

    static void register(PortalServer s) {
        Store st = s.store;

        // The operator and circle of a mobile number (by its series), or of a DTH subscriber id.
        s.user("getoperator", (u, p) -> {
            String mn = p.getOrDefault("mn", "").trim();
            if ("dth".equalsIgnoreCase(p.get("providertype"))) {
                JsonObject c = find(st, "dthcustomers", "tel", mn);
                return c == null ? null : series(c.get("op").getAsString(), "", "");
            }
            for (JsonObject n : list(st, "numberseries"))
                if (mn.length() == 10 && mn.startsWith(n.get("prefix").getAsString()))
                    return series(n.get("opid").getAsString(), n.get("state").getAsString(), n.get("code").getAsString());
            return null;
        });

        s.user("recharge", (u, p) -> recharge(st, u, p));

        s.on("/ws/viewbill", p -> {
            Store.User u = st.byToken(p.get("apiToken"));
            if (u == null) return bill("false", null, "Invalid or expired session, please login again");
            JsonObject b = null;
            for (JsonElement e : st.operators)
                if (e.getAsJsonObject().get("providercode").getAsString().equals(p.get("op")) && !e.getAsJsonObject().get("enablefetchbill").getAsBoolean())
                    return bill("false", null, "Bill fetch is not available for " + e.getAsJsonObject().get("providername").getAsString());
            for (JsonObject x : list(st, "bills"))
                if (x.get("op").getAsString().equals(p.get("op")) && x.get("mn").getAsString().equalsIgnoreCase(p.getOrDefault("mn", "").trim())
                        && !x.has("paid"))
                    b = x;
            return b == null ? bill("false", null, "No bill due for consumer number " + p.get("mn")) : bill("true", b, "Bill fetched");
        });

        s.user("initiateekoaeps", (u, p) -> flag(st, u, "enableaeps") && flag(st, u, "isekokycapproved")
                ? status("SUCCESS", "AEPS session started")
                : status("FAILED", "AEPS is not active for " + u.uid + ": complete the AEPS onboarding (Eko KYC) first"));

        // The plan provider (mplan-like), reached through the URL templates of the login reply.
        s.on("/ws/mplan/simple", p -> plans(st, p, () -> {
            Map<String, List<Object>> byType = new LinkedHashMap<>();
            for (JsonObject x : list(st, "mplans"))
                if (x.get("operator").getAsString().equals(p.get("operator")) && x.get("circle").getAsString().equals(p.get("cricle")))
                    byType.computeIfAbsent(x.get("type").getAsString(), k -> new ArrayList<>()).add(x);
            return byType.isEmpty() ? null : byType;
        }));
        s.on("/ws/mplan/roffer", p -> plans(st, p, () -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject x : list(st, "roffers"))
                // The app names the operator by one of its portal codes (Airtel: 1 or 13).
                if (x.getAsJsonArray("operators").contains(new JsonPrimitive(p.getOrDefault("operator", ""))) && x.get("tel").getAsString().equals(p.get("tel")))
                    out.add(x);
            return out.isEmpty() ? null : out;
        }));
        s.on("/ws/mplan/dth", p -> plans(st, p, () -> {
            Map<String, List<Object>> byType = new LinkedHashMap<>();
            for (JsonObject x : list(st, "dthplans"))
                if (x.get("operator").getAsString().equals(p.get("operator")))
                    byType.computeIfAbsent(x.get("type").getAsString(), k -> new ArrayList<>()).add(x);
            return byType.isEmpty() ? null : byType;
        }));
        s.on("/ws/mplan/dthinfo", p -> plans(st, p, () -> {
            JsonObject c = find(st, "dthcustomers", "tel", p.get("tel"));
            return c == null || !c.get("custinfo").getAsString().equals(p.get("operator")) ? null : List.of(c);
        }));
        s.on("/ws/mplan/dthheavy", p -> plans(st, p, () -> {
            JsonObject c = find(st, "dthcustomers", "tel", p.get("tel"));
            if (c == null || !c.get("custinfo").getAsString().equals(p.get("operator"))) return null;
            c.addProperty("lastheavyrefresh", Store.now());
            return Map.of("desc", "Heavy refresh sent to " + c.get("customerName").getAsString() + " (" + p.get("tel") + ") at " + Store.now());
        }));
    }

    /** A plan provider reply {tel, operator, status, records}: status 1 with the records, else 0 with records.msg. */
    private static Object plans(Store st, Map<String, String> p, java.util.function.Supplier<Object> records) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tel", p.getOrDefault("tel", ""));
        m.put("operator", p.getOrDefault("operator", ""));
        Object r = st.byToken(p.get("token")) == null ? null : records.get();
        m.put("status", r == null ? "0" : "1");
        m.put("records", r != null ? r : Map.of("msg", st.byToken(p.get("token")) == null ? "Invalid token" : "No records found"));
        return m;
    }

    private static Map<String, Object> recharge(Store st, Store.User u, Map<String, String> p) {
        // The bill screen sends the consumer number and the customer's mobile as "number|mobile".
        String mn = p.getOrDefault("mn", "").trim().split("\\|", -1)[0];
        JsonObject op = null;
        for (JsonElement e : st.operators)
            if (e.getAsJsonObject().get("providercode").getAsString().equals(p.get("op"))) op = e.getAsJsonObject();
        String type = op == null ? "" : op.get("providertype").getAsString();
        boolean dmr = !"true".equals(wallet(st, type));
        BigDecimal amt;
        try {
            amt = new BigDecimal(p.getOrDefault("amt", "").trim());
        } catch (NumberFormatException e) {
            amt = null;
        }
        String refusal = null;
        if (p.containsKey("pin") && (u.pin.isEmpty() || !u.pin.equals(p.get("pin"))))
            refusal = "Invalid transaction PIN";
        else if (op == null || !"true".equals(op.get("isenabled").getAsString()))
            refusal = "Invalid operator";
        else if (mn.length() < op.get("mnlengthmin").getAsInt() || mn.length() > op.get("mnlengthmax").getAsInt()
                || ("NUMERIC".equals(op.get("mndatatype").getAsString()) && !mn.matches("\\d+")))
            refusal = "Invalid " + op.get("mnlabel").getAsString();
        else if (amt == null || amt.signum() <= 0 || amt.compareTo(op.get("minamt").getAsBigDecimal()) < 0
                || amt.compareTo(op.get("maxamt").getAsBigDecimal()) > 0)
            refusal = "Amount must be between " + op.get("minamt").getAsString() + " and " + op.get("maxamt").getAsString();
        else
            for (int i = 1; i <= 10; i++)
                if ("true".equals(op.get("showfield" + i).getAsString()) && op.get("field" + i + "ismandatory").getAsBoolean()
                        && p.getOrDefault("field" + i, "").isBlank())
                    refusal = op.get("field" + i + "label").getAsString() + " is required";
        if (refusal == null && st.post(u, dmr, amt.negate(), op.get("providername").getAsString() + " " + mn, null, null) == null)
            refusal = "Insufficient balance";

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reqid", p.getOrDefault("reqid", ""));
        if (refusal != null) {
            m.put("status", "FAILED");
            m.put("remark", refusal);
        } else {
            // A DTH connection is booked for installation; everything else is done at once.
            boolean booking = type.equals("DTH CONNECTION");
            Store.Txn t = st.record(u, op.get("providername").getAsString(), type, mn, amt, booking ? "PENDING" : "SUCCESS", false);
            t.optranid = "OP" + Store.hex(4).toUpperCase();
            t.remark = booking
                    ? "Connection booked for " + mn + ", installation within 48 hours. Ref " + t.optranid
                    : op.get("providername").getAsString() + " " + mn + " recharged with Rs " + Auth.money(amt) + ". Operator ref " + t.optranid;
            settle(st, op, mn, amt);
            m.put("reqid", t.tranid);
            m.put("status", t.status);
            m.put("remark", t.remark);
        }
        m.put("balance", Auth.money(dmr ? u.dmrbalance : u.balance));
        m.put("mn", mn);
        m.put("field1", p.getOrDefault("field1", ""));
        m.put("ec", m.get("status"));
        return m;
    }

    /** What the operator does with a payment: a bill is paid, a DTH account gets the amount and a month more. */
    private static void settle(Store st, JsonObject op, String mn, BigDecimal amt) {
        for (JsonObject b : list(st, "bills"))
            if (b.get("op").getAsString().equals(op.get("providercode").getAsString()) && b.get("mn").getAsString().equalsIgnoreCase(mn))
                b.addProperty("paid", Store.now());
        JsonObject c = find(st, "dthcustomers", "tel", mn);
        if (c != null && c.get("op").getAsString().equals(op.get("providercode").getAsString())) {
            c.addProperty("Balance", Auth.money(c.get("Balance").getAsBigDecimal().add(amt)));
            c.addProperty("NextRechargeDate", LocalDate.parse(c.get("NextRechargeDate").getAsString()).plusMonths(1).toString());
        }
    }

    /** The providertypes entry's usemainwallet for a category ("true" when unknown). */
    private static String wallet(Store st, String type) {
        for (JsonElement e : st.seed.getAsJsonArray("providertypes"))
            if (e.getAsJsonObject().get("providertype").getAsString().equals(type))
                return e.getAsJsonObject().get("usemainwallet").getAsString();
        return "true";
    }

    /** A login profile key of the user: their own flag, else the profile's. */
    private static boolean flag(Store st, Store.User u, String key) {
        String v = u.flags.get(key);
        return "true".equals(v != null ? v : st.seed.getAsJsonObject("profile").get(key).getAsString());
    }

    private static Map<String, Object> series(String opid, String state, String code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("provider", opid);
        m.put("state", state);
        m.put("opid", opid);
        return m;
    }

    private static Map<String, Object> bill(String success, JsonObject b, String message) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : List.of("dueDate", "billAmount", "maxBillAmount", "customername", "billnumber", "billdate", "billperiod"))
            d.put(k, b == null ? "" : b.get(k).getAsString());
        d.put("statusMessage", message);
        d.put("acceptPayment", "" + (b != null));
        d.put("acceptPartPay", "false");
        d.put("AddInfo", b == null ? new JsonArray() : b.get("AddInfo"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("data", List.of(d));
        return m;
    }

    private static List<JsonObject> list(Store st, String block) {
        List<JsonObject> out = new ArrayList<>();
        if (st.seed.has(block))
            for (JsonElement e : st.seed.getAsJsonArray(block)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(Store st, String block, String key, String value) {
        for (JsonObject x : list(st, block))
            if (x.get(key).getAsString().equals(value)) return x;
        return null;
    }
}
