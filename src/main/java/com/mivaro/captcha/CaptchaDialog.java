/*
 * Shows a captcha page from CaptchaConfig's URL in a SnWebView inside a dialog. onCreate shows a
 * loading layout and starts the page load; when the page's script calls captchaReady, the WebView
 * replaces that layout at a size chosen by captcha type. Script callbacks arrive through
 * JsInterface and are forwarded to the CaptchaListener on the UI thread, and dismiss tears the
 * WebView down. hostContext must be an Activity, since the callbacks and dismiss cast it to one.
 */
package com.mivaro.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CaptchaDialog extends Dialog {

    /**
     * May stay null; each forwarding path checks it before calling.
     */
    private CaptchaListener listener;
    /**
     * Pixels, set in setupWebView; used as the jigsaw width.
     */
    private int dialogSize;
    private int dialogHeight;

    private final Context hostContext;
    private final SnWebView webView;
    private String embedMode = "embed";

    private String language = "zh-cn";

    public interface CaptchaListener {
        void onSuccess();

        void onReady(Boolean verify);

        void onClose();

        void onResult(boolean success, String message);

        void onPageLoaded();
    }

    private String title = "";
    private String subtitle = "";
    private Boolean flagUnused = false;
    private Dialog dialog = this;
    private int timeoutMillis = 10000;
    private Boolean showing = false;
    private TextView titleText;
    private TextView subtitleText;
    private RelativeLayout loadingLayout;
    private SnGifView loadingGif;
    private View loadingDivider;

    public CaptchaDialog(Context context) {
        super(context);
        this.hostContext = context;
        webView = new SnWebView(context);
    }

    private float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    private void setupWebView(Context context) {

        // Page-load and ready events reach the listener only if one is set when they fire.
        webView.setSnWebViewListener(new SnWebView.SnWebViewListener() {
            @Override
            public void onPageLoaded() {
                if (listener != null) {
                    listener.onPageLoaded();
                }
            }

            @Override
            public void onReady(Boolean verify) {
                if (listener != null) {
                    listener.onReady(verify);
                }
            }
        });
        // "JSInterface" is the object name the page's script calls; dismiss removes the same name.
        webView.addJavascriptInterface(new JsInterface(), "JSInterface");
        dialogSize = computeDialogSize();
        dialogHeight = computeDialogHeight();
        String url = CaptchaConfig.getUrl();
        webView.loadUrl(url);
        webView.buildLayer();
    }

    /**
     * Worked example, 1080x1920 px at density 3: width is smaller so it becomes 810, four fifths
     * is 648 px or 216 dp after rounding, below 290, so the result is (int)(289.5 × 3) = 868 px.
     * When width is not less than height, the whole height is used instead.
     */
    private int computeDialogSize() {
        int minSize = CaptchaConfig.getScreenWidth(getContext());
        int maxSize = CaptchaConfig.getScreenHeight(getContext());
        float screenDensity = getDensity();
        if (minSize >= maxSize) {
            minSize = maxSize;
        } else {
            minSize = minSize * 3 / 4;
        }
        int dpSize = (int) ((minSize * 4 / 5 / screenDensity) + 0.5F);
        return dpSize < 290 ? (int) (289.5F * screenDensity) : minSize * 4 / 5;
    }

    /**
     * Same steps with a 9/19 factor and a 500 dp floor, with the fallback still 289.5 dp: on
     * 1080x1920 at density 3, 810 × 9 / 19 = 383 px, about 128 dp, giving 868 px. When width is
     * not less than height, the full width is used.
     */
    private int computeDialogHeight() {
        int minSize = CaptchaConfig.getScreenWidth(getContext());
        int maxSize = CaptchaConfig.getScreenHeight(getContext());
        float screenDensity = getContext().getResources().getDisplayMetrics().density;
        if (minSize < maxSize) {
            minSize = minSize * 3 / 4;
        }
        int dpSize = (int) ((minSize * 9 / 19 / screenDensity) + 0.5F);
        return dpSize < 500 ? (int) (289.5F * screenDensity) : minSize * 9 / 19;
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        showing =false;
        // The WebView is stopped, unbound and destroyed before the window closes, so a dismissed
        // instance has no live page.
        webView.stopLoading();
        webView.removeJavascriptInterface("JSInterface");
        webView.removeAllViews();
        webView.destroy();
        try{
            // isDestroyed exists only from API 17, so older versions check isFinishing alone;
            // dismissing while the Activity is finishing or gone is skipped, and any exception
            // here, such as a failed cast, is swallowed.
            if (Build.VERSION.SDK_INT >= 17){
                if(((Activity)hostContext)!=null &&!((Activity)hostContext).isFinishing()
                        && !((Activity)hostContext).isDestroyed()){
                    super.dismiss();
                }
            }else {
                if(((Activity)hostContext)!=null &&!((Activity)hostContext).isFinishing()){
                    super.dismiss();
                }
            }

        }catch(Exception e){
        }
    }

    @Override
    public void hide() {
        // Unlike dismiss, hide keeps the WebView and its page alive.
        showing =false;
        super.hide();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Starting the load here lets the page fetch while the loading layout is on screen.
        setupWebView(hostContext);
        setContentView(R.layout.sn_wait_progressdialog);
        loadingLayout = (RelativeLayout) findViewById(R.id.ll);
        loadingGif = (SnGifView) findViewById(R.id.iv);
        loadingGif.start();
        loadingGif.setGifResource(new ProgressGifSource().getResource());
        loadingDivider = findViewById(R.id.view1);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingDivider.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.tv1);
        subtitleText = (TextView) findViewById(R.id.tv2);

        title = CaptchaConfig.getTitle();
        subtitle = CaptchaConfig.getSubtitle();
        // Both strings must be non-empty for either to be set; otherwise the layout's own texts
        // stay.
        if(!subtitle.isEmpty()&&!title.isEmpty())
        {
            titleText.setText(title);
            subtitleText.setText(subtitle);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        showing = true;
        super.show();
    }

    private class JsInterface {
        /**
         * Bridge methods run on a WebView background thread, hence each hop to the UI thread.
         * flgSuccess "1" reports success and any other integer failure, with captchaType passed as
         * the message; a non-numeric value is logged and no result is sent.
         */
        @JavascriptInterface
        public void captchaCallBack(String flgSuccess, final String captchaType, String errorMsg) {

            try {
                final int type = Integer.parseInt(flgSuccess);
                ((Activity) hostContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            if (listener == null) {
                                return;
                            }
                            listener.onResult(true, captchaType);
                        } else {
                            if (listener == null) {
                                return;
                            }
                            listener.onResult(false, captchaType);
                        }
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void captchaClose() {
            ((Activity) hostContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CaptchaDialog.this.dismiss();
                    // onClose runs on the UI thread, after the dismiss.
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }

        @JavascriptInterface
        public void captchaReady() {
            ((Activity) hostContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String type = CaptchaConfig.getType();
                    // Voice and smsdown get a fixed 320x258 dp; jigsaw gets dialogSize wide and 20
                    // px less high; any other type leaves the loading layout in place.
                    if (type.equals("voice")) {
                        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams((int) (320 * getDensity()), (int) (258 * getDensity()));
                        CaptchaDialog.this.setContentView(webView, dialogParams);
                    } else if (type.equals("jigsaw")) {
                        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(dialogSize, dialogSize - 20);
                        CaptchaDialog.this.setContentView(webView, dialogParams);
                    } else if (type.equals("smsdown")) {
                        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams((int) (320 * getDensity()), (int) (258 * getDensity()));
                        CaptchaDialog.this.setContentView(webView, dialogParams);
                    } else {
                        return;
                    }
                }
            });
            // Fires for every type, on the UI thread.
            ((Activity) hostContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onReady(true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void captchaSuccess() {
            // The listener is called on the UI thread.
            ((Activity) hostContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }
    }

}
