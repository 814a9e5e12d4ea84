// Stand-in for the portal server that can't be had (test/dev replacement): its in-memory state.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All server state, loaded from seed.json. Callers synchronize on the Store instance. */
public class Store {

    /** A portal account. Field names match the keys in seed.json. */
    public static class User {
        public String uid, password, pin = "", mobile, role = "Vendor", parent = "";
        public String firstname = "", middlename = "", lastname = "", outletname = "", email = "", dob = "";
        public String address = "", city = "", district = "", state = "", pincode = "";
        public BigDecimal balance = BigDecimal.ZERO, dmrbalance = BigDecimal.ZERO, saletarget = BigDecimal.ZERO;
        public boolean otp;                       // login needs an OTP step
        public String kycstatus = "REQUIRED", kycremark = "";
        public Map<String, String> flags = new HashMap<>();  // overrides of the login profile keys
        public Map<String, String> kyc = new HashMap<>();    // aadhaarnumber, pancard, gstin, file paths...
        public String lastlogin = "", lastactivity = "";
        public List<Settlement.Account> settlementaccounts = new ArrayList<>();  // bank accounts the wallet settles to
        transient String pendingOtp;
    }

    /** A recharge/bill/transfer transaction of a user. */
    public static class Txn {
        public String tranid, uid, providername = "", providertype = "", mn = "", status = "", timestamp = "";
        public BigDecimal amt = BigDecimal.ZERO;
        public boolean dmr;                       // a money transfer (DMR history), else a recharge/bill
        public String remark = "", optranid = "";
        public String complaint = "";             // the reason of a refund complaint, once raised
        public BigDecimal balance;                // the wallet's balance after it, as its last statement row left it
    }

    /** A credit or debit on one of a user's wallets: a row of the account statement. */
    public static class Entry {
        public String id, uid, wallet = "main", summary = "", timestamp = "", other = "", mode = "";
        public BigDecimal credit = BigDecimal.ZERO, debit = BigDecimal.ZERO, balance = BigDecimal.ZERO;
    }

    /** A user's request to its upline for a wallet top-up (payment request). */
    public static class Request {
        public String prid, uid, paymentmodeid = "", bankid = "", paymentinfo = "", type = "main", timestamp;
        public String status = "PENDING";         // PENDING, ACCEPTED or REJECTED
        public BigDecimal amt = BigDecimal.ZERO;
    }

    /** A notification shown to a user. */
    public static class Note {
        public String id, uid, message, timestamp;
    }

    /** A message the portal "sent" by SMS: an OTP or a password. */
    public record Sent(String uid, String mobile, String kind, String value) {}

    /** A logged-in device. */
    public record Session(String uid, String ip, String regid) {}

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> tokens = new HashMap<>();
    public final List<Txn> transactions = new ArrayList<>();
    public final List<Note> notifications = new ArrayList<>();
    public final List<Entry> ledger = new ArrayList<>();
    public final List<Request> requests = new ArrayList<>();
    public final List<Sent> outbox = new ArrayList<>();
    public final List<String> callbacks = new ArrayList<>();
    /** Seed blocks served (almost) as they are: settings, offer, sliders, providertypes, notices, profile. */
    public final JsonObject seed;
    public final JsonArray operators = new JsonArray();

    public Store(Reader seedJson) {
        seed = new Gson().fromJson(seedJson, JsonObject.class);
        load(seed);
    }

    /**
     * Adds a seed's users, transactions, notifications and operators (those it has); its other
     * blocks join the seed's (an area's seed file, seed-AREA.json, names its own blocks).
     */
    public void load(JsonObject part) {
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> b : part.entrySet()) {
            switch (b.getKey()) {
                case "users": for (JsonElement e : b.getValue().getAsJsonArray()) add(gson.fromJson(e, User.class)); break;
                case "transactions": for (JsonElement e : b.getValue().getAsJsonArray()) transactions.add(gson.fromJson(e, Txn.class)); break;
                case "notifications": for (JsonElement e : b.getValue().getAsJsonArray()) notifications.add(gson.fromJson(e, Note.class)); break;
                case "operators": for (JsonElement e : b.getValue().getAsJsonArray()) operators.add(operator(e.getAsJsonObject())); break;
                default: if (part != seed) seed.add(b.getKey(), b.getValue());
            }
        }
    }

    public void add(User u) { users.put(u.uid.toLowerCase(), u); }

    /** The user whose uid or mobile is given, or null. */
    public User find(String uidOrMobile) {
        if (uidOrMobile == null) return null;
        User u = users.get(uidOrMobile.trim().toLowerCase());
        if (u != null) return u;
        for (User x : users.values()) if (x.mobile.equals(uidOrMobile.trim())) return x;
        return null;
    }

    /** The user of a live token, or null; marks activity. */
    public User byToken(String token) {
        Session s = token == null ? null : tokens.get(token);
        User u = s == null ? null : users.get(s.uid().toLowerCase());
        if (u != null) u.lastactivity = now();
        return u;
    }

    public String login(User u, String ip, String regid) {
        String t = hex(16);
        tokens.put(t, new Session(u.uid, ip, regid));
        u.lastlogin = u.lastactivity = now();
        return t;
    }

    public void logout(String token) { tokens.remove(token); }

    public void logoutAll(User u) { tokens.values().removeIf(s -> s.uid().equals(u.uid)); }

    public List<User> downline(User u) {
        List<User> out = new ArrayList<>();
        for (User x : users.values()) if (u.uid.equalsIgnoreCase(x.parent)) out.add(x);
        return out;
    }

    public List<Txn> txns(User u) {
        List<Txn> out = new ArrayList<>();
        for (Txn t : transactions) if (t.uid.equalsIgnoreCase(u.uid)) out.add(t);
        return out;
    }

    /**
     * Moves amt on the user's main or DMR wallet (positive credits, negative debits) and records
     * the statement row; other is the counterparty uid of a fund transfer, mode its payment mode.
     * Returns null, and moves nothing, when a debit is larger than the balance.
     */
    public Entry post(User u, boolean dmr, BigDecimal amt, String summary, String other, String mode) {
        BigDecimal now = (dmr ? u.dmrbalance : u.balance).add(amt);
        if (now.signum() < 0) return null;
        if (dmr) u.dmrbalance = now; else u.balance = now;
        Entry e = new Entry();
        e.id = String.valueOf(ledger.size() + 1);
        e.uid = u.uid;
        e.wallet = dmr ? "dmr" : "main";
        e.summary = summary;
        e.other = other == null ? "" : other;
        e.mode = mode == null ? "" : mode;
        e.timestamp = now();
        if (amt.signum() < 0) e.debit = amt.negate(); else e.credit = amt;
        e.balance = now;
        ledger.add(e);
        return e;
    }

    /** Whether the user's money transfers move the separate DMR wallet (separatedmrbalance "true"). */
    public boolean separateDmr(User u) {
        String v = u.flags.get("separatedmrbalance");
        return "true".equals(v != null ? v : seed.getAsJsonObject("profile").get("separatedmrbalance").getAsString());
    }

    /** Records a new transaction of the user with a fresh tranid, the current time and the balance its wallet was left with. */
    public Txn record(User u, String providername, String providertype, String mn, BigDecimal amt, String status, boolean dmr) {
        Txn t = new Txn();
        t.tranid = "T" + (1001 + transactions.size()) + hex(2);
        t.uid = u.uid;
        t.providername = providername;
        t.providertype = providertype;
        t.mn = mn;
        t.amt = amt;
        t.status = status;
        t.dmr = dmr;
        t.timestamp = now();
        t.balance = u.balance;
        for (Entry e : ledger) if (e.uid.equals(u.uid)) t.balance = e.balance;
        transactions.add(t);
        return t;
    }

    /** Sends a fresh 6-digit OTP to the user (outbox) and returns it. */
    public String sendOtp(User u) {
        u.pendingOtp = String.format("%06d", RND.nextInt(1_000_000));
        send(u, "OTP", u.pendingOtp);
        return u.pendingOtp;
    }

    /** Sends a fresh 6-digit OTP to a mobile that is no portal account (a money-transfer sender) and returns it. */
    public String sendOtp(String mobile) {
        String otp = String.format("%06d", RND.nextInt(1_000_000));
        User to = new User();
        to.uid = "";
        to.mobile = mobile;
        send(to, "OTP", otp);
        return otp;
    }

    /** Sets a fresh random password, sends it to the user (outbox) and returns it. */
    public String resetPassword(User u) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(abc.charAt(RND.nextInt(abc.length())));
        u.password = b.toString();
        send(u, "Password", u.password);
        return u.password;
    }

    private void send(User u, String kind, String value) {
        outbox.add(new Sent(u.uid, u.mobile, kind, value));
        String line = kind + " for " + u.uid + ": " + value;
        System.out.println(line);
        String file = System.getProperty("portal.outbox");
        if (file != null && !file.isEmpty()) {
            try {
                Files.writeString(Path.of(file), line + System.lineSeparator(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.err.println("outbox: " + e);
            }
        }
    }

    /** Last value of the given kind sent to a uid or mobile, or null. */
    public String lastSent(String uidOrMobile, String kind) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Sent s = outbox.get(i);
            if (s.kind().equals(kind) && (s.uid().equalsIgnoreCase(uidOrMobile) || s.mobile().equals(uidOrMobile)))
                return s.value();
        }
        return null;
    }

    static String now() { return LocalDateTime.now().format(TS); }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Fills every key SessionStore.parseOperators reads that the seed entry leaves out. */
    private static JsonObject operator(JsonObject o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("providersmscode", o.get("providercode").getAsString());
        d.put("isenabled", "true");
        d.put("mnlabel", "Number");
        d.put("mnlengthmin", 10);
        d.put("mnlengthmax", 10);
        d.put("mndatatype", "NUMERIC");
        for (int i = 1; i <= 10; i++) {
            d.put("showfield" + i, "false");
            d.put("field" + i + "label", "");
            d.put("field" + i + "type", "");
            d.put("field" + i + "content", "");
            d.put("field" + i + "datatype", "");
            d.put("field" + i + "ismandatory", false);
        }
        d.put("amtlabel", "Amount");
        d.put("amttype", "");
        d.put("amtcontent", "");
        d.put("minamt", 10);
        d.put("maxamt", 10000);
        d.put("isfixedprice", "false");
        d.put("price", "0");
        d.put("note", "");
        d.put("enablefetchbill", false);
        JsonObject out = new Gson().toJsonTree(d).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }
}
