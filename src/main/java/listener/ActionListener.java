package listener;

import com.cytevik.model.HistoryBean;

/**
 * Action on one history row.
 */
public interface ActionListener {
    /**
     * The whole bean of the row acted on is passed.
     */
    void onAction(HistoryBean item);
}
