/*
 * Starts a phone call to a number and opens the dialer with it instead when the call is refused
 * for lack of permission; a null context or empty number does nothing.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Calls a number; without the call permission the dialer opens with it instead.
 */
public class PhoneCallUtils {

    public static void makePhoneCall(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // Needed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            LogUtils.warn("No call permission, open dialer");
            Intent dial = new Intent(Intent.ACTION_DIAL, uri);
            dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dial);
        }
    }
}
