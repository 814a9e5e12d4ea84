// Stand-in for the portal server that can't be had (test/dev replacement): Clare money transfer (/ws/dmt), with the money-transfer provider and its bank as plain stand-ins.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static portal.PortalServer.status;

/**
 * getbeneficiaries, addbeneficiary, verifybankaccount, verifyupi, deletebeneficiary,
 * initiateimps, gettransactions, in the shapes the app's Clare handlers read (app.dmt.DmtFetcher,
 * network.ApiClient, app.request2.VerifyRequest, bc.TransferRequest, requests.TransactionListRequest).
 * Senders (by mobile) and their beneficiaries and transfers are the provider's state, seeded
 * from the "clare" block of seed-clare.json; a sender the provider doesn't know yet has no
 * beneficiaries and is created by its first beneficiary. The provider's bank knows the accounts
 * and UPI handles of that block (verification gives their holder's name). A transfer debits
 * the user's DMR wallet (main wallet when the user has no separate DMR balance): IMPS and UPI
 * are paid at once (SUCCESS), NEFT and RTGS are accepted (PENDING).
 */
public final class Clare {

    /** A beneficiary of a sender (bank account or UPI handle). */
    public static class Bene {
        public String bid, acname = "", acno = "", ifsc = "", bankname = "", benemobile = "", upihandle = "";
    }

    /** A transfer of a sender, as gettransactions answers it. */
    public static class Transfer {
        public String tranid = "", acname = "", acno = "", ifsc = "", amount = "", yourcost = "", status = "", rrn = "", timestamp = "", mode = "";
    }

    /** A money-transfer customer, known by mobile. */
    public static class Sender {
        public String mobile;
        public List<Bene> beneficiaries = new ArrayList<>();
        public List<Transfer> transfers = new ArrayList<>();
    }

    private static final Map<Store, Clare> STATE = new WeakHashMap<>();

    public final Map<String, Sender> senders = new LinkedHashMap<>();
    private final Store st;
    private final JsonObject bank;
    private int nextBid = 1;

    private Clare(Store st) {
        this.st = st;
        JsonObject seed = st.seed.has("clare") ? st.seed.getAsJsonObject("clare") : new JsonObject();
        bank = seed.has("bank") ? seed.getAsJsonObject("bank") : new JsonObject();
        if (seed.has("senders"))
            for (JsonElement e : seed.getAsJsonArray("senders")) {
                Sender s = new Gson().fromJson(e, Sender.class);
                senders.put(s.mobile, s);
                for (Bene b : s.beneficiaries) nextBid = Math.max(nextBid, Integer.parseInt(b.bid) + 1);
            }
    }

    /** The Clare state of a server's store. */
    public static synchronized Clare of(Store st) {
        return STATE.computeIfAbsent(st, Clare::new);
    }

    static void register(PortalServer s) {
        Clare c = of(s.store);
        c.dmt(s, "getbeneficiaries", (u, p) -> c.known(p.get("transferer")).beneficiaries);
        c.dmt(s, "addbeneficiary", c::add);
        c.dmt(s, "verifybankaccount", (u, p) -> c.verify(c.holder("accounts", "acno", p.get("acno"), p.get("ifsc")), "Account verified"));
        c.dmt(s, "verifyupi", (u, p) -> c.verify(c.holder("upi", "upihandle", p.get("upihandle"), null), "UPI ID verified"));
        c.dmt(s, "deletebeneficiary", (u, p) -> {
            for (Sender x : c.senders.values())
                if (x.beneficiaries.removeIf(b -> b.bid.equals(p.get("bid")))) return status("SUCCESS", "Beneficiary deleted");
            return status("FAILED", "No such beneficiary");
        });
        c.dmt(s, "initiateimps", c::transfer);
        c.dmt(s, "gettransactions", (u, p) -> c.known(p.get("transferer")).transfers);
    }

    /** Registers /ws/dmt/name for a logged-in user (the apiToken checked). */
    private void dmt(PortalServer s, String name, PortalServer.UserHandler h) {
        s.on("/ws/dmt/" + name, p -> {
            Store.User u = st.byToken(p.get("apiToken"));
            return u == null ? status("FAILED", "Invalid or expired session, please login again") : h.handle(u, p);
        });
    }

    /** The sender of a mobile (created when asked to), or null. */
    public Sender sender(String mobile, boolean create) {
        String m = mobile == null ? "" : mobile.trim();
        if (create && !senders.containsKey(m)) {
            Sender s = new Sender();
            s.mobile = m;
            senders.put(m, s);
        }
        return senders.get(m);
    }

    /** The sender of a mobile, or a sender with no beneficiaries and no transfers (not kept) when the provider doesn't know it. */
    private Sender known(String mobile) {
        Sender s = sender(mobile, false);
        return s != null ? s : new Sender();
    }

    private Object add(Store.User u, Map<String, String> p) {
        String mobile = p.getOrDefault("transferer", "").trim(), upi = p.getOrDefault("upihandle", "").trim();
        if (!mobile.matches("[0-9]{10}")) return status("FAILED", "Enter the sender's 10 digit mobile number");
        Bene b = new Bene();
        b.acname = p.getOrDefault("acname", "").trim();
        b.benemobile = p.getOrDefault("benemobile", "").trim();
        if (b.acname.isEmpty()) return status("FAILED", "Enter the beneficiary name");
        if (upi.isEmpty()) {
            b.acno = p.getOrDefault("acno", "").trim();
            b.ifsc = p.getOrDefault("ifsc", "").trim().toUpperCase();
            b.bankname = Settlement.bank(st, b.ifsc);
            if (!b.acno.matches("[0-9]{6,18}")) return status("FAILED", "Enter a valid account number");
            if (b.bankname == null) return status("FAILED", "Invalid IFSC code " + b.ifsc);
        } else if (!upi.matches("[A-Za-z0-9._-]+@[A-Za-z]+")) {
            return status("FAILED", "Enter a valid UPI ID");
        } else {
            b.upihandle = upi;
            b.bankname = "";
        }
        Sender s = sender(mobile, true);
        for (Bene x : s.beneficiaries)
            if (x.acno.equals(b.acno) && x.ifsc.equals(b.ifsc) && x.upihandle.equals(b.upihandle))
                return status("FAILED", "This beneficiary is already added");
        b.bid = String.valueOf(nextBid++);
        s.beneficiaries.add(b);
        return status("SUCCESS", "Beneficiary " + b.acname + " added");
    }

    /** The holder's name of an account (acno and ifsc) or a UPI handle at the provider's bank, or null. */
    private String holder(String list, String key, String value, String ifsc) {
        if (value == null || !bank.has(list)) return null;
        for (JsonElement e : bank.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsString().equalsIgnoreCase(value.trim())
                    && (ifsc == null || o.get("ifsc").getAsString().equalsIgnoreCase(ifsc.trim())))
                return o.get("acname").getAsString();
        }
        return null;
    }

    private static Map<String, Object> verify(String name, String done) {
        Map<String, Object> m = name == null ? reply("FAILED", "No account found with these details") : reply("SUCCESS", done + ": " + name);
        m.put("acname", name == null ? "" : name);
        return m;
    }

    private Object transfer(Store.User u, Map<String, String> p) {
        Sender s = sender(p.get("transferer"), false);
        Bene b = null;
        if (s != null) for (Bene x : s.beneficiaries) if (x.bid.equals(p.get("bid"))) b = x;
        if (b == null) return reply("FAILED", "No such beneficiary for this sender");
        String mode = p.getOrDefault("type", "");
        if (!List.of("IMPS", "NEFT", "RTGS", "UPI").contains(mode)) return reply("FAILED", "Invalid transfer mode " + mode);
        if (mode.equals("UPI") != !b.upihandle.isEmpty())
            return reply("FAILED", mode + " is not available for this beneficiary");
        JsonObject limits = st.seed.getAsJsonObject("settings").getAsJsonObject("claredmr");
        BigDecimal amt;
        try {
            amt = new BigDecimal(p.getOrDefault("amount", "").trim());
        } catch (NumberFormatException e) {
            return reply("FAILED", "Enter a valid amount");
        }
        if (amt.compareTo(limits.get("minamt").getAsBigDecimal()) < 0 || amt.compareTo(limits.get("maxamt").getAsBigDecimal()) > 0)
            return reply("FAILED", limits.get("validationmessage").getAsString());
        String to = b.upihandle.isEmpty() ? b.acno : b.upihandle;
        if (st.post(u, st.separateDmr(u), amt.negate(), "Money transfer to " + b.acname + " " + to + " by " + mode, null, mode) == null)
            return reply("FAILED", "Insufficient balance");
        String result = mode.equals("NEFT") || mode.equals("RTGS") ? "PENDING" : "SUCCESS";
        Store.Txn t = st.record(u, "Clare " + mode, "Money Transfer", to, amt, result, true);
        Transfer r = new Transfer();
        r.tranid = t.tranid;
        r.acname = b.acname;
        r.acno = to;
        r.ifsc = b.ifsc;
        r.amount = Auth.money(amt);
        r.yourcost = Auth.money(amt);
        r.status = result;
        // The RRN here is made from the count of stored transactions rather than assigned by the
        // payment network, as a real RRN is.
        r.rrn = result.equals("SUCCESS") ? String.valueOf(100000000000L + st.transactions.size()) : "";
        r.timestamp = t.timestamp.replace(' ', 'T');
        r.mode = mode;
        t.optranid = r.rrn;
        s.transfers.add(0, r);
        return reply(result, result.equals("SUCCESS")
                ? "₹ " + r.amount + " sent to " + b.acname + " by " + mode + ", RRN " + r.rrn
                : "₹ " + r.amount + " to " + b.acname + " by " + mode + " accepted, ref " + t.tranid);
    }

    private static Map<String, Object> reply(String status, String remark) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("remark", remark);
        return m;
    }
}
