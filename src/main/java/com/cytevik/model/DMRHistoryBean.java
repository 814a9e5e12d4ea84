package com.cytevik.model;

/**
 * One row of the money-transfer (DMR) transaction history (transactionsdmr): the same fields as a
 * recharge history row.
 */
public class DMRHistoryBean extends HistoryBean {
}
