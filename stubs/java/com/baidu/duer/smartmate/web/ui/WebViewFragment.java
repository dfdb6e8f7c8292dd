// Stand-in for the speaker SDK's web page fragment (content page, skill store): a WebView showing a local page for the page kind and speaker.
package com.baidu.duer.smartmate.web.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;

/**
 * Shows only a generated page with a heading for the page kind and the speaker's name, not the
 * SDK's web content; canGoBack and goBack act on that single page.
 */
public class WebViewFragment extends Fragment {
    private static final String ARG_TYPE = "web_type";
    private static final String ARG_DEVICE = "device_id";

    private WebView webView;

    public static WebViewFragment newInstance(WebType type, String deviceId) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, (type == null ? WebType.UNICAST : type).name());
        args.putString(ARG_DEVICE, deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        WebType type = WebType.valueOf(args.getString(ARG_TYPE, WebType.UNICAST.name()));
        String deviceId = args.getString(ARG_DEVICE);
        SimulatedSpeaker speaker = SimulatedSpeaker.get();
        String title = type == WebType.SKILLSTORE ? "技能商店" : "内容推荐";
        String device = deviceId != null && deviceId.equals(speaker.getDeviceId()) ? speaker.getName() : "";
        String html = "<html><body><h3>" + Html.escapeHtml(title) + "</h3><p>" + Html.escapeHtml(device)
                + "</p></body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        return webView;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }
}
