package app.config;

import android.content.Context;
import android.location.LocationManager;

import com.cytevik.model.AmtContent;
import com.cytevik.model.DownLineUserBean;
import com.cytevik.model.GetOperatorBean;
import com.cytevik.model.PaymentModeBean;
import com.cytevik.model.ProviderTypes;

import java.util.HashMap;
import java.util.Map;

import app.state.AppData;

/**
 * Look-ups the screens make over the shared lists in AppData (operator, amount, payment mode and
 * downline user by the name shown in a spinner; the PIN flag of a provider type), plus the
 * location and date checks. A name that matches nothing gives "".
 */
public class AppHelper {

    /**
     * Values keyed "0", "1", ... that the parents request leaves for the header's role text.
     */
    public static Map<String, String> values = new HashMap<>();

    public Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    /**
     * True when the GPS or the network location provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        // Any failure, a null context included, reports location as off.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A date of birth typed as yyyy-MM-dd (the form of the profile screens' placeholder
     * "2020-01-01" and of the server's dob) that names a real day.
     */
    public boolean isValidDate(String date) {
        // The length check inside rejects short forms such as "2020-1-1" (8 characters against
        // 10).
        return NetworkUtils.INSTANCE.isValidDate(date, AppConstants.dateFormatIso);
    }

    /**
     * The "enablepin" flag of the provider type (AppData.providerTypes), e.g. "true" when a
     * Prepaid recharge asks for the transaction PIN; "" when the type is unknown.
     */
    public static String getPreference(String providerType) {
        // Every entry must carry a providertype, since it is compared with equals. The first
        // exact, case-sensitive match wins.
        if (AppData.providerTypes != null) {
            for (Object item : AppData.providerTypes) {
                ProviderTypes types = (ProviderTypes) item;
                if (types.getProvidertype().equals(providerType)) {
                    return types.getEnablepin();
                }
            }
        }
        return "";
    }

    /**
     * An unset key gives "" instead of null, so the result can be joined into text directly.
     */
    public static String valueFor(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * The code of the operator with this name and provider type in AppData.operators.
     */
    public String getOperatorCodeByType(Context context, String name, String providerType) {
        // Both the name and the type must match exactly. The first such operator wins.
        if (AppData.operators != null) {
            for (Object item : AppData.operators) {
                GetOperatorBean operator = (GetOperatorBean) item;
                if (operator.getProvidername().equals(name) && operator.getProvidertype().equals(providerType)) {
                    return operator.getProvidercode();
                }
            }
        }
        return "";
    }

    /**
     * The code of the first operator with this name in AppData.operators.
     */
    public String getOperatorCode(Context context, String name) {
        // Only the name is matched. A name shared by two provider types gives the earlier one in
        // list order, so use getOperatorCodeByType when the type matters.
        if (AppData.operators != null) {
            for (Object item : AppData.operators) {
                GetOperatorBean operator = (GetOperatorBean) item;
                if (operator.getProvidername().equals(name)) {
                    return operator.getProvidercode();
                }
            }
        }
        return "";
    }

    /**
     * The value of the amount entry with this name in AppData.amountList.
     */
    public String getAmountValue(Context context, String name) {
        // Elements must be AmtContent, and the name must equal the spinner text exactly.
        if (AppData.amountList != null) {
            for (Object item : AppData.amountList) {
                AmtContent content = (AmtContent) item;
                if (content.getName().equals(name)) {
                    return content.getValue();
                }
            }
        }
        return "";
    }

    /**
     * The id of the payment mode with this name in AppData.paymentModeList.
     */
    public String getPaymentId(Context context, String paymentMode) {
        // Elements must be PaymentModeBean, and the first exact match wins.
        if (AppData.paymentModeList != null) {
            for (Object item : AppData.paymentModeList) {
                PaymentModeBean mode = (PaymentModeBean) item;
                if (mode.getPaymentmode().equals(paymentMode)) {
                    return mode.getId();
                }
            }
        }
        return "";
    }

    /**
     * The username of the downline user with this display name in AppData.downLineUserList.
     */
    public static String getUserCodeByName(Context context, String name) {
        // A display name shared by two users gives the earlier user's username.
        if (AppData.downLineUserList != null) {
            for (Object item : AppData.downLineUserList) {
                DownLineUserBean user = (DownLineUserBean) item;
                if (user.getName().equals(name)) {
                    return user.getUsername();
                }
            }
        }
        return "";
    }
}
