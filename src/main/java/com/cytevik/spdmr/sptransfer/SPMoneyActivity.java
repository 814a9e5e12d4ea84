package com.cytevik.spdmr.sptransfer;

import com.android.volley.Response;
import com.cytevik.R;
import com.cytevik.rbldmr.activity.RBLMoneyActivity;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * SPaisa money transfer's way in, the lookup screen of RBLMoneyActivity with SPaisa's calls:
 * validateCustomer saves a known customer (setCustomer, its card balance) and getBalance its
 * transfer limit, then the dashboard (SPAddBeneAndBeneDataTabsActivity) opens; an unknown
 * customer opens the registration (SPCustomerRegisterActivity).
 */
public class SPMoneyActivity extends RBLMoneyActivity {

    @Override
    public int title() {
        return R.string.tile_sp;
    }

    @Override
    public void find(String number) {
        // The number is stored before the lookup, so it is in the session for whichever screen
        // opens next.
        session.setCustomer(number);
        send(AppConstants.validateCustomerUrl, number, reply -> {
            // send passes on statuscode "0" and "24". Only "0" counts as a known customer here;
            // "24" opens the registration.
            if (reply.getString("statuscode").equals("0")) {
                session.saveCustomerBalanceSession(reply.getString("balance"), reply.getString("name"), reply.getString("state"),
                        reply.getString("idtype"), reply.getString("id"), reply.getString("statedesc"), reply.getString("currency"), reply.getString("mobile"));
                // The dashboard opens only after the limit is saved. A getBalance reply of "24"
                // also reaches this point.
                send(AppConstants.getBalanceUrl, number, balance -> {
                    session.setRemitLimitAvailable(balance.getString("limit"));
                    open(SPAddBeneAndBeneDataTabsActivity.class);
                });
            } else {
                open(SPCustomerRegisterActivity.class);
            }
        });
    }

    /**
     * Lets the handlers throw the JSONException from getString. send turns any throw into the
     * generic message.
     */
    interface Reply { void on(JSONObject reply) throws Exception; }

    /** Posts number to a SPaisa call; a reply other than statuscode "0" or "24" shows its status. */
    private void send(String url, String number, Reply next) {
        Map<String, String> params = params();
        // A fresh value on every call: "d" followed by the current time in milliseconds.
        params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
        params.put(AppConstants.numberKey, number);
        RequestManager.getInstance(context).getRequestQueue().add(new MapRequest(url, params, (Response.Listener) response -> {
            try {
                JSONObject reply = new JSONObject((String) response);
                String code = reply.getString("statuscode");
                // Exceptions from parsing and from next both land in the catch below.
                if (code.equals("0") || code.equals("24")) next.on(reply);
                else fail(reply.getString("status"));
            } catch (Exception e) {
                fail("Something wrong happening!!");
            }
        }, error -> fail(AppConstants.serverErrorMessage)));
    }
}
