package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Starts the portal server's replacement once and points the app at it (the portal.url setting). */
public final class Portal {

    private static PortalServer server;

    private Portal() {
    }

    public static synchronized PortalServer server() {
        if (server == null) {
            server = PortalServer.start(0);
            System.setProperty("portal.url", server.url());
        }
        return server;
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds or 10 s pass. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
