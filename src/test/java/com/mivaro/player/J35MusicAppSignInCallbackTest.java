/*
 * Opens the sign-in callback link from outside the app. open builds a VIEW intent with the
 * BROWSABLE category, asserts that exactly one activity, EmptyActivity, resolves it, and runs that
 * activity with the main looper idled. The link's host names a player method and its ret parameter
 * gives the outcome. A ret of 0 must be broadcast on the music-result action with the host as the
 * "method" extra, while a ret of -2 or a missing ret only shows a toast. The screen finishes in
 * each case tested.
 */
package com.mivaro.player;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35: the music app answers its sign-in on the callback link; the app's callback screen passes a
 * granted sign-in on to the player and closes, and tells the user about a cancelled one.
 */
@RunWith(RobolectricTestRunner.class)

public class J35MusicAppSignInCallbackTest {

    private EmptyActivity open(String link) {
        // Adding CATEGORY_BROWSABLE means the link only resolves through a browsable intent
        // filter, as it would when another app opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals("the callback link opens one screen", 1, found.size());
        assertEquals(EmptyActivity.class.getName(), found.get(0).activityInfo.name);
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class, intent).setup().get();
        // Idles the main looper so that anything the activity posted there, such as the delivery
        // of a broadcast, runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedSignInIsPassedOnToThePlayerWithItsMethod() {
        final List<String> methods = new ArrayList<>();
        // The receiver is registered before the link is opened, so a broadcast sent while the
        // screen starts is caught.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                methods.add(intent.getStringExtra("method"));
            }
        }, new IntentFilter("com.mivaro.ailabs.soundbox.action.ACTION_QQ_MUSIC_RESULT"));

        // ret=0 is the granted case, and the link's host, playSongIdAtIndex, must come back as the
        // method.
        EmptyActivity activity = open("qqmusicauthresult://playSongIdAtIndex?ret=0");

        // Exactly one broadcast means the sign-in was passed on once.
        assertEquals(1, methods.size());
        assertEquals("playSongIdAtIndex", methods.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledOrBrokenAnswersOnlyTellTheUser() {
        // ret=-2 is the cancelled case, which has its own toast text.
        EmptyActivity cancelled = open("qqmusicauthresult://playMusic?ret=-2");
        assertTrue(cancelled.isFinishing());
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

        // A link with no ret parameter at all gets the failure toast, which differs from the
        // cancelled one.
        EmptyActivity broken = open("qqmusicauthresult://playMusic");
        assertTrue(broken.isFinishing());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }
}
