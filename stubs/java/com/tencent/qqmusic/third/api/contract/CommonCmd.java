// Stand-in for the music app's API launcher commands (com.tencent.qqmusic.third.api.contract.CommonCmd): opens the music app by intent.
package com.tencent.qqmusic.third.api.contract;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CommonCmd {

    private static final String MUSIC_PACKAGE = "com.tencent.qqmusic";

    /**
     * Starts the music app in the background so its API service can be bound.
     */
    public static boolean startQQMusicProcess(Context context, String callerPackage) {
        Intent intent = new Intent("com.tencent.qqmusic.third.api.START_PROCESS")
                .setPackage(MUSIC_PACKAGE)
                .putExtra("caller", callerPackage);
        try {
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Opens the music app's authorisation page; it answers on callbackUri (?ret=0 when granted).
     */
    public static boolean verifyCallerIdentity(Context context, String appId, String callerPackage,
                                               String encryptString, String callbackUri) {
        Uri uri = new Uri.Builder().scheme("qqmusic").authority("openid")
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("packageName", callerPackage)
                .appendQueryParameter("encryptString", encryptString)
                .appendQueryParameter("callbackUrl", callbackUri)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(MUSIC_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
