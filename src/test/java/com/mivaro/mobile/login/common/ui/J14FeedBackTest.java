package com.mivaro.mobile.login.common.ui;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.base.login.P8Cloud;
import com.mivaro.mobile.login.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J14: send feedback. The description and an 11-digit phone number are required; the feedback goes
 * to the cloud with the phone's model and OS version, and the page closes after the cloud took it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J14FeedBackTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        P8Cloud.start();
        app = RuntimeEnvironment.getApplication();
        P8Cloud.answer("/headset/feedback/submit", "{\"code\":1000,\"msg\":\"ok\"}");
    }

    @After
    public void tearDown() {
    }

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        Activity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals(app.getString(R.string.mine_feedback), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_content_feedback)).setText("The radio stops after a minute");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("1380000000");
        screen.findViewById(R.id.btn_positive).performClick();
        assertEquals(app.getString(R.string.feedback_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(P8Cloud.received("/headset/feedback/submit").isEmpty());

        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000000");
        screen.findViewById(R.id.btn_positive).performClick();
        P8Cloud.await(screen::isFinishing);
        JSONObject sent = new JSONObject(P8Cloud.received("/headset/feedback/submit").get(0).json().toString());
        assertEquals("The radio stops after a minute", sent.getString("description"));
        assertEquals("13800000000", sent.getString("tel"));
        assertEquals("ANDROID", sent.getString("os"));
        assertEquals(0, sent.getJSONArray("img").length());
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
