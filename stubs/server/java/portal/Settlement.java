// Stand-in for the portal server that can't be had (test/dev replacement): settlement of the wallet to the user's own bank accounts.
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static portal.PortalServer.status;

/**
 * getsettlementaccounts, addsettlementaccount, deletesettlementaccount, dosettlement. A user's
 * accounts are kept on the user (Store.User.settlementaccounts, seedable per user); a settlement
 * debits the main wallet (a statement row). The bank behind it is a stand-in: it knows banks by
 * the first four letters of the IFSC (seed block "banks" of seed-clare.json) and pays at once.
 * The public helpers serve other settlement screens (Eko) on the same accounts.
 */
public final class Settlement {
    private Settlement() {}

    /** A bank account the user settles to. */
    public static class Account {
        public String id, accountno, bank, ifsc;
    }

    static void register(PortalServer s) {
        Store st = s.store;
        s.user("getsettlementaccounts", (u, p) -> accounts(u));
        s.user("addsettlementaccount", (u, p) -> add(st, u, p.get("accountno"), p.get("ifsc")));
        s.user("deletesettlementaccount", (u, p) ->
                u.settlementaccounts.removeIf(a -> a.id.equals(p.get("id")))
                        ? status("SUCCESS", "Settlement account deleted")
                        : status("FAILED", "No such settlement account"));
        s.user("dosettlement", (u, p) -> settle(st, u, p));
    }

    /** The getsettlementaccounts reply: the settleable (main wallet) balance and the accounts. */
    public static Map<String, Object> accounts(Store.User u) {
        Map<String, Object> m = status("SUCCESS", "Settlement accounts");
        m.put("unsettledamount", Auth.money(u.balance));
        m.put("unsettledamountstr", "Available for settlement: ₹ " + Auth.money(u.balance));
        m.put("data", u.settlementaccounts);
        return m;
    }

    /** Adds an account after the bank stand-in knows its IFSC; refuses a blank, bad or repeated one. */
    public static Map<String, Object> add(Store st, Store.User u, String accountno, String ifsc) {
        String no = accountno == null ? "" : accountno.trim(), code = ifsc == null ? "" : ifsc.trim().toUpperCase();
        if (!no.matches("[0-9]{6,18}")) return status("FAILED", "Enter a valid account number");
        String bank = bank(st, code);
        if (bank == null) return status("FAILED", "Invalid IFSC code " + code);
        for (Account a : u.settlementaccounts)
            if (a.accountno.equals(no) && a.ifsc.equals(code)) return status("FAILED", "This account is already added");
        Account a = new Account();
        a.id = String.valueOf(1 + u.settlementaccounts.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0));
        a.accountno = no;
        a.ifsc = code;
        a.bank = bank;
        u.settlementaccounts.add(a);
        return status("SUCCESS", "Settlement account added");
    }

    /** The bank of an IFSC (AAAA0XXXXXX) from the seeded list, or null. */
    static String bank(Store st, String ifsc) {
        if (ifsc == null || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return null;
        JsonElement banks = st.seed.get("banks");
        if (banks == null) return null;
        for (JsonElement b : banks.getAsJsonArray()) {
            JsonObject o = b.getAsJsonObject();
            if (ifsc.startsWith(o.get("code").getAsString())) return o.get("name").getAsString();
        }
        return null;
    }

    private static Object settle(Store st, Store.User u, Map<String, String> p) {
        Account a = null;
        for (Account x : u.settlementaccounts) if (x.id.equals(p.get("beneid"))) a = x;
        if (a == null) return status("FAILED", "No such settlement account");
        BigDecimal amt;
        try {
            amt = new BigDecimal(p.getOrDefault("amt", "").trim());
        } catch (NumberFormatException e) {
            return status("FAILED", "Enter a valid amount");
        }
        String mode = p.getOrDefault("mode", "");
        if (amt.signum() <= 0) return status("FAILED", "Enter a valid amount");
        if (!List.of("IMPS", "NEFT", "RTGS", "UPI").contains(mode)) return status("FAILED", "Invalid transfer mode " + mode);
        Store.Entry e = st.post(u, false, amt.negate(), "Settlement to " + a.bank + " A/C " + a.accountno + " by " + mode, null, mode);
        if (e == null) return status("FAILED", "Insufficient balance: ₹ " + Auth.money(u.balance) + " available for settlement");
        return status("SUCCESS", "₹ " + Auth.money(amt) + " settled to " + a.bank + " A/C " + a.accountno + " by " + mode + ", ref S" + e.id);
    }
}
