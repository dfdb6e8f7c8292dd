/*
 * Shows a page whose toolbar title and URL come from the "title" and "url" Intent extras, with a
 * back button that closes the screen. The WebView and its settings are prepared through
 * WebViewUtil before the URL is loaded.
 */
package com.mivaro.ailabs.soundbox.loginmodule.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.loginmodule.R;

/**
 * 用户规则展示
 */

public class RuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.initSystemBarColor(this, ViewUtils.getColor(this, R.color.common_colorPrimaryDark));
        setContentView(R.layout.login_activity_user_rule);

        String title = "";
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
        }
        ((TextView) findViewById(R.id.common_toolbar_title)).setText(TextUtils.isEmpty(title) ? "" : title);

        //左侧按钮
        ImageView leftButton = ((ImageView) findViewById(R.id.common_toolbar_left_btn));
        leftButton.setImageResource(R.drawable.common_title_back_normal);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //WebView
        WebView webView = WebViewUtil.getInstance().initWebView((WebView) findViewById(R.id.register_rule_content));
        WebViewUtil.getInstance().initWebSettings(this, webView);
        webView.loadUrl(url);
    }
}
