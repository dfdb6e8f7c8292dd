package com.mivaro.aiheadset.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.service.UpdateCollectionService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * J30: once signed in and online the app copies the cloud favourites to the phone; "my favourites" on the
 * Discover music page lists them, songs on the music tab and albums on the audio tab.
 */
@RunWith(RobolectricTestRunner.class)
public class J30FavouritesScreenTest {

    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void myFavouritesListTheCloudsSongsAndAlbums() throws Exception {
        Application app = HeadsetAppBench.start();
        MainScreen.signIn(app);
        Intent sync = HeadsetAppBench.startedService("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION");
        Robolectric.buildService(UpdateCollectionService.class, sync).create().startCommand(0, 1);
        HeadsetAppBench.waitFor(() -> HeadsetAppBench.lastBroadcast("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH") != null);

        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        MainScreen.tap(MainScreen.child(main.getCurrentFragment(), DiscoveryMusicFragment.class).getView(), "我的收藏");
        Fragment favourites = MainScreen.top(main);
        assertTrue(String.valueOf(favourites), favourites instanceof MyFavourtiesFragment);
        View page = favourites.getView();
        HeadsetAppBench.waitFor(() -> MainScreen.texts(page).containsAll(java.util.List.of("河流之歌", "晨光")));

        MainScreen.tap(page, "有声");
        HeadsetAppBench.waitFor(() -> MainScreen.texts(page).contains("睡前小故事"));
    }
}
