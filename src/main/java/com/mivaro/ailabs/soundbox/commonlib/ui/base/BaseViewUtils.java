/*
 * Static helpers shared by activities and fragments that pop up a GenericDialog, either for Baidu
 * sign-in or for binding a device to the network. Each returns silently when the activity is null
 * or finishing. In each dialog the left button starts the follow-up action and the right button
 * does nothing.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;

/**
 * Activity和Fragment通用工具类
 *
 */
public class BaseViewUtils {


    /**
     * 弹出授权登录框
     *
     * @param activity
     */
    public static void showBaiduAuth(Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        String rightStr = "";
        String leftTipStr = "";
        // TextUtils.isEmpty treats a null token and an empty token alike. With no token, the bind
        // tip and auth title are shown; otherwise the expired message and login title are shown.
        // rightStr becomes the content and leftTipStr the title.
        if (TextUtils.isEmpty(AiSoundboxApplication.getInstance().getmAccessToken())) {
            rightStr = activity.getString(R.string.common_bind_soundbox_tip);
            leftTipStr = activity.getString(R.string.common_auth_title);
        } else {
            rightStr = activity.getString(R.string.common_baidu_account_is_expired);
            leftTipStr = activity.getString(R.string.common_auth_login_title);
        }
        GenericDialog dialog = new GenericDialog(activity, R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(activity);
            }

            @Override
            public void onRight() {

            }
        });
        dialog.showView();
        dialog.setContent(rightStr);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitle(leftTipStr);
        dialog.hideRight();
    }

    /**
     * 弹出配网对话框
     *
     * @param activity
     */
    public static void showBindDialog(Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        GenericDialog genericDialog = new GenericDialog(activity, R.style.CommonDialogStyle);
        genericDialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                ActivityUtil.gotoBindNetActivity(activity,false);
            }

            @Override
            public void onRight() {

            }
        });
        genericDialog.showView();
        // Only the content is set; unlike showBaiduAuth, no title is set and hideRight is not
        // called.
        genericDialog.setContent(activity.getString(R.string.common__bind_device_tip));
    }

}
