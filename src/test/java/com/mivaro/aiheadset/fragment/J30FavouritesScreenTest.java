/*
 * Signs in, syncs the cloud favourites to the phone, then checks that the favourites page lists
 * them and stays usable when its audio tab is reloaded mid-paging or left before the database
 * answers. The first test runs the sync service by hand and waits for its finish broadcast before
 * opening Discover music. It then adds local albums to force a second page and hides and shows the
 * tab twice. The second test holds the phone database's answers until after the page has been
 * closed, and expects no error from them.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.service.UpdateCollectionService;
import com.mivaro.ailabs.soundbox.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J30: once signed in and online the app copies the cloud favourites to the phone; "my favourites" on the
 * Discover music page lists them, songs on the music tab and albums on the audio tab.
 */
@RunWith(RobolectricTestRunner.class)
public class J30FavouritesScreenTest {

    /**
     * Set once per class, before any test starts the app, so it already holds when the pages bind
     * their services.
     */
    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void myFavouritesListTheCloudsSongsAndAlbums() throws Exception {
        Application app = HeadsetAppBench.start();
        MainScreen.signIn(app);
        // Robolectric records started services without running them, so the test builds
        // UpdateCollectionService on the intent fetched for the sync action and calls startCommand
        // itself (flags 0, start id 1).
        Intent sync = HeadsetAppBench.startedService("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION");
        Robolectric.buildService(UpdateCollectionService.class, sync).create().startCommand(0, 1);
        HeadsetAppBench.waitFor(() -> HeadsetAppBench.lastBroadcast("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH") != null);

        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        MainScreen.tap(MainScreen.child(main.getCurrentFragment(), DiscoveryMusicFragment.class).getView(), "我的收藏");
        Fragment favourites = MainScreen.top(main);
        assertTrue(String.valueOf(favourites), favourites instanceof MyFavourtiesFragment);
        View page = favourites.getView();
        // The songs come from the synced copy, so the list may fill only after the page is shown.
        HeadsetAppBench.waitFor(() -> MainScreen.texts(page).containsAll(java.util.List.of("河流之歌", "晨光")));

        MainScreen.tap(page, "有声");
        HeadsetAppBench.waitFor(() -> MainScreen.texts(page).contains("睡前小故事"));

        // 25 older albums make a second page; the tab is left and shown again while that page loads
        for (int i = 0; i < 25; i++) {
            AudioCollection album = new AudioCollection();
            album.setMediaId(String.valueOf(2000 + i));
            album.setTitle("专辑" + i);
            // With times 1000 to 1024 these albums sort as older, after the synced album that the
            // last check expects to find at the top.
            album.setCollectionTime(1000L + i);
            // Written straight into the local DAO, so only the page's own database load can show
            // them.
            HeadsetApplication.getInstance().getAiHeadsetDaoSession().getAudioCollectionDao().insert(album);
        }
        Fragment audio = MainScreen.child(favourites, MyFavouriteAudioFragment.class);
        RecyclerView list = audio.getView().findViewById(R.id.rv_content_list);
        // Hiding and then showing the tab makes it reload. With at least 26 albums stored, the
        // first load shows one page of 20 and leaves the rest for a second page.
        audio.setUserVisibleHint(false);
        audio.setUserVisibleHint(true);
        HeadsetAppBench.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end reaches the last row and starts the second page's load. The
        // next hide and show falls while that load is still running.
        list.scrollBy(0, 100000);
        audio.setUserVisibleHint(false);
        audio.setUserVisibleHint(true);
        list.scrollToPosition(0);
        // The synced album must still be shown at the top, so the reload during the pending page
        // has not left the list without its first page.
        HeadsetAppBench.waitFor(() -> MainScreen.texts(page).contains("睡前小故事"));
    }

    @Test
    public void aFavouritesLoadThatComesBackAfterThePageIsLeftIsDropped() throws Throwable {
        MainScreen.signIn(HeadsetAppBench.start());
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        // the phone's database answers late, after the user has left the page
        assertEquals(List.of(), MainScreen.crashesOfAnswersAfter(() -> {
            // The page is opened, switched to 有声 so the audio tab queries the database, and
            // closed, all while the held io work has not yet run.
            MainScreen.tap(MainScreen.child(main.getCurrentFragment(), DiscoveryMusicFragment.class).getView(), "我的收藏");
            Fragment favourites = MainScreen.top(main);
            MainScreen.tap(favourites.getView(), "有声");
            favourites.getView().findViewById(R.id.btn_back).performClick();
            AppStart.settle();
            // An empty stack shows the page was gone before the held answers were released.
            assertTrue(main.getFragmentStack().isEmpty());
        }));
    }
}
