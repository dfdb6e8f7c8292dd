package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences of the network and image helpers; init opens them once per process.
 */
public class SuningSP {

    private static final String SP_NAME = "suning_sdk_sp";

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }
}
