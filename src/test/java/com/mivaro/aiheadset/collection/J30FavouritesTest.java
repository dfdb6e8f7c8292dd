/*
 * Checks favourites syncing against CloudStandIn. The test starts the app and signs in through
 * HeadsetAppBench, reports the auto-login and goes online. It then takes the started
 * UPDATE_MEDIA_COLLECTION service intent, runs UpdateCollectionService with it and waits for the
 * finish broadcast before reading the local list. Finally it adds one song through
 * MediaCollectionManager and checks both the cloud state and that the song heads the local list.
 * songs() turns the manager's callback-based load into a plain list of titles.
 */
package com.mivaro.aiheadset.collection;

import android.app.Application;
import android.content.Intent;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.receiver.LoginWatcherReceiver;
import com.mivaro.aiheadset.service.UpdateCollectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudStandIn;

import static com.mivaro.aiheadset.HeadsetAppBench.lastBroadcast;
import static com.mivaro.aiheadset.HeadsetAppBench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30: once signed in and online, the favourites sync copies the user's cloud favourites into the
 * phone's list; a song the user adds goes to the cloud and to the top of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class J30FavouritesTest {

    /**
     * The result goes into an AtomicReference because the callback can arrive on another thread. A
     * failure stores null, so waitFor keeps polling and only a successful load ends the wait
     * early.
     */
    private static List<String> songs() throws InterruptedException {
        AtomicReference<List<String>> titles = new AtomicReference<>();
        MediaCollectionManager.getInstance().loadMusicCollections(new MediaCollectionManager.LoadCollectionsCallback<MusicCollection>() {
            @Override
            public void onLoadCollectionsSuccess(List<MusicCollection> collections, int totalSize) {
                List<String> list = new ArrayList<>();
                for (MusicCollection c : collections) {
                    list.add(c.getTitle());
                }
                titles.set(list);
            }

            @Override
            public void onLoadCollectionsFailed(int errorCode, String errorMsg) {
                titles.set(null);
            }
        });
        waitFor(() -> titles.get() != null);
        return titles.get();
    }

    @Test
    public void cloudFavouritesAreSyncedAndANewOneIsSaved() throws Exception {
        Application app = HeadsetAppBench.start();
        HeadsetAppBench.signIn();
        LoginWatcherReceiver.autoLoginSuccess(app);

        HeadsetAppBench.online(app);
        // The sync service intent is looked up only after sign-in, the auto-login report and going
        // online; startedService is expected to find it already started by then.
        Intent sync = HeadsetAppBench.startedService("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION");
        // Robolectric does not run a started service by itself, so the service is created here and
        // given startCommand by hand with flags 0 and start id 1.
        Robolectric.buildService(UpdateCollectionService.class, sync).create().startCommand(0, 1);
        // The list is read only after the finish broadcast, which marks the end of the sync.
        waitFor(() -> lastBroadcast("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH") != null);
        assertEquals(List.of("河流之歌", "晨光"), songs());

        MusicCollection song = new MusicCollection();
        song.setMediaId("qq-002NewSong");
        song.setTitle("New Song");
        song.setProvider("qqmusic");
        song.setArtist("Wu");
        // The expected list below has this song first, ahead of the two synced ones.
        song.setCollectionTime(System.currentTimeMillis());
        AtomicReference<String> result = new AtomicReference<>();
        MediaCollectionManager.getInstance().addMusicCollection(song, new MediaCollectionManager.AddCollectionCallback<MusicCollection>() {
            @Override
            public void onSuccess(MusicCollection collection) {
                result.set("ok");
            }

            @Override
            public void onFailed(MusicCollection collection, int errorCode, String msg) {
                // A failure records its code and message, so the assertEquals below reports them
                // instead of a bare mismatch.
                result.set(errorCode + " " + msg);
            }
        });
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        // The cloud side is checked by searching the serialised favourites state for the new media
        // id.
        assertTrue(CloudStandIn.state("favourites").toString().contains("qq-002NewSong"));
        assertEquals(List.of("New Song", "河流之歌", "晨光"), songs());
    }
}
