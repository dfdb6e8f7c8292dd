/*
 * Checks the gesture tutorial for a TWS model. The HEAD_FUNCTION intent must resolve to the
 * tutorial activity, which then shows four pages for model SA-T1W. Tapping next only records the
 * started intent, so the test resolves that intent's action against the manifest rather than
 * launching the voice tutorial.
 */
package com.mivaro.aiheadset.activity;

import com.mivaro.aiheadset.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21: the headset gesture tutorial. a.HEAD_FUNCTION with a TWS model shows its four tutorial
 * pages; "next" goes on to the voice-function tutorial (a.FIRST_VUI_FUNCTION).
 */
@RunWith(RobolectricTestRunner.class)
public class J21HeadFunctionTest {

    @Test
    public void tutorialShowsModelPagesAndNextOpensVoiceTutorial() {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.HEAD_FUNCTION");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("device_model", "SA-T1W");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // The first match must be the tutorial screen, so the action is not claimed by another
        // activity ahead of it.
        assertEquals(HeadFunctionActitivy.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(HeadFunctionActitivy.class, intent).setup().get();
        // Idling lets work the activity posted during setup fill the page list before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView pages = activity.findViewById(R.id.use_recycle_view);
        assertEquals(4, pages.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.action.FIRST_VUI_FUNCTION", next.getAction());
        List<ResolveInfo> vui = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(next.setPackage(activity.getPackageName()), 0);
        assertEquals("com.mivaro.aiheadset.activity.VUIFunctionActitivy", vui.get(0).activityInfo.name);
    }
}
