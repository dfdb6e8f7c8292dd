/*
 * Checks MessageTalkActivity, the voice-chat history. SimulatedSpeaker says and answers lines, the
 * screen lists the newest five as its first page, oldest first, and reports that page to the
 * cloud. setUp resets CloudStandIn and the simulated speaker, sets a signed-in user and connects
 * the current speaker before any screen opens. The first test reads the rows and the report body.
 * The second fills two pages, switches the account through the event bus, and pulls the list down
 * with raw touch events to load the older page.
 */
package com.mivaro.ailabs.soundbox.messagemodule;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J47: the voice-chat history (opened by class name from the feed): what the current speaker heard and
 * answered is listed, oldest first, newest page only; the shown page is reported to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class J47VoiceChatHistoryTest {

    /**
     * The cloud path the shown page is reported to; the first test reads its last body.
     */
    static final String REPORT = "/shreport-web/shvoice/messageReport.htm";

    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        CloudStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        CloudStandIn.reset();
        // Clears the lines the speaker heard or answered in earlier tests, so each page count
        // starts from zero.
        SimulatedSpeaker.reset();
        app = RuntimeEnvironment.getApplication();
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
        UserBean user = new UserBean();
        // The signed-in user must be set before connectCurrentSpeaker runs and before any screen
        // is built.
        user.setCustNum("7000012345");
        ((AiSoundboxApplication) app).setUserBean(user);
        SpeakerTestSupport.connectCurrentSpeaker(app);
    }

    /**
     * Returns the first RecyclerView in a depth-first, pre-order walk, or null if there is none.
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

    @Test
    public void dialogueWithTheSpeakerIsListed() throws Exception {
        SimulatedSpeaker s = SimulatedSpeaker.get();
        // Seven lines in all, four heard and three answered. A five-row page keeps the last five,
        // so "第一句老话" and "老的回答" are left out.
        s.hear("第一句老话");
        s.answer("老的回答");
        s.hear("今天天气怎么样");
        s.answer("北京今天晴");
        s.hear("放首歌");
        s.answer("好的，为你播放");
        s.hear("声音大一点");
        // said before the screen opens: the live render messages find no listener
        shadowOf(Looper.getMainLooper()).idle();

        // Opened by the class-name string, as the feed does, with "name" as the extra.
        Intent intent = new Intent().setClassName(app, "com.mivaro.ailabs.soundbox.messagemodule.MessageTalkActivity")
                .putExtra("name", "对话记录");
        MessageTalkActivity activity = Robolectric.buildActivity(MessageTalkActivity.class, intent).setup().get();
        RecyclerView list = find((ViewGroup) activity.findViewById(R.id.message_view_layout));
        // Five rows, one page, out of the seven lines spoken.
        assertTrue(SpeakerTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5, 5000));
        View root = activity.getWindow().getDecorView();
        // A layout at 1080x1920 is needed before view holders exist for positions 0 and 1.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = SpeakerTestSupport.texts(list);
        assertTrue(texts.toString(), texts.contains("今天天气怎么样"));
        assertTrue(texts.toString(), texts.contains("北京今天晴"));
        assertTrue(texts.toString(), texts.contains("声音大一点"));
        // "第一句老话" is the oldest line and falls outside the five-row page, so it must not be
        // listed.
        assertFalse(texts.toString(), texts.contains("第一句老话"));
        // oldest at the top
        assertTrue(SpeakerTestSupport.texts(list.findViewHolderForAdapterPosition(0).itemView).contains("今天天气怎么样"));
        // Position 1 holds the answer that followed the question at position 0.
        assertTrue(SpeakerTestSupport.texts(list.findViewHolderForAdapterPosition(1).itemView).contains("北京今天晴"));

        // the shown page goes to the cloud's message report
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.last(REPORT) != null, 5000));
        JSONObject report = new JSONObject(CloudStandIn.last(REPORT).body);
        // One event per shown row: five.
        assertEquals(5, report.getJSONArray("events").length());
        // Each event carries the connected speaker's device id; only the first event is checked
        // here.
        assertEquals(s.getDeviceId(), report.getJSONArray("events").getJSONObject(0).getString("deviceId"));
    }

    @Test
    public void pullingDownAfterAnAccountSwitchListsTheOlderDialogue() throws Exception {
        SimulatedSpeaker s = SimulatedSpeaker.get();
        // Ten questions and no answers make exactly two pages of five.
        for (int i = 1; i <= 10; i++) {
            s.hear("问题" + i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        MessageTalkActivity activity = Robolectric.buildActivity(MessageTalkActivity.class, new Intent()).setup().get();
        RecyclerView list = find((ViewGroup) activity.findViewById(R.id.message_view_layout));
        // The first page is "问题6" to "问题10".
        assertTrue(SpeakerTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5, 5000));

        // another account signs in on this phone: the screen reloads the newest page for it
        UserBean other = new UserBean();
        other.setCustNum("7000067890");
        ((AiSoundboxApplication) app).setUserBean(other);
        // Posting the new user makes the screen's subscriber reload. Idling the main looper lets
        // that reload run before the pull.
        EventBusUtils.post(other);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        // the user pulls the list down for the older dialogue
        View pulled = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            // obtain(downTime, eventTime, action, x, y, metaState) with x fixed at 500. y moves
            // 100, 400, 700, then lifts at 700, a 600-pixel drag down.
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], 500, e[1], 0);
            pulled.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Gives the refresh 200 ms of main-looper time to start after the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Ten rows: the newest page plus the older page the pull loaded.
        assertTrue(SpeakerTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10, 5000));
        // Scrolling to the top and laying out again creates a holder for position 0, which must
        // hold "问题1", the oldest line.
        list.scrollToPosition(0);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(SpeakerTestSupport.texts(list.findViewHolderForAdapterPosition(0).itemView).contains("问题1"));
    }
}
