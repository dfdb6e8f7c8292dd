/*
 * Shows the share panel, routes a tap to the matching ShareUtil call, then closes with no
 * animation. The ShareBean arrives in the Intent; without it the activity ends before any layout
 * is set. WeChat and Weibo need a thumbnail bitmap, so those paths fetch the image on a new thread
 * and continue on the UI thread through ImageCallback. Weibo may start an authorization flow,
 * whose result comes back through onActivityResult to the SSO handler before the activity closes.
 */
package com.mivaro.ailabs.soundbox.commonlib.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.mivaro.ailabs.soundbox.commonlib.R;

/**
 * 分享面板：从底部列出微信好友、朋友圈、QQ好友、QQ空间、新浪微博、短信与复制链接，
 * 分享内容为附加项 "shareContent" 中的 ShareBean（网页地址、标题、描述、配图地址）。
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    private ShareBean mShareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareBean = (ShareBean) getIntent().getSerializableExtra("shareContent");
        // Ending here when the extra is missing means onClick never runs with a null mShareBean.
        if (mShareBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.common_activity_share);
        // The WeChat, QQ and Weibo helpers are prepared once here, before any button can be
        // tapped.
        ShareUtil.getWXApi(getApplicationContext());
        ShareUtil.getTencentApi(getApplicationContext());
        ShareUtil.regToSina(this);
        // The root view is also a click target. It falls to the else branch, so tapping the
        // background closes the panel like cancel.
        int[] ids = {R.id.common_share_root, R.id.common_share_wechat, R.id.common_share_moments,
            R.id.common_share_qq, R.id.common_share_qzone, R.id.common_share_weibo, R.id.common_share_sms,
            R.id.common_share_link, R.id.common_share_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        final String title = mShareBean.getShareTitle();
        final String content = mShareBean.getShareContent();
        final String url = mShareBean.getWebPageUrl();
        final String imgUrl = mShareBean.getShareImgUrl();
        int id = v.getId();
        if (id == R.id.common_share_wechat || id == R.id.common_share_moments) {
            // Passes "0" for WeChat friends and "1" for moments as sendFlag.
            final String sendFlag = id == R.id.common_share_wechat ? "0" : "1";
            // 缩略图需从网络加载，不能在主线程进行
            loadImage(imgUrl, new ImageCallback() {
                @Override
                public void onImage(Bitmap bitmap) {
                    // Runs on the UI thread once the image load has finished; the activity stays
                    // open until then.
                    ShareUtil.shareToWeiXin(ShareActivity.this, title, content, bitmap, url, sendFlag);
                    close();
                }
            });
        } else if (id == R.id.common_share_qq) {
            ShareUtil.shareToQQfriends(this, title, content, imgUrl, url);
            close();
        } else if (id == R.id.common_share_qzone) {
            ShareUtil.shareToQzone(this, title, content, imgUrl, url);
            close();
        } else if (id == R.id.common_share_weibo) {
            // 未授权时先经微博客户端授权，授权结果回到 onActivityResult 后再发送
            final boolean authorized = SinaWeboAccessTokenKeeper.readAccessToken(this).isSessionValid();
            loadImage(imgUrl, new ImageCallback() {
                @Override
                public void onImage(Bitmap bitmap) {
                    ShareUtil.shareToSinaBlog(ShareActivity.this, title + " " + url, bitmap);
                    // When not authorized, the activity stays open so that onActivityResult can
                    // receive the authorization result and close it then.
                    if (authorized) {
                        close();
                    }
                }
            });
        } else if (id == R.id.common_share_sms) {
            // The text is the title, a space, then the url, so the title Hi gives Hi followed by a
            // space and the page address.
            ShareUtil.shareToSMS(this, title + " " + url);
            close();
        } else if (id == R.id.common_share_link) {
            ShareUtil.shareToCopyLink(this, url);
            close();
        } else {
            // Cancel, the root view and any other id land here.
            close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only when ShareUtil holds an SSO handler. The activity closes either way,
        // whatever the request code.
        if (ShareUtil.getSsoHandler() != null) {
            ShareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        close();
    }

    private void close() {
        finish();
        // Zero for both resources turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    private void loadImage(final String imgUrl, final ImageCallback callback) {
        // A plain thread per tap, not tied to the activity's lifecycle; its callback still goes
        // through runOnUiThread after the activity has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ShareUtil.url2Bitmap(imgUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImage(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Receives the loaded bitmap on the UI thread.
     */
    private interface ImageCallback {
        void onImage(Bitmap bitmap);
    }
}
