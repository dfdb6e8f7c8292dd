package com.mivaro.aiheadset.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: "what can I say". a.VUI_FUNCTION opens the skill list, loaded from the cloud's skill module (2, the
 * app's default): a category strip and the skills of each category; tapping a skill opens its detail
 * (a.VUI_FUNCTION_DETAIL with the skill's resId), whose header stands over the skill's examples.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J25SkillListTest {

    @Test
    public void skillListShowsCloudSkillsAndOpensADetail() throws InterruptedException {
        // the running app has its cloud token (the module request carries it)
        HeadsetAppBench.online(HeadsetAppBench.start());
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(VUIFunctionActitivy.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(VUIFunctionActitivy.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_item);
        HeadsetAppBench.waitFor(() -> list.getChildCount() > 1);
        assertEquals("2", CloudStandIn.last("/headset/template/getModuleData").param("moduleId"));

        // the category strip, and the list: a category row, then its skills
        RecyclerView categories = activity.findViewById(R.id.rv_sort);
        assertEquals("日常生活", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_sort)).getText().toString());
        // the category strip shows each name whole
        for (int i = 0; i < categories.getChildCount(); i++) {
            assertTrue(categories.getChildAt(i).getLeft() >= 0 && categories.getChildAt(i).getRight() <= categories.getWidth());
        }
        assertEquals("日常生活", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_sort)).getText().toString());
        assertEquals("天气", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_sort)).getText().toString());
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION_DETAIL", detail.getAction());
        assertEquals(311, detail.getIntExtra("resId", 0));

        // the detail: its header over the examples
        Activity skill = Robolectric.buildActivity(VUIFunctionDetailActitivy.class, detail).setup().visible().get();
        TextView tips = skill.findViewById(R.id.tv_tips);
        HeadsetAppBench.waitFor(() -> ((RecyclerView) skill.findViewById(R.id.crv_attribute)).getChildCount() == 2);
        assertEquals("你可以这样说", tips.getText().toString());

        // the detail is closed before its answer comes; the late answer still lands without a crash
        ActivityController<VUIFunctionDetailActitivy> left = Robolectric.buildActivity(VUIFunctionDetailActitivy.class, detail).create().start();
        TextView name = left.get().findViewById(R.id.tv_name);
        left.stop().destroy();
        HeadsetAppBench.waitFor(() -> name.getText().length() > 0);
    }
}
