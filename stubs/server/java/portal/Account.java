// Stand-in for the portal server that can't be had (test/dev replacement): account, profile, KYC, transaction PIN, notifications, feedback and policy pages.
package portal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static portal.PortalServer.V5;
import static portal.PortalServer.status;

/**
 * change, updateprofile, updatekyc, the KYC single checks (mobile/e-mail/Aadhaar by OTP, PAN,
 * GSTIN, bank account, voter id), Eko agent KYC, resetpin/resetpinverify, notifications,
 * clearnotifications, feedback, and the policy pages. The outside checkers (UIDAI, NSDL, GSTN,
 * the bank's penny drop, the electoral roll, Eko) are plain format checks here.
 */
public final class Account {
    private Account() {}

    /** The feedback each server's users sent (a server's state is its Store's). */
    private static final Map<Store, List<Feedback>> FEEDBACK = new WeakHashMap<>();

    /** A feedback message a user sent. */
    public record Feedback(String uid, String title, String message, String timestamp) {}

    /** An OTP check in progress: what it verifies, for whom, the OTP sent and the hash handed out. */
    private record Pending(String uid, String item, String value, String otp, String hash) {}

    /** The feedback a server keeps, oldest first. */
    public static List<Feedback> feedback(Store st) {
        synchronized (FEEDBACK) {
            return FEEDBACK.computeIfAbsent(st, k -> new ArrayList<>());
        }
    }

    static void register(PortalServer s) {
        Store st = s.store;
        Map<String, Pending> pending = new HashMap<>();

        s.user("change", (u, p) -> {
            String old = p.getOrDefault("oldpassword", ""), now = p.getOrDefault("newpassword", "").trim();
            if (!u.password.equals(old)) return status("FAILED", "Old password is incorrect");
            if (now.length() < 4) return status("FAILED", "New password must have at least 4 characters");
            u.password = now;
            st.logoutAll(u);
            return status("SUCCESS", "Password changed. Please login with your new password");
        });

        // MainProfileActivity sends names, email and dob; ProfileActivity adds Aadhaar, PAN, GSTIN and their copies.
        s.user("updateprofile", (u, p) -> {
            String fname = p.getOrDefault("fname", "").trim(), lname = p.getOrDefault("lname", "").trim();
            String email = p.getOrDefault("email", "").trim(), dob = isoDate(p.getOrDefault("dob", ""));
            if (fname.isEmpty() || lname.isEmpty()) return status("FAILED", "First and last name are required");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return status("FAILED", "Enter a valid email");
            if (!dob.matches("\\d{4}-\\d{2}-\\d{2}")) return status("FAILED", "Enter the date of birth as yyyy-mm-dd");
            boolean approved = u.kycstatus.equals("APPROVED");
            String refused = document(u, p, "aadhaarnumber", "\\d{12}", "Enter a valid 12 digit Aadhaar number", approved);
            if (refused == null) refused = document(u, p, "pancard", "[A-Z]{5}\\d{4}[A-Z]", "Enter a valid PAN", approved);
            if (refused == null) refused = document(u, p, "gstin", "\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]", "Enter a valid GSTIN", approved);
            if (refused != null) return status("FAILED", refused);
            for (String key : List.of("aadhaarnumber", "pancard", "gstin")) {
                String v = p.getOrDefault(key, "").trim().toUpperCase();
                if (!v.isEmpty()) u.kyc.put(key, v);
            }
            file(s, u, p.get("aadhaarcopy"), "aadhaarfilepath");
            file(s, u, p.get("pancopy"), "pancardfilepath");
            u.firstname = fname;
            u.lastname = lname;
            u.email = email;
            u.dob = dob;
            return status("SUCCESS", "Profile updated successfully");
        });

        s.user("updatekyc", (u, p) -> {
            if (!u.kycstatus.equals("REQUIRED") && !u.kycstatus.equals("REJECTED"))
                return status("FAILED", "KYC is already " + u.kycstatus);
            String aadhaar = p.getOrDefault("aadhaarnumber", "").trim(), pan = p.getOrDefault("pancard", "").trim().toUpperCase();
            if (!aadhaar.matches("\\d{12}")) return status("FAILED", "Enter a valid 12 digit Aadhaar number");
            if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) return status("FAILED", "Enter a valid PAN");
            for (String img : List.of("aadhaarcopyfront", "aadhaarcopyback", "pancopy", "profileimage"))
                if (p.getOrDefault(img, "").isEmpty()) return status("FAILED", "Upload the " + img + " image");
            u.firstname = p.getOrDefault("fname", u.firstname).trim();
            u.middlename = p.getOrDefault("mname", u.middlename).trim();
            u.lastname = p.getOrDefault("lname", u.lastname).trim();
            u.outletname = p.getOrDefault("outletname", u.outletname).trim();
            u.email = p.getOrDefault("email", u.email).trim();
            u.dob = isoDate(p.getOrDefault("dob", u.dob));
            u.pincode = p.getOrDefault("pincode", u.pincode).trim();
            u.address = p.getOrDefault("address", u.address).trim();
            u.city = p.getOrDefault("city", u.city).trim();
            u.district = p.getOrDefault("district", u.district).trim();
            u.state = p.getOrDefault("state", u.state).trim();
            u.kyc.put("aadhaarnumber", aadhaar);
            u.kyc.put("pancard", pan);
            u.kyc.put("gstin", p.getOrDefault("gstin", "").trim().toUpperCase());
            u.kyc.put("voteridnumber", p.getOrDefault("voteridnumber", "").trim().toUpperCase());
            String[][] files = {{"aadhaarcopyfront", "aadhaarfilepath"}, {"aadhaarcopyback", "aadhaarfile2path"},
                    {"pancopy", "pancardfilepath"}, {"profileimage", "profilepicturepath"}, {"shopimage", "shoppicturepath"},
                    {"gstfile", "gstfilepath"}, {"bankpassbook", "bankpassbookfilepath"}, {"passportphoto", "passportphotofilepath"}};
            for (String[] f : files) file(s, u, p.get(f[0]), f[1]);
            u.kycstatus = "SCREENING";
            u.kycremark = "Documents received, under screening";
            return status("SUCCESS", "KYC submitted. Your documents are under screening");
        });

        // Single checks. Mobile and Aadhaar answer an otpreference and hash; e-mail keeps its OTP by user.
        s.user("kycverifymobilenumbersendotp", (u, p) -> otpSent(pending, u, "mobile", u.mobile, st.sendOtp(u.mobile), true,
                "OTP sent to " + u.mobile));
        s.user("kycverifymobilenumberverifyotp", (u, p) -> otpCheck(pending, u, p, "mobile"));
        s.user("kycverifyemailsendotp", (u, p) -> {
            String email = p.getOrDefault("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return status("FAILED", "Enter a valid email");
            return otpSent(pending, u, "email", email, st.sendOtp(email), false, "OTP sent to " + email);
        });
        s.user("kycverifyemailverifyotp", (u, p) -> otpCheck(pending, u, p, "email"));
        s.user("kycverifyaadhaarsendotp", (u, p) -> {
            String aadhaar = p.getOrDefault("aadhaarnumber", "").trim();
            if (!aadhaar.matches("[2-9]\\d{11}")) return status("FAILED", "Invalid Aadhaar number");
            return otpSent(pending, u, "aadhaar", aadhaar, st.sendOtp(u.mobile), true, "OTP sent to the mobile linked with Aadhaar");
        });
        s.user("kycverifyaadhaarverifyotp", (u, p) -> otpCheck(pending, u, p, "aadhaar"));
        s.user("kycverifypan", (u, p) -> check(u, "pancard", p.get("pancard"), "[A-Z]{5}\\d{4}[A-Z]", "PAN"));
        s.user("kycverifygst", (u, p) -> check(u, "gstin", p.get("gstin"), "\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]", "GSTIN"));
        s.user("kycverifyvoterid", (u, p) -> check(u, "voteridnumber", p.get("voteridnumber"), "[A-Z]{3}\\d{7}", "Voter ID"));
        s.user("kycverifybankac", (u, p) -> {
            String ifsc = p.getOrDefault("ifsc", "").trim().toUpperCase();
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return status("FAILED", "Invalid IFSC " + ifsc);
            Map<String, Object> r = check(u, "bankac", p.get("acnumber"), "\\d{9,18}", "Bank account");
            if ("SUCCESS".equals(r.get("statuscode"))) u.kyc.put("ifsc", ifsc);
            return r;
        });

        // Eko agent KYC (Eko-style replies: status 1282 = OTP sent, 302 = wrong OTP, 1317 = approved).
        s.on("/ws/ekokyc/RequestOTP", p -> eko(st, p, u -> {
            if ("true".equals(u.flags.get("isekokycapproved"))) return ekoReply("1317", "Agent KYC is already approved");
            pending.put("eko:" + u.uid, new Pending(u.uid, "eko", "", st.sendOtp(u.mobile), ""));
            return ekoReply("1282", "OTP sent to " + u.mobile + " for agent KYC");
        }));
        s.on("/ws/ekokyc/VerifyUser", p -> eko(st, p, u -> {
            Pending e = pending.get("eko:" + u.uid);
            if (e == null) return ekoReply("876", "Request an OTP first");
            if (!e.otp().equals(p.getOrDefault("otp", "").trim())) return ekoReply("302", "Invalid OTP, please enter the OTP again");
            pending.remove("eko:" + u.uid);
            u.flags.put("isekokycapproved", "true");
            return ekoReply("1317", "Agent KYC approved");
        }));

        s.user("resetpin", (u, p) -> {
            if (!p.getOrDefault("pin", "").trim().matches("\\d{4}")) return status("FAILED", "PIN must be 4 digits");
            pending.put("pin:" + u.uid, new Pending(u.uid, "pin", p.get("pin").trim(), st.sendOtp(u.mobile), ""));
            return status("SUCCESS", "OTP sent to " + u.mobile);
        });
        s.user("resetpinverify", (u, p) -> {
            Pending e = pending.get("pin:" + u.uid);
            if (e == null) return status("FAILED", "Request a new PIN first");
            if (!e.otp().equals(p.getOrDefault("otp", "").trim())) return status("FAILED", "Invalid OTP");
            if (!e.value().equals(p.getOrDefault("pin", "").trim())) return status("FAILED", "PIN does not match the requested PIN");
            pending.remove("pin:" + u.uid);
            u.pin = e.value();
            u.flags.put("createpin", "false");
            return status("SUCCESS", "Transaction PIN set successfully");
        });

        // Timestamps as yyyy-MM-ddTHH:mm:ss, the form the notification list formats.
        s.user("notifications", (u, p) -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Store.Note n : st.notifications)
                if (n.uid.equalsIgnoreCase(u.uid)) out.add(Map.of("id", n.id, "message", n.message, "timestamp", n.timestamp.replace(' ', 'T')));
            return out;
        });
        s.user("clearnotifications", (u, p) -> {
            String id = p.getOrDefault("id", "");
            if (!st.notifications.removeIf(n -> n.uid.equalsIgnoreCase(u.uid) && (id.isEmpty() || n.id.equals(id))))
                return status("FAILED", "No notification to clear");
            return status("SUCCESS", id.isEmpty() ? "All notifications cleared" : "Notification deleted");
        });

        s.user("feedback", (u, p) -> {
            String title = p.getOrDefault("title", "").trim(), message = p.getOrDefault("message", "").trim();
            if (title.isEmpty() || message.isEmpty()) return status("FAILED", "Category and message are required");
            feedback(st).add(new Feedback(u.uid, title, message, Store.now()));
            return status("SUCCESS", "Thank you for your feedback");
        });

        String site = st.seed.getAsJsonObject("settings").get("websitename").getAsString();
        for (String[] page : new String[][] {{"terms-conditions", "Terms and Conditions"}, {"privacy-policy", "Privacy Policy"},
                {"refund-policy", "Refund Policy"}, {"payment-terms", "Payment Terms"}}) {
            String html = "<html><head><title>" + page[1] + "</title></head><body><h1>" + page[1] + "</h1><p>" + page[1]
                    + " of " + site + ".</p></body></html>";
            s.on("/" + page[0], p -> new PortalServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** A date as yyyy-MM-dd; dd-MM-yyyy (the KYC date picker's form) is turned round. */
    private static String isoDate(String d) {
        d = d.trim();
        return d.matches("\\d{2}-\\d{2}-\\d{4}") ? d.substring(6) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2) : d;
    }

    /** Checks a document number the profile form sent; a verified one can't change. Returns the refusal or null. */
    private static String document(Store.User u, Map<String, String> p, String key, String pattern, String invalid, boolean approved) {
        String v = p.getOrDefault(key, "").trim().toUpperCase();
        if (v.isEmpty()) return null;
        if (!v.matches(pattern)) return invalid;
        String was = Auth.kyc(u, key);
        if ((approved || Auth.verified(u, key)) && !was.isEmpty() && !was.equals(v)) return "Verified " + key + " can't be changed";
        return null;
    }

    /** Keeps an uploaded Base64 image and serves it under /images/kyc/; the user's kyc path key points at it. */
    private static void file(PortalServer s, Store.User u, String base64, String pathKey) {
        if (base64 == null || base64.isEmpty()) return;
        byte[] jpeg = Base64.getMimeDecoder().decode(base64);
        String path = "/images/kyc/" + u.uid + "-" + pathKey + "-" + Store.hex(3) + ".jpg";
        s.on(path, p -> new PortalServer.Raw("image/jpeg", jpeg));
        u.kyc.put(pathKey, path);
    }

    private static Map<String, Object> otpSent(Map<String, Pending> pending, Store.User u, String item, String value, String otp, boolean withRef, String message) {
        String ref = Store.hex(8), hash = Store.hex(16);
        pending.put(withRef ? ref : item + ":" + u.uid, new Pending(u.uid, item, value, otp, withRef ? hash : ""));
        Map<String, Object> m = status("SUCCESS", message);
        if (withRef) m.put("data", Map.of("otpreference", ref, "hash", hash));
        return m;
    }

    private static Map<String, Object> otpCheck(Map<String, Pending> pending, Store.User u, Map<String, String> p, String item) {
        String key = item.equals("email") ? item + ":" + u.uid : p.getOrDefault("otpreference", "");
        Pending e = pending.get(key);
        if (e == null || !e.uid().equals(u.uid) || !e.item().equals(item)) return status("FAILED", "OTP request not found, send the OTP again");
        if (!e.hash().isEmpty() && !e.hash().equals(p.get("hash"))) return status("FAILED", "OTP request not found, send the OTP again");
        if (!e.otp().equals(p.getOrDefault("otp", "").trim())) return status("FAILED", "Invalid OTP");
        pending.remove(key);
        if (item.equals("email")) u.email = e.value();
        if (item.equals("aadhaar")) u.kyc.put("aadhaarnumber", e.value());
        u.kyc.put(item + "verified", "true");
        return status("SUCCESS", (item.equals("email") ? "Email" : item.equals("mobile") ? "Mobile number" : "Aadhaar") + " verified");
    }

    private static Map<String, Object> check(Store.User u, String key, String raw, String pattern, String what) {
        String v = raw == null ? "" : raw.trim().toUpperCase();
        if (!v.matches(pattern)) return status("FAILED", "Invalid " + what + " " + v);
        u.kyc.put(key, v);
        u.kyc.put(key + "verified", "true");
        return status("SUCCESS", what + " " + v + " verified");
    }

    private static Object eko(Store st, Map<String, String> p, java.util.function.Function<Store.User, Object> h) {
        Store.User u = st.byToken(p.get("apiToken"));
        return u == null ? ekoReply("FAILED", "Invalid or expired session, please login again") : h.apply(u);
    }

    private static Map<String, Object> ekoReply(String code, String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("status", code);
        m.put("message", message);
        m.put("response_status_id", code.equals("1317") ? 0 : 1);
        return m;
    }
}
