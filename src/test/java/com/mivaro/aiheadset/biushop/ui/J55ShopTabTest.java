/*
 * Runs the shop tab on the full app bench. The first test opens the main screen on MAIN_BIU_SHOP,
 * finds the WebView inside the current fragment and checks that it loaded the default mall URL. It
 * then hands the page's web client a jsbridge link whose detailUrl carries an encoded product URL,
 * and builds ShopDetailActivity from the intent that started. The second test builds the detail
 * screen directly and checks that the client takes over a pay-scheme link.
 */
package com.mivaro.aiheadset.biushop.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.fragment.MainScreen;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.ailabs.soundbox.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J55: the shop tab (a.MAIN_BIU_SHOP) shows the mall page; a product link the page sends through its bridge
 * opens the product detail screen on that product's page (on the cloud setting's scheme, http for the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class J55ShopTabTest {

    /**
     * Set once per class before any test starts, so the property is already in place when the app
     * bench starts the application.
     */
    @BeforeClass
    public static void hosts() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void mallPageAndProductDetail() throws Exception {
        Application app = HeadsetAppBench.start();
        MainActivity main = MainScreen.open("MAIN_BIU_SHOP");
        assertTrue(main.getCurrentFragment() instanceof ShopWebViewFragment);
        WebView mall = find(main.getCurrentFragment().getView());
        assertEquals(UrlConstants.getDefaultMallUrl(), shadowOf(mall).getLastLoadedUrl());

        String product = CloudStandIn.url() + "/mall/product?productId=T2-WHT";
        // URL-encoding lets the product URL, with its own ? and =, sit inside the detailUrl value;
        // true means the client consumed the link rather than letting the WebView load it.
        assertTrue(shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall,
                "jsbridge://host?detailUrl=" + URLEncoder.encode(product, "UTF-8")));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ShopDetailActivity.class, next).setup().visible().get();
        // Runs pending work so the detail page's load has happened before its loaded URL is
        // compared.
        AppStart.settle();
        assertEquals(product, shadowOf(find(detail.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void weChatPayLinkWithoutWeChatIsNotLoadedByThePage() throws Exception {
        Application app = HeadsetAppBench.start();
        Intent open = new Intent(app, ShopDetailActivity.class).putExtra("url", CloudStandIn.url() + "/mall/product?productId=T2-WHT");
        WebView page = find(Robolectric.buildActivity(ShopDetailActivity.class, open).setup().visible().get().getWindow().getDecorView());
        // A true return means the page does not load the pay link itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=wx1"));
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none; callers pass the result straight to shadowOf.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
