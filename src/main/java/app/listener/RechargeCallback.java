package app.listener;

import com.cytevik.model.RechargeBean;

/**
 * Result of a recharge or bill request, with the parsed recharge reply when there is one.
 */
public interface RechargeCallback {
    /**
     * rechargeBean may be null when the reply gave no parsed recharge.
     */
    void onRechargeResult(String status, String message, RechargeBean rechargeBean);
}
