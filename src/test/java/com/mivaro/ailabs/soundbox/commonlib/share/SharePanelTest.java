/*
 * Checks the three things ShareActivity does with a topic's link: hand it to an installed app,
 * report an app that is not installed, and copy it. WeChat counts as installed because its package
 * is registered with the shadow PackageManager, while QQ is left absent. Each case opens a fresh
 * panel through open(), since handing the link on or copying it finishes the panel.
 */
package com.mivaro.ailabs.soundbox.commonlib.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;

import com.mivaro.ailabs.soundbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share panel a topic opens (J51): each target hands the topic's link on, a missing app is told, and
 * the link can be copied.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    private static final String URL = "http://127.0.0.1/topic/t1.html";

    /**
     * The ShareBean goes in the "shareContent" extra; the image URL is empty, so no image is
     * loaded.
     */
    private Activity open() {
        ShareBean bean = new ShareBean();
        bean.setWebPageUrl(URL);
        bean.setShareTitle("早安");
        bean.setShareContent("更聪明的人工智能音箱");
        bean.setShareImgUrl("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("shareContent", bean);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void targetsHandTheLinkOnOrTellWhatIsMissing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registering a package under this name is what makes the panel treat WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);

        // WeChat friends: the page goes to WeChat as a chat message
        Activity panel = open();
        panel.findViewById(R.id.common_share_wechat).performClick();
        // The panel finishes once it has handed the link on, which may happen asynchronously, so
        // the test waits before reading the started intent.
        assertTrue(SpeakerTestSupport.waitFor(panel::isFinishing, 5000));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("早安", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The "scene" extra is 0 for a chat-message share; the -1 default would show the extra was
        // missing.
        assertEquals(0, sent.getIntExtra("scene", -1));

        // QQ is not installed: nothing is sent, the user is told
        panel = open();
        panel.findViewById(R.id.common_share_qq).performClick();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        // Null means the QQ click started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // copy link
        panel = open();
        panel.findViewById(R.id.common_share_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the page URL in the clipboard as the first item and closes the panel at
        // once.
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(panel.isFinishing());
    }
}
