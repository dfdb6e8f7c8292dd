/*
 * Runs the speaker home feed fragment in a bare FragmentActivity against a FakeCloud and checks
 * what it draws and what its taps start. The test connects a speaker and waits for the maker
 * account's authorisation. It then adds the fragment, raises the network, and waits first for the
 * feed request and then for a section title to appear after layout. Each shortcut is scrolled into
 * view, laid out and tapped, and its started intent must resolve to an activity the app declares.
 * Finally the first hot item is tapped and its target is checked.
 */
package com.mivaro.ailabs.soundbox;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mivaro.ailabs.soundbox.activity.SkillStorePageActivity;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.ebuymodule.activity.EbuyMainActivity;
import com.mivaro.ailabs.soundbox.messagemodule.MessageTalkActivity;
import com.mivaro.ailabs.soundbox.messagemodule.fragment.PushMessageActivity;
import com.mivaro.ailabs.soundbox.fragment.DuerSmartFragment;
import com.mivaro.cloud.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J37: the speaker home feed loads its sections from the cloud once the network is up; its
 * shortcuts and hot items open the screens the server names by class.
 */
@RunWith(RobolectricTestRunner.class)
public class J37HomeFeedTest {
    private static final String HOME = "/shvoice-web/app/page/findHomePageList.do";
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void feedComesFromTheCloudAndItsItemsOpenTheirScreens() throws Exception {
        SpeakerScreens.appStarted();
        // A plain FragmentActivity hosts the fragment, so no app screen logic runs around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpeakerScreens.connectSpeaker();
        // the maker account's authorisation, as after binding it: shortcuts with limitFlag 1 need it
        LoginAuthBindHelper.getInstance().isBaiduLogin(host);
        // isBaiduLogin only starts the check and the flag is set later, so the flag is polled.
        FakeCloud.await(() -> LoginAuthBindHelper.getInstance().isHasBaiduAuth());
        DuerSmartFragment feed = new DuerSmartFragment();
        // commitNow attaches the fragment at once, so getView is ready for the lines below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        SpeakerScreens.networkUp();

        FakeCloud.await(() -> !cloud.requests(HOME).isEmpty());
        RecyclerView rows = feed.getView().findViewById(R.id.recycler_view);
        // A RecyclerView binds its rows only during layout, so every poll lays the rows out before
        // it reads their texts.
        FakeCloud.await(() -> {
            layout(rows);
            return SpeakerScreens.texts(rows).contains("智能家居");
        });
        layout(rows);
        assertTrue(SpeakerScreens.texts(rows).containsAll(java.util.Arrays.asList("技能", "Biu 闹钟音箱开箱", "用语音控制家电")));

        // every shortcut opens a screen the app declares (by the class name the cloud gives)
        RecyclerView shortcuts = rows.findViewById(R.id.default_list);
        List<String> opened = new ArrayList<>();
        // Only positions on screen have view holders. Each position is scrolled to and the list is
        // laid out again at its current size before findViewHolderForAdapterPosition is asked for
        // it.
        for (int i = 0; i < shortcuts.getAdapter().getItemCount(); i++) {
            shortcuts.scrollToPosition(i);
            shortcuts.measure(View.MeasureSpec.makeMeasureSpec(shortcuts.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(shortcuts.getHeight(), View.MeasureSpec.EXACTLY));
            shortcuts.layout(shortcuts.getLeft(), shortcuts.getTop(), shortcuts.getRight(), shortcuts.getBottom());
            SpeakerScreens.pauseBetweenTaps();
            shortcuts.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            // resolveActivity returns null when no declared activity matches the intent, and the
            // failure message then names that intent.
            assertNotNull("no screen for " + next, host.getPackageManager().resolveActivity(next, 0));
            opened.add(next.getComponent().getClassName());
        }
        // containsAll lets the cloud send more shortcuts than these four.
        assertTrue(opened.toString(), opened.containsAll(java.util.Arrays.asList(SkillStorePageActivity.class.getName(),
                PushMessageActivity.class.getName(), EbuyMainActivity.class.getName(), MessageTalkActivity.class.getName())));

        SpeakerScreens.pauseBetweenTaps();
        layout(rows);
        ListView hot = rows.findViewById(R.id.hot_list);
        // getView builds the first hot row straight from the adapter, so the tap does not depend
        // on the ListView's own layout.
        hot.getAdapter().getView(0, null, hot).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.topicmodule.smarthome.SmartHomeActivity", next.getComponent().getClassName());
        assertEquals("智能家居", next.getStringExtra("name"));
    }

    /**
     * Measures and lays out the view with EXACTLY specs at a fixed 1080 by 5000 pixels, so its
     * size does not depend on the host window.
     */
    private static void layout(View rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
    }
}
