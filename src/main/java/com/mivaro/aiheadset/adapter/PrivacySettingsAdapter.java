/*
 * Lists a fixed set of seven runtime permissions, each with a title, a purpose line and a status
 * label showing whether the app currently holds it. Four parallel arrays indexed by row position
 * hold the texts, the asset page names and the permission constants, so they must keep the same
 * length and order. Tapping a row's settings area opens the system app-details screen. Tapping its
 * explanation area opens a bundled HTML page in the web-view activity set on the application.
 * setOnResume rebinds all rows so the labels pick up permission changes made in settings.
 */
package com.mivaro.aiheadset.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.PrivacySettingsActivity;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

public class PrivacySettingsAdapter extends RecyclerView.Adapter {

    private static final String PACKAGE_URL_SCHEME = "package:";
    private Context mContext;

    /**
     * Row titles; index i pairs with the same index in the explanation, page and permission
     * arrays.
     */
    private String[] privacyTitleStrings = {
            "允许小Biu好听访问位置信息权限",
            "允许小Biu好听访问相册权限",
            "允许小Biu好听访问摄像头权限",
            "允许小Biu好听访问麦克风权限",
            "允许小Biu好听读取联系人权限",
            "允许小Biu好听访问日历权限",
            "允许小Biu好听访问设备信息权限"};

    private String[] privacyExplainTitleStrings = {
            "提供语音导航等功能",
            "提供上传照片等功能",
            "提供拍照等功能",
            "提供语音识别等功能",
            "提供语音打电话等功能",
            "提供语音设置提醒功能",
            "提供账号安全保护功能"};

    private String[] htmlUrlStrings = {
            "position_information_url.htm",
            "photo_gallery_url.htm",
            "access_camera_url.htm",
            "microphone_url.htm",
            "contacts_url.htm",
            "calendar_url.htm",
            "phone_state_url.htm"
    };

    /**
     * The permission checked for each row; its order must match the text arrays, because setData
     * looks all four up by the same position.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,         //定位权限
            Manifest.permission.READ_EXTERNAL_STORAGE,        //相册
            Manifest.permission.CAMERA,                       //相机
            Manifest.permission.RECORD_AUDIO,                 //录音
            Manifest.permission.READ_CONTACTS,                //联系人
            Manifest.permission.READ_CALENDAR,                //日历
            Manifest.permission.READ_PHONE_STATE,             //电话
    };

    public PrivacySettingsAdapter(PrivacySettingsActivity context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View inflate =
                LayoutInflater.from(mContext).inflate(R.layout.privacy_settings_adapter_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((ViewHolder) viewHolder).setData(position);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the explanation array, so the other three arrays need at least
        // this many entries or setData and the click handler would index out of range.
        return privacyExplainTitleStrings.length;
    }

    /**
     * Rebinding runs the permission check in setData again for every row; without it, the labels
     * would keep their last bound state after the user returns from settings.
     */
    public void setOnResume() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout flCheckPrivacy;
        private FrameLayout flPrivacy;
        private TextView privacyTitle;
        private TextView goSettings;
        private TextView privacyExplainTitle;

        public ViewHolder(View view) {
            super(view);
            flPrivacy = (FrameLayout) view.findViewById(R.id.fl_privacy);
            flCheckPrivacy = (LinearLayout) view.findViewById(R.id.fl_check_privacy);
            privacyTitle = (TextView) view.findViewById(R.id.privacy_title);
            goSettings = (TextView) view.findViewById(R.id.go_settings);
            privacyExplainTitle = (TextView) view.findViewById(R.id.privacy_explain_title);

            // Opens the same system page for this app whichever row was tapped.
            flPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAppSettings();
                }
            });

            flCheckPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is read back from the view tag written by setData, because
                    // this listener is created once per holder and the holder is reused across
                    // rows.
                    int index = (int) v.getTag();
                    toWebview("file:///android_asset/" + htmlUrlStrings[index], privacyExplainTitleStrings[index]);
                }
            });
        }

        public void setData(int position) {
            // These tags tell the listeners created in the constructor which row the holder
            // currently shows.
            if (flPrivacy != null) flPrivacy.setTag(position);
            if (flCheckPrivacy != null) flCheckPrivacy.setTag(position);
            if (privacyTitle != null)
                privacyTitle.setText(privacyTitleStrings[position]);
            if (goSettings != null) {
                // A permission that is not granted shows the go-to-settings prompt, and a granted
                // one shows that it is on; the label reflects the state at bind time only.
                if (ContextCompat.checkSelfPermission(mContext,
                        permissions[position])
                        != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.debug("chekPermissions未授权  " + permissions[position]);
                    goSettings.setText("去设置");
                } else {
                    LogUtils.debug("chekPermissions已授权 " + permissions[position]);
                    goSettings.setText("已开启");
                }
            }
            if (privacyExplainTitle != null)
                privacyExplainTitle.setText(privacyExplainTitleStrings[position]);
        }
    }


    /**
     * 跳转到应用详情页
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the settings screen open on this app's own details page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    public void toWebview(String baseUrl, String title) {
        LogUtils.debug("toWebview url: " + baseUrl);

        String tmallUrl = baseUrl;
        // Nothing is launched when the application has no web-view class set; the target activity
        // receives the page in the url extra and its heading in title.
        if (AiSoundboxApplication.getInstance().getWebViewClass() != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext, AiSoundboxApplication.getInstance().getWebViewClass());
            intent.putExtra("url", tmallUrl);
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        }
    }
}
