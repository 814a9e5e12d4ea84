// Stand-in for the portal server that can't be had (test/dev replacement): login, session and account endpoints.
package portal;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static portal.PortalServer.V5;
import static portal.PortalServer.status;

/** login, loginOTP, verifytoken, verifypin, register, forgot, logout, logoutalldevices, callme. */
final class Auth {
    private Auth() {}

    static void register(PortalServer s) {
        Store st = s.store;

        s.on(V5 + "login", p -> {
            Store.User u = st.find(p.get("uid"));
            if (u == null || !u.password.equals(p.get("pwd")))
                return status("FAILED", "Invalid username or password");
            if (u.otp) {
                st.sendOtp(u);
                return profile(st, u, "LOGINOTP", "OTP sent to your registered mobile number", "");
            }
            return profile(st, u, "SUCCESS", "Login successful", st.login(u, p.get("ip"), p.get("regid")));
        });

        s.on(V5 + "loginOTP", p -> {
            Store.User u = st.find(p.get("uid"));
            if (u == null || !u.password.equals(p.get("pwd")))
                return status("FAILED", "Invalid username or password");
            if (u.pendingOtp == null || !u.pendingOtp.equals(p.get("otp")))
                return status("FAILED", "Invalid OTP");
            u.pendingOtp = null;
            Map<String, Object> m = status("SUCCESS", "OTP verified");
            m.put("apiToken", st.login(u, p.get("ip"), p.get("regid")));
            return m;
        });

        s.user("verifytoken", (u, p) -> profile(st, u, "SUCCESS", "Token valid", p.get("apiToken")));

        s.on(V5 + "verifypin", p -> {
            Store.User u = st.byToken(p.get("apiToken"));
            String valid = u == null ? "2" : !u.pin.isEmpty() && u.pin.equals(p.get("pin")) ? "1" : "0";
            return Map.of("valid", valid);
        });

        s.on(V5 + "register", p -> {
            String mobile = p.getOrDefault("mobile", "").trim(), name = p.getOrDefault("name", "").trim();
            if (!mobile.matches("\\d{10}")) return status("FAILED", "Enter a valid 10 digit mobile number");
            if (name.isEmpty() || p.getOrDefault("outletname", "").isBlank())
                return status("FAILED", "Name and outlet name are required");
            if (st.find(mobile) != null) return status("FAILED", "Mobile number already registered");
            Store.User u = new Store.User();
            u.uid = u.mobile = mobile;
            int sp = name.indexOf(' ');
            u.firstname = sp < 0 ? name : name.substring(0, sp);
            u.lastname = sp < 0 ? "" : name.substring(sp + 1).trim();
            u.outletname = p.get("outletname").trim();
            u.email = p.getOrDefault("email", "");
            u.address = p.getOrDefault("address", "");
            u.city = p.getOrDefault("taluk", "");
            u.district = p.getOrDefault("district", "");
            u.pincode = p.getOrDefault("pincode", "");
            st.add(u);
            st.resetPassword(u);
            return status("SUCCESS", "Registration successful. Login details sent to " + mobile);
        });

        s.on(V5 + "forgot", p -> {
            Store.User u = st.find(p.get("uid"));
            if (u == null) return status("FAILED", "User not found");
            st.resetPassword(u);
            return status("SUCCESS", "New password sent to your registered mobile number");
        });

        s.user("logout", (u, p) -> {
            st.logout(p.get("apiToken"));
            return status("SUCCESS", "Logged out");
        });

        s.user("logoutalldevices", (u, p) -> {
            st.logoutAll(u);
            return status("SUCCESS", "Logged out from all devices");
        });

        s.user("callme", (u, p) -> {
            st.callbacks.add(u.uid);
            return status("SUCCESS", "Request received. We will call you on " + u.mobile + " shortly");
        });
    }

    /** The LOGIN object (api.md §2.1; SessionManager and LoginResponse keys) for a user. */
    static Map<String, Object> profile(Store st, Store.User u, String code, String message, String token) {
        Map<String, Object> m = status(code, message);
        // Global profile defaults from the seed, then role rights, then the user's own flags.
        for (Map.Entry<String, JsonElement> e : st.seed.getAsJsonObject("profile").entrySet())
            m.put(e.getKey(), e.getValue());
        boolean up = !u.role.equals("Vendor") && !u.role.equals("Member");
        String r = u.role;
        m.put("allowaddbalance", "" + up);
        m.put("allowreversebalance", "" + up);
        m.put("allowupdatepaymentrequests", "" + up);
        m.put("enablemembers", "" + up);
        m.put("allowcreatevendor", "" + up);
        m.put("allowcreatedealer", "" + (r.equals("MDealer") || r.equals("SDealer")));
        m.put("allowcreatemdealer", "" + r.equals("SDealer"));
        m.put("allowcreatesdealer", "false");
        m.putAll(u.flags);

        boolean approved = u.kycstatus.equals("APPROVED");
        String aadhaar = kyc(u, "aadhaarnumber"), pan = kyc(u, "pancard"), gstin = kyc(u, "gstin");
        m.put("balance", money(u.balance));
        m.put("dmrbalance", money(u.dmrbalance));
        m.put("lastlogin", u.lastlogin);
        m.put("lastactivity", u.lastactivity);
        m.put("email", u.email);
        m.put("firstname", u.firstname);
        m.put("middlename", u.middlename);
        m.put("lastname", u.lastname);
        m.put("outletname", u.outletname);
        m.put("dob", u.dob);
        m.put("role", u.role);
        m.put("address", u.address);
        m.put("city", u.city);
        m.put("district", u.district);
        m.put("state", u.state);
        m.put("pincode", u.pincode);
        m.put("otpstatus", "" + code.equals("LOGINOTP"));
        m.put("apiToken", token);
        m.put("aadhaarnumber", aadhaar);
        m.put("pancard", pan);
        m.put("gstin", gstin);
        m.put("isaadharverified", "" + ((approved || verified(u, "aadhaar")) && !aadhaar.isEmpty()));
        m.put("ispancardverified", "" + ((approved || verified(u, "pancard")) && !pan.isEmpty()));
        m.put("isgstinverified", "" + ((approved || verified(u, "gstin")) && !gstin.isEmpty()));
        m.put("aadhaarfilepath", kyc(u, "aadhaarfilepath"));
        m.put("pancardfilepath", kyc(u, "pancardfilepath"));
        m.put("kycstatus", u.kycstatus);
        m.put("kycremark", u.kycremark);

        // Sales figures and last recharge, from the user's transactions.
        List<Store.Txn> txns = st.txns(u);
        BigDecimal sales = BigDecimal.ZERO;
        Map<String, Integer> counts = new LinkedHashMap<>(Map.of("SUCCESS", 0, "FAILED", 0, "PENDING", 0, "REFUND", 0));
        for (Store.Txn t : txns) {
            counts.merge(t.status, 1, Integer::sum);
            if (t.status.equals("SUCCESS")) sales = sales.add(t.amt);
        }
        m.put("saletarget", money(u.saletarget));
        m.put("totalsales", money(sales));
        m.put("remainingtarget", money(u.saletarget.subtract(sales).max(BigDecimal.ZERO)));
        for (String k : List.of("SUCCESS", "FAILED", "PENDING", "REFUND")) m.put("total" + k.toLowerCase(), "" + counts.get(k));
        Store.Txn last = txns.isEmpty() ? null : txns.get(txns.size() - 1);
        m.put("lastrecharge", last == null ? null : Map.of("providername", last.providername, "mn", last.mn,
                "amt", money(last.amt), "timestamp", last.timestamp, "status", last.status));
        m.put("notices", st.seed.get("notices"));
        m.put("kyc", kycObject(u, approved));
        return m;
    }

    private static Map<String, Object> kycObject(Store.User u, boolean approved) {
        Map<String, Object> k = new LinkedHashMap<>();
        for (String key : List.of("aadhaarnumber", "pancard", "gstin", "voteridnumber", "bankac", "ifsc",
                "aadhaarfilepath", "aadhaarfile2path", "pancardfilepath", "profilepicturepath", "shoppicturepath",
                "gstfilepath", "bankpassbookfilepath", "passportphotofilepath"))
            k.put(key, kyc(u, key));
        k.put("mobileverify", check("Mobile Number", "value", u.mobile, 10, 10, approved || verified(u, "mobile")));
        k.put("emailidverify", check("Email", "value", u.email, 5, 100, approved || verified(u, "email")));
        k.put("aadhaarverify", check("Aadhaar Number", "value", kyc(u, "aadhaarnumber"), 12, 12, approved || verified(u, "aadhaar")));
        k.put("pancardverify", check("PAN Card", "value", kyc(u, "pancard"), 10, 10, approved || verified(u, "pancard")));
        k.put("gstinverify", check("GSTIN", "value", kyc(u, "gstin"), 15, 15, approved || verified(u, "gstin")));
        k.put("voteridverify", check("Voter ID", "value", kyc(u, "voteridnumber"), 10, 10, approved || verified(u, "voteridnumber")));
        Map<String, Object> bank = check("Bank Account", "number", kyc(u, "bankac"), 9, 18, approved || verified(u, "bankac"));
        bank.put("ifsc", kyc(u, "ifsc"));
        k.put("bankacverify", bank);
        return k;
    }

    private static Map<String, Object> check(String title, String valueKey, String value, int min, int max, boolean verified) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("title", title);
        c.put("enabled", true);
        c.put("ismandatory", title.startsWith("Mobile") || title.startsWith("Aadhaar") || title.startsWith("PAN"));
        c.put("isverified", verified && !value.isEmpty());
        c.put("minlength", min);
        c.put("maxlength", max);
        c.put(valueKey, value);
        c.put("verify", true);
        return c;
    }

    static String kyc(Store.User u, String key) { return u.kyc.getOrDefault(key, ""); }

    /** Whether a single KYC check (Account: mobile, email, aadhaar, pancard, gstin, voteridnumber, bankac) passed. */
    static boolean verified(Store.User u, String item) { return "true".equals(u.kyc.get(item + "verified")); }

    static String money(BigDecimal v) { return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }
}
