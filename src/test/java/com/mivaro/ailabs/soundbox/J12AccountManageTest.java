/*
 * Checks the account management screen against a FakeCloud that each test starts and stops, with
 * canned answers for the profile path and the delete path. The test opens the edit action and
 * waits for the nickname from the profile. It checks the widths of the three rows, confirms the
 * delete dialog and reads the request body the cloud recorded. It then confirms cancellation and
 * checks the url extra of the page that was started.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.cloud.FakeCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: account management shows the profile from the cloud, deletes the personal information on
 * request, and leads into the account cancellation pages.
 */
@RunWith(RobolectricTestRunner.class)
public class J12AccountManageTest {
    /**
     * The FakeCloud matches incoming requests against these paths, and requests(path) returns what
     * was sent to each one.
     */
    private static final String PROFILE = "/shvoice-web/app/member/querySocialInfo.do";
    private static final String DELETE = "/shvoice-web/app/member/deleteMemberInfo.do";
    private FakeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        // Gender "1" in this answer is expected to appear as 男 in the sex view below.
        cloud.route(PROFILE, "{\"code\":\"0\",\"data\":{\"nickName\":\"小明\",\"gender\":\"1\",\"birthdate\":\"1990-01-01\"}}");
        // The delete answer carries blank fields, so after the delete the sex view is awaited
        // until it is empty.
        cloud.route(DELETE, "{\"code\":\"0\",\"data\":{\"nickName\":\"\",\"gender\":\"\",\"birthdate\":\"\"}}");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void profileIsShownPersonalInfoDeletedAndCancellationOpened() throws Exception {
        Activity activity = SpeakerScreens.start(new Intent(SpeakerScreens.ACTION + "USER_INFO_EDIT"));
        TextView nick = activity.findViewById(R.id.nick_view);
        TextView sex = activity.findViewById(R.id.sex_view);
        // The profile arrives asynchronously, so FakeCloud.await polls the nickname instead of
        // asserting at once.
        FakeCloud.await(() -> "小明".contentEquals(nick.getText()));
        assertEquals("男", sex.getText().toString());
        // the three account buttons are rows as wide as the page (the log-out button within its 16dp margins)
        View deleteInfo = activity.findViewById(R.id.account_info_delete);
        View page = (View) deleteInfo.getParent();
        assertEquals(page.getWidth(), deleteInfo.getWidth());
        assertEquals(page.getWidth(), activity.findViewById(R.id.account_manage_delete).getWidth());
        // The log-out button is 32dp narrower than the page, 16dp on each side, and the width is
        // converted to pixels with the display density. At density 2 the button must be 64 pixels
        // narrower than the page.
        assertEquals(page.getWidth() - Math.round(32 * activity.getResources().getDisplayMetrics().density),
                activity.findViewById(R.id.account_manage_logout_btn).getWidth());

        activity.findViewById(R.id.account_info_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // R.id.right is the confirm button of the latest dialog, and the delete request is sent
        // only after it is clicked.
        confirm.findViewById(R.id.right).performClick();
        FakeCloud.await(() -> !cloud.requests(DELETE).isEmpty());
        JSONObject sent = new JSONObject(cloud.requests(DELETE).get(0).body);
        // The body is JSON, and its infoCodes string must include this code.
        assertTrue(sent.getString("infoCodes").contains("276000000010"));
        FakeCloud.await(() -> sex.getText().length() == 0);

        // Pauses before the next tap on the same screen, as these tests do before a later tap.
        SpeakerScreens.pauseBetweenTaps();
        activity.findViewById(R.id.account_manage_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        // Confirming cancellation starts an activity whose url extra must point to the
        // cancellation page.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getStringExtra("url").contains("cancellation"));
    }
}
