// Stand-in for the portal server that can't be had (test/dev replacement): reports, statements, wallet and distributor endpoints.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static portal.Auth.money;
import static portal.PortalServer.status;

/**
 * Day book, histories, statements, fund transfer/received, commission, company banks, downline
 * users and their transactions, user creation, wallet credit/debit and payment requests.
 * Everything is computed from the Store: transactions, ledger rows (Store.post) and users; the
 * seed blocks "paymentmodes", "companybanks" (the company accounts), "packages" and "commission" of
 * seed-reports.json are served.
 */
final class Reports {
    private Reports() {}

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(PortalServer s) {
        Store st = s.store;

        s.user("paymentmodes", (u, p) -> st.seed.get("paymentmodes"));
        s.user("banks", (u, p) -> st.seed.get("companybanks"));

        // Downline users (of a role when given), with balances.
        s.user("users", (u, p) -> users(st, u, x -> p.getOrDefault("role", "").isEmpty() || x.role.equals(p.get("role"))));
        s.user("searchuser", (u, p) -> {
            String in = p.getOrDefault("input", "").trim().toLowerCase();
            return users(st, u, x -> !in.isEmpty() && (x.uid.toLowerCase().contains(in) || x.mobile.contains(in)));
        });

        s.user("addbalance", (u, p) -> transfer(st, u, p, true));
        s.user("reversebalance", (u, p) -> transfer(st, u, p, false));

        s.user("todaysreport", (u, p) -> dayBook(st, u, p, false));
        s.user("todaysreportdmr", (u, p) -> dayBook(st, u, p, true));

        s.user("transactions", (u, p) -> history(st, u, p, false));
        s.user("transactionsdmr", (u, p) -> history(st, u, p, true));
        s.user("complaint", (u, p) -> {
            String id = p.getOrDefault("reqid", ""), reason = p.getOrDefault("reason", "").trim();
            Store.Txn t = null;
            for (Store.Txn x : st.txns(u)) if (x.tranid.equals(id)) t = x;
            if (t == null) return status("FAILED", "Transaction not found");
            if (reason.isEmpty()) return status("FAILED", "Please enter a reason");
            if (!t.complaint.isEmpty()) return status("FAILED", "A complaint is already registered for " + id);
            t.complaint = reason;
            return status("SUCCESS", "Complaint registered for " + id + ". The refund will be processed after checking with the operator");
        });

        // The invoice page of a transaction (invoiceUrl + tranid, also with ?type=pdf): open without a token.
        s.on("/Public/Invoice/*", p -> {
            String id = p.get("path"), page = "<html><body><h1>Invoice</h1><p>No transaction " + id + "</p></body></html>";
            for (Store.Txn t : st.transactions) if (t.tranid.equalsIgnoreCase(id)) page = invoice(st.find(t.uid), t);
            return new PortalServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });

        s.user("commission", (u, p) -> {
            String pkg = u.flags.getOrDefault("packageid", packageOf(st, u.role));
            JsonElement chart = st.seed.getAsJsonObject("commission").get(pkg);
            return chart == null ? new JsonArray() : chart;
        });
        s.user("packages", (u, p) -> st.seed.get("packages"));

        s.user("createuser", (u, p) -> {
            String role = p.getOrDefault("role", ""), mobile = p.getOrDefault("mobile", "").trim(), name = p.getOrDefault("name", "").trim();
            String pkg = p.getOrDefault("packageid", "");
            if (!"true".equals(Auth.profile(st, u, "", "", "").get("allowcreate" + role.toLowerCase())))
                return status("FAILED", "You are not allowed to create a user of role " + role);
            if (!pkg.equals(packageOf(st, role)) || byId(st.seed.getAsJsonArray("packages"), pkg) == null)
                return status("FAILED", "Select a valid package");
            if (name.isEmpty()) return status("FAILED", "Enter the name");
            if (!mobile.matches("\\d{10}")) return status("FAILED", "Enter a valid 10 digit mobile number");
            if (st.find(mobile) != null) return status("FAILED", "Mobile number already registered");
            Store.User n = new Store.User();
            n.uid = n.mobile = mobile;
            n.role = role;
            n.parent = u.uid;
            int sp = name.indexOf(' ');
            n.firstname = sp < 0 ? name : name.substring(0, sp);
            n.lastname = sp < 0 ? "" : name.substring(sp + 1).trim();
            n.address = p.getOrDefault("Address", p.getOrDefault("address", ""));
            n.email = p.getOrDefault("email", "");
            n.flags.put("packageid", pkg);
            st.add(n);
            st.resetPassword(n);
            return status("SUCCESS", "User " + mobile + " created. Login details sent to " + mobile);
        });

        s.user("getdownlineusers", (u, p) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.User x : st.downline(u)) out.add(Map.of("username", x.mobile, "name", (x.firstname + " " + x.lastname).trim()));
            return out;
        });
        s.user("getdownlinetransactions", (u, p) -> {
            Store.User x = st.find(p.get("username"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (x == null || !u.uid.equalsIgnoreCase(x.parent)) return out;
            List<Store.Txn> txns = st.txns(x);
            for (int i = txns.size() - 1; i >= 0; i--) {
                Store.Txn t = txns.get(i);
                if (!within(t.timestamp, p)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("username", x.uid);
                m.put("uname", (x.firstname + " " + x.lastname).trim());
                m.put("amountcharged", money(t.amt));
                m.put("mn", t.mn);
                m.put("amt", money(t.amt));
                m.put("status", t.status);
                m.put("providername", t.providername);
                m.put("providertype", t.providertype);
                m.put("optranid", t.optranid);
                m.put("timestamp", iso(t.timestamp));
                m.put("reqid", t.tranid);
                m.put("tranid", t.tranid);
                out.add(m);
            }
            return page(out, p);
        });

        // Payment requests: a user asks its upline for a top-up; the upline accepts (after its
        // addbalance) or rejects; the user may delete a pending one.
        s.user("paymentrequest", (u, p) -> {
            BigDecimal amt = amount(p);
            if (amt == null) return status("FAILED", "Invalid amount");
            if (u.parent.isEmpty()) return status("FAILED", "You have no upline to ask");
            if (byId(st.seed.getAsJsonArray("paymentmodes"), p.get("paymentmodeid")) == null) return status("FAILED", "Select a payment mode");
            if (byId(st.seed.getAsJsonArray("companybanks"), p.get("bankid")) == null) return status("FAILED", "Select a bank");
            Store.Request r = new Store.Request();
            r.prid = "PR" + (st.requests.size() + 1);
            r.uid = u.uid;
            r.amt = amt;
            r.paymentmodeid = p.get("paymentmodeid");
            r.bankid = p.get("bankid");
            r.paymentinfo = p.getOrDefault("paymentinfo", "");
            r.type = "dmr".equals(p.get("type")) ? "dmr" : "main";
            r.timestamp = Store.now();
            st.requests.add(r);
            return status("SUCCESS", "Payment request " + r.prid + " of " + money(amt) + " sent to " + u.parent);
        });
        s.user("mypaymentrequests", (u, p) -> requests(st, r -> r.uid.equalsIgnoreCase(u.uid)));
        s.user("paymentrequests", (u, p) -> requests(st, r -> r.status.equals("PENDING") && u.uid.equalsIgnoreCase(st.find(r.uid).parent)));
        s.user("paymentrequestdelete", (u, p) -> {
            Store.Request r = request(st, p.get("prid"));
            if (r == null || !r.uid.equalsIgnoreCase(u.uid)) return status("FAILED", "Request not found");
            if (!r.status.equals("PENDING")) return status("FAILED", "Only a pending request can be deleted");
            st.requests.remove(r);
            return status("SUCCESS", "Request " + r.prid + " deleted");
        });
        s.user("updatepaymentrequeststatus", (u, p) -> {
            Store.Request r = request(st, p.get("prid"));
            if (r == null || !u.uid.equalsIgnoreCase(st.find(r.uid).parent)) return status("FAILED", "Request not found");
            if (!r.status.equals("PENDING")) return status("FAILED", "Request " + r.prid + " is already " + r.status);
            r.status = "1".equals(p.get("status")) ? "ACCEPTED" : "REJECTED";
            return status("SUCCESS", "Request " + r.prid + " " + r.status.toLowerCase());
        });

        s.user("mystatementnew", (u, p) -> statement(st, u, p, false));
        s.user("mystatementnewdmr", (u, p) -> statement(st, u, p, true));
        s.user("fundtransferstatement", (u, p) -> funds(st, u, p, false, true));
        s.user("fundtransferstatementdmr", (u, p) -> funds(st, u, p, true, true));
        s.user("fundreceivedstatement", (u, p) -> funds(st, u, p, false, false));
        s.user("fundreceivedstatementdmr", (u, p) -> funds(st, u, p, true, false));
    }

    /**
     * The downline of u that the filter keeps: [{username, name, balance, dmrbalance, userid}].
     * username is the mobile number (the screens take only usernames of 10 or more characters;
     * every endpoint finds a user by uid or mobile), userid the uid.
     */
    private static List<Map<String, Object>> users(Store st, Store.User u, Predicate<Store.User> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.User x : st.downline(u)) {
            if (!keep.test(x)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("username", x.mobile);
            m.put("name", (x.firstname + " " + x.lastname).trim());
            m.put("balance", money(x.balance));
            m.put("dmrbalance", money(x.dmrbalance));
            m.put("userid", x.uid);
            out.add(m);
        }
        return out;
    }

    /** addbalance (credit) / reversebalance (debit) of a downline's main or DMR wallet, moving the upline's the other way. */
    private static Object transfer(Store st, Store.User u, Map<String, String> p, boolean credit) {
        Store.User to = st.find(p.get("uid"));
        if (to == null || !u.uid.equalsIgnoreCase(to.parent)) return status("FAILED", "User not found in your downline");
        BigDecimal amt = amount(p);
        if (amt == null) return status("FAILED", "Invalid amount");
        if (p.containsKey("pin") && pinNeeded(st, u) && !u.pin.equals(p.getOrDefault("pin", ""))) return status("FAILED", "Invalid PIN");
        JsonObject mode = byId(st.seed.getAsJsonArray("paymentmodes"), p.get("paymentmodeid"));
        if (mode == null) return status("FAILED", "Select a payment mode");
        boolean dmr = "dmr".equals(p.get("type"));
        String how = mode.get("paymentmode").getAsString(), info = p.getOrDefault("paymentinfo", "");
        Store.User from = credit ? u : to, into = credit ? to : u;
        if (st.post(from, dmr, amt.negate(), "Balance transferred to " + into.uid + ": " + info, into.uid, how) == null)
            return status("FAILED", credit ? "Insufficient balance" : "Amount is more than the user's balance");
        st.post(into, dmr, amt, "Balance received from " + from.uid + ": " + info, from.uid, how);
        return status("SUCCESS", (credit ? "Credited " : "Debited ") + money(amt) + (credit ? " to " : " from ") + to.uid);
    }

    /** The positive amount under amt, or null. */
    private static BigDecimal amount(Map<String, String> p) {
        try {
            BigDecimal amt = new BigDecimal(p.getOrDefault("amt", "").trim());
            return amt.signum() > 0 ? amt : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean pinNeeded(Store st, Store.User u) {
        JsonObject set = st.seed.getAsJsonObject("settings");
        return "true".equals(u.flags.getOrDefault("enablepin", set.get("enablepin").getAsString()))
                && "true".equals(u.flags.getOrDefault("enablepinforfundtransfer", set.get("enablepinforfundtransfer").getAsString()));
    }

    /**
     * The day book of a wallet for dt1..dt2, from the user's ledger rows: transfers (rows with a
     * counterparty user) are added balance or balance transferred; other credits are commission or
     * refunds (by their summary), other debits surcharge or recharges.
     */
    private static Map<String, Object> dayBook(Store st, Store.User u, Map<String, String> p, boolean dmr) {
        LocalDate from = date(p.get("dt1")), to = date(p.get("dt2"));
        BigDecimal opening = null, bal = null, add = BigDecimal.ZERO, transfer = BigDecimal.ZERO, refund = BigDecimal.ZERO,
                commission = BigDecimal.ZERO, surcharge = BigDecimal.ZERO, recharge = BigDecimal.ZERO;
        for (Store.Entry e : st.ledger) {
            if (!e.uid.equalsIgnoreCase(u.uid) || !e.wallet.equals(dmr ? "dmr" : "main")) continue;
            LocalDate d = LocalDate.parse(e.timestamp.substring(0, 10));
            BigDecimal before = e.balance.subtract(e.credit).add(e.debit);
            if (d.isBefore(from)) { bal = e.balance; continue; }
            if (d.isAfter(to)) { bal = bal == null ? before : bal; break; }
            opening = opening == null ? before : opening;
            String what = e.summary.toLowerCase();
            if (!e.other.isEmpty()) { add = add.add(e.credit); transfer = transfer.add(e.debit); }
            else if (what.contains("commission")) commission = commission.add(e.credit).subtract(e.debit);
            else if (what.contains("refund")) refund = refund.add(e.credit);
            else if (what.contains("surcharge")) surcharge = surcharge.add(e.debit);
            else { recharge = recharge.add(e.debit); add = add.add(e.credit); }
            bal = e.balance;
        }
        bal = bal != null ? bal : dmr ? u.dmrbalance : u.balance;
        opening = opening != null ? opening : bal;
        BigDecimal expected = opening.add(add).add(refund).add(commission).subtract(transfer).subtract(recharge).subtract(surcharge);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", u.uid);
        m.put("Rolename", u.role);
        m.put("openingbal", money(opening));
        m.put("addbalance", money(add));
        m.put("baltransfer", money(transfer));
        m.put("addoldrefund", money(refund));
        m.put("commission", money(commission));
        m.put("surcharge", money(surcharge));
        m.put("totalrecharge", money(recharge));
        m.put("closingbalance", money(bal));
        m.put("expectedclosing", money(expected));
        m.put("diff", money(bal.subtract(expected)));
        return m;
    }

    /**
     * Recharge/bill (or money-transfer) history for dt1..dt2, filtered by number (mn) and status,
     * newest first. A row with a complaint reads "Refund Requested" where others read "Complain".
     */
    private static Object history(Store st, Store.User u, Map<String, String> p, boolean dmr) {
        String mn = p.getOrDefault("mn", "").trim(), state = p.getOrDefault("status", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        List<Store.Txn> txns = st.txns(u);
        for (int i = txns.size() - 1; i >= 0; i--) {
            Store.Txn t = txns.get(i);
            if (t.dmr != dmr || !within(t.timestamp, p) || !t.mn.contains(mn) || !(state.isEmpty() || t.status.equals(state))) continue;
            boolean complained = !t.complaint.isEmpty();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("summary", t.providername + " " + t.providertype + " " + t.mn + " " + money(t.amt) + (t.remark.isEmpty() ? "" : " " + t.remark));
            m.put("deduction", money(t.amt));
            m.put("amt", t.amt.toPlainString());
            m.put("balance", t.balance == null ? "" : money(t.balance));
            m.put("status", t.status);
            m.put("timestamp", iso(t.timestamp));
            m.put("isrefundrequest", "" + complained);
            m.put("isrefundprocessed", complained ? "Refund Requested" : "Complain");
            m.put("opname", t.providername);
            m.put("mn", t.mn);
            m.put("tranid", t.tranid);
            m.put("optranid", t.optranid);
            out.add(m);
        }
        return page(out, p);
    }

    /** The package of a new user of the role: the downline* package settings of the profile. */
    private static String packageOf(Store st, String role) {
        String key = role.equals("MDealer") ? "downlinemasterdistpackage" : role.equals("Dealer") ? "downlinedistributorpackage" : "downlineretailerpackage";
        return st.seed.getAsJsonObject("profile").get(key).getAsString();
    }

    private static Store.Request request(Store st, String prid) {
        for (Store.Request r : st.requests) if (r.prid.equals(prid)) return r;
        return null;
    }

    /** Payment requests the filter keeps, newest first, with every key both request lists read. */
    private static List<Map<String, Object>> requests(Store st, Predicate<Store.Request> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = st.requests.size() - 1; i >= 0; i--) {
            Store.Request r = st.requests.get(i);
            if (!keep.test(r)) continue;
            Store.User x = st.find(r.uid);
            JsonObject mode = byId(st.seed.getAsJsonArray("paymentmodes"), r.paymentmodeid), bank = byId(st.seed.getAsJsonArray("companybanks"), r.bankid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("prid", r.prid);
            m.put("username", x.mobile);
            m.put("name", (x.firstname + " " + x.lastname).trim());
            m.put("amt", money(r.amt));
            m.put("paymentmode", mode.get("paymentmode").getAsString());
            m.put("paymentmodeid", r.paymentmodeid);
            m.put("paymentinfo", r.paymentinfo);
            m.put("timestamp", iso(r.timestamp));
            m.put("type", r.type);
            m.put("status", r.status);
            m.put("bankid", r.bankid);
            m.put("bank", bank.get("bankname").getAsString());
            m.put("accountnumber", bank.get("accountnumber").getAsString());
            out.add(m);
        }
        return out;
    }

    private static String invoice(Store.User u, Store.Txn t) {
        return "<html><head><title>Invoice " + t.tranid + "</title></head><body>"
                + "<h1>Invoice</h1><p>" + u.outletname + "<br>" + u.address + ", " + u.city + " " + u.pincode + "</p>"
                + "<table>"
                + "<tr><td>Transaction ID</td><td>" + t.tranid + "</td></tr>"
                + "<tr><td>Date</td><td>" + t.timestamp + "</td></tr>"
                + "<tr><td>Operator</td><td>" + t.providername + " " + t.providertype + "</td></tr>"
                + "<tr><td>Number</td><td>" + t.mn + "</td></tr>"
                + "<tr><td>Amount</td><td>" + money(t.amt) + "</td></tr>"
                + "<tr><td>Status</td><td>" + t.status + "</td></tr>"
                + "<tr><td>Operator ID</td><td>" + t.optranid + "</td></tr>"
                + "</table></body></html>";
    }

    /** The account statement: [{id, credit, debit, balance, summary, timestamp}], newest first. */
    private static Object statement(Store st, Store.User u, Map<String, String> p, boolean dmr) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Entry e : rows(st, p, e -> e.uid.equalsIgnoreCase(u.uid) && e.wallet.equals(dmr ? "dmr" : "main"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.id);
            m.put("credit", money(e.credit));
            m.put("debit", money(e.debit));
            m.put("balance", money(e.balance));
            m.put("summary", e.summary);
            m.put("timestamp", iso(e.timestamp));
            out.add(m);
        }
        return page(out, p);
    }

    /**
     * Fund transfer statement (made: the downline's rows of transfers with this user) or fund
     * received statement (this user's own rows of transfers with its upline).
     */
    private static Object funds(Store st, Store.User u, Map<String, String> p, boolean dmr, boolean made) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Entry e : rows(st, p, e -> e.wallet.equals(dmr ? "dmr" : "main") && !e.mode.isEmpty()
                && (made ? e.other.equalsIgnoreCase(u.uid) && u.uid.equalsIgnoreCase(st.find(e.uid).parent)
                         : e.uid.equalsIgnoreCase(u.uid) && e.other.equalsIgnoreCase(u.parent)))) {
            Store.User x = st.find(e.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CREDIT", money(e.credit));
            m.put("DEBIT", money(e.debit));
            m.put("UserId", x.uid);
            m.put("Balance", money(e.balance));
            m.put("paymentinfo", e.summary.substring(e.summary.indexOf(": ") + 2));
            m.put("tranid", e.id);
            m.put("timestamp", iso(e.timestamp));
            m.put("PaymentMode", e.mode);
            m.put("UserName", x.uid);
            m.put("FirstName", x.firstname);
            m.put("paymentby", e.other);
            out.add(m);
        }
        return page(out, p);
    }

    /** Ledger rows the filter keeps whose date lies within dt1..dt2 (today when absent), newest first. */
    private static List<Store.Entry> rows(Store st, Map<String, String> p, Predicate<Store.Entry> keep) {
        List<Store.Entry> out = new ArrayList<>();
        for (int i = st.ledger.size() - 1; i >= 0; i--) {
            Store.Entry e = st.ledger.get(i);
            if (keep.test(e) && within(e.timestamp, p)) out.add(e);
        }
        return out;
    }

    /** A Store timestamp as the portal writes it in lists: yyyy-MM-ddTHH:mm:ss. */
    static String iso(String timestamp) { return timestamp.replace(' ', 'T'); }

    static boolean within(String timestamp, Map<String, String> p) {
        LocalDate d = LocalDate.parse(timestamp.substring(0, 10));
        return !d.isBefore(date(p.get("dt1"))) && !d.isAfter(date(p.get("dt2")));
    }

    /** A dd-MM-yyyy or yyyy-MM-dd date; today when absent. */
    static LocalDate date(String v) {
        if (v == null || v.isBlank()) return LocalDate.now();
        v = v.trim();
        return v.length() == 10 && v.charAt(4) == '-' ? LocalDate.parse(v) : LocalDate.parse(v, DMY);
    }

    /** The rows from offset, at most rows of them. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int from = Math.min(all.size(), num(p.get("offset"), 0)), n = num(p.get("rows"), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(n, 0))));
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static JsonObject byId(JsonArray list, String id) {
        if (list == null || id == null) return null;
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }
}
