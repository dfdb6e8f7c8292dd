/*
 * Tests the contact-us screen against a FakeCloud answer holding two contact entries: one with
 * flag 1 and a mail value, and one with flag 3 and a url. The screen must ask the cloud exactly
 * once and list both entries. Tapping the first entry copies its value to the clipboard. Tapping
 * the second entry starts an ACTION_VIEW intent for its url.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.mivaro.cloud.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15: the Mine tab's "contact us" opens the contact list the cloud sends; a tapped entry opens
 * its web page or is copied to the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class J15ContactUsTest {
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        // The flags choose what a tap does: per the assertions below, flag 1 copies the value and
        // flag 3 opens the url.
        cloud.route("/headset/app/getAppMsg", "{\"code\":1000,\"data\":{\"extInfo\":{\"contact\":["
                + "{\"name\":\"客服邮箱\",\"value\":\"care@example.com\",\"flag\":1},"
                + "{\"name\":\"在线客服\",\"value\":\"点击咨询\",\"flag\":3,\"url\":\"http://127.0.0.1:1/chat\"}]}}}");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void contactListFromCloudThenTapOpensPageOrCopies() throws Exception {
        Activity activity = SpeakerScreens.start(new Intent(SpeakerScreens.ACTION + "MY_CONTANTS_US"));
        ListView list = activity.findViewById(R.id.list);
        FakeCloud.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Exactly one request was sent, so the list is not fetched twice when the screen opens.
        assertEquals(1, cloud.requests("/headset/app/getAppMsg").size());

        // A ListView creates its child rows only when it is laid out, so it is measured and laid
        // out before its texts and children are read.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertTrue(SpeakerScreens.texts(list).containsAll(java.util.Arrays.asList("客服邮箱", "care@example.com", "在线客服")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("care@example.com", cm.getText().toString());

        SpeakerScreens.pauseBetweenTaps();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The started intent is read from the application's shadow. It must be a view intent whose
        // data is the second entry's url.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://127.0.0.1:1/chat", next.getDataString());
    }
}
