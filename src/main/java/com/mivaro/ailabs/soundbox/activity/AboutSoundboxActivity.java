/*
 * Shows an about screen for the current speaker device: its image URL and name come from intent
 * extras, its device id comes from SoundBoxManager's current DuerDevice, and it also shows an SSID
 * line. onCreate must run its helpers in order, because initData reads the fields that
 * getIntentData sets and the views that initView finds. The toolbar grows to make room for the
 * status bar, and its background fades in as the app bar collapses. The lifecycle callbacks pass
 * each event on to StaticUtils for behaviour reporting.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;

/**
 * 关于智能音箱界面
 */

public class AboutSoundboxActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These start as empty strings, but getStringExtra returns null for a missing extra and
     * overwrites them, so initData replaces a null URL with an empty string.
     */
    private String mBoxImgUrl = "";
    private String mDeviceName = "";
    private ImageView soundboxIcon;
    private TextView soundboxNameTv;
    private TextView soundboxIdTv;
    private TextView soundboxSSIDTv;
    private TextView soundboxDescTv;
    private static final String TAG = "AboutSoundboxActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent bar is set before the layout is inflated, and initTitleView then pads
        // the toolbar to match.
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.app_activity_about_soundbox);
        // This must run before initData, which shows the image URL and device name read here.
        getIntentData();
        initTitleView();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticUtils.onStop(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                mBoxImgUrl = intent.getStringExtra("BOX_IMG_URL");
                LogX.d(TAG, "------mBoxImgUrl = " + mBoxImgUrl);
                mDeviceName = intent.getStringExtra("DEVICE_NAME");
                LogX.d(TAG, "------mDeviceName = " + mDeviceName);
            } catch (Exception e) {
                // Any exception while reading the extras is only logged, so the fields keep
                // whatever value they had reached.
                LogX.d(TAG, e.toString());
            }
        }
    }

    private void initTitleView() {
        final Toolbar toolBar = (Toolbar) findViewById(R.id.about_soundbox_toolbar);
        ImageView backImg = (ImageView) findViewById(R.id.about_soundbox_iv_back);
        backImg.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.about_soundbox_tv_title);

        ViewGroup.LayoutParams params = toolBar.getLayoutParams();
        // On API 19 and above, the toolbar becomes the status-bar offset plus 40dp tall, and the
        // title and back icon are padded down by that offset so they sit below the status bar;
        // below 19 only the height changes, using getStatusBarOffsetPx2.
        if (Build.VERSION.SDK_INT >= 19) {
            params.height = TranslucentBarUtil.getStatusBarOffsetPx(this) + DensityUtil.dip2px(this, 40);
            titleTv.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this), 0, 0);
            backImg.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this), 0, 0);
        } else {
            params.height = TranslucentBarUtil.getStatusBarOffsetPx2(this) + DensityUtil.dip2px(this, 40);
        }
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.about_soundbox_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The alpha ratio is |verticalOffset| / totalScrollRange: fully expanded (offset
                // 0) gives a transparent bar, and offset -150 with a range of 300 gives 0.5,
                // turning a colour with alpha 255 into alpha 127.
                toolBar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.app_color_30abef), Math.abs(verticalOffset * 1.f) / appBarLayout.getTotalScrollRange()));
            }
        });
    }

    private void initView() {
        soundboxIcon = (ImageView) findViewById(R.id.about_soundbox_iv_icon);
        soundboxNameTv = (TextView) findViewById(R.id.soundbox_manage_name_tv);
        soundboxIdTv = (TextView) findViewById(R.id.about_soundbox_tv_device_id);
        soundboxSSIDTv = (TextView) findViewById(R.id.about_soundbox_tv_ssid);
        soundboxDescTv = (TextView) findViewById(R.id.about_soundbox_tv_desc);
    }

    private void initData() {
        // A null URL becomes an empty string before loading, and the default icon resource is
        // passed along with it.
        ImageLoaderUtil.getInstance().displayImage(this, R.drawable.common_ic_default, (mBoxImgUrl == null ? "" : mBoxImgUrl), soundboxIcon);
        soundboxNameTv.setText(mDeviceName);
        DuerDevice device = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (device != null) {
            String deviceId = device.getDeviceId();
            // A null or empty id still fills the format string, using an empty argument, so the
            // label text is always shown.
            if (TextUtils.isEmpty(deviceId)) {
                soundboxIdTv.setText(getResources().getString(R.string.app_about_soundbox_device_id, ""));
            } else {
                soundboxIdTv.setText(getResources().getString(R.string.app_about_soundbox_device_id, deviceId));
            }
            String ssid="";
            if (TextUtils.isEmpty(ssid)) {
                soundboxSSIDTv.setText(getResources().getString(R.string.app_about_soundbox_ssid, ""));
            } else {
                soundboxSSIDTv.setText(getResources().getString(R.string.app_about_soundbox_ssid, ""));
            }
        } else {
            soundboxIdTv.setText(getResources().getString(R.string.app_about_soundbox_device_id, ""));
            soundboxSSIDTv.setText(getResources().getString(R.string.app_about_soundbox_ssid, ""));
        }
    }

    /**
     * 根据比例获取不同的透明相关的颜色的值
     */
    public int changeAlpha(int startColor, float ratio) {
        // Only the alpha channel changes: it becomes the original alpha times ratio, truncated by
        // the int cast, while red, green and blue are kept; for example alpha 255 with ratio 0.3
        // gives 76.
        int a = Color.alpha(startColor);
        int r = Color.red(startColor);
        int g = Color.green(startColor);
        int b = Color.blue(startColor);
        return Color.argb((int) (a * ratio), r, g, b);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; tapping it finishes the activity and returns to the
        // previous screen.
        switch (v.getId()) {
            case R.id.about_soundbox_iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
