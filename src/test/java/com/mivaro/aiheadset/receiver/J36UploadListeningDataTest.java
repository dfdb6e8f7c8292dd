/*
 * Checks that a play broadcast for a third-party episode leads to one uploadInfo request built
 * from that episode. The test registers the upload receiver itself, with the same action the main
 * screen uses. It then builds an AudioItem whose composite id packs the album, source, media and
 * singer numbers and whose content packs a category with a publish time. The item is broadcast
 * with type 2, and once the cloud has recorded the request, its JSON body is read back field by
 * field.
 */
package com.mivaro.aiheadset.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.AudioTransformUtils;
import com.mivaro.player.util.IDTransformUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;

import static com.mivaro.aiheadset.HeadsetAppBench.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * J36: when the player starts an episode of a third-party audio album, the receiver the main screen
 * registers uploads what was heard (episode, album, author, publish date) to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class J36UploadListeningDataTest {

    @Test
    public void playedEpisodeIsUploaded() throws Exception {
        Application app = HeadsetAppBench.start();
        HeadsetAppBench.online(app);
        // as MainActivity.initReceiver does
        app.registerReceiver(new UploadPersonalizedDataReceiver(),
                new IntentFilter("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA"), Context.RECEIVER_NOT_EXPORTED);

        AudioItem episode = new AudioItem();
        // The numbers packed here come back in the upload: 1001 as albumId, 10004 as source, 55 as
        // mediaId and 77 as singerId, so the receiver must recover them by taking this id apart.
        episode.setId(IDTransformUtils.generateThirdAudioIds(1001, 10004, 55, "t55", 0, 1, 10, 2, 77));
        episode.setType(AudioType.TYPE_THIRD_URL);
        episode.setTitle("第一集");
        episode.setAlbum("Bedtime Tales");
        episode.setArtist("Reader");
        // The content carries a full date-time, but only its date part is expected back in
        // timePublic.
        episode.setContent(AudioTransformUtils.generateContent("故事", "2024-05-03 20:00:00"));
        // as PlayerManagerService.upLoadData does for a third-party audio
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
        // The broadcast's type extra is expected to reappear unchanged as optype in the upload
        // body.
        intent.putExtra("type", 2);
        intent.putExtra("data", episode);
        app.sendBroadcast(intent);

        // The request is polled for rather than read at once, because sendBroadcast returning does
        // not mean the upload has gone out.
        waitFor(() -> CloudStandIn.last("/headset/data/uploadInfo") != null);
        JsonObject sent = CloudStandIn.last("/headset/data/uploadInfo").json();
        assertEquals(2, sent.get("optype").getAsInt());
        JsonObject data = sent.getAsJsonObject("data");
        assertEquals(55, data.get("mediaId").getAsInt());
        assertEquals(1001, data.get("albumId").getAsInt());
        // source is checked as a string even though it went into the id as a number.
        assertEquals("10004", data.get("source").getAsString());
        assertEquals(77, data.get("singerId").getAsInt());
        assertEquals("Reader", data.get("singer").getAsString());
        assertEquals("2024-05-03", data.get("timePublic").getAsString());
    }
}
