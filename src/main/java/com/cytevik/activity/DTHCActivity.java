package com.cytevik.activity;

import android.os.Bundle;

import com.cytevik.R;

import app.config.AppConstants;

/**
 * New DTH connection booking, opened from OperatorsActivity for a "DTH CONNECTION" operator with
 * the operator extras (typeKey2, opcodeKey, oiconKey, opnameKey). The booking is DthActivity's form
 * for that operator: the customer number, the extra fields and the amount follow the operator's
 * settings, and the order goes to rechargeUrl (or through TransactionPinActivity when the PIN is
 * on). Nothing is prefilled.
 */
public class DTHCActivity extends DthActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // DthActivity prefills the number and the amount from these extras, which OperatorsActivity
        // does not send for a connection, so they are set empty here.
        if (!getIntent().hasExtra(AppConstants.numberKey)) {
            getIntent().putExtra(AppConstants.numberKey, "");
        }
        if (!getIntent().hasExtra(AppConstants.amountKey)) {
            getIntent().putExtra(AppConstants.amountKey, "");
        }
        // Must come after the extras above, since DthActivity reads them while it sets up.
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it replaces the title DthActivity gave the toolbar.
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_CONN_HOME));
    }
}
