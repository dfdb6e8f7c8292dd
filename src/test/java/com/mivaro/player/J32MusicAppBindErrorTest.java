/*
 * Binds the app's PLAYER_SERVICE, installs the music app package through
 * J32MusicAppPlaybackTest.installMusicApp and declares its API action unbindable, so each attempt
 * by the player to bind it fails. One song is played; the test advances the fake main clock in 100
 * ms steps, at most 20 times (2 s), until an error arrives, then checks that exactly one error,
 * 2307, was reported and nothing is playing.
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
import com.mivaro.player.impl.MediaStatusListenerStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;

import static com.mivaro.player.J32PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32, music app error path: the music app is installed but its API service cannot be bound (the
 * system keeps it from starting); the player retries and then reports error 2307 to the client.
 */
@RunWith(RobolectricTestRunner.class)
public class J32MusicAppBindErrorTest {

    private IMediaController controller;
    /**
     * Filled by the registered listener's onError; the loop below stops as soon as it is
     * non-empty.
     */
    private final List<Integer> errors = new ArrayList<>();

    @BeforeClass
    public static void host() {
        // Set once for the class, before the first bind in the test.
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
    }

    @Test
    public void musicAppThatCannotBeBoundEndsInError2307() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        J32MusicAppPlaybackTest.installMusicApp();
        // Robolectric makes bindService return false for intents with this action, while the
        // package still resolves as installed.
        shadowOf(app).declareActionUnbindable(J32MusicAppPlaybackTest.API_ACTION);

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
        // The connection arrives asynchronously; waitFor from J32PlayerServiceTest polls until the
        // controller is set.
        waitFor(() -> controller != null);
        controller.registerPlayStatusListener(new MediaStatusListenerStub() {
            @Override
            public void onError(int error) {
                errors.add(error);
            }
        });

        AudioList list = new AudioList();
        AudioItem item = new AudioItem();
        item.setId("1001");
        item.setTitle("晴天的风");
        item.setType(AudioType.TYPE_MUSIC);
        list.add(item);
        controller.playAudioList(list, 0);
        // the player retries the bind every 100 ms
        for (int i = 0; i < 20 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // Exactly one: the failed retries must not each report an error.
        assertEquals(1, errors.size());
        assertEquals(2307, (int) errors.get(0));
        // After the error the player reports that it is not playing.
        assertFalse(controller.isPlaying());
    }
}
