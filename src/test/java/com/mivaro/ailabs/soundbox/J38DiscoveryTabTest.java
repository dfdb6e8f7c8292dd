/*
 * Adds the speaker discovery fragment to a bare host with no accounts signed in and follows its
 * prompts. Once added, the fragment must start the LOGIN action. After a RefreshFinishBean is
 * posted on the event bus, the fragment's child container must show NotLoginBaiduFragment with its
 * tip text. Clicking that fragment's button must then show a dialog.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.mivaro.ailabs.soundbox.commonlib.bean.RefreshFinishBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.fragment.DuerHomeFragment;
import com.mivaro.ailabs.soundbox.fragment.NotLoginBaiduFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J38: the speaker discovery tab asks for the shop login first; without the maker account's
 * authorization it shows the prompt, whose button asks for that authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class J38DiscoveryTabTest {

    @Test
    public void withoutAccountsItAsksForLoginThenShowsTheAuthorizationPrompt() throws Exception {
        SpeakerScreens.appStarted();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DuerHomeFragment tab = new DuerHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        SpeakerScreens.idle();
        // The login screen is not actually run; the test only reads the intent that was started.
        assertEquals(SpeakerScreens.ACTION + "LOGIN", shadowOf(host.getApplication()).getNextStartedActivity().getAction());

        // Posts the end of a refresh, and idle lets the tab handle it on the main looper before
        // its child fragment is read.
        EventBusUtils.post(new RefreshFinishBean());
        SpeakerScreens.idle();
        Fragment shown = tab.getChildFragmentManager().findFragmentById(R.id.duer_fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof NotLoginBaiduFragment);
        // The tip is compared with the string resource, not a literal, so the check follows the
        // resource text.
        assertTrue(SpeakerScreens.texts(shown.getView()).contains(host.getString(R.string.app_not_login_baidu_tip)));

        ((Button) shown.getView().findViewById(R.id.not_login_baidu_btn)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
