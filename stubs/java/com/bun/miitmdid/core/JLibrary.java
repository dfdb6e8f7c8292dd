// Stand-in for the MSA device-identifier SDK (JLibrary): loads nothing, this host has no MSA service.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    private static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
