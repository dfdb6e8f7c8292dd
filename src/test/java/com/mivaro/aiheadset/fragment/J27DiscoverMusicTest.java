/*
 * Exercises the music discovery page and its Smart tab on the full app bench; each test starts the
 * app and opens the main screen on MAIN_DISCOVERY_MUSIC. Page content comes from CloudStandIn,
 * whose answers a test can replace before opening the screen, and its recorded requests and state
 * are read back to check what the app sent. Navigation is checked through the fragment
 * MainScreen.top returns after a tap, and through intents captured by the activity's shadow.
 * Screens that fill in asynchronously are waited for with HeadsetAppBench.waitFor.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.ailabs.soundbox.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27: Discover music. a.MAIN_DISCOVERY_MUSIC opens the main screen on the music page, built from the cloud's
 * page template; its banners open their pages; a chart module's "more" opens the module's page, and a chart there
 * opens its song list, which the voice service's music search fills. The Smart tab shows the user's music tags;
 * the tag editor saves five or more.
 */
@RunWith(RobolectricTestRunner.class)
public class J27DiscoverMusicTest {

    @BeforeClass
    public static void hosts() {
        // the pages bind the player service and the music search (a.MUSIC_CONTENT_RESOLVER)
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void chartsOpenTheirModulePageAndASongList() throws Exception {
        HeadsetAppBench.start();
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        View music = MainScreen.child(main.getCurrentFragment(), DiscoveryMusicFragment.class).getView();
        List<String> shown = MainScreen.texts(music);
        assertTrue(shown.toString(), shown.containsAll(List.of("排行榜", "热歌榜", "为你推荐", "旅途")));

        // Each banner child is clicked and its started intent, if any, is collected; children
        // whose click starts nothing are skipped, and the check only requires the two expected
        // URLs to be among those opened.
        ViewGroup banners = music.findViewById(R.id.vp_auto_cycle);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            if (page != null) opened.add(page.getStringExtra("url"));
        }
        assertTrue(opened.toString(), opened.containsAll(List.of(CloudStandIn.url() + "/mall/product?productId=T2-WHT",
                CloudStandIn.url() + "/web/faq.html")));

        MainScreen.tap(music, "全部榜单");
        Fragment more = MainScreen.top(main);
        assertTrue(more instanceof MorePageFragment);
        // Opening the module page must have requested module data; the last recorded getModuleData
        // request has to carry moduleId 6.
        assertEquals("6", CloudStandIn.last("/headset/template/getModuleData").param("moduleId"));
        shown = MainScreen.texts(more.getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("排行榜", "热歌榜", "新歌榜")));

        MainScreen.tap(more.getView(), "热歌榜");
        Fragment songs = MainScreen.top(main);
        assertTrue(songs instanceof DiscoveryModuleListFragment);
        // the voice service finds the singer's two songs
        HeadsetAppBench.waitFor(() -> MainScreen.texts(songs.getView()).containsAll(List.of("晴天的风", "夜航")));
    }

    @Test
    public void aMusicPageWithoutModulesShowsNoRows() throws Exception {
        HeadsetAppBench.start();
        // The page template is replaced with an empty content array before the screen opens, so
        // the list adapter must end with zero items.
        CloudStandIn.answer("/headset/template/getPageTemplate", "{\"success\":true,\"data\":{\"updateTime\":1,\"content\":[]}}");
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        View music = MainScreen.child(main.getCurrentFragment(), DiscoveryMusicFragment.class).getView();
        assertEquals(0, ((RecyclerView) music.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void smartTabBannersTurnByThemselves() throws Exception {
        HeadsetAppBench.start();
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        main.findViewById(R.id.mtv_main_tab_smart).performClick();
        // Lets the tab switch and its fragment settle before the current fragment's view is
        // searched.
        AppStart.settle();
        ViewPager banners = main.getCurrentFragment().getView().findViewById(R.id.vp_auto_cycle);
        // The current page is captured first; the test passes once the pager moves to any other
        // item with nothing touching it.
        int shown = banners.getCurrentItem();
        HeadsetAppBench.waitFor(() -> banners.getCurrentItem() != shown);
    }

    @Test
    public void smartTabMusicTagsAreEditedToAtLeastFive() throws Exception {
        MainScreen.signIn(HeadsetAppBench.start());
        MainActivity main = MainScreen.open("MAIN_DISCOVERY_MUSIC");
        main.findViewById(R.id.mtv_main_tab_smart).performClick();
        AppStart.settle();
        View smart = main.getCurrentFragment().getView();
        // the page's 音乐标签 module: the user's two tags and the edit button
        HeadsetAppBench.waitFor(() -> MainScreen.texts(smart).containsAll(List.of("林一舟", "陈默", "编辑")));
        // the skills module: its list under its header
        View skillTitle = smart.findViewById(R.id.tv_main_skill_list_title);
        View skills = smart.findViewById(R.id.rv_main_skill_list);
        HeadsetAppBench.waitFor(() -> MainScreen.texts(skills).contains("日常生活"));
        // The skill list must start at or below the bottom of its header's parent, that is, laid
        // out under the header rather than over it.
        assertTrue(skills.getTop() >= ((View) skillTitle.getParent()).getBottom());

        MainScreen.tap(smart, "编辑");
        Fragment editor = MainScreen.top(main);
        assertTrue(String.valueOf(editor), editor instanceof EditMyMusicTagFragment);
        HeadsetAppBench.waitFor(() -> MainScreen.texts(editor.getView()).contains("晴天的风"));
        // The user's two tags plus these two make four, so the save below shows the at-least-five
        // toast and sends no setUserModuleData request.
        MainScreen.tap(editor.getView(), "苏晚");
        MainScreen.tap(editor.getView(), "随便听听");
        MainScreen.tap(editor.getView(), "保存");
        assertEquals("请至少选择5个标签", ShadowToast.getTextOfLatestToast());
        assertTrue(CloudStandIn.received("/headset/template/setUserModuleData").isEmpty());
        // A fifth tag reaches the minimum; the saved account state must then hold exactly five
        // userModuleData entries.
        MainScreen.tap(editor.getView(), "晴天的风");
        MainScreen.tap(editor.getView(), "保存");
        HeadsetAppBench.waitFor(() -> CloudStandIn.state("account").getAsJsonObject().getAsJsonArray("userModuleData").size() == 5);
    }
}
