/*
 * Checks the dialog shown when privacy documents change. setUp stores a policy list of three
 * entries: flags 1 and 3 have state 2 with new and old version ids, and flag 2 has state 1. The
 * test shows ProtocolChangedDialog over a plain activity and expects its text to name only the
 * documents of the state-2 entries, each with one clickable link. It clicks the privacy link to
 * open WebViewActivity, then accepts and waits for a saveUserPolicy request to reach LoginCloud.
 */
package com.mivaro.base.login;

import android.app.Activity;
import android.app.Application;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.ui.activity.WebViewActivity;
import com.mivaro.base.login.ui.view.ProtocolChangedDialog;
import com.mivaro.cloud.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J09: a changed privacy policy. The dialog lists only the documents that changed, each opening
 * its page; accepting saves the consent with the cloud and tells the screen to go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiSoundboxApplication.class)
public class J09PrivacyChangeTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LoginCloud.start();
        app = RuntimeEnvironment.getApplication();
        LoginHosts.init(app, LoginEnvInitUtil.getEnv());
        // The save answer reports success with empty data, giving the accept step a successful
        // reply.
        LoginCloud.answer("/headset/privacy/saveUserPolicy", "{\"success\":true,\"code\":0,\"data\":" + "{}" + "}");
        // The list is stored before the dialog exists; the assertions below expect the state-2
        // entries (flags 1 and 3) to be listed and the state-1 entry (flag 2) to be left out.
        PreferenceUtils.setPrivacyPolicyList(app, "[{\"policyFlag\":1,\"state\":2,\"policyId\":11,\"versionId\":3,\"oldVersionId\":2},"
                + "{\"policyFlag\":2,\"state\":1},{\"policyFlag\":3,\"state\":2,\"policyId\":13,\"versionId\":5,\"oldVersionId\":4}]");
    }

    @After
    public void tearDown() {
    }

    @Test
    public void changedDocumentsAreListedOpenedAndAccepted() throws Exception {
        // A bare Activity is enough as host, because the pages the dialog opens are read back from
        // shadowOf(host).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolChangedDialog dialog = new ProtocolChangedDialog(host, R.style.tips_dialog, "700001");
        AtomicBoolean accepted = new AtomicBoolean();
        dialog.show();
        // The listener is set after show, so it must be looked up at click time, not captured when
        // the dialog appears.
        dialog.setOnComfimListener(() -> accepted.set(true));

        TextView content = dialog.findViewById(R.id.dialog_content_tv);
        String text = content.getText().toString();
        assertTrue(text, text.contains(app.getString(R.string.headset_privacy_poloicy)));
        assertTrue(text, text.contains(app.getString(R.string.privacy_register_user_rule)));
        assertFalse(text, text.contains(app.getString(R.string.privacy_register_yfb_rule)));

        Spanned spanned = (Spanned) content.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // There is one link per listed document; the loop keeps the one whose spanned text equals
        // the privacy-policy label, so if no link has that label, headset stays null and the
        // onClick call throws.
        assertEquals(2, links.length);
        ClickableSpan headset = null;
        for (ClickableSpan link : links) {
            String label = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            if (label.equals(app.getString(R.string.headset_privacy_poloicy))) {
                headset = link;
            }
        }
        headset.onClick(content);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PrivacyUtils.getHeadsetPrivacyStatementUrl(app), page.getStringExtra("url"));

        // Clicking update-now calls the listener and closes the dialog at once, while the save
        // request is asynchronous, hence the await afterwards.
        dialog.findViewById(R.id.update_now_btn).performClick();
        assertTrue(accepted.get());
        assertFalse(dialog.isShowing());
        FakeCloud.await(() -> !LoginCloud.received("/headset/privacy/saveUserPolicy").isEmpty());
    }
}
