/*
 * Manages the picture captcha on the login screen. Each instance draws one random UUID to identify
 * itself. refreshCheckImg loads a fresh image for that id into the ImageView, and a tap on the
 * image calls it again. checkImgCode validates the typed code and stores it for getPicCode, so
 * callers must run checkImgCode first or getPicCode returns null.
 */
package com.mivaro.ailabs.soundbox.loginmodule.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.UIHelper;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.ailabs.soundbox.loginmodule.activity.LoginActivity;

import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @des 图形验证码
 */
public class PicVerfifyCodeView {
    /**
     * Fixed for the life of the object, so every refreshed image is requested under the same id.
     */
    private String uuid;

    private EditText mEtCheckCode;
    private ImageView mImgCheckShow;
    private LoginActivity mContext;
    private String imgCode;

    public PicVerfifyCodeView(LoginActivity context, ImageView imageView, EditText editText) {
        mContext = context;
        mImgCheckShow = imageView;
        mEtCheckCode = editText;

        // The UUID is turned into its string form through concatenation.
        uuid = UUID.randomUUID() + "";
        mImgCheckShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCheckImg();
            }
        });
    }

    public void refreshCheckImg() {
        if (UIHelper.isNetworkConnected(mContext)) {
            // The current time in yys makes each URL differ, for example two refreshes one second
            // apart give yys values 1000 apart, so every tap is a new request.
            String imgUrl = SoundBoxConfig.getInstance().mVerfiftyUrl + "uuid=" + uuid + "&yys=" + new Date().getTime() + "&sceneId=logonImg";

            LogX.e("refreshCheckImg", "imgUrl==>>" + imgUrl);
            ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.login_load_error, imgUrl, mImgCheckShow);
        } else {
            // When offline, only a toast is shown and the old image stays.
            ToastUtil.shortToast(mContext, R.string.login_network_error);
        }
    }

    /**
     * Counts how many of two classes appear anywhere in the input, digits and ASCII letters, and
     * accepts if at least one does. For example "12ab" gives 2, "1234" gives 1, and "____" gives 0
     * and is rejected.
     */
    private boolean checkInputCode(CharSequence input) {
        //是否包含数字或字母
        int level = 0;
        //判断数字
        Pattern p = Pattern.compile("\\d");
        Matcher m = p.matcher(input);
        if (m.find()) level++;
        //判断字母
        p = Pattern.compile("[a-zA-Z]");
        m = p.matcher(input);
        if (m.find()) level++;

        if (level >= 1) {
            return true;
        }
        return false;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPicCode() {
        return imgCode;
    }

    /**
     * The trimmed text is stored in imgCode even when it then fails the check. Empty input only
     * shows a toast, while an invalid code also loads a new image.
     */
    public boolean checkImgCode() {
        imgCode = mEtCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(imgCode)) {
            ToastUtil.shortToast(mContext, R.string.login_pic_code_no_null);
            return false;
        } else {
            // The length is taken after trimming, so " ab1 " counts as 3 and fails the 4 to 8
            // range.
            int length = imgCode.length();
            //此处限制验证码必须为4到8位，且至少包含数字或字母。
            if (length < 4 || length > 8 || !checkInputCode(imgCode)) {
                ToastUtil.shortToast(mContext, R.string.login_verificationcode_is_illegal);
                refreshCheckImg();
                return false;
            }
        }
        return true;
    }
}
