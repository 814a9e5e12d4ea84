// Stand-in for the portal server that can't be had (test/dev replacement): RBL money transfer (ws/rbldmr, /v5/Recharge op 89, /v5/Rechargerbl op 166), with the RBL bank behind it.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static portal.PortalServer.V5;

/**
 * RBL senders (remitters), their beneficiaries and transfers, seeded from seed-rbl.json
 * ("rblsenders"); the portal's RBL settings block ("rbldmr") is served by getsettings.
 * Replies are RBL-style: {ResponseCode ("0" ok), SessionID, ResponseMessage, ...}.
 */
public final class Rbl {
    static final String P = "/ws/rbldmr/";
    /** Charge of an account verification (AppConstants.deductWarningMessage); ₹1 reaches the account. */
    static final BigDecimal VERIFY_CHARGE = new BigDecimal("5");

    /** A remitter: a customer of an agent, known by mobile. Field names match seed-rbl.json. */
    public static class Sender {
        public String mobile, first = "", last = "", gender = "MALE", dob = "", pincode = "";
        public BigDecimal limit = new BigDecimal("25000");
        public List<Bene> beneficiaries = new ArrayList<>();
        public List<Transfer> transfers = new ArrayList<>();
    }

    public static class Bene {
        public String code, name, mobile = "", acno, ifsc, bank = "", status = "PENDING", refno = "", ackno = "";
        transient String otp, deleteOtp;
    }

    public static class Transfer {
        public String tranid, uid = "", bencode = "", acno, ifsc, bank = "", utr = "", status, type = "IMPS", ackno = "", timestamp;
        public BigDecimal amount;
        transient String otp;
    }

    private static final Map<Store, Rbl> ALL = new java.util.WeakHashMap<>();
    private final Store st;
    private final Map<String, Sender> senders = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // SessionID -> uid

    private Rbl(Store st) {
        this.st = st;
        ALL.put(st, this);
        JsonElement seeded = st.seed.get("rblsenders");
        if (seeded != null)
            for (JsonElement e : seeded.getAsJsonArray()) {
                Sender s = new Gson().fromJson(e, Sender.class);
                senders.put(s.mobile, s);
            }
        JsonObject settings = st.seed.getAsJsonObject("settings");
        if (st.seed.has("rbldmr") && (!settings.has("rbldmr") || settings.get("rbldmr").isJsonNull()))
            settings.add("rbldmr", st.seed.get("rbldmr"));
    }

    /** The state of the given server's stand-in (for tests). */
    public static Rbl of(Store st) { return ALL.get(st); }

    /** The sender with the given mobile, or null. */
    public Sender sender(String mobile) { return senders.get(mobile); }

    static void register(PortalServer s) {
        Rbl r = new Rbl(s.store);
        s.on(P + "Login", p -> r.user(p) == null ? r.reply("1", "", "Invalid or expired session, please login again")
                : r.reply("0", r.login(r.user(p)), "Login successful"));
        r.on(s, "KeepAlive", (u, p) -> r.reply("0", p.get("SessionID"), "Session active"));
        r.on(s, "QueryRegistration", (u, p) -> r.query(p));
        r.on(s, "SenderRegistration", (u, p) -> r.registerSender(p));
        r.on(s, "QueryBeneficiaryList", (u, p) -> r.beneficiaries(p));
        r.on(s, "BeneficiaryRegistration", (u, p) -> r.addBeneficiary(p));
        r.on(s, "ReSendBeneficiaryRegistrationOTP", (u, p) -> r.resendBeneficiaryOtp(p));
        r.on(s, "ValidateBeneficiaryRegistration", (u, p) -> r.validateBeneficiary(p));
        r.on(s, "DeactivateBeneficiary", (u, p) -> r.deactivate(p));
        r.on(s, "ValidateDeactivateBeneficiary", (u, p) -> r.validateDeactivate(p));
        s.on(P + "gethistory", p -> r.history(p));
        r.on(s, "RefundTransaction", (u, p) -> r.refund(p));
        r.on(s, "ValidateRefundTransaction", (u, p) -> r.validateRefund(u, p));
        r.on(s, "ValidateRefundTransactionAcVerify", (u, p) -> r.refundVerify(u, p));
        s.op(V5 + "Recharge", "89", p -> r.user(p) == null ? PortalServer.status("FAILED", "Invalid or expired session, please login again") : r.transfer(r.user(p), p));
        s.user("Rechargerbl", (u, p) -> r.verifyAccount(u, p));
    }

    interface RblHandler { Object handle(Store.User u, Map<String, String> p); }

    /** An RBL call: needs the portal token and an RBL SessionID of the same user (from Login). */
    private void on(PortalServer s, String name, RblHandler h) {
        s.on(P + name, p -> {
            Store.User u = user(p);
            String sid = p.getOrDefault("SessionID", "");
            if (u == null || !u.uid.equals(sessions.get(sid)))
                return reply("1", sid, "Session expired, please try again");
            return h.handle(u, p);
        });
    }

    private Store.User user(Map<String, String> p) { return st.byToken(p.get("apiToken")); }

    private String login(Store.User u) {
        String sid = Store.hex(12);
        sessions.put(sid, u.uid);
        return sid;
    }

    Map<String, Object> reply(String code, String sid, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResponseCode", code);
        m.put("SessionID", sid == null ? "" : sid);
        m.put("ResponseMessage", message);
        return m;
    }

    private Object query(Map<String, String> p) {
        Sender s = senders.get(p.getOrDefault("Mobile", "").trim());
        if (s == null) return reply("1", p.get("SessionID"), "Remitter not registered");
        Map<String, Object> m = reply("0", p.get("SessionID"), "Remitter found");
        m.put("Name", (s.first + " " + s.last).trim());
        m.put("AvailLimit", plain(s.limit));
        m.put("Gender", s.gender);
        m.put("TransactionRefNo", Store.hex(4));
        m.put("QueryRefNo", Store.hex(4));
        m.put("ProductCode", "DMT");
        m.put("FirstName", s.first);
        m.put("MiddleName", "");
        m.put("LastName", s.last);
        m.put("Mobile", s.mobile);
        m.put("Email", "");
        m.put("Address1", "");
        m.put("Address2", "");
        m.put("MotherMaidenName", "");
        m.put("City", "");
        m.put("State", "");
        m.put("PinCode", s.pincode);
        m.put("DateOfBirth", s.dob);
        m.put("TransactionStatus", "SUCCESS");
        return m;
    }

    private Object registerSender(Map<String, String> p) {
        String sid = p.get("SessionID"), mobile = p.getOrDefault("Mobile", "").trim();
        if (!mobile.matches("\\d{10}")) return reply("1", sid, "Enter a valid 10 digit mobile number");
        if (p.getOrDefault("FirstName", "").isBlank()) return reply("1", sid, "First name is required");
        if (!p.getOrDefault("Pincode", "").trim().matches("\\d{6}")) return reply("1", sid, "Enter a valid 6 digit pincode");
        if (p.getOrDefault("DateOfBirth", "").isBlank()) return reply("1", sid, "Date of birth is required");
        if (senders.containsKey(mobile)) return reply("1", sid, "Remitter already registered");
        Sender s = new Sender();
        s.mobile = mobile;
        s.first = p.get("FirstName").trim();
        s.last = p.getOrDefault("LastName", "").trim();
        s.gender = p.getOrDefault("Gender", "MALE");
        s.dob = p.get("DateOfBirth").trim();
        s.pincode = p.get("Pincode").trim();
        senders.put(mobile, s);
        return reply("0", sid, "Remitter " + (s.first + " " + s.last).trim() + " registered successfully");
    }

    private Object beneficiaries(Map<String, String> p) {
        Sender s = senders.get(p.get("RemitterCode"));
        if (s == null) return reply("1", p.get("SessionID"), "Remitter not registered");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bene b : s.beneficiaries) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Name", b.name);
            m.put("BankName", b.bank);
            m.put("BankBranch", "");
            m.put("BankCity", "");
            m.put("BankIfscode", b.ifsc);
            m.put("BankAccountNumber", b.acno);
            m.put("BeneficiaryType", "IMPS");
            m.put("BeneficiaryCode", b.code);
            m.put("Status", b.status);
            m.put("OrgTransRefNum", b.refno);
            m.put("OrgAckNo", b.ackno);
            list.add(m);
        }
        Map<String, Object> m = reply("0", p.get("SessionID"), list.size() + " beneficiaries");
        m.put("BeneficiaryDetails", Map.of("BeneficiaryDetail", list));
        return m;
    }

    private Object addBeneficiary(Map<String, String> p) {
        String sid = p.get("SessionID");
        Sender s = senders.get(p.get("RemitterCode"));
        if (s == null) return reply("1", sid, "Remitter not registered");
        String acno = p.getOrDefault("BankAccountNumber", "").trim(), ifsc = p.getOrDefault("BankIfscode", "").trim().toUpperCase();
        if (p.getOrDefault("Name", "").isBlank()) return reply("1", sid, "Beneficiary name is required");
        if (!acno.matches("\\d{6,18}")) return reply("1", sid, "Enter a valid account number");
        String bank = SPaisa.bankOf(st, ifsc);
        if (bank == null) return reply("1", sid, "Invalid IFSC code");
        for (Bene b : s.beneficiaries)
            if (b.acno.equals(acno) && b.ifsc.equals(ifsc)) return reply("1", sid, "Beneficiary already added");
        Bene b = new Bene();
        b.code = "RB" + (2001 + count());
        b.name = p.get("Name").trim();
        b.mobile = p.getOrDefault("Mobile", "");
        b.acno = acno;
        b.ifsc = ifsc;
        b.bank = bank;
        b.refno = Store.hex(5);
        b.ackno = Store.hex(5);
        b.otp = st.sendOtp(s.mobile);
        s.beneficiaries.add(b);
        Map<String, Object> m = reply("0", sid, "OTP sent to the remitter's mobile");
        m.put("TransactionRefNo", b.refno);
        m.put("AckNo", b.ackno);
        m.put("BeneficiaryCode", b.code);
        return m;
    }

    private int count() {
        int n = 0;
        for (Sender s : senders.values()) n += s.beneficiaries.size();
        return n;
    }

    private Bene bene(Sender s, String code) {
        if (s != null) for (Bene b : s.beneficiaries) if (b.code.equals(code)) return b;
        return null;
    }

    private Object resendBeneficiaryOtp(Map<String, String> p) {
        Sender s = senders.get(p.get("RemitterCode"));
        Bene b = bene(s, p.get("BeneficiaryCode"));
        if (b == null) return reply("1", p.get("SessionID"), "Beneficiary not found");
        if (b.deleteOtp != null && "0".equals(p.get("TransactionRefNo"))) b.deleteOtp = st.sendOtp(s.mobile);
        else if ("ACTIVE".equals(b.status)) return reply("1", p.get("SessionID"), "Beneficiary is already active");
        else b.otp = st.sendOtp(s.mobile);
        return reply("0", p.get("SessionID"), "OTP sent again to the remitter's mobile");
    }

    private Object validateBeneficiary(Map<String, String> p) {
        Sender s = senders.get(p.get("RemitterCode"));
        Bene b = bene(s, p.get("BeneficiaryCode"));
        if (b == null) return reply("1", p.get("SessionID"), "Beneficiary not found");
        if (b.otp == null || !b.otp.equals(p.get("OTP"))) return reply("1", p.get("SessionID"), "Invalid OTP");
        b.otp = null;
        b.status = "ACTIVE";
        return reply("0", p.get("SessionID"), "Beneficiary " + b.name + " activated");
    }

    private Object deactivate(Map<String, String> p) {
        Sender s = senders.get(p.get("RemitterCode"));
        Bene b = bene(s, p.get("BeneficiaryCode"));
        if (b == null) return reply("1", p.get("SessionID"), "Beneficiary not found");
        b.deleteOtp = st.sendOtp(s.mobile);
        return reply("0", p.get("SessionID"), "OTP sent to the remitter's mobile");
    }

    private Object validateDeactivate(Map<String, String> p) {
        Sender s = senders.get(p.get("RemitterCode"));
        Bene b = bene(s, p.get("BeneficiaryCode"));
        if (b == null) return reply("1", p.get("SessionID"), "Beneficiary not found");
        if (b.deleteOtp == null || !b.deleteOtp.equals(p.get("OTP"))) return reply("1", p.get("SessionID"), "Invalid OTP");
        s.beneficiaries.remove(b);
        return reply("0", p.get("SessionID"), "Beneficiary " + b.name + " deleted");
    }

    /** The sender's transfers, newest first (a bare array; [] when none). */
    private Object history(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        Sender s = user(p) == null ? null : senders.get(p.get("RemitterCode"));
        if (s == null) return list;
        for (int i = s.transfers.size() - 1; i >= 0; i--) {
            Transfer t = s.transfers.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("BankAccountNumber", t.acno);
            m.put("BankIfscode", t.ifsc);
            m.put("BankName", t.bank);
            m.put("UTR", t.utr);
            m.put("status", t.status);
            m.put("amount", plain(t.amount));
            m.put("timestamp", t.timestamp.replace(' ', 'T'));
            m.put("tranid", t.tranid);
            m.put("AckNo", t.ackno);
            m.put("transfertype", t.type);
            m.put("BeneficiaryCode", t.bencode);
            list.add(m);
        }
        return list;
    }

    private Transfer transferOf(Sender s, String tranid) {
        if (s != null) for (Transfer t : s.transfers) if (t.tranid.equals(tranid)) return t;
        return null;
    }

    private Object refund(Map<String, String> p) {
        Sender s = senders.get(p.get("RemitterCode"));
        Transfer t = transferOf(s, p.get("OriginalTransactionRefNo"));
        if (t == null || !"CLAIMREFUND".equals(t.status)) return reply("1", p.get("SessionID"), "No refund can be claimed for this transaction");
        t.otp = st.sendOtp(s.mobile);
        return reply("0", p.get("SessionID"), "Refund OTP sent to the remitter's mobile");
    }

    private Object validateRefund(Store.User u, Map<String, String> p) {
        Sender s = senders.get(p.get("RemitterCode"));
        Transfer t = transferOf(s, p.get("OriginalTransactionRefNo"));
        if (t == null || !"CLAIMREFUND".equals(t.status)) return reply("1", p.get("SessionID"), "No refund can be claimed for this transaction");
        if (t.otp == null || !t.otp.equals(p.get("OTP"))) return reply("1", p.get("SessionID"), "Invalid OTP");
        refundTo(s, t);
        return reply("0", p.get("SessionID"), "Amount " + plain(t.amount) + " refunded");
    }

    /** An account-verification transfer (no beneficiary) that the bank returned: refunded without OTP. */
    private Object refundVerify(Store.User u, Map<String, String> p) {
        Sender s = senders.get(p.get("RemitterCode"));
        Transfer t = transferOf(s, p.get("OriginalTransactionRefNo"));
        if (t == null || !"CLAIMREFUND".equals(t.status) || !t.bencode.isEmpty())
            return reply("1", p.get("SessionID"), "No refund can be claimed for this transaction");
        refundTo(s, t);
        return reply("0", p.get("SessionID"), "Amount " + plain(t.amount) + " refunded");
    }

    /** Money back to the wallet of the agent who sent it, and to the sender's limit. */
    private void refundTo(Sender s, Transfer t) {
        t.otp = null;
        t.status = "REFUNDED";
        s.limit = s.limit.add(t.amount);
        Store.User agent = st.find(t.uid);
        if (agent != null) st.post(agent, st.separateDmr(agent), t.amount, "RBL refund " + t.tranid, "", "");
        for (Store.Txn x : st.transactions) if (x.tranid.equals(t.tranid)) x.status = "REFUND";
    }

    /** Money transfer: mn = sender, field1 = BeneficiaryCode_OrgAckNo, field2 = IMPS/NEFT. */
    private Object transfer(Store.User u, Map<String, String> p) {
        Sender s = senders.get(p.getOrDefault("mn", ""));
        if (s == null) return recharge(u, "FAILED", "Remitter not registered", p, null);
        String f1 = p.getOrDefault("field1", "");
        Bene b = bene(s, f1.contains("_") ? f1.substring(0, f1.indexOf('_')) : f1);
        if (b == null || !"ACTIVE".equals(b.status)) return recharge(u, "FAILED", "Beneficiary is not active", p, null);
        BigDecimal amt = amount(p.get("amt"));
        String limits = limits(amt);
        if (limits != null) return recharge(u, "FAILED", limits, p, null);
        if (amt.compareTo(s.limit) > 0) return recharge(u, "FAILED", "Amount exceeds the remitter's available monthly limit of " + plain(s.limit), p, null);
        String type = "NEFT".equalsIgnoreCase(p.get("field2")) ? "NEFT" : "IMPS";
        Transfer t = send(u, s, b.code, b.acno, b.ifsc, b.bank, amt, type);
        if (t == null) return recharge(u, "FAILED", "Insufficient balance", p, null);
        return recharge(u, t.status, "SUCCESS".equals(t.status) ? type + " transfer of " + plain(amt) + " to " + b.name + " done, UTR " + t.utr
                : "The beneficiary bank returned the transfer; claim a refund from the history", p, t.tranid);
    }

    /** The settings' RBL minimum and maximum, or null when the amount is inside them. */
    private String limits(BigDecimal amt) {
        JsonElement block = st.seed.getAsJsonObject("settings").get("rbldmr");
        if (amt == null) return "Enter a valid amount";
        if (block == null || block.isJsonNull()) return null;
        JsonObject o = block.getAsJsonObject();
        if (amt.compareTo(new BigDecimal(o.get("minamt").getAsString())) < 0) return o.get("displaymessage").getAsString();
        if (amt.compareTo(new BigDecimal(o.get("maxamt").getAsString())) > 0) return o.get("validationmessage").getAsString();
        return null;
    }

    /**
     * Debits the agent's wallet and sends the money through the bank stand-in: a closed account
     * returns it (CLAIMREFUND, to be refunded on the sender's OTP). Null when the wallet is short.
     */
    private Transfer send(Store.User u, Sender s, String bencode, String acno, String ifsc, String bank, BigDecimal amt, String type) {
        if (st.post(u, st.separateDmr(u), amt.negate(), "RBL " + type + " to " + acno, "", "") == null) return null;
        Transfer t = new Transfer();
        t.uid = u.uid;
        t.bencode = bencode;
        t.acno = acno;
        t.ifsc = ifsc;
        t.bank = bank;
        t.amount = amt;
        t.type = type;
        t.ackno = Store.hex(5);
        boolean ok = !SPaisa.closed(st, acno);
        t.status = ok ? "SUCCESS" : "CLAIMREFUND";
        t.utr = ok ? String.valueOf(100000000000L + (long) (Math.random() * 800000000000L)) : "";
        Store.Txn x = st.record(u, "RBL Money Transfer", "DMR", s.mobile, amt, ok ? "SUCCESS" : "FAILED", true);
        x.remark = bencode.isEmpty() ? "Account verification " + acno : "To " + acno;
        x.optranid = t.utr;
        t.tranid = x.tranid;
        t.timestamp = x.timestamp;
        s.limit = s.limit.subtract(amt);
        s.transfers.add(t);
        return t;
    }

    /** Account verification: ₹5 from the wallet, ₹1 sent to the account; the bank names its holder (field1). */
    private Object verifyAccount(Store.User u, Map<String, String> p) {
        Sender s = senders.get(p.getOrDefault("mn", ""));
        if (s == null) return recharge(u, "FAILED", "Remitter not registered", p, null);
        String[] bank = p.getOrDefault("field2", "").split("_", 2);
        if (bank.length < 2 || SPaisa.bankOf(st, bank[0].toUpperCase()) == null) return recharge(u, "FAILED", "Invalid IFSC code", p, null);
        String ifsc = bank[0].toUpperCase(), acno = bank[1];
        if ((st.separateDmr(u) ? u.dmrbalance : u.balance).compareTo(VERIFY_CHARGE) < 0) return recharge(u, "FAILED", "Insufficient balance", p, null);
        st.post(u, st.separateDmr(u), VERIFY_CHARGE.subtract(BigDecimal.ONE).negate(), "RBL account verification charge " + acno, "", "");
        Transfer t = send(u, s, "", acno, ifsc, SPaisa.bankOf(st, ifsc), BigDecimal.ONE, "IMPS");
        String holder = SPaisa.holder(st, acno, ifsc);
        if (!"SUCCESS".equals(t.status) || holder == null)
            return recharge(u, "FAILED", "Account " + acno + " could not be verified", p, t.tranid);
        Map<String, Object> m = recharge(u, "SUCCESS", "Account " + acno + " belongs to " + holder, p, t.tranid);
        m.put("field1", holder);
        return m;
    }

    /** The recharge reply object: {reqid, status, remark, balance, mn, field1, ec}. */
    Map<String, Object> recharge(Store.User u, String status, String remark, Map<String, String> p, String reqid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reqid", reqid == null ? "" : reqid);
        m.put("status", status);
        m.put("remark", remark);
        m.put("balance", plain(st.separateDmr(u) ? u.dmrbalance : u.balance));
        m.put("mn", p.getOrDefault("mn", ""));
        m.put("field1", p.getOrDefault("field1", ""));
        m.put("ec", "SUCCESS".equals(status) ? "0" : "1");
        return m;
    }

    static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s == null ? "" : s.trim());
            return a.signum() > 0 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whole amounts without decimals ("25000"): the app parses the limit with Integer.parseInt. */
    static String plain(BigDecimal a) {
        return a.stripTrailingZeros().scale() <= 0 ? a.setScale(0).toPlainString() : a.toPlainString();
    }
}
