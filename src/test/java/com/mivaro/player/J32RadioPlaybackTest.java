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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.mivaro.player.J32PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J32, radio: a QingTing programme goes to the radio engine, which asks the radio service for the
 * programme's streams (channel and programme taken from the item's id) and plays the best one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowSpeedMediaPlayer.class)
public class J32RadioPlaybackTest {

    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private HttpServer radioService;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private IMediaController controller;

    @Before
    public void setUp() throws Exception {
        radioService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + radioService.getAddress().getPort();
        radioService.createContext("/qtsdk/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            String[] parts = exchange.getRequestURI().getPath().split("/");
            // /qtsdk/channels/{channel}/programs/{program}/playinfo
            String json = "{\"editions\":[{\"bitrate\":24,\"urls\":[\"" + base + "/media/radio/" + parts[3] + "-" + parts[5]
                    + "-low.m4a\"]},{\"bitrate\":64,\"urls\":[\"" + base + "/media/radio/" + parts[3] + "-" + parts[5] + ".m4a\"]}]}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        radioService.start();
        System.setProperty("cloud.url", base);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/radio/3001-5001.m4a"), new ShadowMediaPlayer.MediaInfo(300000, 0));
        // what HeadsetApplication.onCreate does at start-up
        QTPlayerManager.getInstance().initQTSDK(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        radioService.stop(0);
    }

    @Test
    public void radioProgrammePlaysTheHighestBitrateStreamOfTheRadioService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        programme.setId(IDTransformUtils.generateQTAudioIds(77, 3001, 5001, 0, 1, 40, 2, ""));
        programme.setTitle("第1集");
        programme.setAlbum("相声精选");
        programme.setType(AudioType.TYPE_QT_FM);
        AudioList list = new AudioList();
        list.add(programme);
        controller.playAudioList(list, 0);

        waitFor(() -> controller.isPlaying());
        assertEquals(Collections.singletonList("/qtsdk/channels/3001/programs/5001/playinfo"), requests);
        assertEquals(300000, controller.getDuration());
        assertEquals("第1集", controller.getAudioList().get(controller.getCurrentIndex()).getTitle());

        controller.pause();
        waitFor(() -> !controller.isPlaying());
        assertTrue(controller.getCurrentPosition() >= 0);
    }
}
