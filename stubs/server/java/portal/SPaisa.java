// Stand-in for the portal server that can't be had (test/dev replacement): SPaisa money transfer (ws/dmrSPaisa), with the banks behind the money-transfer providers.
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

import static portal.PortalServer.status;

/**
 * SPaisa customers (senders, each with a card balance and a monthly transfer limit), their
 * beneficiaries and transfers, seeded from seed-sp.json ("spcustomers"); the portal's SPaisa
 * settings block ("spaisadmr") is served by getsettings. Replies are SPaisa-style:
 * {statuscode ("0" ok, "23" OTC needed), status, ...}. Registering a customer, adding and
 * deleting a beneficiary wait for the one-time code (OTC) sent to the customer's mobile.
 * The banks (seed "dmrbanks": name and IFSC; "dmraccounts": holder, closed; "dmrbranches": state, city) serve RBL too.
 */
public final class SPaisa {
    static final String P = "/ws/dmrSPaisa/";
    /** Charge of an account validation (AppConstants.validateBeneficiaryWarning). */
    static final BigDecimal VALIDATE_CHARGE = new BigDecimal("5");

    /** Field names match seed-sp.json. */
    public static class Customer {
        public String number, first = "", last = "";
        public BigDecimal card = BigDecimal.ZERO, limit = new BigDecimal("25000");
        public List<Bene> beneficiaries = new ArrayList<>();
        public List<Txn> transactions = new ArrayList<>();
    }

    public static class Bene {
        public String benecode, name, acno, ifsc, bank = "", actype = "Savings";
    }

    public static class Txn {
        public String tranid, uid = "", mrid = "", oprid = "", time = "", status, reinitiate = "false", acno, original = "", remark = "";
        public BigDecimal amount;
    }

    /** An action waiting for its OTC: REGISTER, ADD or DELETE. */
    private static class Pending {
        public String kind, number, otc;
        Customer customer;
        Bene bene;
    }

    private static final Map<Store, SPaisa> ALL = new java.util.WeakHashMap<>();
    private final Store st;
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();

    private SPaisa(Store st) {
        this.st = st;
        ALL.put(st, this);
        JsonElement seeded = st.seed.get("spcustomers");
        if (seeded != null)
            for (JsonElement e : seeded.getAsJsonArray()) {
                Customer c = new Gson().fromJson(e, Customer.class);
                customers.put(c.number, c);
            }
        JsonObject settings = st.seed.getAsJsonObject("settings");
        if (st.seed.has("spaisadmr") && (!settings.has("spaisadmr") || settings.get("spaisadmr").isJsonNull()))
            settings.add("spaisadmr", st.seed.get("spaisadmr"));
    }

    /** The state of the given server's stand-in (for tests). */
    public static SPaisa of(Store st) { return ALL.get(st); }

    /** The customer with the given number, or null. */
    public Customer customerOf(String number) { return customers.get(number); }

    static void register(PortalServer s) {
        SPaisa sp = new SPaisa(s.store);
        sp.on(s, "validateCustomer", (u, p) -> sp.validateCustomer(p));
        sp.on(s, "getBalance", (u, p) -> sp.balance(p));
        sp.on(s, "registerCustomer", (u, p) -> sp.registerCustomer(p));
        sp.on(s, "addBeneficiary", (u, p) -> sp.addBeneficiary(p));
        sp.on(s, "addBeneficiaryOTC", (u, p) -> sp.otc(p));
        sp.on(s, "addBeneficiaryOTCResend", (u, p) -> sp.resend(p));
        sp.on(s, "getBeneficiaries", (u, p) -> sp.beneficiaries(p));
        sp.on(s, "deleteBeneficiary", (u, p) -> sp.deleteBeneficiary(p));
        sp.on(s, "validateBeneficiary", (u, p) -> sp.validateBeneficiary(u, p));
        sp.on(s, "remit", (u, p) -> sp.remit(u, p));
        sp.on(s, "reInitialize", (u, p) -> sp.reInitialize(u, p));
        sp.on(s, "getTransactionHistory", (u, p) -> sp.history(p));
        s.on(P + "getbanks", p -> s.store.byToken(p.get("apiToken")) == null ? new ArrayList<>() : s.store.seed.get("dmrbanks"));
    }

    private void on(PortalServer s, String name, PortalServer.UserHandler h) {
        s.on(P + name, p -> {
            Store.User u = st.byToken(p.get("apiToken"));
            return u == null ? status("FAILED", "Invalid or expired session, please login again") : h.handle(u, p);
        });
    }

    // ---- the banks behind the providers ----

    /** The bank whose IFSC shares the given code's first four letters, or null. */
    static String bankOf(Store st, String ifsc) {
        if (ifsc == null || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return null;
        for (JsonElement b : st.seed.getAsJsonArray("dmrbanks"))
            if (b.getAsJsonObject().get("ifsc").getAsString().startsWith(ifsc.substring(0, 4)))
                return b.getAsJsonObject().get("bankname").getAsString();
        return null;
    }

    private static JsonObject account(Store st, String acno) {
        JsonElement all = st.seed.get("dmraccounts");
        if (all != null)
            for (JsonElement a : all.getAsJsonArray())
                if (a.getAsJsonObject().get("acno").getAsString().equals(acno)) return a.getAsJsonObject();
        return null;
    }

    /** The holder's name of an account the banks know (at the bank of the IFSC given), or null. */
    static String holder(Store st, String acno, String ifsc) {
        JsonObject a = account(st, acno);
        return a == null || ifsc == null || ifsc.length() < 4 || !a.get("ifsc").getAsString().startsWith(ifsc.toUpperCase().substring(0, 4))
                ? null : a.get("name").getAsString();
    }

    /** A field of the branch of an IFSC (seed "dmrbranches": ifsc, state, city), or "" when the banks don't list it. */
    private static String branch(Store st, String ifsc, String field) {
        for (JsonElement b : st.seed.getAsJsonArray("dmrbranches"))
            if (b.getAsJsonObject().get("ifsc").getAsString().equalsIgnoreCase(ifsc)) return b.getAsJsonObject().get(field).getAsString();
        return "";
    }

    /** A closed account returns every transfer. */
    static boolean closed(Store st, String acno) {
        JsonObject a = account(st, acno);
        return a != null && a.has("closed") && a.get("closed").getAsBoolean();
    }

    // ---- endpoints ----

    private static Map<String, Object> reply(String code, String message) { return status(code, message); }

    private Customer customer(Map<String, String> p) { return customers.get(p.getOrDefault("number", "").trim()); }

    private Object validateCustomer(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return reply("24", "Customer not registered");
        Map<String, Object> m = reply("0", "Customer found");
        m.put("balance", Rbl.plain(c.card));
        m.put("name", (c.first + " " + c.last).trim());
        m.put("state", "1");
        m.put("idtype", "MOBILE");
        m.put("id", c.number);
        m.put("statedesc", "Active");
        m.put("currency", "INR");
        m.put("mobile", c.number);
        return m;
    }

    private Object balance(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return reply("24", "Customer not registered");
        Map<String, Object> m = reply("0", "Balance");
        m.put("balance", Rbl.plain(c.card));
        m.put("limit", Rbl.plain(c.limit));
        return m;
    }

    private Map<String, Object> otcSent(String code, Pending x) {
        x.otc = st.sendOtp(x.number);
        String ref = "OTC" + Store.hex(4);
        pending.put(ref, x);
        Map<String, Object> m = reply(code, "OTC sent to " + x.number);
        m.put("OTCReferenceCode", ref);
        return m;
    }

    private Object registerCustomer(Map<String, String> p) {
        String number = p.getOrDefault("number", "").trim();
        if (!number.matches("\\d{10}")) return reply("1", "Enter a valid 10 digit mobile number");
        if (p.getOrDefault("firstname", "").isBlank() || p.getOrDefault("lastname", "").isBlank())
            return reply("1", "First and last name are required");
        if (customers.containsKey(number)) return reply("1", "Customer already registered");
        Pending x = new Pending();
        x.kind = "REGISTER";
        x.number = number;
        x.customer = new Customer();
        x.customer.number = number;
        x.customer.first = p.get("firstname").trim();
        x.customer.last = p.get("lastname").trim();
        return otcSent("23", x);
    }

    private Object addBeneficiary(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return reply("24", "Customer not registered");
        String acno = p.getOrDefault("benAccountNumber", "").trim(), ifsc = p.getOrDefault("benIFSC", "").trim().toUpperCase();
        if (p.getOrDefault("benName", "").isBlank()) return reply("1", "Beneficiary name is required");
        if (!acno.matches("\\d{6,18}")) return reply("1", "Enter a valid account number");
        String bank = bankOf(st, ifsc);
        if (bank == null) return reply("1", "Invalid IFSC code");
        for (Bene b : c.beneficiaries)
            if (b.acno.equals(acno) && b.ifsc.equals(ifsc)) return reply("1", "Beneficiary already added");
        Pending x = new Pending();
        x.kind = "ADD";
        x.number = c.number;
        x.bene = new Bene();
        x.bene.benecode = "SB" + Store.hex(3);
        x.bene.name = p.get("benName").trim();
        x.bene.acno = acno;
        x.bene.ifsc = ifsc;
        x.bene.bank = bank;
        return otcSent("0", x);
    }

    private Bene bene(Customer c, String benecode) {
        if (c != null) for (Bene b : c.beneficiaries) if (b.benecode.equals(benecode)) return b;
        return null;
    }

    private Object deleteBeneficiary(Map<String, String> p) {
        Customer c = customer(p);
        Bene b = bene(c, p.get("benecode"));
        if (b == null) return reply("1", "Beneficiary not found");
        Pending x = new Pending();
        x.kind = "DELETE";
        x.number = c.number;
        x.bene = b;
        return otcSent("0", x);
    }

    /** The OTC of a pending registration, addition or deletion: the action takes effect. */
    private Object otc(Map<String, String> p) {
        Pending x = pending.get(p.getOrDefault("otcrefcode", ""));
        if (x == null || !x.number.equals(p.getOrDefault("number", "").trim())) return reply("1", "Invalid OTC reference");
        if (!x.otc.equals(p.getOrDefault("otc", "").trim())) return reply("1", "Invalid OTC");
        pending.remove(p.get("otcrefcode"));
        switch (x.kind) {
            case "REGISTER":
                customers.put(x.number, x.customer);
                return reply("0", "Customer " + (x.customer.first + " " + x.customer.last) + " registered");
            case "ADD":
                customers.get(x.number).beneficiaries.add(x.bene);
                return reply("0", "Beneficiary " + x.bene.name + " added");
            default:
                customers.get(x.number).beneficiaries.remove(x.bene);
                return reply("0", "Beneficiary " + x.bene.name + " deleted");
        }
    }

    private Object resend(Map<String, String> p) {
        Pending x = pending.get(p.getOrDefault("otcrefcode", ""));
        if (x == null || !x.number.equals(p.getOrDefault("number", "").trim())) return reply("1", "Invalid OTC reference");
        x.otc = st.sendOtp(x.number);
        return reply("0", "OTC sent again to " + x.number);
    }

    private Object beneficiaries(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return reply("24", "Customer not registered");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bene b : c.beneficiaries) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("acnickname", b.name);
            m.put("benecode", b.benecode);
            m.put("acnumber", b.acno);
            m.put("actype", b.actype);
            m.put("acifsc", b.ifsc);
            m.put("bankname", b.bank);
            list.add(m);
        }
        Map<String, Object> m = reply("0", list.size() + " beneficiaries");
        m.put("beneficiaries", list);
        return m;
    }

    /** ₹5 from the agent's wallet; the bank names the account's holder (₹1 reaches the account). */
    private Object validateBeneficiary(Store.User u, Map<String, String> p) {
        Bene b = bene(customer(p), p.get("benecode"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("json", null);
        String holder = b == null ? null : holder(st, b.acno, b.ifsc);
        if (b == null || holder == null || closed(st, b.acno)) {
            m.put("status", "FAILED");
            m.put("remark", b == null ? "Beneficiary not found" : "Account " + b.acno + " could not be validated");
            return m;
        }
        if (st.post(u, st.separateDmr(u), VALIDATE_CHARGE.negate(), "SPaisa account validation " + b.acno, "", "") == null) {
            m.put("status", "FAILED");
            m.put("remark", "Insufficient balance");
            return m;
        }
        st.record(u, "SPaisa Account Validation", "DMR", p.get("number"), VALIDATE_CHARGE, "SUCCESS", true).remark = b.acno;
        m.put("status", "SUCCESS");
        m.put("remark", "Account validated");
        m.put("json", Map.of(
                "MoneyRemittance", Map.of("Message", "Account " + b.acno + " is active"),
                "Beneficiary", Map.of("BeneficiaryName", holder, "AccountNo", b.acno, "IFSC", b.ifsc),
                "BankDetail", Map.of("BankName", b.bank, "BranchName", b.bank + " " + b.ifsc.substring(5), "Address", "Branch " + b.ifsc.substring(5),
                        "State", branch(st, b.ifsc, "state"), "City", branch(st, b.ifsc, "city"))));
        return m;
    }

    /** The settings' SPaisa minimum and maximum, or null when the amount is inside them. */
    private String limits(BigDecimal amt) {
        if (amt == null) return "Enter a valid amount";
        JsonElement block = st.seed.getAsJsonObject("settings").get("spaisadmr");
        if (block == null || block.isJsonNull()) return null;
        JsonObject o = block.getAsJsonObject();
        if (amt.compareTo(new BigDecimal(o.get("minamt").getAsString())) < 0) return o.get("displaymessage").getAsString();
        if (amt.compareTo(new BigDecimal(o.get("maxamt").getAsString())) > 0) return o.get("validationmessage").getAsString();
        return null;
    }

    /**
     * Sends amt to the beneficiary: a closed account refuses it (FAILED, nothing debited, the
     * transfer can be re-initiated to another beneficiary); else the agent's wallet is debited.
     * Returns the row, or null when the wallet is short.
     */
    private Txn send(Store.User u, Customer c, Bene b, BigDecimal amt, String type, String original) {
        boolean ok = !closed(st, b.acno);
        if (ok && st.post(u, st.separateDmr(u), amt.negate(), "SPaisa " + type + " to " + b.acno, "", "") == null) return null;
        Store.Txn x = st.record(u, "SPaisa Money Transfer", "DMR", c.number, amt, ok ? "SUCCESS" : "FAILED", true);
        Txn t = new Txn();
        t.tranid = x.tranid;
        t.uid = u.uid;
        t.mrid = "MR" + Store.hex(4);
        t.oprid = ok ? String.valueOf(300000000000L + (long) (Math.random() * 600000000000L)) : "";
        t.time = x.timestamp;
        t.status = x.status;
        t.reinitiate = ok ? "false" : "true";
        t.acno = b.acno;
        t.original = original;
        t.amount = amt;
        t.remark = ok ? type + " to " + b.name : "Beneficiary bank declined the transfer";
        x.remark = t.remark;
        x.optranid = t.oprid;
        if (ok) c.limit = c.limit.subtract(amt);
        c.transactions.add(t);
        return t;
    }

    private Object remit(Store.User u, Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return transferReply("FAILED", "Customer not registered");
        Bene b = bene(c, p.get("benecode"));
        if (b == null) return transferReply("FAILED", "Beneficiary not found");
        BigDecimal amt = Rbl.amount(p.get("amount"));
        String refused = limits(amt);
        if (refused != null) return transferReply("FAILED", refused);
        if (amt.compareTo(c.limit) > 0) return transferReply("FAILED", "Amount exceeds the available transfer limit of " + Rbl.plain(c.limit));
        String type = "NEFT".equalsIgnoreCase(p.get("impstype")) ? "NEFT" : "IMPS";
        Txn t = send(u, c, b, amt, type, "");
        if (t == null) return transferReply("FAILED", "Insufficient balance");
        return "SUCCESS".equals(t.status) ? transferReply("SUCCESS", type + " transfer of " + Rbl.plain(amt) + " to " + b.name + " done, ref " + t.oprid)
                : transferReply("FAILED", t.remark + "; re-transfer it from the history");
    }

    private static Map<String, Object> transferReply(String status, String remark) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("remark", remark);
        return m;
    }

    /** Sends a failed transfer again, to the beneficiary given, for the same amount. */
    private Object reInitialize(Store.User u, Map<String, String> p) {
        Customer c = customer(p);
        Txn old = null;
        if (c != null) for (Txn t : c.transactions) if (t.tranid.equals(p.get("transRefId"))) old = t;
        if (old == null || !"FAILED".equals(old.status) || !"true".equals(old.reinitiate))
            return reply("1", "This transfer can not be re-initiated");
        Bene b = bene(c, p.get("benecode"));
        if (b == null) return reply("1", "Beneficiary not found");
        BigDecimal amt = Rbl.amount(p.get("amount"));
        if (amt == null || amt.compareTo(old.amount) != 0) return reply("1", "Amount must be " + Rbl.plain(old.amount) + ", as in the failed transfer");
        if (amt.compareTo(c.limit) > 0) return reply("1", "Amount exceeds the available transfer limit of " + Rbl.plain(c.limit));
        Txn t = send(u, c, b, amt, "IMPS", old.tranid);
        if (t == null) return reply("1", "Insufficient balance");
        if (!"SUCCESS".equals(t.status)) return reply("1", t.remark);
        old.reinitiate = "false";
        old.status = "REINITIATED";
        Map<String, Object> m = reply("0", "Transfer re-initiated");
        m.put("opr_id", t.oprid);
        return m;
    }

    private Object history(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return reply("24", "Customer not registered");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = c.transactions.size() - 1; i >= 0; i--) {
            Txn t = c.transactions.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("AgentTransId", t.tranid);
            m.put("MrTransId", t.mrid);
            m.put("TopupTransId", t.oprid);
            m.put("TransDateTime", t.time);
            m.put("Amount", Rbl.plain(t.amount));
            m.put("Status", t.status);
            m.put("Reinitiate", t.reinitiate);
            m.put("BenefAccNo", t.acno);
            m.put("OriginalTransId", t.original);
            m.put("Remark", t.remark);
            list.add(m);
        }
        Map<String, Object> m = reply("0", list.size() + " transactions");
        m.put("transdetails", list);
        return m;
    }
}
