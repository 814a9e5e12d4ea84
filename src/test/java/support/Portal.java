package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** The portal server's replacement the tests run against (started by PortalTestRunner). */
public final class Portal {

    private Portal() {
    }

    public static PortalServer server() {
        return PortalTestRunner.server();
    }

    /**
     * Runs the main looper (where Volley delivers replies) until the condition holds or 10 s pass;
     * a condition that throws (a view not filled yet) does not hold yet.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time. The real sleep lets Volley's network threads finish
        // while the paused main looper waits.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!holds(condition) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting, skipping the last idle. The
                // caller's own check then finds the condition unmet.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One more pass after the condition holds, so work it posted runs before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
