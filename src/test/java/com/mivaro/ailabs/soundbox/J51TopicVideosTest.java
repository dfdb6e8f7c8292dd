/*
 * Exercises the topic videos list and the topic detail against a FakeCloud with routes for
 * categories, topics and comments, each set in setUp. Network state is set through Robolectric's
 * ConnectivityManager shadow. Tests open the list by class name and wait on shown texts through
 * shows, which lays the list out before reading it. They check the request bodies, the started
 * intents and the row contents. One test goes offline and comes back, and one pulls to refresh.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.ailabs.soundbox.topicmodule.TopicDetailActivityNew;
import com.mivaro.cloud.FakeCloud;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J51: the topic videos page (opened by class name from the home feed) asks for the categories,
 * lists the first video category's topics and opens a topic's detail on a tap, which shows its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class J51TopicVideosTest {
    /**
     * Paths that routes and recorded requests are keyed by.
     */
    private static final String CATEGORIES = "/shvoice-web/app/qz/queryQzCategory.do";
    private static final String TOPICS = "/shvoice-web/app/qz/queryQzTopicList.do";
    private static final String COMMENTS = "/shvoice-web/app/qz/queryCommentList.do";
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        // Category 3 comes first and category 5 second; the first test expects the topics request
        // for 5, so the first entry is not simply taken.
        cloud.route(CATEGORIES, "{\"code\":\"0\",\"data\":[{\"categoryId\":\"3\",\"categoryName\":\"图文\",\"categoryType\":\"2\"},"
                + "{\"categoryId\":\"5\",\"categoryName\":\"视频\",\"categoryType\":\"1\"}]}");
        // Two topics, 71 and 72, each with a video URL.
        cloud.route(TOPICS, "{\"code\":\"0\",\"data\":["
                + "{\"topicId\":71,\"topicTitle\":\"音箱开箱\",\"videoUrl\":\"http://127.0.0.1:1/a.mp4\",\"praiseCount\":\"3\",\"commentCount\":\"1\",\"createTime\":\"2019-05-01 10:00:00\"},"
                + "{\"topicId\":72,\"topicTitle\":\"闹钟玩法\",\"videoUrl\":\"http://127.0.0.1:1/b.mp4\",\"praiseCount\":\"0\",\"commentCount\":\"0\",\"createTime\":\"2019-05-02 10:00:00\"}]}");
        cloud.route(COMMENTS, "{\"code\":\"0\",\"data\":[{\"commentId\":\"c1\",\"commentContent\":\"开箱很清楚\",\"userName\":\"小林\",\"createTime\":\"2019-05-01 12:00:00\"}]}");
        // The network is up by default; one test turns it off.
        network(true);
    }

    private static void network(boolean up) {
        // A connected Wi-Fi network when up, and null when down, which is what
        // getActiveNetworkInfo returns with no network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void videoTopicsAreListedAndOneOpens() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.mivaro.ailabs.soundbox.topicmodule.TopicMainActivityNew").putExtra("name", "每日一Biu");
        Activity activity = SpeakerScreens.start(intent);
        FakeCloud.await(() -> !cloud.requests(TOPICS).isEmpty());
        // categoryId is read from the JSON body of the first topics request.
        assertEquals("5", new JSONObject(cloud.requests(TOPICS).get(0).body).getString("categoryId"));

        LuRecyclerView list = activity.findViewById(R.id.topic_video_recyclerview);
        // Waits for the second topic's title, which means both rows are bound.
        FakeCloud.await(() -> shows(list, "闹钟玩法"));
        assertTrue(SpeakerScreens.texts(activity.getWindow().getDecorView()).contains("每日一Biu"));
        // each row's date and its counts stand apart
        View counts = (View) list.getChildAt(0).findViewById(R.id.item_topic_video_comment).getParent();
        // The time view's right edge must not pass the left edge of the view holding the counts.
        assertTrue(list.getChildAt(0).findViewById(R.id.item_topic_video_time).getRight() <= counts.getLeft());

        // Tapping row 0 opens topic 71, passed as a long extra.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(71L, next.getLongExtra("topicId", 0));

        // the list goes back by its toolbar's up arrow, the detail by its own back control
        assertNull(activity.findViewById(R.id.toolbar_back));
        // The detail asks for its comments and shows the one routed comment.
        Activity detail = SpeakerScreens.start(next);
        LuRecyclerView comments = detail.findViewById(R.id.list);
        FakeCloud.await(() -> shows(comments, "开箱很清楚"));
        // isShown needs the view and all its ancestors to be visible.
        assertTrue(detail.findViewById(R.id.toolbar_back).isShown());
        detail.findViewById(R.id.toolbar_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void afterAnOfflineStartTheFreshListOpensTheVideoTapped() throws Exception {
        // a first visit keeps the first page (ten videos) for offline use
        cloud.route(TOPICS, page(100));
        // The same intent is started twice: once online to keep the page, and once offline.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.mivaro.ailabs.soundbox.topicmodule.TopicMainActivityNew");
        // The first visit receives page(100), topics 100 to 109.
        LuRecyclerView kept = SpeakerScreens.start(intent).findViewById(R.id.topic_video_recyclerview);
        FakeCloud.await(() -> shows(kept, "视频100"));

        // the next visit starts offline on that page; the network comes back and the list is read to its end
        network(false);
        Activity activity = SpeakerScreens.start(intent);
        LuRecyclerView list = activity.findViewById(R.id.topic_video_recyclerview);
        // The offline start still shows the kept topic 100.
        FakeCloud.await(() -> shows(list, "视频100"));
        // The next answer is page(200), topics 200 to 209, routed before the network comes back.
        cloud.route(TOPICS, page(200));
        network(true);
        // Scrolls to the last item, lays it out, and reports an idle scroll state there; this is
        // how the test makes the list read past the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shows(list, "");
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Each poll scrolls back to the top, so the first rows are the children being checked.
        FakeCloud.await(() -> {
            list.scrollToPosition(0);
            return shows(list, "视频200");
        });

        // The first row is now topic 200, so the tap must open 200 rather than the kept 100.
        list.getChildAt(0).performClick();
        assertEquals(200L, shadowOf(activity).getNextStartedActivity().getLongExtra("topicId", 0));
    }

    @Test
    public void aTopicWithoutVideoShowsNothingOfTheRowBeforeIt() throws Exception {
        Activity activity = SpeakerScreens.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.mivaro.ailabs.soundbox.topicmodule.TopicMainActivityNew"));
        LuRecyclerView list = activity.findViewById(R.id.topic_video_recyclerview);
        FakeCloud.await(() -> shows(list, "闹钟玩法"));

        // a pull to refresh brings a first topic that has no video
        cloud.route(TOPICS, "{\"code\":\"0\",\"data\":[{\"topicId\":73,\"topicTitle\":\"文字话题\",\"videoUrl\":\"\"},"
                + "{\"topicId\":74,\"topicTitle\":\"新视频\",\"videoUrl\":\"http://127.0.0.1:1/c.mp4\"}]}");
        View pulled = activity.findViewById(R.id.topic_video_list_refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A drag at x 500 from y 100 through 400 down to 700. All events share time t, and each is
        // recycled after dispatch.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 700},
                {MotionEvent.ACTION_UP, 700}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, e[0], 500, e[1], 0);
            pulled.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Advances the main looper 200 ms so the work posted by the pull runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        FakeCloud.await(() -> shows(list, "新视频"));

        // Row 0 now holds topic 73 and must show none of the titles of the earlier list's rows.
        List<String> first = SpeakerScreens.texts(list.getChildAt(0));
        assertFalse(first.toString(), first.contains("音箱开箱") || first.contains("闹钟玩法"));
    }

    /**
     * Builds one answer of ten topics, first to first + 9, each titled with its id; page(100)
     * gives 100 to 109, with a comma before every entry but the first.
     */
    private static String page(int first) {
        StringBuilder page = new StringBuilder("{\"code\":\"0\",\"data\":[");
        for (int id = first; id < first + 10; id++) {
            page.append(id == first ? "" : ",").append("{\"topicId\":").append(id).append(",\"topicTitle\":\"视频").append(id)
                    .append("\",\"videoUrl\":\"http://127.0.0.1:1/").append(id).append(".mp4\",\"createTime\":\"2019-05-01 10:00:00\"}");
        }
        return page.append("]}").toString();
    }

    private static boolean shows(View list, String text) {
        // Exact specs of 1080 by 4000 make the list bind new adapter data into child views before
        // its texts are read. texts returns them as a list, and contains needs an exact element;
        // the call with "" is used only for its layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return SpeakerScreens.texts(list).contains(text);
    }
}
