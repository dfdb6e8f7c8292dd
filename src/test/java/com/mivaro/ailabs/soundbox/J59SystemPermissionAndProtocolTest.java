/*
 * Opens the permission list and the user protocol by explicit class. The list test lays the
 * ListView out so its rows exist, then checks the four permission labels and an adapter count of
 * four. It then taps row 0's set control and row 2's description control, reading each started
 * intent from the shadow. The protocol test compares the shown texts with the resource strings.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.mivaro.ailabs.soundbox.activity.SystemPermissionActivity;
import com.mivaro.ailabs.soundbox.activity.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J59: the permission list (declared, opened by its intent) shows the four permissions and sends
 * the user to the system settings or to the explanation page; the user protocol shows its title
 * and text.
 */
@RunWith(RobolectricTestRunner.class)
public class J59SystemPermissionAndProtocolTest {

    @Test
    public void permissionListOpensSettingsAndExplanation() throws Exception {
        Activity activity = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), SystemPermissionActivity.class));
        ListView list = activity.findViewById(R.id.system_permission_list);
        list.measure(1080, 1920);
        // Layout creates the row views that texts and getChildAt read; without it the list has no
        // children.
        list.layout(0, 0, 1080, 1920);
        List<String> shown = SpeakerScreens.texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("允许小biu访问位置权限", "允许小biu访问相机权限",
                "允许小biu访问相册权限", "允许小biu访问麦克风权限")));
        assertEquals(4, list.getAdapter().getCount());

        // Row 0's set control must open the system's app details screen.
        list.getChildAt(0).findViewById(R.id.permission_set_view).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI carries this package's name, so the settings screen opens for this app.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Row 2's description control opens a web page whose url ends with the "&type=4"
        // parameter.
        list.getChildAt(2).findViewById(R.id.permission_desc_view).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("&type=4"));
    }

    @Test
    public void userProtocolShowsItsTitleAndText() throws Exception {
        Activity activity = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), UserProtocolActivity.class));
        List<String> shown = SpeakerScreens.texts(activity.getWindow().getDecorView());
        // Comparing with resource strings keeps the check tied to whatever text the resources
        // hold.
        assertTrue(shown.contains(activity.getString(R.string.common_user_protocol)));
        assertTrue(shown.contains(activity.getString(R.string.app_user_protocol_content)));
    }
}
