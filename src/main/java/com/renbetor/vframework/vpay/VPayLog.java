package com.renbetor.vframework.vpay;

import android.util.Log;

import com.renbetor.vframework.vpay.googleBilling.GooglePay;

/**
 * Store log. Debug lines are written only while GooglePay.DebugMode is on.
 */
public class VPayLog {
    private static final String TAG = "VPay";

    public static void d(String msg) {
        if (GooglePay.DebugMode) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
