package com.cytevik.network;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.VolleyLog;

import app.config.AppConstants;

import com.nostra13.universalimageloader.utils.L;

public class AppController extends Application {
    public static AppController instance;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else can reach the static instance. Until onCreate runs it stays
        // null.
        instance = this;
        // One flag drives both Volley's debug logging and L.writeDebugLogs, so they switch together.
        VolleyLog.DEBUG = AppConstants.enabled;
        L.writeDebugLogs(AppConstants.enabled);
    }
}
