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
     * A date of birth typed as yyyy-MM-dd (AppConstants.dateFormatIso, the form the profile
     * screens' placeholder "2020-01-01" and the server's dob have) that names a real day.
     */
    public boolean isValidDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(AppConstants.dateFormatIso, Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return date.length() == AppConstants.dateFormatIso.length();
        } catch (Exception e) {
            return false;
        }
    }
}
