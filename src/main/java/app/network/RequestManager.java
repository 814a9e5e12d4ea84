package app.network;

import android.content.Context;

import network.SimplePlanRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the R-offers of one mobile number from the plan provider URL (session URL_ROFFER with
 * the token, number and operator filled in). The reply is {tel, operator, status:1, records:[{rs,
 * desc}]}: the offers go into DataStore.plans and "SUCCESS" is reported. Any other status reports
 * "FAILED" with records.msg. (Not the request queue: that is app.net.RequestManager.) The request
 * and reply handling are SimplePlanRequest's.
 */
public class RequestManager extends SimplePlanRequest {

    public static RequestManager instance;

    public RequestManager(Context context) {
        super(context);
        loadedMessage = "Offers Load";
    }

    /**
     * Lazy singleton with no locking; the context of the first call is the one kept for every
     * later call.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /** The offers are one list of records, with no plan type. */
    @Override
    public List readPlans(JSONObject jsonObject) throws JSONException {
        // optJSONArray gives null when records is missing or not an array, so the caller gets null
        // rather than an empty list.
        JSONArray array = jsonObject.optJSONArray("records");
        if (array == null) {
            return null;
        }
        List offers = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            // Every offer is read with an empty plan type.
            offers.add(readPlan(array.getJSONObject(i), ""));
        }
        return offers;
    }
}
