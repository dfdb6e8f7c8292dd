/*
 * Checks that playing two songs through the player's insert-history broadcast leaves both in the
 * recently played list, the later one first, with its fields intact. play() packs a music
 * AudioItem and its position and index into a Bundle under "bundle" and sends it to the app's own
 * package. It then idles the main looper so the receiver has run before it returns. The test reads
 * the list back through HistoryManager's asynchronous loadHistory and blocks on a latch until
 * either callback fires.
 */
package com.mivaro.aiheadset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31: the player's insert-history broadcast stores the song, and the recently played list reads
 * it back, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class J31PlayHistoryTest {

    /**
     * Artist and album are fixed for every song, so only the id and title tell the two plays
     * apart.
     */
    private static void play(String id, String title) {
        AudioItem item = new AudioItem();
        item.setId(id);
        item.setTitle(title);
        item.setArtist("歌手");
        item.setAlbum("专辑");
        item.setType(AudioType.TYPE_MUSIC);
        Bundle bundle = new Bundle();
        bundle.putParcelable("AudioItem", item);
        bundle.putInt("currPosition", 0);
        bundle.putInt("programIndex", 0);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_INSERT_PLAY_HISTORY");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("bundle", bundle);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcast delivery is queued on the main looper; without this idle the receiver might
        // not have stored the song when play returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playedSongsAreListedNewestFirst() throws Exception {
        play("1001", "第一首");
        // Keeps the two plays at least 5 ms apart, so an order by play time can tell them apart.
        Thread.sleep(5);
        play("1002", "第二首");

        final CountDownLatch latch = new CountDownLatch(1);
        // A one-slot array lets the anonymous listener hand the list out, since it can only
        // capture effectively final locals.
        final List<?>[] result = new List<?>[1];
        HistoryManager.getInstance().loadHistory(new HistoryManager.LoadHistoryListener<MusicHistoryBean>() {
            @Override
            public void onLoadSuccess(List<MusicHistoryBean> list) {
                result[0] = list;
                latch.countDown();
            }

            @Override
            public void onLoadFailed() {
                // Failure also releases the latch, so the wait ends at once; result[0] then stays
                // null and songs.size() fails instead of the test hanging.
                latch.countDown();
            }
        });
        // await returns false if neither callback comes within 5 seconds.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        @SuppressWarnings("unchecked")
        List<MusicHistoryBean> songs = (List<MusicHistoryBean>) result[0];
        assertEquals(2, songs.size());
        // Index 0 is the song played last (1002), index 1 the first; its id "1001" comes back as
        // the long 1001.
        assertEquals("第二首", songs.get(0).getSongName());
        assertEquals(1001L, songs.get(1).getSongId());
        assertEquals("歌手", songs.get(1).getAuthor());
    }
}
