/*
 * Checks that a radio item without a play URL is played from a stream that the service looks up.
 * setUp resets CloudStandIn and has it answer the programme's playinfo path with two editions, 24
 * and 64 bitrate. Media info is registered only for the 64-bitrate URL, so the 300000 ms duration
 * points at that stream. The test binds the player inline, in the same way as bindPlayer, plays a
 * one-item list, then pauses. A second test checks the radio SDK's network monitor.
 */
package com.mivaro.player;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.IDTransformUtils;

import fm.qingting.common.net.NetworkMonitor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.cloud.CloudStandIn;

import static com.mivaro.player.J32PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J32, radio: a QingTing programme goes to the radio engine, which asks the radio service for the
 * programme's streams (channel and programme taken from the item's id) and plays the best one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class J32RadioPlaybackTest {

    /**
     * The 3001 and 5001 in this path match the channel and programme passed to generateQTAudioIds
     * in the test.
     */
    private static final String PLAY_INFO = "/qtsdk/channels/3001/programs/5001/playinfo";

    private IMediaController controller;

    @BeforeClass
    public static void host() {
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
    }

    @Before
    public void setUp() {
        // CloudStandIn is reset before each answer is set, so the count of playinfo requests below
        // starts from a fresh state.
        CloudStandIn.reset();
        String media = CloudStandIn.url() + "/media/radio/3001-5001";
        // The editions are listed low bitrate first, so taking the first entry would pick the
        // 24-bitrate stream; the test expects the 64-bitrate one.
        CloudStandIn.answer(PLAY_INFO, "{\"editions\":[{\"bitrate\":24,\"urls\":[\"" + media + "-low.m4a\"]},"
                + "{\"bitrate\":64,\"urls\":[\"" + media + ".m4a\"]}]}");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + ".m4a"), new ShadowMediaPlayer.MediaInfo(300000, 0));
    }

    @Test
    public void radioProgrammePlaysTheHighestBitrateStreamOfTheRadioService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Unlike bindPlayer, this call does not assert the result of bindService; if nothing
        // connects, the wait below fails instead.
        app.bindService(new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE").setPackage(app.getPackageName()),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        controller = IMediaController.Stub.asInterface(service);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        waitFor(() -> controller != null);

        AudioItem programme = new AudioItem();
        // No play URL is set on the item, so the radio engine has to derive the stream from this
        // id.
        programme.setId(IDTransformUtils.generateQTAudioIds(77, 3001, 5001, 0, 1, 40, 2, ""));
        programme.setTitle("第1集");
        programme.setAlbum("相声精选");
        programme.setType(AudioType.TYPE_QT_FM);
        AudioList list = new AudioList();
        list.add(programme);
        controller.playAudioList(list, 0);

        waitFor(() -> controller.isPlaying());
        // Exactly one playinfo request means the service asked for the programme's streams only
        // once.
        assertEquals(1, CloudStandIn.received(PLAY_INFO).size());
        assertEquals(300000, controller.getDuration());
        // The title is looked up through the list at the current index, which ties the playing
        // position to the programme.
        assertEquals("第1集", controller.getAudioList().get(controller.getCurrentIndex()).getTitle());

        controller.pause();
        waitFor(() -> !controller.isPlaying());
        // Only a non-negative position is required after the pause, because the exact value
        // depends on timing.
        assertTrue(controller.getCurrentPosition() >= 0);
    }

    @Test
    public void radioSdkNetworkMonitorSeesTheNetworkOnceTheAppHasStarted() {
        // No binding or playback happens here; application start alone must have given the monitor
        // its network info.
        assertNotNull(NetworkMonitor.INSTANCE.getNetworkInfo());
    }
}
