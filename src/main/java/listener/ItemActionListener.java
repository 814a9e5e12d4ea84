package listener;

import com.cytevik.model.RechargeBean;

import app.session.SessionStore;

/**
 * Told by a screen or handler that an item action finished, so the receiver can refresh itself
 * (balances, lists) from the session and the result.
 */
public interface ItemActionListener {
    /**
     * type and message carry the outcome. The session is passed so the receiver reads current
     * values from it.
     */
    void onItemAction(SessionStore session, RechargeBean rechargeBean, String type, String message);
}
