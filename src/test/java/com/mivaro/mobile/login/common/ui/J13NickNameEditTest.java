/*
 * Starts LoginCloud and scripts a success answer for the nickname endpoint, then opens
 * NickNameEditActivity through the NICKNAME_EDIT action with the current name as an extra. A
 * two-character name must be refused with a toast and never reach the cloud; a longer one is
 * posted, after which the screen finishes with RESULT_OK and a MY_USERINFO_CHANGED broadcast has
 * gone out.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.mivaro.base.login.LoginCloud;
import com.mivaro.cloud.FakeCloud;
import com.mivaro.mobile.login.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: edit the nickname. a.NICKNAME_EDIT opens the editor with the current name; a too short name
 * is refused on the spot; a good one is sent to the cloud, and on success the profile-changed
 * broadcast goes out and the editor closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J13NickNameEditTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LoginCloud.start();
        app = RuntimeEnvironment.getApplication();
        // The answer must be registered before the save click, because the request goes out as
        // soon as a valid name is submitted.
        LoginCloud.answer("/headset/user/updateNickname", "{\"code\":1000,\"msg\":\"ok\"}");
    }

    @After
    public void tearDown() {
    }

    @Test
    public void renameThroughTheCloud() throws Exception {
        // setPackage limits the lookup to this app, so found.get(0) is its own editor.
        Intent edit = new Intent("com.mivaro.ailabs.soundbox.action.NICKNAME_EDIT").setPackage(app.getPackageName())
                .putExtra("nickName", "Old");
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(edit, 0);
        assertEquals(NickNameEditActivity.class.getName(), found.get(0).activityInfo.name);
        // The same intent is passed in, so the "nickName" extra fills the field.
        Activity screen = Robolectric.buildActivity(NickNameEditActivity.class, edit).setup().get();
        EditText name = screen.findViewById(R.id.et_nickname);
        assertEquals("Old", name.getText().toString());

        // Two characters are too few: a toast appears and nothing is posted.
        name.setText("ab");
        screen.findViewById(R.id.btn_positive).performClick();
        assertEquals(app.getString(R.string.nickname_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginCloud.received("/headset/user/updateNickname").isEmpty());

        name.setText("NewName");
        screen.findViewById(R.id.btn_positive).performClick();
        // The request is asynchronous; the screen finishes only after the cloud answers.
        FakeCloud.await(screen::isFinishing);
        assertEquals("NewName", LoginCloud.received("/headset/user/updateNickname").get(0).json().get("nickName").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        boolean changed = false;
        // Each broadcast sent so far is checked, and any single match is enough.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            changed |= "com.mivaro.ailabs.soundbox.action.MY_USERINFO_CHANGED".equals(sent.getAction());
        }
        assertTrue(changed);
        assertFalse(LoginCloud.received("/headset/user/updateNickname").isEmpty());
    }
}
