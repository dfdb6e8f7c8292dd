package com.mivaro.aiheadset.fragment;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.ailabs.soundbox.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29: the radio category of Discover shows the cloud's stations and programs; the local station opens the station
 * list of the phone's city (the map SDK's fix), which the voice service's radio search fills; a national station
 * opens the cloud's list of its stations.
 */
@RunWith(RobolectricTestRunner.class)
public class J29RadioByCityTest {

    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void aStationListsTheRadioOfTheCity() throws Exception {
        Application app = HeadsetAppBench.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HeadsetAppBench.online(app);
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        MainScreen.tap(main.getCurrentFragment().getView(), "广播");
        View radio = MainScreen.child(main.getCurrentFragment(), DiscoveryBroadcastFragment.class).getView();
        List<String> shown = MainScreen.texts(radio);
        assertTrue(shown.toString(), shown.containsAll(List.of("本地电台", "全国电台", "音乐电台", "睡前故事")));

        MainScreen.tap(radio, "本地电台");
        HeadsetAppBench.waitFor(() -> MainScreen.top(main) instanceof BroadcastListFragment);
        Fragment stations = MainScreen.top(main);
        assertTrue(String.valueOf(stations), stations instanceof BroadcastListFragment);
        assertEquals("北京市", stations.getArguments().getString("city"));
        HeadsetAppBench.waitFor(() -> MainScreen.texts(stations.getView()).contains("交通广播"));

        // a national station opens the cloud's operate list of its resId
        main.onBackPressed();
        AppStart.settle();
        MainScreen.tap(radio, "全国电台");
        Fragment national = MainScreen.top(main);
        assertTrue(String.valueOf(national), national instanceof BroadcastOperateListFragment);
        HeadsetAppBench.waitFor(() -> MainScreen.texts(national.getView()).containsAll(List.of("交通广播", "新闻资讯")));
        assertEquals("2202", CloudStandIn.last("/headset/broadcast/getStationList").param("resId"));
    }
}
