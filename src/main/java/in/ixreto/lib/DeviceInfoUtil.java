/*
 * Gathers device and app details for a DeviceInfo and converts DeviceInfo to and from JSON with
 * one shared Gson instance. collect reads the build, locale, time zone, app version and ANDROID_ID
 * values and returns the newly constructed object; toJson and fromJson are thin Gson wrappers.
 */
package in.ixreto.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class to collect deviceInfo
 */
public final class DeviceInfoUtil {
    /**
     * One Gson instance is shared by toJson and fromJson.
     */
    private static final Gson GSON = new Gson();

    /**
     * Builds a DeviceInfo; the values read here are not stored in it
     */
    @SuppressLint("HardwareIds")
    public static DeviceInfo collect(Context context) {
        // This object is what collect returns; the reads that follow do not assign anything to it.
        DeviceInfo info = new DeviceInfo();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osVer = Build.VERSION.RELEASE;
        Locale.getDefault().toString();
        TimeZone.getDefault().getID();
        getAppVer(context);
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return info;
    }

    /**
     * Returns "versionName@versionCode" for the host app, for example "1.2.0@12", or null when the
     * package manager cannot find the app's own package.
     */
    private static String getAppVer(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            // A null versionName is concatenated as the text "null", for example "null@12".
            return packageInfo.versionName  + "@" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
        }
        return null;
    }

    /**
     * Convert DeviceInfo → JSON
     */
    public static String toJson(DeviceInfo info) {
        // Gson serializes the instance fields of DeviceInfo by reflection.
        return GSON.toJson(info);
    }

    /**
     * Parse JSON → DeviceInfo
     */
    public static DeviceInfo fromJson(String json) {
        return GSON.fromJson(json, DeviceInfo.class);
    }
}
