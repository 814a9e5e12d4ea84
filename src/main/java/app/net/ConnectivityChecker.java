/*
 * Reports whether the device has a connected wifi or mobile network through the platform
 * connectivity service, and keeps the manager and both network infos from the last call in public
 * fields.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.config.AppConstants;

/**
 * @description : checks whether wifi or mobile data is connected.
 */
public class ConnectivityChecker {

    public ConnectivityManager connectivityManager;
    public NetworkInfo wifiInfo;
    public NetworkInfo mobileInfo;

    public Boolean isNetworkAvailable(Context context) {
        boolean z = false;
        try {
            this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            this.wifiInfo = this.connectivityManager.getNetworkInfo(1);
            this.mobileInfo = this.connectivityManager.getNetworkInfo(0);
            // Either network being connected is enough. If either lookup gives no info, the call
            // throws and the catch returns false.
            if (this.wifiInfo.isConnected() || this.mobileInfo.isConnected()) {
                z = true;
            }
            return Boolean.valueOf(z);
        } catch (Exception e) {
            if (AppConstants.enabled) {
                Log.e("CheckConnectivity: ", e.getMessage());
            }
            return false;
        }
    }
}
