package com.mivaro.ailabs.soundbox.p4;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.fragment.DuerSmartFragment;
import com.mivaro.cloud.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J37: the speaker home feed loads its sections from the cloud once the network is up; a hot item
 * opens the screen the server names by class.
 */
@RunWith(RobolectricTestRunner.class)
public class J37HomeFeedTest {
    private static final String HOME = "/shvoice-web/app/page/findHomePageList.do";
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        cloud.route(HOME, "{\"code\":\"0\",\"data\":["
                + "{\"list\":[]},"
                + "{\"list\":[{\"id\":\"11\",\"functionName\":\"听音乐\",\"linkType\":1,\"linkUrl\":\"com.mivaro.ailabs.soundbox.topicmodule.TopicMainActivityNew\"}]},"
                + "{\"list\":[{\"id\":\"21\",\"topicId\":7,\"topicTitle\":\"音箱开箱\",\"videoUrl\":\"http://127.0.0.1:1/v.mp4\"}]},"
                + "{\"list\":[{\"id\":\"31\",\"functionName\":\"智能家居\",\"functionDesc\":\"用声音控制家电\",\"linkName\":\"去看看\","
                + "\"limitFlag\":0,\"linkType\":1,\"linkUrl\":\"com.mivaro.ailabs.soundbox.topicmodule.smarthome.SmartHomeActivity\"}]}]}");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void feedComesFromTheCloudAndAHotItemOpensItsScreen() throws Exception {
        P4Screens.appStarted();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DuerSmartFragment feed = new DuerSmartFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        P4Screens.networkUp();

        FakeCloud.await(() -> !cloud.requests(HOME).isEmpty());
        RecyclerView rows = feed.getView().findViewById(R.id.recycler_view);
        FakeCloud.await(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 5000);
            return P4Screens.texts(rows).contains("智能家居");
        });
        assertTrue(P4Screens.texts(rows).containsAll(java.util.Arrays.asList("听音乐", "音箱开箱", "用声音控制家电")));

        ListView hot = rows.findViewById(R.id.hot_list);
        hot.getAdapter().getView(0, null, hot).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.topicmodule.smarthome.SmartHomeActivity", next.getComponent().getClassName());
        assertEquals("智能家居", next.getStringExtra("name"));
    }
}
