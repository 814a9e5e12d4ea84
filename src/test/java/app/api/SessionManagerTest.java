/*
 * Drives SessionManager and LoginManager against the test portal server under Robolectric. It
 * checks the code and text they report and what SessionStore keeps afterwards. Each request
 * callback stores its pair in result, and Portal.waitUntil blocks until that field is set, so
 * result must be null before every request. handleResponse is also called directly with hand-made
 * bodies to pin how replies map to codes.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConstants;
import app.session.SessionStore;
import support.Portal;
import support.PortalTestRunner;

/** The login and verifytoken requests through SessionManager, against the portal server's replacement. */
@RunWith(PortalTestRunner.class)
public class SessionManagerTest {

    private Context context;
    /**
     * Holds {code, message} from the latest callback; null means no reply has arrived yet.
     */
    private String[] result;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Reset for each test so that a reply left over from an earlier test cannot end the wait.
        result = null;
    }

    private void send(String uid, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.uidKey, uid);
        params.put(AppConstants.pwdKey, password);
        params.put(AppConstants.ipKey, "device-1");
        params.put(AppConstants.formatParam, AppConstants.jsonKey);
        SessionManager.getInstance(context).sendRequest((code, message) -> result = new String[]{code, message},
                uid, "0", true, AppConstants.loginUrl, params);
        Portal.waitUntil(() -> result != null);
    }

    @Test
    public void loginSavesTheSessionAndItsFlags() {
        send("retailer1", "retail@123");

        assertEquals("SUCCESS", result[0]);
        SessionStore store = new SessionStore(context);
        // The token is only checked to be non-empty, because its value comes from the server.
        assertNotEquals("", store.getUserApiToken());
        // The balance and the flags are stored as strings, e.g. "true" rather than a boolean.
        assertEquals("1500.00", store.getUserBalance());
        assertEquals("Vendor", store.getRole());
        assertEquals("login", store.getUserLogin());
        assertEquals("true", store.getPrepaid());
        assertEquals("false", store.getAllowVendor());
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() {
        send("retailer1", "nope");

        assertEquals("FAILED", result[0]);
        assertEquals("Invalid username or password", result[1]);
    }

    @Test
    public void otpLoginWaitsForTheOtpThenSavesTheToken() {
        send("retailer2", "otp@123");
        assertEquals("LOGINOTP", result[0]);
        // Until the OTP is confirmed, the stored token stays AppConstants.zeroCode.
        assertEquals(AppConstants.zeroCode, new SessionStore(context).getUserApiToken());

        // A wrong code is tried first and must be refused with the server's own text.
        sendOtp("000000");
        assertEquals("FAILED", result[0]);
        assertEquals("Invalid OTP", result[1]);

        // Only the code the server issued is accepted, and only then is a real token saved.
        sendOtp(Portal.server().lastOtp("retailer2"));
        assertEquals("SUCCESS", result[0]);
        assertNotEquals(AppConstants.zeroCode, new SessionStore(context).getUserApiToken());
    }

    private void sendOtp(String otp) {
        // Cleared first; otherwise waitUntil would return at once on the reply from the previous
        // request.
        result = null;
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.uidKey, "retailer2");
        params.put(AppConstants.pwdKey, "otp@123");
        params.put(AppConstants.ipKey, "device-1");
        params.put(AppConstants.otpKey, otp);
        params.put(AppConstants.formatParam, AppConstants.jsonKey);
        LoginManager.getInstance(context).login((code, message) -> result = new String[]{code, message},
                AppConstants.loginOtpUrl, params);
        Portal.waitUntil(() -> result != null);
    }

    @Test
    public void verifyTokenRefreshesTheBalance() {
        send("distributor1", "dist@123");
        SessionStore store = new SessionStore(context);
        // A stale local balance, so the later assertion can pass only if verifyToken overwrote it
        // with the server's value.
        store.setUserBalance("1.00");

        result = null;
        SessionManager.getInstance(context).sendRequest((code, message) -> result = new String[]{code, message},
                "distributor1", "1", true, AppConstants.verifyTokenUrl, null);
        Portal.waitUntil(() -> result != null);

        assertEquals("SUCCESS", result[0]);
        assertEquals("25000.00", new SessionStore(context).getUserBalance());
    }

    @Test
    public void repliesThatCannotBeReadAreErrors() {
        SessionManager manager = SessionManager.getInstance(context);
        // The callback is set directly and handleResponse is called without a request, so each
        // call reports at once and result is overwritten in place.
        manager.callback = (code, message) -> result = new String[]{code, message};

        manager.handleResponse("{\"statuscode\":\"FAILED\",\"status\":\"Account blocked\"}");
        assertEquals("FAILED", result[0]);
        assertEquals("Account blocked", result[1]);

        // An empty body is reported as ERROR, not as FAILED.
        manager.handleResponse("");
        assertEquals("ERROR", result[0]);

        manager.handleResponse("{\"statuscode\":\"SUCCESS\",\"status\":\"ok\"}");
        // A SUCCESS body lacking the login fields counts as unreadable. The expected text ends in
        // three exclamation marks.
        assertEquals("ERROR", result[0]);
        assertEquals("Something wrong happening!!!", result[1]);

        manager.handleResponse("{\"statuscode\":\"MAINTENANCE\",\"status\":\"Back soon\"}");
        // MAINTENANCE is reported as ERROR but keeps the server's status text.
        assertEquals("ERROR", result[0]);
        assertEquals("Back soon", result[1]);
    }
}
