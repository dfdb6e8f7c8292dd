package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22: "my devices" and "switch device" with nothing bound yet: the empty state, the placeholders
 * for a headset and a speaker, and "add device" leading to the model choice.
 */
@RunWith(RobolectricTestRunner.class)
public class J22MyDevicesTest {

    @Before
    public void noCurrentDevice() {
        // an account with no bound headset
        CloudStandIn.start();
        CloudStandIn.reset();
        CloudStandIn.answer("/headset/device/getBoundDeviceList", "{\"success\":true,\"code\":1000,\"data\":[]}");
        // what the main screen posts at start when no device is chosen yet
        EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(null));
    }

    @After
    public void tearDown() {
        CloudStandIn.reset();
    }

    @Test
    public void myDevicesShowsTheEmptyStateAndAddsAHeadset() throws Exception {
        Activity activity = SpeakerScreens.start(new Intent(SpeakerScreens.ACTION + "USER_DEVICE_LIST"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_device_empty).getVisibility());
        assertTrue(activity.findViewById(R.id.tab_headset).isSelected());
        assertTrue(SpeakerScreens.texts(activity.getWindow().getDecorView()).contains("暂无设备"));

        activity.findViewById(R.id.my_devices_add).performClick();
        assertEquals(SpeakerScreens.ACTION + "SELECT_HEADSET_MODEL", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void switchDeviceListsPlaceholdersAndAddsADevice() throws Exception {
        Activity activity = SpeakerScreens.start(new Intent(SpeakerScreens.ACTION + "SWITCH_DEVICE"));
        RecyclerView list = activity.findViewById(R.id.rv_switch_device);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.switch_device_add).performClick();
        assertEquals(SpeakerScreens.ACTION + "SELECT_HEADSET_MODEL", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
