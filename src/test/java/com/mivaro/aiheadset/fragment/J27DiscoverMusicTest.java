package com.mivaro.aiheadset.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.aiheadset.P1Bench;
import com.mivaro.aiheadset.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J27: Discover music. a.MAIN_DISCOVERY_MUSIC opens the main screen on the music page, built from the cloud's
 * page template; a chart module's "more" opens the module's page, and a chart there opens its song list, which
 * the voice service's music search fills.
 */
@RunWith(RobolectricTestRunner.class)
public class J27DiscoverMusicTest {

    @BeforeClass
    public static void hosts() {
        // the pages bind the player service and the music search (a.MUSIC_CONTENT_RESOLVER)
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void chartsOpenTheirModulePageAndASongList() throws Exception {
        P1Bench.start();
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        View music = MainScreen.child(main.getCurrentFragment(), DiscoveryMusicFragment.class).getView();
        List<String> shown = MainScreen.texts(music);
        assertTrue(shown.toString(), shown.containsAll(List.of("Charts", "Hot songs", "For you", "Road trip")));

        // the stand-in's chart commands are English, which the voice service does not parse (notes/requests.md)
        JsonObject charts = null;
        for (JsonElement m : CloudStandIn.state("templates").getAsJsonObject().getAsJsonArray("modules")) {
            if (m.getAsJsonObject().get("moduleId").getAsInt() == 6) charts = m.getAsJsonObject();
        }
        charts.getAsJsonArray("res").get(0).getAsJsonObject().addProperty("actCmd", "播放林一舟的歌");
        CloudStandIn.answer("/headset/template/getModuleData", "{\"success\":true,\"code\":1000,\"data\":{\"content\":" + charts + "}}");
        MainScreen.tap(music, "All charts");
        Fragment more = MainScreen.top(main);
        assertTrue(more instanceof MorePageFragment);
        assertEquals("6", CloudStandIn.last("/headset/template/getModuleData").param("moduleId"));
        shown = MainScreen.texts(more.getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Charts", "Hot songs", "New songs")));

        MainScreen.tap(more.getView(), "Hot songs");
        Fragment songs = MainScreen.top(main);
        assertTrue(songs instanceof DiscoveryModuleListFragment);
        // the voice service finds the singer's two songs
        P1Bench.waitFor(() -> MainScreen.texts(songs.getView()).containsAll(List.of("晴天的风", "夜航")));
    }
}
