package app.config;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.net.ConnectivityChecker;

/**
 * Checks the screens make before a request: is the network up, and is a typed date valid.
 */
public class NetworkUtils {

    public static final NetworkUtils INSTANCE = new NetworkUtils();

    public boolean isConnected(Context context) {
        return new ConnectivityChecker().isNetworkAvailable(context);
    }

    /**
     * A date typed as dd-MM-yyyy (AppConstants.dateFormatDmy) that names a real day.
     */
    public boolean isValidDate(String date) {
        return isValidDate(date, AppConstants.dateFormatDmy);
    }

    /**
     * A date typed in the given pattern that names a real day.
     */
    public boolean isValidDate(String date, String pattern) {
        // A new formatter on each call, because SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // With leniency off, "31-02-2020" is rejected instead of rolling over into March.
        format.setLenient(false);
        try {
            format.parse(date);
            // parse accepts trailing text and short fields, so "01-02-2020x" (11) and "1-2-2020"
            // (8) fail here. A null date throws and gives false.
            return date.length() == pattern.length();
        } catch (Exception e) {
            return false;
        }
    }
}
