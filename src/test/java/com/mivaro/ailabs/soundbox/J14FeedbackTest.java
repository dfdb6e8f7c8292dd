package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.cloud.FakeCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J14: the speaker app's feedback screen (opened by class name from the home feed, titled by its
 * "name" extra) sends the text and the contact to the cloud and closes on success; an empty text or
 * a contact that is neither a phone number nor a mail address is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class J14FeedbackTest {
    private static final String REPORT = "/shvoice-web/app/feedback/reportMsg.do";
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        cloud.route(REPORT, "{\"code\":\"0\",\"msg\":\"\"}");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** What HomeLogicUtil.gotoActivity sends for a feed item that names this screen. */
    private static Intent fromFeed() {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.mivaro.ailabs.soundbox.activity.FeedbackActivity").putExtra("name", "问题反馈");
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        Activity activity = SpeakerScreens.start(fromFeed());
        assertEquals("问题反馈", ((TextView) activity.findViewById(R.id.common_toolbar_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.content)).setText("音箱偶尔断网");
        ((EditText) activity.findViewById(R.id.contact)).setText("13800138000");
        activity.findViewById(R.id.common_toolbar_right_txt).performClick();

        FakeCloud.await(activity::isFinishing);
        JSONObject sent = new JSONObject(cloud.requests(REPORT).get(0).body);
        assertEquals("音箱偶尔断网", sent.getString("message"));
        assertEquals("13800138000", sent.getString("contactInfo"));
        assertEquals(activity.getString(R.string.app_commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextOrBadContactIsRefusedWithoutARequest() throws Exception {
        Activity activity = SpeakerScreens.start(fromFeed());
        activity.findViewById(R.id.common_toolbar_right_txt).performClick();
        SpeakerScreens.idle();
        assertEquals(activity.getString(R.string.app_commit_need_content_tip), ShadowToast.getTextOfLatestToast());

        SpeakerScreens.pauseBetweenTaps();
        ((EditText) activity.findViewById(R.id.content)).setText("好用");
        ((EditText) activity.findViewById(R.id.contact)).setText("not-a-contact");
        activity.findViewById(R.id.common_toolbar_right_txt).performClick();
        SpeakerScreens.idle();
        assertEquals(activity.getString(R.string.app_commit_need_contact_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.requests(REPORT).isEmpty());
    }
}
