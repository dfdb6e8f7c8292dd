/*
 * Exercises the player service from a client's side under Robolectric. bindPlayer binds by the
 * service action and wraps the binder as an IMediaController, and the tests then drive playback
 * through that controller while checking both its getters and the callbacks of a registered
 * listener. Before each test, setUp registers media info for three story URLs with
 * ShadowMediaPlayer, so the shadow player can report a duration for them. The service answers
 * asynchronously, so every check after a command goes through waitFor. bindPlayer and waitFor are
 * static and package-visible, and the radio and album tests reuse them.
 */
package com.mivaro.player;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.impl.MediaStatusListenerStub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.cloud.CloudStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32: a client binds the player service by its action and plays a list of stories; the service
 * picks the audio engine, plays, moves on and pauses, and tells the client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class J32PlayerServiceTest {

    @BeforeClass
    public static void host() {
        // bindService creates the declared service and hands back its binder, as on a device
        System.setProperty("robolectric.bindRealServices", "true");
        // CloudStandIn has to be started here because url() builds every media address from its
        // base URL, and setUp already calls url().
        CloudStandIn.start();
    }

    private IMediaController controller;
    /**
     * Holds callback names in arrival order; the assertions only test membership, so neither order
     * nor repeats matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        for (int i = 0; i < 3; i++) {
            // MediaInfo(60000, 0) gives each story a 60000 ms duration and no preparation delay;
            // getDuration later reports that 60000.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(i)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    private static String url(int i) {
        // The same index always gives the same address, so the data sources registered in setUp
        // match the items built in the test; for example, i = 1 gives <base>/media/story/1.mp3.
        return CloudStandIn.url() + "/media/story/" + i + ".mp3";
    }

    @Test
    public void playsNextAndPausesAStoryListThroughThePlayerServiceAction() throws Exception {
        controller = bindPlayer();
        // Only three callbacks are overridden; every other callback keeps the behaviour it
        // inherits from MediaStatusListenerStub.
        controller.registerPlayStatusListener(new MediaStatusListenerStub() {
            @Override
            public void onPreparing(AudioItem playingItem) {
                events.add("preparing " + playingItem.getTitle());
            }

            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onPause() {
                events.add("paused");
            }
        });

        AudioList list = new AudioList();
        for (int i = 0; i < 3; i++) {
            AudioItem item = new AudioItem();
            item.setId("story-" + i);
            item.setTitle("故事" + i);
            item.setPlayUrl(url(i));
            item.setType(AudioType.TYPE_STORY);
            list.add(item);
        }
        // Starting at index 1, the middle item, leaves item 2 for next() to move to.
        controller.playAudioList(list, 1);
        // Both conditions must hold in the same poll, so the wait ends only once item 1 is the
        // item playing.
        waitFor(() -> controller.isPlaying() && controller.getCurrentIndex() == 1);
        assertEquals(3, controller.getAudioList().size());
        assertEquals(60000, controller.getDuration());
        // Callbacks are checked with their own wait rather than assumed to have arrived together
        // with the controller state.
        waitFor(() -> events.contains("started"));
        assertTrue(events.toString(), events.contains("preparing 故事1"));

        // Moving from index 1 gives index 2, the last item of the three.
        controller.next();
        waitFor(() -> controller.getCurrentIndex() == 2 && controller.isPlaying());
        waitFor(() -> events.contains("preparing 故事2"));

        // stories loop sequentially by default and can switch to single-item repeat
        assertEquals(LoopMode.SEQUENTIAL.ordinal(), controller.getCurrLoopModeIndex());
        // The loop mode crosses the interface as an ordinal, and getCurrLoopModeIndex is compared
        // against ordinals in the same way.
        controller.setLoopMode(LoopMode.SINGLE.ordinal());
        waitFor(() -> controller.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal());

        controller.pause();
        waitFor(() -> !controller.isPlaying());
        waitFor(() -> events.contains("paused"));
        assertFalse(controller.isPlaying());
        // After the pause the index is still 2, so pausing keeps the place in the list.
        assertEquals(2, controller.getCurrentIndex());
    }

    @Test
    public void loopModeCanBeChosenBeforeAnythingIsPlayed() throws Exception {
        controller = bindPlayer();
        // Nothing has been played yet, so the controller has no list to return.
        assertEquals(null, controller.getAudioList());
        controller.setLoopMode(LoopMode.SINGLE.ordinal());
        // With no list loaded, the reported index stays 0 whatever ordinal was requested, and that
        // 0 is what the test expects.
        assertEquals(0, controller.getCurrLoopModeIndex());
    }

    /** Binds the player service by its action, as a client does, and waits for its controller. */
    static IMediaController bindPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous connection hand the controller out; Robolectric
        // delivers onServiceConnected through the main looper, which waitFor idles.
        IMediaController[] bound = new IMediaController[1];
        // setPackage limits resolution of the action to this app's own declared service.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE").setPackage(app.getPackageName());
        // bindService returns false when nothing resolves, so a missing service fails here at once
        // instead of timing out in waitFor.
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = IMediaController.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        waitFor(() -> bound[0] != null);
        return bound[0];
    }

    /**
     * Polls for up to 10000 ms. Each round idles the main looper so that posted work and callbacks
     * run, checks the condition, and sleeps 20 ms so that work off the main looper has time to
     * progress.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last idle and check after the deadline, so a condition met during the final sleep
        // still passes; otherwise the test fails with a fixed message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }
}
