/*
 * Checks two rules of the HomeLogicUtil singleton. The first is how hot items parsed from a home
 * feed are filtered by the current device's client id. The second is how gotoActivity routes a
 * link, either to a web page or, for a limited link, to nothing when no speaker account is signed
 * in. State carries across calls on the singleton, so the order of feeding, parsing and querying
 * matters.
 */
package com.mivaro.ailabs.soundbox;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.mivaro.ailabs.soundbox.bean.HomeHot;
import com.mivaro.ailabs.soundbox.bean.HomeList;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the speaker home rests on: which hot items each speaker model gets and which links open
 * what.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerHomeRulesTest {

    /**
     * Builds a reply with four sections, the first three empty and the hot items in the fourth
     * (index 3).
     */
    private static String feed(String hotItems) {
        return "{\"code\":\"0\",\"data\":[{\"list\":[]},{\"list\":[]},{\"list\":[]},{\"list\":[" + hotItems + "]}]}";
    }

    /**
     * Collects the hot items' function names in list order, so the assertions also check that feed
     * order is kept.
     */
    private static List<String> hotNames(HomeList list) {
        List<String> names = new ArrayList<>();
        for (HomeHot hot : list.getHomeHotList().getList()) {
            names.add(hot.getFunctionName());
        }
        return names;
    }

    @Test
    public void hotItemsFollowTheCurrentSpeakersModel() {
        SpeakerScreens.appStarted();
        HomeLogicUtil logic = HomeLogicUtil.getInstance();
        // Three kinds of item: no clientId, a single client id, and a comma-separated pair of ids.
        logic.getAllHomeList(feed("{\"functionName\":\"全部可见\"},"
                + "{\"functionName\":\"仅迷你\",\"clientId\":\"YOUR_DUER_CLIENT_ID_2\"},"
                + "{\"functionName\":\"音箱和迷你\",\"clientId\":\"YOUR_DUER_CLIENT_ID_1,YOUR_DUER_CLIENT_ID_2\"}"));
        // Parsing runs after the feed is stored; the per-client query reads what this step
        // produced.
        logic.parseHotListFromHomeListByClient();

        // With the device carrying the second id, every item stays: the one with no clientId, the
        // single-id match and the pair that lists it.
        SoundBoxManager.getInstance().setCurrentDevice(DuerSDK.getDuerDevice("mini-1", "YOUR_DUER_CLIENT_ID_2"));
        assertEquals(java.util.Arrays.asList("全部可见", "仅迷你", "音箱和迷你"), hotNames(logic.getAllHomeListByClient()));

        // With no current device, the expected result drops the single-id item but keeps the pair
        // and the item with no clientId, in feed order.
        SoundBoxManager.getInstance().setCurrentDevice(null);
        assertEquals(java.util.Arrays.asList("全部可见", "音箱和迷你"), hotNames(logic.getAllHomeListByClient()));

        // a reply without the four sections leaves the hot items as they were
        logic.getAllHomeList("{\"code\":\"0\",\"data\":[{\"list\":[]}]}");
        assertEquals(java.util.Arrays.asList("全部可见", "音箱和迷你"), hotNames(logic.getAllHomeListByClient()));
    }

    @Test
    public void linksOpenWebPagesOrWaitForTheSpeakerAccount() throws Exception {
        // Logging out first leaves no speaker account, which the limited link below relies on.
        DuerSDK.logout(RuntimeEnvironment.getApplication(), null);
        SpeakerScreens.appStarted();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeLogicUtil logic = HomeLogicUtil.getInstance();

        // With these flags the link opens a web page carrying the url and title as extras.
        logic.gotoActivity(home, 0, 2, "http://127.0.0.1:1/page", "活动");
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/page", web.getStringExtra("url"));
        assertEquals("活动", web.getStringExtra("title"));

        // limitFlag 1 needs the speaker account: without it nothing opens
        SpeakerScreens.pauseBetweenTaps();
        logic.gotoActivity(home, 1, 1, "com.mivaro.ailabs.soundbox.activity.RingtoneActivity", "铃声");
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
