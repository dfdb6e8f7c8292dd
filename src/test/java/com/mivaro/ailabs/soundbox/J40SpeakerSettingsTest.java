/*
 * Runs the speaker settings hub and the device information screen against a simulated speaker that
 * is reset and connected before each test. The first test waits for the role text and checks the
 * speaker id, the model's rows and the header layout. It then feeds a result back from the role
 * list and waits until both the speaker and the text show the new role. The second test sets the
 * speaker.clientId property and reconnects, opens the device information from the hub's started
 * intent, and checks the update dialog and the version notes. The property is cleared in finally,
 * so it does not leak to later tests in the same JVM.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.activity.DeviceInfoActivity;
import com.mivaro.ailabs.soundbox.activity.RoleChoosedActivity;
import com.mivaro.ailabs.soundbox.activity.SoundboxManageActivity;
import com.mivaro.cloud.FakeCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J40: the speaker settings hub shows the speaker's id, voice role and its model's rows, changes
 * the role on the speaker through the role list, and opens the device information, where the OTA
 * model checks for a firmware update and lists the version notes.
 */
@RunWith(RobolectricTestRunner.class)
public class J40SpeakerSettingsTest {

    @Before
    public void speaker() {
        SimulatedSpeaker.reset();
        SpeakerScreens.connectSpeaker();
    }

    @Test
    public void hubShowsTheSpeakerAndChangesItsVoiceRole() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.get();
        Activity hub = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), SoundboxManageActivity.class));
        // Role names come from the soundbox_tone array, and the speaker's role is an index into
        // it, so index 0 is the name expected first.
        String[] roles = hub.getResources().getStringArray(R.array.soundbox_tone);
        TextView role = hub.findViewById(R.id.soundbox_manage_role_tv);
        // The role is read from the speaker after the screen opens, so its text is polled.
        FakeCloud.await(() -> roles[0].contentEquals(role.getText()));
        assertTrue(((TextView) hub.findViewById(R.id.about_soundbox_tv_device_id)).getText().toString()
                .contains(speaker.getDeviceId()));
        // the simulated speaker is the clock model: its alarm, ringtone and brightness rows show
        assertEquals(View.VISIBLE, hub.findViewById(R.id.alarm_alert_root).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ringtone_root).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.display_brightness_root).getVisibility());
        // the header: title bar, picture and name stand apart, the name centred with its edit control's word
        View bar = hub.findViewById(R.id.about_soundbox_toolbar);
        View picture = hub.findViewById(R.id.about_soundbox_iv_icon);
        View name = hub.findViewById(R.id.soundbox_manage_name_tv);
        ImageView edit = hub.findViewById(R.id.soundbox_manage_edit_iv);
        // In window coordinates, each view must start at or below the bottom of the view above it.
        assertTrue(at(picture)[1] >= at(bar)[1] + bar.getHeight());
        assertTrue(at(name)[1] >= at(picture)[1] + picture.getHeight());
        // The name and its edit icon are centred as a pair. The midpoint between the name's left
        // edge and the icon's right edge must be within 2 pixels of half the window width; for a
        // 720-pixel window that is 358 to 362.
        assertEquals(hub.getWindow().getDecorView().getWidth() / 2, (at(name)[0] + at(edit)[0] + edit.getWidth()) / 2, 2);
        assertEquals(R.drawable.ebuy_edit, shadowOf(edit.getDrawable()).getCreatedFromResId());

        hub.findViewById(R.id.soundbox_manage_rlayout02).performClick();
        Intent toRoles = shadowOf(hub).getNextStartedActivity();
        assertEquals(RoleChoosedActivity.class.getName(), toRoles.getComponent().getClassName());
        // receiveResult delivers the role list's result to the hub, and the chosen index travels
        // as the string "3".
        shadowOf(hub).receiveResult(toRoles, Activity.RESULT_OK, new Intent().putExtra("TONE_INDEX", "3"));
        // Waits for both ends of the change: the speaker must hold "3" and the text must show
        // roles[3].
        FakeCloud.await(() -> "3".equals(speaker.getTtsSpeaker()) && roles[3].contentEquals(role.getText()));

        SpeakerScreens.pauseBetweenTaps();
        hub.findViewById(R.id.device_info_root).performClick();
        assertEquals(DeviceInfoActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the view's x and y in its window as a two-element array.
     */
    private static int[] at(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at;
    }

    @Test
    public void theOtaModelShowsTheUpdateCheckAndTheVersionNotes() throws Exception {
        // The @Before method already connected a speaker without this property, so the speaker is
        // reset and connected again after the property is set.
        System.setProperty("speaker.clientId", "YOUR_DUER_CLIENT_ID");
        try {
            SimulatedSpeaker.reset();
            SpeakerScreens.connectSpeaker();
            // the hub learns the speaker's firmware version and hands it to the device information
            Activity hub = SpeakerScreens.start(new Intent(RuntimeEnvironment.getApplication(), SoundboxManageActivity.class));
            hub.findViewById(R.id.device_info_root).performClick();
            // The device information screen is started from the exact intent the hub sent, which
            // carries what the hub learnt from the speaker.
            Activity info = SpeakerScreens.start(shadowOf(hub).getNextStartedActivity());
            assertEquals(View.VISIBLE, info.findViewById(R.id.version_desc_root).getVisibility());
            assertEquals(View.VISIBLE, info.findViewById(R.id.ota_root).getVisibility());

            info.findViewById(R.id.ota_root).performClick();
            FakeCloud.await(() -> {
                TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.alert_content_tv);
                // The latest dialog may not have this view yet or may show other text, so each
                // poll checks for null before it compares the text.
                return shown != null && "检测到新版本".contentEquals(shown.getText());
            });
            info.findViewById(R.id.version_desc_root).performClick();
            ListView notes = SpeakerScreens.start(shadowOf(info).getNextStartedActivity()).findViewById(R.id.version_desc_list);
            // The version notes load asynchronously, and the list must end up with two entries.
            FakeCloud.await(() -> notes.getAdapter().getCount() == 2);
        } finally {
            System.clearProperty("speaker.clientId");
        }
    }
}
