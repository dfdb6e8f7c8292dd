/*
 * Checks that the message settings screen shows the stored service-message switch and stores a
 * change to it. The screen is opened by class name, and the toggle is tapped. The stored value is
 * then read through ServiceMsgSwitchUtil and from a freshly started copy of the screen.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.ailabs.soundbox.commonlib.mqttpush.ServiceMsgSwitchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J47: the message settings (opened by class name from the push message list) show the stored
 * service-message switch and store the user's change.
 */
@RunWith(RobolectricTestRunner.class)
public class J47MessageSettingTest {

    @Test
    public void switchShowsAndStoresTheChoice() throws Exception {
        // The screen is named by a string rather than a class literal, and the "name" extra
        // becomes its title.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.mivaro.ailabs.soundbox.activity.MessageSettingActivity").putExtra("name", "消息设置");
        Activity activity = SpeakerScreens.start(intent);
        assertEquals("消息设置", ((TextView) activity.findViewById(R.id.account_manage_title_name_tv)).getText().toString());
        ToggleButton toggle = activity.findViewById(R.id.msg_setting_toggle_btn);
        // The switch starts on, since nothing has changed it in this test.
        assertTrue(toggle.isChecked());

        // The tap stores the new state at once; the store is read without restarting the screen.
        toggle.performClick();
        assertFalse(ServiceMsgSwitchUtil.getInstance().isReceiveServiceMsg());

        // Restarting with the same intent shows the stored off state, so the screen reads the
        // store on start.
        Activity again = SpeakerScreens.start(intent);
        assertFalse(((ToggleButton) again.findViewById(R.id.msg_setting_toggle_btn)).isChecked());
    }
}
