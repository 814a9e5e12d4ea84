package requests;

import android.content.Context;

import app.data.DataStore;
import listener.ResponseListener;
import model.DthPlan;
import network.SimplePlanRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the DTH plans of one operator from the plan provider URL (session URL_DTH with the token
 * and operator filled in). The reply is {status:1, records:{TYPE:[{rs:{"1 MONTHS", "3 MONTHS",
 * "6 MONTHS", "1 YEAR"}, plan_name, desc, last_update}], ...}}: every plan goes into
 * DataStore.planList with its TYPE ("Plan", "Add-On Pack", ...), and "SUCCESS" is reported. Any
 * other status reports "FAILED" with records.msg. The request and reply handling are
 * SimplePlanRequest's.
 */
public class RechargeRequester extends SimplePlanRequest {

    /**
     * This hides SimplePlanRequest.instance. A RechargeRequester and a SimplePlanRequest never
     * share callback or lastRequest.
     */
    public static RechargeRequester instance;

    public RechargeRequester(Context context) {
        super(context);
    }

    public static RechargeRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequester(context);
        }
        return instance;
    }

    @Override
    public Object readPlan(JSONObject item, String type) {
        // Here rs is an object keyed by period, not a price string. When rs is missing or is a
        // string, this gives null and every period prices as "0".
        JSONObject rs = item.optJSONObject("rs");
        DthPlan plan = new DthPlan();
        plan.setType(type);
        plan.setName(item.optString("plan_name"));
        plan.setDescription(item.optString("desc"));
        plan.setOneMonth(price(rs, "1 MONTHS"));
        plan.setThreeMonths(price(rs, "3 MONTHS"));
        plan.setSixMonths(price(rs, "6 MONTHS"));
        plan.setOneYear(price(rs, "1 YEAR"));
        plan.setLastUpdate(item.optString("last_update"));
        return plan;
    }

    @Override
    public void savePlans(List plans) {
        // DTH plans go to their own list, so they never overwrite the mobile plans in
        // DataStore.plans.
        DataStore.planList = plans;
    }

    /**
     * A price for one period of rs, e.g. "1 MONTHS"; a period the plan does not offer gives "0",
     * which the plan list hides.
     */
    public String price(JSONObject rs, String period) {
        if (rs == null || !rs.has(period)) {
            // Also covers a plan with no rs object at all, so the setters never receive null.
            return "0";
        }
        return rs.optString(period);
    }

    public void request(ResponseListener listener, String url, Map params) {
        sendRequest(listener, url, params);
    }
}
