package com.mivaro.aiheadset.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.aiheadset.P1Bench;
import com.mivaro.aiheadset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: "what can I say". a.VUI_FUNCTION opens the skill list, loaded from the cloud's skill module (2, the
 * app's default): a category column and the skills of each category; tapping a skill opens its detail
 * (a.VUI_FUNCTION_DETAIL with the skill's resId).
 */
@RunWith(RobolectricTestRunner.class)
public class J25SkillListTest {

    @Test
    public void skillListShowsCloudSkillsAndOpensADetail() throws InterruptedException {
        P1Bench.start();
        // the stand-in keeps its skill groups under module 3; serve them as module 2 (notes/requests.md)
        JsonObject skills = null;
        for (JsonElement m : CloudStandIn.state("templates").getAsJsonObject().getAsJsonArray("modules")) {
            if (m.getAsJsonObject().get("moduleId").getAsInt() == 3) skills = m.getAsJsonObject();
        }
        CloudStandIn.answer("/headset/template/getModuleData", "{\"success\":true,\"code\":1000,\"data\":{\"content\":" + skills + "}}");
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(VUIFunctionActitivy.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(VUIFunctionActitivy.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_item);
        P1Bench.waitFor(() -> list.getChildCount() > 1);
        assertEquals("2", CloudStandIn.last("/headset/template/getModuleData").param("moduleId"));

        // the category column, and the list: a category row, then its skills
        RecyclerView categories = activity.findViewById(R.id.rv_sort);
        assertEquals("Daily life", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_sort)).getText().toString());
        assertEquals("Daily life", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_sort)).getText().toString());
        assertEquals("Weather", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_sort)).getText().toString());
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION_DETAIL", detail.getAction());
        assertEquals(311, detail.getIntExtra("resId", 0));
    }
}
