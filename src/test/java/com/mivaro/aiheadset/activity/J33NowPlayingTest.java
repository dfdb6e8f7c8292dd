package com.mivaro.aiheadset.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.DiscoveryAudioFragment;
import com.mivaro.aiheadset.fragment.MainScreen;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.ShadowSpeedMediaPlayer;
import com.mivaro.player.bean.AudioList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J33: an episode played from an album shows in the mini bar; the bar opens the now-playing screen (a.PLAYER)
 * with the episode (its play button showing pause while it plays), "next" moves on, and the queue lists the
 * album's episodes.
 */
@RunWith(RobolectricTestRunner.class)
// Robolectric's MediaPlayer keeps no playback speed, which the player service reads
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class J33NowPlayingTest {

    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void miniBarNowPlayingAndQueue() throws Exception {
        Application app = HeadsetAppBench.start();
        MainScreen.signIn(app);
        // every stream the player opens lasts five minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_AUDIO");
        MainScreen.tap(MainScreen.child(main.getCurrentFragment(), DiscoveryAudioFragment.class).getView(), "睡前小故事");
        View album = MainScreen.top(main).getView();
        HeadsetAppBench.waitFor(() -> MainScreen.texts(album).contains("爱睡觉的猫头鹰"));
        MainScreen.tap(album, "爱睡觉的猫头鹰");

        View bar = main.findViewById(R.id.fmb_music_bar);
        HeadsetAppBench.waitFor(() -> MainScreen.texts(bar).contains("爱睡觉的猫头鹰"));
        main.findViewById(R.id.iv_music_bar_icon).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), app.getPackageManager().resolveActivity(player, 0).activityInfo.name);
        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, player).setup().visible().get();
        TextView title = screen.findViewById(R.id.music_title);
        HeadsetAppBench.waitFor(() -> "爱睡觉的猫头鹰".contentEquals(title.getText()));
        ImageView play = screen.findViewById(R.id.music_play);
        HeadsetAppBench.waitFor(() -> shadowOf(play.getDrawable().getCurrent()).getCreatedFromResId() == R.mipmap.float_music_pause);

        screen.findViewById(R.id.music_next).performClick();
        HeadsetAppBench.waitFor(() -> "海水为什么是咸的".contentEquals(title.getText()));
        screen.findViewById(R.id.music_list).performClick();
        AppStart.settle();
        PopupWindow queue = ReflectionHelpers.getField(screen, "mMusicListPopupWindow");
        assertTrue(queue.isShowing());
        List<String> shown = MainScreen.texts(queue.getContentView());
        assertTrue(shown.toString(), shown.containsAll(List.of("爱睡觉的猫头鹰", "海水为什么是咸的", "狐狸和月亮")));

        // the last episode makes the player ask for the next (empty) page and announce its list again: the queue stays
        screen.findViewById(R.id.music_next).performClick();
        HeadsetAppBench.waitFor(() -> "小红船".contentEquals(title.getText()));
        screen.findViewById(R.id.music_next).performClick();
        HeadsetAppBench.waitFor(() -> "狐狸和月亮".contentEquals(title.getText()));
        AppStart.settle();
        shown = MainScreen.texts(queue.getContentView());
        assertTrue(shown.toString(), shown.containsAll(List.of("爱睡觉的猫头鹰", "海水为什么是咸的", "小红船", "狐狸和月亮")));

        // a one-item list replaces the queue while the player's index still counts in the longer one
        AudioList replacing = new AudioList();
        replacing.setId("replacing");
        replacing.add(((AudioList) ReflectionHelpers.getField(queue, "audioList")).get(0));
        ((IMediaStatusListener) ReflectionHelpers.getField(queue, "listener")).onAudioListChanged(replacing);
        ((IMediaStatusListener) ReflectionHelpers.getField(screen, "listener")).onAudioListChanged(replacing);
        AppStart.settle();
        assertEquals("爱睡觉的猫头鹰", title.getText().toString());
        assertFalse(MainScreen.texts(queue.getContentView()).contains("小红船"));
    }
}
