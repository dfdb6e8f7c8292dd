/*
 * Covers WebViewCommonActivity entered two ways: through the implicit WEBVIEW action, which the
 * manifest must resolve, and through an explicit intent. The page comes from the "url" extra and
 * is read back as the WebView shadow's last loaded URL. The title comes from the "title" extra,
 * and the right-hand toolbar text closes the page unless "isHideCloseBtn" hides it.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;

import com.mivaro.ailabs.soundbox.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import standin.cloud.CloudStandIn;

/**
 * J55: the general browser opened by a.WEBVIEW (the Mine tab's FAQ) loads the page it is given, shows the
 * given title and closes from the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class J55WebViewCommonTest {

    @BeforeClass
    public static void hosts() throws Exception {
        // Started so that CloudStandIn.url() gives a real address for the page.
        CloudStandIn.start();
    }

    @Test
    public void webviewActionOpensPage() throws Exception {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.WEBVIEW");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String page = CloudStandIn.url() + "/re/boxfaq";
        intent.putExtra("url", page);
        intent.putExtra("title", "常见问题");
        // Querying the package manager proves the action resolves to this activity before it is
        // built directly.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(WebViewCommonActivity.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(WebViewCommonActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // Loading may happen asynchronously, so the test waits up to 3000 ms; if that times out,
        // the assert below reports the URL actually loaded.
        SpeakerTestSupport.waitFor(() -> page.equals(shadowOf(webView).getLastLoadedUrl()), 3000);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals("常见问题", ((TextView) activity.findViewById(R.id.common_toolbar_title)).getText().toString());

        // With no hide flag the close text is visible, and clicking it finishes the activity.
        TextView close = activity.findViewById(R.id.common_toolbar_right_txt);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressWithoutSchemeAndHiddenCloseButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCommonActivity.class);
        intent.putExtra("url", "127.0.0.1/help.html");
        intent.putExtra("isHideCloseBtn", true);
        Activity activity = Robolectric.buildActivity(WebViewCommonActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        SpeakerTestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, 3000);
        assertEquals("http://127.0.0.1/help.html", shadowOf(webView).getLastLoadedUrl());
        // Hiding is checked only as not VISIBLE, so either INVISIBLE or GONE passes.
        assertFalse(activity.findViewById(R.id.common_toolbar_right_txt).getVisibility() == View.VISIBLE);
    }
}
