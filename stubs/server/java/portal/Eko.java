// Stand-in for the Eko money-transfer provider behind the portal (test/dev replacement): senders, recipients, limits, banks, transfers, refunds, Eko settlement.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static portal.PortalServer.V5;
import static portal.PortalServer.status;

/**
 * The Eko endpoints (ws/ekodmr, v5 rechargeeko and eko_* settlement; the agent's Eko KYC is Account's) on the state of
 * seed-eko.json's "eko" block. Replies are Eko-style: status, message, response_type_id,
 * response_status_id, data; the transfer and settlement replies are the portal's own.
 */
public final class Eko {

    /** A money-transfer customer (sender) registered with Eko. */
    public static class Sender {
        public String mobile, name = "", state = "2", address = "", city = "", district = "", area = "", pincode = "";
        public boolean kycrequired;
        public BigDecimal monthlylimit = new BigDecimal("25000");
        public List<Recipient> recipients = new ArrayList<>();
        transient String otp, otpref;
    }

    /** A beneficiary of a sender. fails: the bank behind it rejects credits (the transfer fails). */
    public static class Recipient {
        public String id, name, mobile = "", account, bank, bankcode = "", ifsc;
        public boolean fails;
    }

    /** A bank of the provider's list. */
    public static class Bank {
        public String bankname, ifsc, bankcode;
    }

    /** A transfer: SUCCESS, FAILED (refund pending) or REFUNDED. */
    public static class Transfer {
        public String tid, uid, sender, recipient, account, bank, ifsc, mode = "IMPS", status, optxn = "", timestamp;
        public BigDecimal amount;
        public boolean dmr = true;
        transient Store.Txn txn;
        transient String otp;
    }

    /** A user's own bank account that Eko settlement pays out to. */
    public static class Account {
        public String id, uid, accountno, bank, ifsc, bankid = "";
    }

    public final Map<String, Sender> senders = new LinkedHashMap<>();
    public final List<Bank> banks = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    public final List<Account> accounts = new ArrayList<>();
    private int seq = 100;
    private final Store st;

    private static final Map<Store, Eko> BY_STORE = new WeakHashMap<>();

    /** The Eko state of a server's store. */
    public static Eko of(Store st) {
        return BY_STORE.get(st);
    }

    private Eko(Store st) {
        this.st = st;
        JsonObject eko = st.seed.getAsJsonObject("eko");
        if (eko == null) return;
        Gson g = new Gson();
        List<Sender> ss = g.fromJson(eko.get("senders"), new TypeToken<List<Sender>>() {}.getType());
        for (Sender s : ss) senders.put(s.mobile, s);
        banks.addAll(g.fromJson(eko.get("banks"), new TypeToken<List<Bank>>() {}.getType()));
        accounts.addAll(g.fromJson(eko.get("settlementaccounts"), new TypeToken<List<Account>>() {}.getType()));
        List<Transfer> ts = g.fromJson(eko.get("transfers"), new TypeToken<List<Transfer>>() {}.getType());
        for (Transfer t : ts) {
            Store.User u = st.find(t.uid);
            t.txn = st.record(u, "Eko DMR", t.mode, t.sender, t.amount, t.status.equals("FAILED") ? "FAILED" : t.status, true);
            t.txn.timestamp = t.timestamp.replace('T', ' ');
            t.txn.optranid = t.optxn;
            transfers.add(t);
        }
        // The portal's settings carry the Eko transfer limits (name, minamt, maxamt, messages).
        JsonObject settings = st.seed.getAsJsonObject("settings");
        if (!settings.has("ekodmr") || settings.get("ekodmr").isJsonNull()) settings.add("ekodmr", eko.get("ekodmr"));
    }

    static void register(PortalServer s) {
        Eko e = new Eko(s.store);
        BY_STORE.put(s.store, e);
        e.routes(s);
    }

    /** A handler of an Eko request by a logged-in agent. */
    private interface AgentHandler { Object handle(Store.User u, Map<String, String> p); }

    private void agent(PortalServer s, String path, AgentHandler h) {
        s.on(path, p -> {
            Store.User u = st.byToken(p.get("apiToken"));
            return u == null ? reply("1", "Invalid or expired session, please login again", 0, 1, null) : h.handle(u, p);
        });
    }

    static Map<String, Object> reply(String status, String message, int typeId, int statusId, Object data) {
        return row("status", status, "message", message, "response_type_id", typeId, "response_status_id", statusId,
                "data", data == null ? Map.of() : data);
    }

    private void routes(PortalServer s) {
        String eko = "/ws/ekodmr/";
        agent(s, eko + "GetCustomers", (u, p) -> {
            Sender c = senders.get(p.getOrDefault("cust_id", "").trim());
            if (c == null) return reply("463", "Customer not found. Please register the customer", 463, 1, null);
            if (c.kycrequired) return reply("876", "Customer KYC is required before transfers", 876, 1, null);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("state", c.state);
            d.put("name", c.name);
            d.put("mobile", c.mobile);
            d.put("limit", List.of(Map.of("pipe", "IMPS", "status", "1", "remaining", money(remaining(c)),
                    "used", money(c.monthlylimit.subtract(remaining(c))))));
            return reply("0", c.state.equals("1") ? "Customer mobile not verified" : "Customer found", 33, 0, d);
        });
        agent(s, eko + "CreateCustomer", (u, p) -> {
            String mobile = p.getOrDefault("cust_id", "").trim(), name = p.getOrDefault("name", "").trim();
            Sender c = senders.get(mobile);
            if (!mobile.matches("\\d{10}")) return reply("1", "Enter a valid 10 digit customer mobile number", 0, 1, null);
            if (c != null && !c.state.equals("1")) return reply("17", "Customer already registered", 0, 1, null);
            if (name.isEmpty() || !p.getOrDefault("residence_address_pincode", "").trim().matches("\\d{6}"))
                return reply("1", "Enter the customer name and a 6 digit pincode", 0, 1, null);
            if (c == null) {
                c = new Sender();
                c.mobile = mobile;
                c.state = "1";
                senders.put(mobile, c);
            }
            c.name = name;
            c.address = p.getOrDefault("residence_address_line", "");
            c.city = p.getOrDefault("residence_address_city", "");
            c.district = p.getOrDefault("residence_address_district", "");
            c.area = p.getOrDefault("residence_address_area", "");
            c.pincode = p.get("residence_address_pincode").trim();
            return reply("0", "OTP sent to " + mobile + " to verify the customer", 327, 0, otp(c));
        });
        agent(s, eko + "resendotp", (u, p) -> {
            Sender c = senders.get(p.getOrDefault("cust_id", "").trim());
            if (c == null || !c.state.equals("1")) return reply("1", "No verification pending for this customer", 0, 1, null);
            return reply("0", "OTP sent again to " + c.mobile, 321, 0, otp(c));
        });
        agent(s, eko + "Verification", (u, p) -> {
            Sender c = senders.get(p.getOrDefault("cust_id", "").trim());
            if (c == null || c.otp == null || !c.otpref.equals(p.get("otp_ref_id")) || !c.otp.equals(p.get("otp")))
                return reply("302", "Wrong OTP. Please enter the OTP sent to the customer", 0, 1, null);
            c.state = "2";
            c.otp = null;
            return reply("0", "Customer " + c.name + " verified", 300, 0, null);
        });
        agent(s, eko + "GetAllReceipents", (u, p) -> {
            Sender c = senders.get(p.getOrDefault("cust_id", "").trim());
            if (c == null) return reply("463", "Customer not found", 463, 1, null);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Recipient r : c.recipients)
                list.add(row("recipient_id", r.id, "recipient_name", r.name, "recipient_mobile", r.mobile, "account", r.account,
                        "bank", r.bank, "ifsc", r.ifsc, "is_imps_scheduled", "0"));
            return reply("0", list.size() + " recipients", 23, 0, Map.of("recipient_list", list));
        });
        agent(s, eko + "AddReceipent", (u, p) -> {
            Sender c = senders.get(p.getOrDefault("cust_id", "").trim());
            Bank b = bank(p.get("bank_id"));
            String acc = p.getOrDefault("account", "").trim(), ifsc = p.getOrDefault("ifsc", "").trim().toUpperCase();
            if (c == null || c.state.equals("1")) return reply("463", "Customer not found or not verified", 463, 1, null);
            if (refusal(b, acc, ifsc) != null) return reply("1", refusal(b, acc, ifsc), 0, 1, null);
            if (!p.getOrDefault("recipient_mobile", "").trim().matches("\\d{10}")) return reply("1", "Enter a valid recipient mobile number", 0, 1, null);
            for (Recipient r : c.recipients)
                if (r.account.equals(acc) && r.ifsc.equals(ifsc)) return reply("342", "Recipient already added", 0, 1, null);
            Recipient r = new Recipient();
            r.id = String.valueOf(++seq);
            r.name = p.getOrDefault("recipient_name", "").trim();
            r.mobile = p.get("recipient_mobile").trim();
            r.account = acc;
            r.ifsc = ifsc;
            r.bank = b.bankname;
            r.bankcode = b.bankcode;
            c.recipients.add(r);
            return reply("0", "Recipient " + r.name + " added", 43, 0, Map.of("recipient_id", r.id));
        });
        agent(s, eko + "DeleteReceipent", (u, p) -> {
            Sender c = senders.get(p.getOrDefault("cust_id", "").trim());
            if (c == null || !c.recipients.removeIf(r -> r.id.equals(p.get("recipient_id"))))
                return reply("1", "Recipient not found", 0, 1, null);
            return reply("0", "Recipient deleted", 44, 0, null);
        });
        agent(s, eko + "GetBankList", (u, p) -> banks);
        agent(s, eko + "gethistory", (u, p) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = transfers.size() - 1; i >= 0; i--) {
                Transfer t = transfers.get(i);
                if (!t.uid.equalsIgnoreCase(u.uid) || !t.sender.equals(p.getOrDefault("cust_id", "").trim())) continue;
                rows.add(row("acno", t.account, "ifsc", t.ifsc, "bank", t.bank, "optxn", t.optxn, "status", t.status,
                        "amount", money(t.amount), "timestamp", t.timestamp, "t_id", t.tid));
            }
            return rows;
        });
        agent(s, eko + "ResendRefundOtp", (u, p) -> {
            Transfer t = refundable(u, p.get("t_id"));
            if (t == null) return reply("1", "This transaction is not pending a refund", 0, 1, null);
            t.otp = st.sendOtp(t.sender);
            return reply("0", "Refund OTP sent to the customer " + t.sender, 169, 0, null);
        });
        agent(s, eko + "Refund", (u, p) -> {
            Transfer t = refundable(u, p.get("t_id"));
            if (t == null) return reply("1", "This transaction is not pending a refund", 0, 1, null);
            if (t.otp == null || !t.otp.equals(p.get("otp"))) return reply("302", "Wrong OTP. Please enter the refund OTP", 0, 1, null);
            st.post(u, t.dmr, t.amount, "Refund of Eko transfer " + t.tid + " to A/C " + t.account, t.sender, t.mode);
            t.status = "REFUNDED";
            t.otp = null;
            t.txn.status = "REFUND";
            return reply("0", "Refund of Rs " + money(t.amount) + " done for transaction " + t.tid, 74, 0, null);
        });

        s.user("rechargeeko", (u, p) -> transfer(u, p));

        s.user("eko_getsettlementaccounts", (u, p) -> {
            Map<String, Object> m = status("SUCCESS", "Settlement accounts");
            m.put("unsettledamount", money(u.balance));
            m.put("unsettledamountstr", "Available to settle: \u20B9 " + money(u.balance));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Account a : accounts)
                if (a.uid.equalsIgnoreCase(u.uid)) rows.add(row("id", a.id, "accountno", a.accountno, "bank", a.bank, "ifsc", a.ifsc));
            m.put("data", rows);
            return m;
        });
        s.user("eko_addsettlementaccount", (u, p) -> {
            Bank b = bank(p.get("bankid"));
            String acc = p.getOrDefault("accountno", "").trim(), ifsc = p.getOrDefault("ifsc", "").trim().toUpperCase();
            if (refusal(b, acc, ifsc) != null) return status("FAILED", refusal(b, acc, ifsc));
            if (!p.getOrDefault("latlong", "").contains(",")) return status("FAILED", "Location is required to add an account");
            for (Account a : accounts)
                if (a.uid.equalsIgnoreCase(u.uid) && a.accountno.equals(acc)) return status("FAILED", "Account already added");
            Account a = new Account();
            a.id = String.valueOf(++seq);
            a.uid = u.uid;
            a.accountno = acc;
            a.ifsc = ifsc;
            a.bank = b.bankname;
            a.bankid = b.bankcode;
            accounts.add(a);
            return status("SUCCESS", "Settlement account " + acc + " added");
        });
        s.user("eko_dosettlement", (u, p) -> {
            Account a = account(u, p.get("beneid"));
            String mode = p.getOrDefault("mode", "");
            BigDecimal amt = amount(p.get("amt"));
            if (a == null) return status("FAILED", "Settlement account not found");
            if (amt == null || amt.signum() <= 0) return status("FAILED", "Enter a valid amount");
            if (!List.of("IMPS", "NEFT", "RTGS", "UPI").contains(mode)) return status("FAILED", "Select a transfer mode");
            if (st.post(u, false, amt.negate(), "Eko settlement to A/C " + a.accountno + " (" + mode + ")", "", mode) == null)
                return status("FAILED", "Insufficient balance to settle \u20B9 " + money(amt));
            Store.Txn t = st.record(u, "Eko Settlement", mode, a.accountno, amt, "SUCCESS", false);
            t.remark = a.bank + " " + a.ifsc;
            return status("SUCCESS", "\u20B9 " + money(amt) + " settled to A/C " + a.accountno + " by " + mode + ". Ref " + t.tranid);
        });
        s.user("eko_deletesettlementaccount", (u, p) -> {
            Account a = account(u, p.get("id"));
            if (a == null) return status("FAILED", "Settlement account not found");
            accounts.remove(a);
            return status("SUCCESS", "Settlement account " + a.accountno + " deleted");
        });
    }

    /** v5/rechargeeko (op 89): mn = sender, field1 = recipient id, field2 = mode_clientref_lat,lng,accuracy. */
    private Object transfer(Store.User u, Map<String, String> p) {
        Sender c = senders.get(p.getOrDefault("mn", "").trim());
        Recipient r = null;
        if (c != null) for (Recipient x : c.recipients) if (x.id.equals(p.get("field1"))) r = x;
        String[] ref = p.getOrDefault("field2", "").split("_", 3);
        BigDecimal amt = amount(p.get("amt"));
        JsonObject limits = st.seed.getAsJsonObject("settings").getAsJsonObject("ekodmr");
        if (!"89".equals(p.get("op"))) return result("FAILED", "Unknown operator");
        if (c == null || !c.state.equals("2")) return result("FAILED", "Customer not found or not verified");
        if (r == null) return result("FAILED", "Recipient not found");
        if (amt == null) return result("FAILED", "Enter a valid amount");
        if (amt.compareTo(limits.get("minamt").getAsBigDecimal()) < 0 || amt.compareTo(limits.get("maxamt").getAsBigDecimal()) > 0)
            return result("FAILED", limits.get("validationmessage").getAsString());
        if (amt.compareTo(remaining(c)) > 0) return result("FAILED", "Amount exceeds the customer's remaining monthly limit of Rs " + money(remaining(c)));
        if (ref.length < 3 || !ref[2].matches("-?[\\d.]+,-?[\\d.]+.*")) return result("FAILED", "Location is required for a transfer");
        String mode = ref[0].equals("1") ? "NEFT" : "IMPS";
        boolean dmr = st.separateDmr(u);
        Transfer t = new Transfer();
        t.tid = String.valueOf(2000001 + transfers.size());
        if (st.post(u, dmr, amt.negate(), "Eko " + mode + " transfer " + t.tid + " to " + r.name + " A/C " + r.account, c.mobile, mode) == null)
            return result("FAILED", "Insufficient balance in your " + (dmr ? "DMR " : "") + "wallet");
        t.uid = u.uid;
        t.sender = c.mobile;
        t.recipient = r.id;
        t.account = r.account;
        t.bank = r.bank;
        t.ifsc = r.ifsc;
        t.mode = mode;
        t.amount = amt;
        t.dmr = dmr;
        t.timestamp = LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        // Success or failure is decided only by the recipient's seeded fails flag, and no bank is
        // contacted, unlike Eko, which passes the transfer on to the recipient's bank.
        t.status = r.fails ? "FAILED" : "SUCCESS";
        // The bank reference (UTR) here is a random twelve-digit number that no bank has issued,
        // whereas a real bank transfer's UTR comes from the banking network.
        t.optxn = r.fails ? "" : String.valueOf(400000000000L + (long) (Math.random() * 99999999));
        t.txn = st.record(u, "Eko DMR", mode, c.mobile, amt, t.status, true);
        t.txn.remark = r.name + " A/C " + r.account + " " + r.ifsc;
        t.txn.optranid = t.optxn;
        transfers.add(t);
        if (r.fails)
            return result("FAILED", "Transfer " + t.tid + " of Rs " + money(amt) + " failed at " + r.bank + ". Refund it with the customer's OTP");
        return result("SUCCESS", "Rs " + money(amt) + " sent to " + r.name + " A/C " + r.account + " by " + mode
                + ". TID " + t.tid + ", UTR " + t.optxn + ". Customer limit left Rs " + money(remaining(c)));
    }

    private static Map<String, Object> result(String status, String remark) {
        return row("status", status, "remark", remark);
    }

    /** A JSON object of the given keys and values, in order. */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Why the bank would refuse this bank, account number and IFSC, or null. */
    private static String refusal(Bank b, String acc, String ifsc) {
        if (b == null) return "Select a bank from the list";
        if (!acc.matches("\\d{9,18}")) return "Enter a valid account number (9 to 18 digits)";
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return "Enter a valid IFSC code";
        return null;
    }

    /** The sender's monthly limit less this month's transfers that were not refunded. */
    public BigDecimal remaining(Sender c) {
        String month = LocalDateTime.now().toString().substring(0, 7);
        BigDecimal used = BigDecimal.ZERO;
        for (Transfer t : transfers)
            if (t.sender.equals(c.mobile) && !t.status.equals("REFUNDED") && t.timestamp.startsWith(month)) used = used.add(t.amount);
        return c.monthlylimit.subtract(used).max(BigDecimal.ZERO);
    }

    private Map<String, Object> otp(Sender c) {
        c.otp = st.sendOtp(c.mobile);
        c.otpref = Store.hex(8);
        return Map.of("otp_ref_id", c.otpref, "customer_id", c.mobile);
    }

    private Transfer refundable(Store.User u, String tid) {
        for (Transfer t : transfers)
            if (t.tid.equals(tid) && t.uid.equalsIgnoreCase(u.uid) && t.status.equals("FAILED")) return t;
        return null;
    }

    private Bank bank(String code) {
        for (Bank b : banks) if (b.bankcode.equals(code)) return b;
        return null;
    }

    private Account account(Store.User u, String id) {
        for (Account a : accounts) if (a.id.equals(id) && a.uid.equalsIgnoreCase(u.uid)) return a;
        return null;
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(BigDecimal b) {
        return b.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
