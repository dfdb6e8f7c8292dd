/*
 * Receives an authorization callback URI, reads its ret query parameter, and either broadcasts
 * success inside this app with the URI host as the method or shows a failure toast. It finishes in
 * every case.
 */
package com.mivaro.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivaro.aiheadset.utils.ToastUtil;

/**
 * 承接QQMusic OpenApi的中间Activity
 */
public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || getIntent().getData() == null) {
            toastAndFinish("授权失败");
            return;
        }
        Uri uri = getIntent().getData();
        // A missing host or ret parameter counts as 1, which falls into the default failure
        // branch.
        int ret = (uri.getHost() == null || uri.getQueryParameter("ret") == null) ? 1 : Integer.parseInt(uri.getQueryParameter("ret"));
        switch (ret) {
            case -1:
                toastAndFinish("授权失败");
                break;
            case -2:
                toastAndFinish("取消授权");
                break;
            case 0:
                // The broadcast is limited to this package, and its method extra carries the URI
                // host.
                sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.ACTION_QQ_MUSIC_RESULT")
                        .setPackage(getPackageName())
                        .putExtra("method", uri.getHost()));
                finish();
                break;
            default:
                toastAndFinish("授权失败");
                break;
        }
    }

    private void toastAndFinish(String tip) {
        ToastUtil.showToast(this, tip);
        finish();
    }

}
