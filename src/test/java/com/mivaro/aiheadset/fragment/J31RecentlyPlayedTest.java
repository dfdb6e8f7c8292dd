package com.mivaro.aiheadset.fragment;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.player.ShadowSpeedMediaPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void aFavouriteCheckThatComesBackAfterThePageIsLeftIsDropped() throws Throwable {
        MainScreen.signIn(HeadsetAppBench.start());
        MusicHistoryBean song = new MusicHistoryBean();
        song.setSongId(1001);
        song.setSongName("河流之歌");
        HistoryManager.getInstance().insert(song);
        AudioHistoryBean episode = new AudioHistoryBean();
        episode.setProgramId(2001);
        episode.setProgramTitle("海水为什么是咸的");
        HistoryManager.getInstance().insert(episode);
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_AUDIO");
        // the phone's database answers the favourite check late, after the user has left the page
        assertEquals(List.of(), MainScreen.crashesOfAnswersAfter(() -> {
            MainScreen.child(main.getCurrentFragment(), DiscoveryAudioFragment.class).getView()
                    .findViewById(R.id.find_audio_lately_more_li).performClick();
            AppStart.settle();
            Fragment recent = MainScreen.top(main);
            // the page opens on 有声; 音乐 starts the music tab's load too
            MainScreen.tap(recent.getView(), "音乐");
            AppStart.settle();
            recent.getView().findViewById(R.id.btn_back).performClick();
            AppStart.settle();
            assertTrue(main.getFragmentStack().isEmpty());
        }));
    }
}
