/*
 * Puts the music app package with its API service in place, creates that service directly and
 * tells Robolectric to return its binder for any bind of the API action in that package, so the
 * player service and the test share one music app state. A client binds PLAYER_SERVICE, records
 * preparing, started and paused callbacks, and plays three songs from index 1. The test then asks
 * the music app itself for its queue, current song, state and total time, advances the fake clock
 * three seconds, pauses and skips to the next song, checking both sides after each step.
 * installMusicApp is also used by J32MusicAppBindErrorTest.
 */
package com.mivaro.player;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.impl.MediaStatusListenerStub;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.PlayState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.musicapp.MusicAppService;

import static com.mivaro.player.J32PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32, music app: with the music app installed, a client plays a list of songs through the player
 * service; the player hands the song ids and index to the music app and follows its play state.
 */
@RunWith(RobolectricTestRunner.class)
public class J32MusicAppPlaybackTest {

    static final String MUSIC_APP = "com.tencent.qqmusic";
    /**
     * Public so J32MusicAppBindErrorTest can declare this action unbindable.
     */
    public static final String API_ACTION = "com.tencent.qqmusic.third.api.QQMusicApiService";

    private IMediaController controller;
    /**
     * Labels written by the status listener, checked with contains since callback order and
     * repeats are not asserted.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void host() {
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
    }

    /** Installs the music app's package with its API service, as on a device that has the app. */
    public static ComponentName installMusicApp() throws Exception {
        // The component lives in the music app's package, while its class is MusicAppService from
        // the test tree.
        ComponentName service = new ComponentName(MUSIC_APP, MusicAppService.class.getName());
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Only adds when the service is absent, so a second call does not register it twice.
        pm.addServiceIfNotPresent(service);
        // The filter lets an intent with API_ACTION resolve to this service.
        pm.addIntentFilterForService(service, new IntentFilter(API_ACTION));
        return service;
    }

    @Test
    public void songsGoToTheMusicAppAndItsPlayStateReachesTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = installMusicApp();
        // binding the music app's service reaches the running music app
        Intent bind = new Intent(API_ACTION).setPackage(MUSIC_APP);
        // onBind on a service created here yields the binder; the test keeps it to read the music
        // app's state directly.
        IQQMusicApi musicApp = IQQMusicApi.Stub.asInterface(Robolectric.setupService(MusicAppService.class).onBind(bind));
        // Any bind of exactly this intent now connects to that same binder, which is how the
        // player reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, musicApp.asBinder());

        assertTrue(app.bindService(new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE").setPackage(app.getPackageName()),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        controller = IMediaController.Stub.asInterface(binder);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        controller = null;
                    }
                }, Context.BIND_AUTO_CREATE));
        waitFor(() -> controller != null);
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

        // songs of the voice catalogue, as the app lists them
        String[] ids = {"1001", "1002", "1003"};
        String[] titles = {"晴天的风", "夜航", "海边的小镇"};
        AudioList list = new AudioList();
        for (int i = 0; i < ids.length; i++) {
            AudioItem item = new AudioItem();
            item.setId(ids[i]);
            item.setTitle(titles[i]);
            item.setType(AudioType.TYPE_MUSIC);
            list.add(item);
        }
        // Index 1 starts the second song, "1002", titled 夜航.
        controller.playAudioList(list, 1);
        // Waits for both, so the later checks run after playback has really started on the right
        // song.
        waitFor(() -> controller.isPlaying() && controller.getCurrentIndex() == 1);

        // The queue comes back as a JSON array string under "data".
        JSONArray queue = new JSONArray(musicApp.execute("getPlayList", new Bundle()).getString("data"));
        assertEquals(3, queue.length());
        for (int i = 0; i < ids.length; i++) {
            // Each id comes back with "|0" appended, so 1001 is listed as "1001|0".
            assertEquals(ids[i] + "|0", queue.getJSONObject(i).getString("id"));
        }
        assertEquals("1002|0", currentSong(musicApp));
        assertEquals(PlayState.STARTED, musicApp.execute("getPlaybackState", null).getInt("data"));
        assertTrue(events.toString(), events.contains("preparing 夜航"));
        assertTrue(events.toString(), events.contains("started"));
        assertEquals(3, controller.getAudioList().size());
        // The player's duration is read from the music app's total time.
        assertEquals(musicApp.execute("getTotalTime", null).getLong("data"), controller.getDuration());

        // the song plays on in the music app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of fake time give a position of 3000 ms, so the position follows the main
        // looper's clock.
        assertEquals(3000, controller.getCurrentPosition());

        controller.pause();
        waitFor(() -> events.contains("paused"));
        assertEquals(PlayState.PAUSED, musicApp.execute("getPlaybackState", null).getInt("data"));
        assertFalse(controller.isPlaying());

        controller.next();
        waitFor(() -> events.contains("preparing 海边的小镇"));
        // next from index 1 moves to index 2, song "1003", and playing resumes after the pause.
        assertEquals("1003|0", currentSong(musicApp));
        assertEquals(2, controller.getCurrentIndex());
        assertTrue(controller.isPlaying());
    }

    /**
     * Parses the "data" JSON of getCurrentSong and returns its id, such as "1002|0".
     */
    private static String currentSong(IQQMusicApi musicApp) throws Exception {
        return new JSONObject(musicApp.execute("getCurrentSong", null).getString("data")).getString("id");
    }
}
