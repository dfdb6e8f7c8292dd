package com.mivaro.aiheadset.fragment;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.player.ShadowSpeedMediaPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * J31: an episode the user played and paused is kept in the play history; the recently played page (from
 * Discover audio's "recently played") lists it under its album, on the audio tab.
 */
@RunWith(RobolectricTestRunner.class)
// Robolectric's MediaPlayer keeps no playback speed, which the player service reads
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class J31RecentlyPlayedTest {

    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void aPlayedEpisodeIsListedAsRecentlyPlayed() throws Exception {
        Application app = HeadsetAppBench.start();
        MainScreen.signIn(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_AUDIO");
        View audio = MainScreen.child(main.getCurrentFragment(), DiscoveryAudioFragment.class).getView();
        MainScreen.tap(audio, "睡前小故事");
        View album = MainScreen.top(main).getView();
        HeadsetAppBench.waitFor(() -> MainScreen.texts(album).contains("海水为什么是咸的"));
        MainScreen.tap(album, "海水为什么是咸的");
        View bar = main.findViewById(R.id.fmb_music_bar);
        HeadsetAppBench.waitFor(() -> MainScreen.texts(bar).contains("海水为什么是咸的"));
        main.findViewById(R.id.ib_music_bar_play_pause).performClick();
        AppStart.settle();

        main.onBackPressed();
        AppStart.settle();
        audio.findViewById(R.id.find_audio_lately_more_li).performClick();
        AppStart.settle();
        Fragment recent = MainScreen.top(main);
        assertTrue(String.valueOf(recent), recent instanceof RecentPlayedFragment);
        HeadsetAppBench.waitFor(() -> MainScreen.texts(recent.getView()).containsAll(List.of("睡前小故事", "海水为什么是咸的")));
        // how much of the album was played, in percent
        List<String> shown = MainScreen.texts(recent.getView());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("已播\\d+%")));
    }
}
