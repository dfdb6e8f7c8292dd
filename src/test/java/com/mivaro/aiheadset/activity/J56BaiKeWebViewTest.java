/*
 * Resolves the BAIKE_WEBVIEW action to BaiKeWebViewActivity and builds it with url and title
 * extras. It waits until the WebView reports a loaded URL, then checks that URL and the title
 * text, and checks that the back button finishes the activity.
 */
package com.mivaro.aiheadset.activity;

import com.mivaro.aiheadset.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J56: the encyclopedia page. a.BAIKE_WEBVIEW opens BaiKeWebViewActivity, which shows the title and
 * loads the given URL; back with no history closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class J56BaiKeWebViewTest {

    @Test
    public void baikeWebViewLoadsTheGivenPage() throws InterruptedException {
        // The base comes from the cloud.url system property, falling back to a local address on
        // port 1; only the URL string is compared afterwards.
        String url = System.getProperty("cloud.url", "http://127.0.0.1:1") + "/baike/item?word=test";
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("url", url);
        intent.putExtra("title", "百科");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(BaiKeWebViewActivity.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(BaiKeWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.common_webview);
        // The load may happen after setup, so this polls up to 100 times, sleeping 10 ms and
        // draining the main looper each round: about one second before the equality check below
        // fails on a null URL.
        for (int i = 0; i < 100 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("百科", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
