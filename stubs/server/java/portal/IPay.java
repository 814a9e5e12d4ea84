// Stand-in for the portal server that can't be had (test/dev replacement): iPay DMR (InstantPay money transfer, its senders, beneficiaries, banks and account checks) and iPay agent KYC.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static portal.PortalServer.V5;
import static portal.PortalServer.status;

/**
 * The portal's iPay endpoints (/ws/ipaydmrv2/..., /v5/rechargeipay, op 504 on /v5/Recharge,
 * /ws/ipaykycv2/...) in the iPay style: statuscode TXN (done), RNF (no such sender), OTP (an OTP
 * was sent), ERR (refused), with actcode and data. The provider behind the portal is a stand-in
 * here: senders with a monthly limit and KYC state, beneficiaries (active or awaiting an OTP),
 * banks that know their accounts' holders, and transfers that move the agent's DMR wallet.
 * State is seeded from the "ipay" block of seed-ipay.json.
 */
public final class IPay {

    /** A money-transfer sender (remitter) registered with the provider. */
    public static class Sender {
        public String id, mobile, name = "", surname = "", pincode = "";
        public String verified = "0", actcode = "";          // is_verified; "IRN": registration to resubmit
        public String kycstatus = "0", kycdocs = "REQUIRED";  // KYC done "1"; docs REQUIRED/UPLOADED
        public String aadhaar = "", aadhaarfile = "";
        public BigDecimal consumed = BigDecimal.ZERO;
        public List<Bene> beneficiaries = new ArrayList<>();
        transient String otp;

        public BigDecimal limit() { return new BigDecimal(kycstatus.equals("1") ? "200000" : "25000"); }

        public BigDecimal remaining() { return limit().subtract(consumed).max(BigDecimal.ZERO); }
    }

    /** A sender's beneficiary: status "1" active, "0" awaiting the OTP of its registration. */
    public static class Bene {
        public String id, name, mobile, account, bankid, bank, ifsc, status = "0";
        transient String otp, reference;
        transient boolean removing;   // what the pending OTP confirms: a removal, or the registration
    }

    /** A bank of the provider's list, and the accounts it answers for (account number → holder). */
    public static class Bank {
        public String id, bank_name, bank_sort_name, branch_ifsc, ifsc_alias, bank_iin = "";
        public String imps_enabled = "1", neft_enabled = "1", aeps_enabled = "0", is_down = "0";
        public String ifscrequired = "0", isverificationavailable = "1";
        public Map<String, String> accounts = new LinkedHashMap<>();
    }

    /** A transfer made through the provider. */
    public static class Transfer {
        public String tranid, uid, sender, acno, ifsc, bank, optxn, status, type, timestamp, ipay_id;
        public BigDecimal amount;
    }

    private static final Map<Store, IPay> STATE = new WeakHashMap<>();

    public final Map<String, Sender> senders = new LinkedHashMap<>();   // by mobile
    public final List<Bank> banks = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    /** The portal's charges: account check fee, and the transfer surcharge (percent, minimum). */
    public BigDecimal verifyFee = new BigDecimal("2"), surchargePercent = BigDecimal.ONE, surchargeMin = BigDecimal.TEN;
    private final Map<String, String[]> agentKyc = new LinkedHashMap<>();   // otpReferenceID → {uid, hash, otp}
    private int next = 1;

    /** The iPay state of a server's store (tests read and restore it, synchronized on the store). */
    public static IPay of(Store st) {
        synchronized (STATE) { return STATE.get(st); }
    }

    static void register(PortalServer s) {
        Store st = s.store;
        IPay ip = new IPay();
        ip.seed(st.seed.getAsJsonObject("ipay"));
        synchronized (STATE) { STATE.put(st, ip); }
        String dmr = "/ws/ipaydmrv2/";

        s.on(dmr + "remitter_details", p -> agent(st, p, u -> ip.details(st, p.get("mobile"))));
        s.on(dmr + "remitter", p -> agent(st, p, u -> ip.registerSender(st, p)));
        s.on(dmr + "remitter_validate", p -> agent(st, p, u -> ip.validateSender(p)));
        s.on(dmr + "bank_details", p -> agent(st, p, u -> ip.bankDetails(p.get("account"))));
        s.on(dmr + "beneficiary_register", p -> agent(st, p, u -> ip.addBene(p)));
        s.on(dmr + "beneficiary_resend_otp", p -> agent(st, p, u -> ip.beneOtp(st, p, false)));
        s.on(dmr + "beneficiary_remove", p -> agent(st, p, u -> ip.beneOtp(st, p, true)));
        s.on(dmr + "beneficiary_register_validate", p -> agent(st, p, u -> ip.beneValidate(p, false)));
        s.on(dmr + "beneficiary_remove_validate", p -> agent(st, p, u -> ip.beneValidate(p, true)));
        s.on(dmr + "gethistoryipaydmr", p -> agent(st, p, u -> ip.history(u, p.get("remitter_id"))));
        s.on(dmr + "kyc_remitter", p -> agent(st, p, u -> ip.kycOtp(st, p)));
        s.on(dmr + "kyc_remitter_validate", p -> agent(st, p, u -> ip.kycSubmit(p)));
        s.user("rechargeipay", (u, p) -> ip.transfer(st, u, p));
        // /v5/Recharge and /v5/calculatediscount serve every operator; iPay answers its own codes:
        // 504 account check, 503 transfer.
        s.op(V5 + "Recharge", "504", p -> agent(st, p, u -> ip.accountCheck(st, u, p)));
        for (String op : new String[] {"503", "504"})
            s.op(V5 + "calculatediscount", op, p -> agent(st, p, u -> ip.discount(p)));
        s.on("/ws/ipaykycv2/initiate", p -> agent(st, p, u -> ip.kycInitiate(st, u, p)));
        s.on("/ws/ipaykycv2/validate", p -> agent(st, p, u -> ip.kycValidate(st, u, p)));
    }

    private void seed(JsonObject b) {
        if (b == null) return;
        Gson g = new Gson();
        for (JsonElement e : b.getAsJsonArray("banks")) banks.add(g.fromJson(e, Bank.class));
        for (JsonElement e : b.getAsJsonArray("senders")) {
            Sender x = g.fromJson(e, Sender.class);
            senders.put(x.mobile, x);
        }
        for (Sender x : senders.values()) for (Bene n : x.beneficiaries) n.bank = bank(n.bankid).bank_name;
        for (JsonElement e : b.getAsJsonArray("transfers")) transfers.add(g.fromJson(e, Transfer.class));
    }

    /** Runs a handler for the agent whose apiToken is given; a bad token gets ERR. */
    private static Object agent(Store st, Map<String, String> p, java.util.function.Function<Store.User, Object> h) {
        Store.User u = st.byToken(p.get("apiToken"));
        return u == null ? ipay("ERR", "Invalid or expired session, please login again", null) : h.apply(u);
    }

    private static Map<String, Object> ipay(String code, String message, Object data) {
        Map<String, Object> m = status(code, message);
        m.put("actcode", "");
        m.put("data", data);
        return m;
    }

    private String id() { return String.valueOf(100000 + next++); }

    private Bank bank(String id) {
        for (Bank k : banks) if (k.id.equals(id)) return k;
        return null;
    }

    private Sender sender(String idOrMobile) {
        if (idOrMobile == null) return null;
        Sender x = senders.get(idOrMobile.trim());
        if (x != null) return x;
        for (Sender y : senders.values()) if (y.id.equals(idOrMobile.trim())) return y;
        return null;
    }

    /** A sender registered but never verified is sent an OTP to verify with (unless one is pending). */
    private Object details(Store st, String mobile) {
        Sender x = sender(mobile);
        if (mobile == null || !mobile.trim().matches("[6-9]\\d{9}")) return ipay("ERR", "Enter a valid 10 digit mobile number", null);
        if (x == null) return ipay("RNF", "Remitter not found, please register the sender", null);
        if (x.verified.equals("0") && x.actcode.isEmpty() && x.otp == null) x.otp = st.sendOtp(x.mobile);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", x.id);
        r.put("is_verified", x.verified);
        r.put("name", (x.name + " " + x.surname).trim());
        r.put("mobile", x.mobile);
        r.put("address", "");
        r.put("pincode", x.pincode);
        r.put("city", "");
        r.put("state", "");
        r.put("kycstatus", x.kycstatus);
        r.put("kycdocs", x.kycdocs);
        r.put("consumedlimit", x.consumed.toBigInteger().toString());
        r.put("remaininglimit", x.remaining().toBigInteger().toString());
        r.put("perm_txn_limit", x.kycstatus.equals("1") ? "49999" : "25000");
        r.put("firstname", x.name);
        r.put("lastname", x.surname);
        List<Map<String, Object>> bl = new ArrayList<>();
        for (Bene n : x.beneficiaries) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("name", n.name);
            m.put("mobile", n.mobile);
            m.put("account", n.account);
            m.put("bank", n.bank);
            m.put("ifsc", n.ifsc);
            m.put("status", n.status);
            m.put("imps", bank(n.bankid).imps_enabled);
            Transfer last = null;
            for (Transfer t : transfers) if (t.acno.equals(n.account) && t.status.equals("SUCCESS")) last = t;
            m.put("last_success_date", last == null ? "" : last.timestamp);
            m.put("last_success_name", last == null ? "" : n.name);
            m.put("last_success_imps", last == null ? "" : last.type);
            bl.add(m);
        }
        Map<String, Object> limit = new LinkedHashMap<>();
        limit.put("total", x.limit().toBigInteger().toString());
        limit.put("consumed", x.consumed.toBigInteger().toString());
        limit.put("remaining", x.remaining().toBigInteger().toString());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remitter", r);
        data.put("beneficiary", bl);
        data.put("remitter_limit", List.of(Map.of("code", "1", "status", "1", "mode", Map.of("imps", "1", "neft", "1"), "limit", limit)));
        Map<String, Object> m = ipay("TXN", x.verified.equals("1") ? "Transaction Successful" : "Remitter not verified", data);
        m.put("actcode", x.actcode);
        return m;
    }

    private Object registerSender(Store st, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim(), name = p.getOrDefault("name", "").trim();
        String surname = p.getOrDefault("surname", "").trim(), pincode = p.getOrDefault("pincode", "").trim();
        if (!mobile.matches("[6-9]\\d{9}")) return ipay("ERR", "Enter a valid 10 digit mobile number", null);
        if (!name.matches("[A-Za-z .]+") || !surname.matches("[A-Za-z .]+")) return ipay("ERR", "Enter the sender's name and surname in letters", null);
        if (!pincode.matches("[1-9]\\d{5}")) return ipay("ERR", "Enter a valid 6 digit pincode", null);
        Sender x = sender(mobile);
        if (x != null && x.verified.equals("1")) return ipay("ERR", "Remitter already registered", null);
        if (x == null) {
            x = new Sender();
            x.id = id();
            x.mobile = mobile;
            senders.put(mobile, x);
        }
        x.name = name;
        x.surname = surname;
        x.pincode = pincode;
        x.actcode = "";
        x.otp = st.sendOtp(mobile);
        return ipay("TXN", "OTP sent to " + mobile, Map.of("remitter", Map.of("id", x.id)));
    }

    private Object validateSender(Map<String, String> p) {
        Sender x = sender(p.get("mobile"));
        if (x == null || !x.id.equals(p.get("remitter_id"))) return ipay("RNF", "Remitter not found", null);
        if (x.otp == null || !x.otp.equals(p.getOrDefault("otp", "").trim())) return ipay("ERR", "Invalid OTP", null);
        x.otp = null;
        x.verified = "1";
        return ipay("TXN", "Remitter verified successfully", Map.of("remitter", Map.of("id", x.id, "is_verified", "1")));
    }

    /** A known account gives its own bank (type "2"); any other gives the whole list to pick from. Every reply carries "type", which the app reads before the status. */
    private Object bankDetails(String account) {
        if (account == null || !account.trim().matches("\\d{5,18}")) {
            Map<String, Object> m = ipay("ERR", "Enter a valid account number", List.of());
            m.put("type", "1");
            return m;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        String type = "1";
        for (Bank k : banks) if (k.accounts.containsKey(account.trim())) { data.add(bankRow(k)); type = "2"; }
        if (data.isEmpty()) for (Bank k : banks) data.add(bankRow(k));
        Map<String, Object> m = ipay("TXN", "Bank details", data);
        m.put("type", type);
        return m;
    }

    private static Map<String, Object> bankRow(Bank k) {
        Map<String, Object> m = new Gson().fromJson(new Gson().toJson(k), LinkedHashMap.class);
        m.remove("accounts");
        return m;
    }

    private Object addBene(Map<String, String> p) {
        Sender x = sender(p.get("mobile"));
        if (x == null || !x.verified.equals("1")) return ipay("RNF", "Remitter not found or not verified", null);
        String name = p.getOrDefault("benificiary_name", "").trim(), acno = p.getOrDefault("benificiary_account_no", "").trim();
        String ifsc = p.getOrDefault("benificiary_ifsc", "").trim().toUpperCase();
        Bank k = bank(p.getOrDefault("bankid", ""));
        if (k == null) return ipay("ERR", "Select the beneficiary's bank", null);
        if (!acno.matches("\\d{5,18}")) return ipay("ERR", "Enter a valid account number", null);
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !ifsc.startsWith(k.branch_ifsc.substring(0, 4))) return ipay("ERR", "Invalid IFSC code for " + k.bank_name, null);
        if (name.isEmpty()) return ipay("ERR", "Enter the beneficiary name", null);
        for (Bene n : x.beneficiaries)
            if (n.account.equals(acno) && n.ifsc.equals(ifsc)) return ipay("ERR", "Beneficiary already registered", null);
        Bene n = new Bene();
        n.id = id();
        n.name = name;
        n.mobile = p.getOrDefault("benificiary_mobile", x.mobile);
        n.account = acno;
        n.bankid = k.id;
        n.bank = k.bank_name;
        n.ifsc = ifsc;
        x.beneficiaries.add(n);
        return ipay("TXN", "Beneficiary registered, verify it with the OTP", Map.of("remitter", Map.of("id", x.id), "beneficiary", Map.of("id", n.id, "status", n.status)));
    }

    private Bene bene(Sender x, String id) {
        if (x != null) for (Bene n : x.beneficiaries) if (n.id.equals(id) || id != null && id.equals(n.reference)) return n;
        return null;
    }

    /** beneficiary_resend_otp and beneficiary_remove: send the sender an OTP that confirms the registration or the removal. */
    private Object beneOtp(Store st, Map<String, String> p, boolean remove) {
        Sender x = sender(p.get("remitter_id"));
        Bene n = bene(x, p.get("beneficiary_id"));
        if (n == null) return ipay("ERR", "Beneficiary not found", Map.of("otp", "0", "otpReference", ""));
        n.otp = st.sendOtp(x.mobile);
        n.reference = "R" + id();
        n.removing = remove;
        return ipay("OTP", "OTP sent to " + x.mobile, Map.of("otp", "1", "otpReference", n.reference));
    }

    private Object beneValidate(Map<String, String> p, boolean remove) {
        Sender x = sender(p.get("remitter_id"));
        Bene n = bene(x, p.get("beneficiary_id"));
        if (n == null) return ipay("ERR", "Beneficiary not found", null);
        if (n.otp == null || n.removing != remove || !n.otp.equals(p.getOrDefault("otp", "").trim())) return ipay("ERR", "Invalid OTP", null);
        n.otp = null;
        if (remove) {
            x.beneficiaries.remove(n);
            return ipay("TXN", "Beneficiary " + n.name + " deleted", null);
        }
        n.status = "1";
        return ipay("TXN", "Beneficiary " + n.name + " activated", null);
    }

    private Object history(Store.User u, String remitter) {
        Sender x = sender(remitter);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = transfers.size() - 1; i >= 0; i--) {
            Transfer t = transfers.get(i);
            if (x == null || !t.sender.equals(x.mobile) || !t.uid.equalsIgnoreCase(u.uid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("acno", t.acno);
            m.put("ifsc", t.ifsc);
            m.put("bank", t.bank);
            m.put("optxn", t.optxn);
            m.put("status", t.status);
            m.put("amount", Auth.money(t.amount));
            m.put("timestamp", t.timestamp.replace(' ', 'T'));
            m.put("tranid", t.tranid);
            m.put("ipay_id", t.ipay_id);
            m.put("cust_id", t.sender);
            m.put("type", t.type);
            out.add(m);
        }
        return out;
    }

    private BigDecimal surcharge(BigDecimal amt) {
        return amt.multiply(surchargePercent).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP).max(surchargeMin);
    }

    private Object discount(Map<String, String> p) {
        BigDecimal amt;
        try { amt = new BigDecimal(p.getOrDefault("amt", "")); } catch (NumberFormatException e) { return status("FAILED", "Invalid amount"); }
        BigDecimal charge = p.get("op").equals("504") ? verifyFee : surcharge(amt);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amt", Auth.money(amt));
        m.put("discount", "0.00");
        m.put("returnonsurcharge", Auth.money(charge));
        m.put("total", Auth.money(amt.add(charge)));
        return m;
    }

    private static Map<String, Object> recharge(Store.User u, Store st, Map<String, String> p, String status, String remark, String field1) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reqid", p.getOrDefault("reqid", ""));
        m.put("status", status);
        m.put("remark", remark);
        m.put("balance", Auth.money(st.separateDmr(u) ? u.dmrbalance : u.balance));
        m.put("mn", p.getOrDefault("mn", ""));
        m.put("field1", field1);
        m.put("ec", status.equals("SUCCESS") ? "0" : "1");
        return m;
    }

    /** op 504: the bank names the account's holder as it credits ₹ amt to it; the agent's wallet pays amt and the fee. */
    private Object accountCheck(Store st, Store.User u, Map<String, String> p) {
        String acno = p.getOrDefault("field1", "").trim(), ifsc = p.getOrDefault("field2", "").trim().toUpperCase();
        Bank k = null;
        for (Bank b : banks) if (!ifsc.isEmpty() && ifsc.startsWith(b.branch_ifsc.substring(0, 4))) k = b;
        if (k == null) return recharge(u, st, p, "FAILED", "Invalid IFSC code " + ifsc, "");
        // The holder's name is read from the bank's seeded accounts map; no credit reaches any
        // bank here, unlike a real account check, where the bank reports the holder as it credits
        // the amount.
        String holder = k.accounts.get(acno);
        if (holder == null) return recharge(u, st, p, "FAILED", "Account " + acno + " not found at " + k.bank_name, "");
        String a = p.getOrDefault("amt", "1");
        BigDecimal amt = new BigDecimal(a.matches("\\d+") ? a : "1").add(verifyFee);
        if (st.post(u, st.separateDmr(u), amt.negate(), "Account verification " + acno, null, "IPAY") == null)
            return recharge(u, st, p, "FAILED", "Insufficient balance for the account verification charge", "");
        Store.Txn t = st.record(u, "IPay Account Verification", "DMR", acno, amt, "SUCCESS", true);
        t.remark = holder;
        return recharge(u, st, p, "SUCCESS", "Account verified: " + holder + " (" + k.bank_name + ")", holder);
    }

    /** op 503: a transfer to an active beneficiary; IMPS settles at once, NEFT stays PENDING for the next batch. */
    private Object transfer(Store st, Store.User u, Map<String, String> p) {
        Sender x = sender(p.get("mn"));
        if (!"503".equals(p.get("op"))) return tx("FAILED", "Invalid operator");
        if (x == null || !x.verified.equals("1")) return tx("FAILED", "Remitter not found or not verified");
        Bene n = bene(x, p.get("field1"));
        if (n == null || !n.status.equals("1")) return tx("FAILED", "Beneficiary not found or not active");
        String mode = p.getOrDefault("field2", "IMPS");
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) return tx("FAILED", "Invalid transfer mode " + mode);
        BigDecimal amt;
        try { amt = new BigDecimal(p.getOrDefault("amt", "")); } catch (NumberFormatException e) { return tx("FAILED", "Invalid amount"); }
        JsonObject lim = st.seed.getAsJsonObject("settings").getAsJsonObject("ipaydmr");
        if (amt.compareTo(lim.get("minamt").getAsBigDecimal()) < 0 || amt.compareTo(new BigDecimal(x.kycstatus.equals("1") ? "49999" : lim.get("maxamt").getAsString())) > 0)
            return tx("FAILED", lim.get("validationmessage").getAsString());
        if (amt.compareTo(x.remaining()) > 0) return tx("FAILED", "Amount exceeds the sender's monthly limit, available ₹ " + Auth.money(x.remaining()));
        BigDecimal charge = surcharge(amt);
        if (st.post(u, st.separateDmr(u), amt.add(charge).negate(), "IPay " + mode + " to " + n.account + " (" + n.name + ")", null, mode) == null)
            return tx("FAILED", "Insufficient balance");
        String state = mode.equals("IMPS") ? "SUCCESS" : "PENDING";
        Store.Txn r = st.record(u, "IPay " + mode, "DMR", x.mobile, amt, state, true);
        x.consumed = x.consumed.add(amt);
        Transfer t = new Transfer();
        t.tranid = r.tranid;
        t.uid = u.uid;
        t.sender = x.mobile;
        t.acno = n.account;
        t.ifsc = n.ifsc;
        t.bank = n.bank;
        t.type = mode;
        t.status = state;
        t.amount = amt;
        t.timestamp = r.timestamp;
        t.ipay_id = "IP" + id();
        // The bank reference is derived from the hash of the portal's tranid instead of being
        // issued by a bank, so the same tranid always yields the same reference.
        t.optxn = state.equals("SUCCESS") ? String.valueOf(300000000000L + Math.abs(r.tranid.hashCode() % 100000000)) : "";
        r.optranid = t.optxn;
        transfers.add(t);
        String remark = "₹ " + Auth.money(amt) + " to " + n.name + " (" + n.account + ") by " + mode
                + (state.equals("SUCCESS") ? ", bank ref " + t.optxn : ", to be settled in the next NEFT batch") + ". Txn id " + t.tranid;
        r.remark = remark;
        Map<String, Object> m = tx(state, remark);
        m.put("tranid", t.tranid);
        m.put("balance", Auth.money(st.separateDmr(u) ? u.dmrbalance : u.balance));
        return m;
    }

    private static Map<String, Object> tx(String status, String remark) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("remark", remark);
        return m;
    }

    private Object kycOtp(Store st, Map<String, String> p) {
        Sender x = sender(p.get("mobile_number"));
        if (x == null || !x.verified.equals("1")) return ipay("RNF", "Remitter not found", null);
        if (!p.getOrDefault("aadhaar_number", "").trim().matches("\\d{12}")) return ipay("ERR", "Enter a valid 12 digit Aadhaar number", null);
        x.otp = st.sendOtp(x.mobile);
        return ipay("TXN", "OTP sent to " + x.mobile, null);
    }

    private Object kycSubmit(Map<String, String> p) {
        Sender x = sender(p.get("mobile_number"));
        if (x == null || !x.verified.equals("1")) return ipay("RNF", "Remitter not found", null);
        String aadhaar = p.getOrDefault("aadhaar_number", "").trim();
        if (!aadhaar.matches("\\d{12}")) return ipay("ERR", "Enter a valid 12 digit Aadhaar number", null);
        if (x.otp == null || !x.otp.equals(p.getOrDefault("otp", "").trim())) return ipay("ERR", "Invalid OTP", null);
        if (p.getOrDefault("aadhaar_card", "").isEmpty()) return ipay("ERR", "Attach the Aadhaar card image", null);
        x.otp = null;
        x.aadhaar = aadhaar;
        x.aadhaarfile = p.getOrDefault("filename", "aadhaar.jpg");
        x.kycdocs = "UPLOADED";
        return ipay("TXN", "KYC documents uploaded, pending approval", null);
    }

    private Object kycInitiate(Store st, Store.User u, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim(), aadhaar = p.getOrDefault("aadhaarnumber", "").trim();
        String pan = p.getOrDefault("pancard", "").trim().toUpperCase();
        Map<String, Object> m;
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) m = status("ERR", "Invalid email address");
        else if (!aadhaar.matches("\\d{12}")) m = status("ERR", "Invalid Aadhaar number");
        else if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) m = status("ERR", "Invalid PAN");
        else if (!p.getOrDefault("latlong", "").matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) m = status("ERR", "Device location is needed for the KYC");
        else m = status("TXN", "OTP sent to the mobile linked with Aadhaar");
        m.put("timestamp", Store.now());
        m.put("ipay_uuid", Store.hex(8));
        m.put("orderid", "KYC" + id());
        m.put("environment", "LIVE");
        if (!m.get("statuscode").equals("TXN")) {
            m.put("data", null);
            return m;
        }
        String ref = Store.hex(6), hash = Store.hex(12);
        agentKyc.put(ref, new String[] {u.uid, hash, st.sendOtp(u)});
        u.kyc.put("ipaykycemail", email);
        m.put("data", Map.of("aadhaar", "XXXXXXXX" + aadhaar.substring(8), "otpReferenceID", ref, "hash", hash));
        return m;
    }

    private Object kycValidate(Store st, Store.User u, Map<String, String> p) {
        String[] k = agentKyc.get(p.getOrDefault("otpReferenceID", ""));
        if (k == null || !k[0].equals(u.uid) || !k[1].equals(p.get("hash"))) return status("ERR", "Invalid KYC reference, start again");
        if (!k[2].equals(p.getOrDefault("otp", "").trim())) return status("ERR", "Invalid OTP");
        agentKyc.remove(p.get("otpReferenceID"));
        u.flags.put("isipaykycapproved", "true");
        return status("TXN", "KYC approved");
    }
}
