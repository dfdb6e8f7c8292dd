package com.mivaro.aiheadset.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.mivaro.aiheadset.HeadsetApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J57: a tapped push lands on YXHUAWEIActivity, which hands the message to YxPushUtils (set up when
 * the app starts). A "music list" push (action type 1, page 10000) opens the start screen's
 * discovery-list action with the query and title of the message.
 */
@RunWith(RobolectricTestRunner.class)
public class J57PushLandingTest {

    /**
     * The push lands while the app's main screen is not up: HeadsetApplication.isInitial is a
     * static that an earlier test's start screen (set true) or main screen (set false) leaves
     * behind in the shared class loader, so it is set as a fresh process has it.
     */
    @Before
    public void appNotStarted() {
        HeadsetApplication.isInitial = false;
    }

    @Test
    public void musicListPushOpensTheDiscoveryListThroughTheStartScreen() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, YXHUAWEIActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        Intent push = new Intent(app, YXHUAWEIActivity.class);
        push.putExtra("title", "新歌速递");
        push.putExtra("actionType", "1");
        push.putExtra("action", "10000");
        push.putExtra("actionParam", "{\"query\":\"周杰伦\",\"title\":\"周杰伦精选\"}");
        Robolectric.buildActivity(YXHUAWEIActivity.class, push).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.mivaro.ailabs.soundbox.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC_LIST", next.getAction());
        assertEquals("周杰伦", next.getStringExtra("query"));
        assertEquals("周杰伦精选", next.getStringExtra("title"));
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(new Intent(next.getAction()).setPackage(app.getPackageName()), 0);
        assertEquals("com.mivaro.ailabs.soundbox.activity.NewIndexActivity", found.get(0).activityInfo.name);
    }
}
