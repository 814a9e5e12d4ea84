package com.cytevik.activity;

import android.os.Bundle;

import app.config.AppConstants;
import app.state.AppData;

/**
 * Google Play recharge, opened from the home grid. It is DataCardActivity's number-and-amount
 * recharge for the enabled operator of the "Google Play Store" provider type: that operator's code,
 * icon and name are passed on as the usual operator extras. Without such an operator the recharge
 * asks to select the operator again.
 */
public class GPlayActivity extends DataCardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no operator list, no extras are added and DataCardActivity asks for the operator.
        if (AppData.operators != null) {
            for (int i = 0; i < AppData.operators.size(); i++) {
                // Both fields are compared as strings; the first enabled match wins.
                if (AppConstants.googlePlayStoreLabel.equals(AppData.operators.get(i).getProvidertype())
                        && "true".equals(AppData.operators.get(i).getIsenabled())) {
                    getIntent().putExtra(AppConstants.typeKey2, AppConstants.googlePlayStoreLabel);
                    getIntent().putExtra(AppConstants.titleKey, AppConstants.googlePlayStoreLabel);
                    getIntent().putExtra(AppConstants.opcodeKey, AppData.operators.get(i).getProvidercode());
                    getIntent().putExtra(AppConstants.oiconKey, AppData.operators.get(i).getProvidericon());
                    getIntent().putExtra(AppConstants.opnameKey, AppData.operators.get(i).getProvidername());
                    break;
                }
            }
        }
        // The extras must be in place before DataCardActivity reads them in onCreate.
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so it replaces the title DataCardActivity gave.
        toolbar.setTitle(AppConstants.googlePlayStoreLabel);
    }
}
