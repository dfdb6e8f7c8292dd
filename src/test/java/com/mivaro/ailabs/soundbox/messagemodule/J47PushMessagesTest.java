/*
 * Drives PushMessageActivity under Robolectric while CloudStandIn answers the push-message query,
 * then checks what the list shows and what a tap does. Each test sets the answer for MESSAGES
 * before building the activity, because setup() starts the first load. The test then waits for the
 * request or the row count, and lays out the decor view by hand so that rows get view holders. The
 * first test reads the query fields, the row texts, the toolbar title and the page a tap opens.
 * The second test starts from an empty reply, which gives one error row, and taps that row to load
 * again.
 */
package com.mivaro.ailabs.soundbox.messagemodule;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import standin.cloud.CloudStandIn;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.messagemodule.fragment.PushMessageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J47: the push message list (opened by class name from the Mine page): system messages come from the cloud,
 * a bill notice shows its order, a tap opens the message's page; a failed load offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class J47PushMessagesTest {

    /**
     * Both tests use this path to set CloudStandIn's answer and to read back the requests the
     * screen posted.
     */
    static final String MESSAGES = "/shvoice-web/app/push/queryPushMessage.do";
    /**
     * Two messages. Id 11 has a title and a detailUrl. Id 12's messageAbstract is a JSON string
     * nested inside the JSON, escaped twice. The first test expects its orderId, goodsName and
     * payAmount to show as separate texts, so the screen must parse that inner string.
     */
    static final String LIST = "{\"code\":\"0\",\"data\":["
            + "{\"id\":11,\"messageType\":1,\"messageTitle\":\"音箱已更新到新版本\",\"detailUrl\":\"http://127.0.0.1/notice/11\","
            + "\"createTime\":\"2020-05-01 10:00:00\"},"
            + "{\"id\":12,\"messageType\":2,\"messageTitle\":\"账单\",\"detailUrl\":\"http://127.0.0.1/bill/12\","
            + "\"createTime\":\"2020-05-01 12:00:00\",\"messageAbstract\":"
            + "\"{\\\"orderId\\\":\\\"A1001\\\",\\\"orderTime\\\":\\\"2020-05-01 11:58\\\",\\\"goodsName\\\":\\\"抽纸\\\",\\\"payAmount\\\":\\\"19.90\\\"}\"}]}";

    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        // Started once for the class; each test clears it again in setUp before setting its own
        // answers.
        CloudStandIn.start();
    }

    @Before
    public void setUp() {
        CloudStandIn.reset();
        // Robolectric's application for this test, used to build intents and look up string
        // resources.
        app = RuntimeEnvironment.getApplication();
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
    }

    /**
     * The system list is the first RecyclerView found under the viewPager. If more than one page
     * held a list, the earliest in child order would be the one returned.
     */
    private static RecyclerView systemList(PushMessageActivity activity) {
        View pager = activity.findViewById(R.id.viewPager);
        return find((ViewGroup) pager);
    }

    /**
     * A depth-first, pre-order search. Each child is tested before its own children, and null
     * comes back when no RecyclerView exists at any depth.
     */
    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Measures and lays out at a fixed 1080x1920 with EXACTLY specs. Without this, the
     * RecyclerView places no rows, and findViewHolderForAdapterPosition finds nothing to click or
     * read.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void systemMessagesAreListedAndOpenTheirPage() throws Exception {
        CloudStandIn.answer(MESSAGES, LIST);
        Intent intent = new Intent().setClassName(app, "com.mivaro.ailabs.soundbox.messagemodule.fragment.PushMessageActivity")
                .putExtra("name", "消息中心");
        // setup() runs create, start and resume, and that starts the first query.
        PushMessageActivity activity = (PushMessageActivity) Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.last(MESSAGES) != null, 5000));
        JSONObject query = new JSONObject(CloudStandIn.last(MESSAGES).body);
        // The first page is queried with queryType "2" and startId equal to Long.MAX_VALUE, that
        // is "9223372036854775807", so no message id lies above the start.
        assertEquals("2", query.getString("queryType"));
        assertEquals(String.valueOf(Long.MAX_VALUE), query.getString("startId"));

        RecyclerView list = systemList(activity);
        assertNotNull(list);
        // Two rows, one per message in LIST; the list adds no rows of its own here.
        assertTrue(SpeakerTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        layout(activity.getWindow().getDecorView());
        // Runs the work posted to the main looper after layout, so the rows are bound before their
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = SpeakerTestSupport.texts(list);
        assertTrue(texts.toString(), texts.contains("音箱已更新到新版本"));
        // "A1001", "抽纸" and "19.90" occur only inside the nested messageAbstract, so these checks
        // prove that string was parsed.
        assertTrue(texts.toString(), texts.contains("A1001"));
        assertTrue(texts.toString(), texts.contains("抽纸"));
        assertTrue(texts.toString(), texts.contains("19.90"));
        // The toolbar shows the "name" extra passed in the intent.
        assertTrue(SpeakerTestSupport.texts(activity.findViewById(R.id.common_toolbar)).contains("消息中心"));

        // a tap opens the message's page
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_clickview).performClick();
        // getNextStartedActivity removes the intent it returns, so it can be read only once.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), page.getComponent().getClassName());
        // Position 0 is message 11, so its detailUrl travels as the "url" extra.
        assertEquals("http://127.0.0.1/notice/11", page.getStringExtra("url"));
    }

    @Test
    public void failedLoadShowsRetryThatLoadsAgain() throws Exception {
        // an empty reply counts as a failed load
        CloudStandIn.answer(MESSAGES, "");
        // No intent is given, so no "name" extra either; this test checks only the list.
        PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        RecyclerView list = systemList(activity);
        // Exactly one row, the error row, stands in the list after the failed load.
        assertTrue(SpeakerTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        layout(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpeakerTestSupport.texts(list).contains(app.getString(R.string.message_networkerror)));

        // The answer changes before the tap, so the reload triggered by the error row receives the
        // two-message list.
        CloudStandIn.answer(MESSAGES, LIST);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_clickview).performClick();
        assertTrue(SpeakerTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        // One request from the failed first load plus one from the retry gives two.
        assertEquals(2, CloudStandIn.received(MESSAGES).size());
    }
}
