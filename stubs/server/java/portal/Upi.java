// Stand-in for the portal server that can't be had (test/dev replacement): UPI, scan-and-pay, QR codes, and the UPI bank and payment gateway behind them.
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static portal.Auth.money;
import static portal.PortalServer.V5;
import static portal.PortalServer.status;

/**
 * getnamebyusername and addbalanceqrcode (wallet to wallet), dmt/verifyupi and vpatransfer (pay
 * to a UPI ID), generatororderupinative_v3 (add money through a UPI app) with its callback and
 * the UPI bank's payment notice, generatororderupinative_mg (add money through the payment
 * gateway's page) with the gateway's stand-in page, and generatemyqr_icici (a user's collect QR).
 * UPI IDs outside the portal are the seed block "vpas"; the gateway's merchant is "upigateway".
 */
final class Upi {

    /** An add-money order: paid at the bank or the gateway, credited to the wallet once. */
    static final class Order {
        String id, session = "", uid, status = "PENDING", txnid = "", time = "";
        boolean dmr, credited;
        BigDecimal amt;
    }

    private final PortalServer s;
    private final Store st;
    private final Map<String, Order> orders = new LinkedHashMap<>();

    private Upi(PortalServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(PortalServer s) {
        Upi upi = new Upi(s);
        s.user("getnamebyusername", upi::nameByUsername);
        s.user("addbalanceqrcode", upi::payUser);
        // The money-transfer provider's verify (Clare, /ws/dmt) may answer it too: an ID that one
        // knows is verified there first, then against the UPI IDs named here.
        PortalServer.Handler provider = s.route("/ws/dmt/verifyupi");
        s.on("/ws/dmt/verifyupi", p -> {
            Object known = provider == null ? null : provider.handle(p);
            return known instanceof Map<?, ?> m && "SUCCESS".equals(m.get("status")) ? known : upi.withUser(p, upi::verifyVpa);
        });
        s.user("vpatransfer", upi::payVpa);
        s.user("generatororderupinative_v3", (u, p) -> upi.order(u, p, false));
        s.on("/integrations/UPINative/callback_v3.ashx", upi::callback);
        s.on("/gateway/upi/notify", upi::bankNotice);
        s.user("generatororderupinative_mg", (u, p) -> upi.order(u, p, true));
        s.on("/gateway/iframe_pay/*", upi::payPage);
        s.on("/gateway/pay", upi::gatewayPay);
        s.on("/gateway/cancel", upi::gatewayCancel);
        s.user("generatemyqr_icici", upi::myQr);
        s.on("/gateway/qr", p -> new PortalServer.Raw("image/png", png(p.getOrDefault("data", ""))));
    }

    private Object nameByUsername(Store.User u, Map<String, String> p) {
        Store.User to = st.find(p.get("uid"));
        if (to == null) return status("FAILED", "No user found with " + p.get("uid"));
        Map<String, Object> m = status("SUCCESS", "User found");
        m.put("data", Map.of("username", to.uid, "firstname", to.firstname, "lastname", to.lastname, "outletname", to.outletname));
        return m;
    }

    /** Wallet to wallet: the payer's main wallet pays the payee's; both statements show it. */
    private Object payUser(Store.User u, Map<String, String> p) {
        Store.User to = st.find(p.get("uid"));
        BigDecimal amt = amount(p.get("amt"));
        if (to == null) return status("FAILED", "No user found with " + p.get("uid"));
        if (to == u) return status("FAILED", "You can not pay yourself");
        if (amt == null) return status("FAILED", "Enter a valid amount");
        String info = p.getOrDefault("paymentinfo", "");
        if (st.post(u, false, amt.negate(), "Paid to " + to.uid + " by QR: " + info, to.uid, "QR") == null)
            return status("FAILED", "Insufficient balance");
        st.post(to, false, amt, "Received from " + u.uid + " by QR: " + info, u.uid, "QR");
        return status("SUCCESS", "Rs " + money(amt) + " paid to " + name(to) + " (" + to.uid + "). Your balance Rs " + money(u.balance));
    }

    /** The raw reply of the DMT verify endpoints: {status, remark, acname}. */
    private Object verifyVpa(Store.User u, Map<String, String> p) {
        String vpa = p.getOrDefault("upihandle", "").trim();
        if (p.getOrDefault("latlong", "").isBlank()) return raw("FAILED", "Location is required, turn on location and retry", "");
        String acname = payee(vpa);
        return acname == null ? raw("FAILED", "UPI ID " + vpa + " not found", "") : raw("SUCCESS", "UPI ID verified", acname);
    }

    /** Pays a UPI ID (typed, or the pa= of a scanned upi://pay link) from the wallet money transfers use. */
    private Object payVpa(Store.User u, Map<String, String> p) {
        String data = p.getOrDefault("upidata", "").trim(), vpa = data;
        if (data.startsWith("upi://pay?"))
            for (String pair : data.substring("upi://pay?".length()).split("&"))
                if (pair.startsWith("pa=")) vpa = java.net.URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
        String acname = payee(vpa);
        BigDecimal amt = amount(p.get("amount"));
        if (p.getOrDefault("latlong", "").isBlank()) return raw("FAILED", "Location is required, turn on location and retry", null);
        if (acname == null) return raw("FAILED", "UPI ID " + vpa + " not found", null);
        if (amt == null) return raw("FAILED", "Enter a valid amount", null);
        boolean dmr = st.separateDmr(u);
        Store.Txn t = st.record(u, "UPI Transfer", "UPI", vpa, amt, "SUCCESS", true);
        if (st.post(u, dmr, amt.negate(), "UPI transfer to " + vpa + " " + t.tranid + ": " + p.getOrDefault("paymentinfo", ""), "", "UPI") == null) {
            st.transactions.remove(t);
            return raw("FAILED", "Insufficient balance", null);
        }
        t.optranid = Store.hex(6).toUpperCase();
        t.balance = dmr ? u.dmrbalance : u.balance;
        Store.User to = collectOwner(vpa);
        if (to != null) st.post(to, vpa.contains(".dmr@"), amt, "Received by UPI from " + u.uid + " " + t.optranid, u.uid, "UPI");
        return raw("SUCCESS", "Rs " + money(amt) + " sent to " + acname + " (" + vpa + "). UTR " + t.optranid, null);
    }

    /** An add-money order; the gateway's (mg) gets a session for its page, the UPI app's (v3) a upi://pay link. */
    private Object order(Store.User u, Map<String, String> p, boolean gateway) {
        BigDecimal amt = amount(p.get("amt"));
        BigDecimal min = new BigDecimal(flag(u, "pgupinativeminamt")), max = new BigDecimal(flag(u, "pgupinativemaxamt"));
        if (amt == null || amt.compareTo(min) < 0 || amt.compareTo(max) > 0)
            return status("FAILED", "Amount must be between Rs " + min + " and Rs " + max);
        Order o = new Order();
        o.id = "OD" + (1001 + orders.size()) + Store.hex(2);
        o.uid = u.uid;
        o.dmr = "dmr".equals(p.get("type"));
        o.amt = amt;
        orders.put(o.id, o);
        JsonObject merchant = st.seed.getAsJsonObject("upigateway");
        Map<String, Object> m = status("SUCCESS", "Order created");
        m.put("orderid", o.id);
        if (gateway) {
            o.session = Store.hex(12);
            m.put("deeplink", "");
            m.put("callback", "");
            m.put("data", Map.of("session_id", o.session));
        } else {
            m.put("deeplink", "upi://pay?pa=" + merchant.get("vpa").getAsString() + "&pn=" + enc(merchant.get("name").getAsString())
                    + "&tr=" + o.id + "&am=" + money(amt) + "&cu=INR");
            m.put("callback", s.url() + "/integrations/UPINative/callback_v3.ashx");
        }
        return m;
    }

    /** The app's return from the UPI app: the order's state at the bank decides; a paid order is credited once. */
    private Object callback(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("orderId", ""));
        if (o == null || !o.session.isEmpty()) return status("FAILED", "Order not found");
        if (o.status.equals("FAILED")) return status("FAILED", "Payment failed for order " + o.id);
        if (!o.status.equals("PAID")) return status("PENDING", "Payment pending for order " + o.id + ", your wallet is credited once the bank confirms");
        credit(o, "Added by UPI, order " + o.id + " UTR " + o.txnid);
        return status("SUCCESS", "Rs " + money(o.amt) + " added to your " + (o.dmr ? "DMR" : "main") + " wallet");
    }

    /** The UPI bank's notice of a collect on the merchant's UPI ID: orderid, status SUCCESS/FAILURE, utr; a paid order is credited once. */
    private Object bankNotice(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("orderid", ""));
        if (o == null || !o.status.equals("PENDING")) return status("FAILED", "No pending order " + p.get("orderid"));
        o.status = "SUCCESS".equals(p.get("status")) ? "PAID" : "FAILED";
        o.txnid = p.getOrDefault("utr", "");
        if (o.status.equals("PAID")) credit(o, "Added by UPI, order " + o.id + " UTR " + o.txnid);
        return status("SUCCESS", "Noted");
    }

    /** The gateway's page for a session: the order and Pay / Cancel buttons that report to the app's PgBridge. */
    private Object payPage(Map<String, String> p) {
        Order o = bySession(p.get("path"));
        String body = o == null ? "<p>Payment session not found.</p>"
                : "<h3>" + st.seed.getAsJsonObject("upigateway").get("name").getAsString() + "</h3>"
                + "<p>Order " + o.id + "<br>Amount Rs " + money(o.amt) + "</p>"
                + "<button id='pay' onclick=\"send('pay')\">Pay</button> <button id='cancel' onclick=\"send('cancel')\">Cancel</button>"
                + "<script>function send(what){fetch('/gateway/'+what,{method:'POST',"
                + "headers:{'Content-Type':'application/x-www-form-urlencoded'},body:'session_id=" + o.session + "'})"
                + ".then(function(r){return r.json();}).then(function(r){"
                + "if(what=='cancel'){PgBridge.onPaymentCancel();}"
                + "else if(r.statuscode=='SUCCESS'){PgBridge.onPaymentSuccess(JSON.stringify(r));}"
                + "else{PgBridge.onPaymentFailure(JSON.stringify({code:0,msg:r.status}));}});}</script>";
        String html = "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'><title>Payment</title></head><body>" + body + "</body></html>";
        return new PortalServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The page's Pay button: the gateway takes the payment and the portal credits the chosen wallet. */
    private Object gatewayPay(Map<String, String> p) {
        Order o = bySession(p.get("session_id"));
        if (o == null || !o.status.equals("PENDING")) return status("FAILED", "Payment session is closed");
        o.status = "PAID";
        o.txnid = "PG" + Store.hex(5).toUpperCase();
        o.time = Store.now();
        credit(o, "Added by payment gateway, order " + o.id + " txn " + o.txnid);
        Map<String, Object> m = status("SUCCESS", "Payment successful");
        m.put("transactionId", o.txnid);
        m.put("clientTransactionId", o.id);
        m.put("amount", money(o.amt));
        m.put("provider", "UPI");
        m.put("time", o.time);
        return m;
    }

    private Object gatewayCancel(Map<String, String> p) {
        Order o = bySession(p.get("session_id"));
        if (o == null || !o.status.equals("PENDING")) return status("FAILED", "Payment session is closed");
        o.status = "CANCELLED";
        return status("SUCCESS", "Payment cancelled");
    }

    /** The user's collect QR for the main or DMR wallet: a upi://pay link on their own UPI ID, as a picture. */
    private Object myQr(Store.User u, Map<String, String> p) {
        String vpa = collectVpa(u, "dmr".equals(p.get("type")));
        String link = "upi://pay?pa=" + vpa + "&pn=" + enc(u.outletname) + "&cu=INR";
        Map<String, Object> m = status("SUCCESS", "QR code generated");
        m.put("qrcodelink", s.url() + "/gateway/qr?data=" + enc(link));
        return m;
    }

    private void credit(Order o, String summary) {
        if (o.credited) return;
        st.post(st.find(o.uid), o.dmr, o.amt, summary, "", "UPI");
        o.credited = true;
    }

    private Order bySession(String session) {
        for (Order o : orders.values()) if (!o.session.isEmpty() && o.session.equals(session)) return o;
        return null;
    }

    /** The name behind a UPI ID: one of the seeded "vpas", or a portal user's collect ID; null when none. */
    private String payee(String vpa) {
        for (JsonElement e : st.seed.getAsJsonArray("vpas")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("vpa").getAsString().equalsIgnoreCase(vpa)) return v.get("name").getAsString();
        }
        Store.User u = collectOwner(vpa);
        return u == null ? null : u.outletname;
    }

    private Store.User collectOwner(String vpa) {
        for (Store.User u : st.users.values())
            if (collectVpa(u, false).equalsIgnoreCase(vpa) || collectVpa(u, true).equalsIgnoreCase(vpa)) return u;
        return null;
    }

    static String collectVpa(Store.User u, boolean dmr) {
        return "rt" + u.uid.toLowerCase() + (dmr ? ".dmr" : "") + "@icici";
    }

    /** The user's own value of a login profile key (their flags override the profile). */
    private String flag(Store.User u, String key) {
        String v = u.flags.get(key);
        return v != null ? v : st.seed.getAsJsonObject("profile").get(key).getAsString();
    }

    private Object withUser(Map<String, String> p, PortalServer.UserHandler h) {
        Store.User u = st.byToken(p.get("apiToken"));
        return u == null ? raw("FAILED", "Invalid or expired session, please login again", "") : h.handle(u, p);
    }

    private static Map<String, Object> raw(String status, String remark, String acname) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("remark", remark);
        if (acname != null) m.put("acname", acname);
        return m;
    }

    /** A positive amount of at most two decimals, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String name(Store.User u) { return (u.firstname + " " + u.lastname).trim(); }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    /** A QR code picture (PNG) of the text. */
    static byte[] png(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new UncheckedIOException(new IOException(e));
        }
    }
}
