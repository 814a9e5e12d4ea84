/*
 * A lazily created singleton forwards to FirebaseCrashlytics. Each String method ends in log,
 * which writes a line to the crash report log. Each Exception method ends in recordException. The
 * rest are alias names.
 */
package logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crash-report wrapper: messages go to the report log, exceptions are recorded.
 */
public class AppLogger {

    private static AppLogger instance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void debug(String message) {
        log(message);
    }

    /**
     * No tag is kept; the text is written as an ordinary log line, the same as log.
     */
    public void setTag(String message) {
        log(message);
    }

    public void logTag(String message) {
        log(message);
    }

    public void logMessage(String message) {
        log(message);
    }

    public void recordException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public void logException(Exception e) {
        recordException(e);
    }

    public void error(Exception e) {
        recordException(e);
    }

    public void logError(Exception e) {
        recordException(e);
    }
}
