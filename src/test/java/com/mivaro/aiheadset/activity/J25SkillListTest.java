package com.mivaro.aiheadset.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: "what can I say". a.VUI_FUNCTION opens the skill list, loaded from the cloud's skill module:
 * a category column and the skills of each category; tapping a skill opens its detail
 * (a.VUI_FUNCTION_DETAIL with the skill's resId).
 */
@RunWith(RobolectricTestRunner.class)
public class J25SkillListTest {

    @Test
    public void skillListShowsCloudSkillsAndOpensADetail() throws InterruptedException {
        CloudStandIn.start();
        CloudStandIn.reset();
        // the start screen's global init (InitialActivity) has run before the user gets here
        AiSoundboxApplication.getInstance().globalInit();
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(VUIFunctionActitivy.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(VUIFunctionActitivy.class, intent).setup().visible().get();
        RecyclerView skills = activity.findViewById(R.id.rv_item);
        long end = System.currentTimeMillis() + 10000;
        while ((skills.getAdapter() == null || skills.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(CloudStandIn.received("/headset/template/getModuleData").size() > 0);
        assertTrue("no skills shown", skills.getAdapter().getItemCount() > 1);

        skills.measure(0, 0);
        skills.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder skill = null;
        for (int i = 0; i < skills.getAdapter().getItemCount() && skill == null; i++) {
            RecyclerView.ViewHolder h = skills.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.findViewById(R.id.tv_item_title) != null) {
                skill = h;
            }
        }
        String name = ((TextView) skill.itemView.findViewById(R.id.tv_item_sort)).getText().toString();
        assertTrue(name.length() > 0);
        skill.itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION_DETAIL", detail.getAction());
        assertTrue(detail.getIntExtra("resId", 0) > 0);
    }
}
