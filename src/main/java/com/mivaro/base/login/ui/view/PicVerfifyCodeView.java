/*
 * Handles an image captcha: loading the image, reloading it when tapped, and checking the typed
 * code. Each instance makes one random UUID, which is sent with every image request and can be
 * read through getUuid so it can be submitted along with the code. checkImgCode reads and trims
 * the typed text, stores it for getPicCode and rejects bad input with a toast. getPicCode returns
 * null until checkImgCode has run at least once.
 */
package com.mivaro.base.login.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.utils.ToastUtil;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片验证码相关操作
 */
public class PicVerfifyCodeView {

    private String uuid;
    private String imgCode;
    private Context mContext;
    private ImageView mImgCheckShow;
    private EditText mEtCheckCode;

    /**
     * 构造函数
     */
    public PicVerfifyCodeView(Context context, ImageView imgCheckShow, EditText editText) {
        this.mContext = context;
        this.mImgCheckShow = imgCheckShow;
        this.mEtCheckCode = editText;

        // The UUID is made once per instance and reused for every reload, so later requests carry
        // the same id and only the timestamp changes.
        uuid = UUID.randomUUID().toString();
        mImgCheckShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCheckImg();
            }
        });
    }

    /**
     * 刷新图片验证码
     */
    public void refreshCheckImg() {
        // The query is appended straight onto the configured address, so that address must already
        // end with a query separator such as "?" or "&".
        StringBuilder sBuilder = new StringBuilder(LoginConfigManage.getInstance().showImgUrl());
        // The timestamp gives each request a new URL, so Glide, which caches by URL, fetches a
        // fresh image instead of showing the cached one.
        long curTime = System.currentTimeMillis();
        sBuilder.append("uuid=").append(uuid).append("&")
                .append("yys=").append(curTime).append("&")
                .append("sceneId=").append("logonImg");
        String url = sBuilder.toString();
        // Any exception thrown while starting the load is printed and swallowed, leaving the
        // current image in place.
        try {
            Glide.with(mContext)
                    .load(url)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .priority(Priority.NORMAL)
                            .error(R.drawable.sn_login_load_error))
                    .into(mImgCheckShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the input holds at least one ASCII letter or at least one digit, since
     * count >= 1 needs only one of them; e.g. "ab!!" passes and "!!!!" fails.
     */
    private boolean checkInputCode(CharSequence input) {
        int count = 0;

        // 正则表达式，验证是否存在英文字母
        Pattern PEnglish = Pattern.compile("[a-zA-Z]");
        Matcher mEnglish = PEnglish.matcher(input);
        if (mEnglish.find()) {
            count++;
        }

        Pattern PNumber = Pattern.compile("\\d");
        Matcher mNumber = PNumber.matcher(input);
        if (mNumber.find()) {
            count++;
        }

        if (count >= 1) {
            return true;
        }

        return false;
    }


    /**
     * 获取图片验证码ID
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 获取图片验证码
     */
    public String getPicCode() {
        return imgCode;
    }
    /**
     * 检验图片验证码合法性
     */
    public boolean checkImgCode() {
        // The trimmed text is stored before validation, so getPicCode returns it even when the
        // check below fails.
        imgCode = mEtCheckCode.getText().toString().trim();
        String errorStr;
        if (TextUtils.isEmpty(imgCode)) {
            errorStr = mContext.getResources().getString(R.string.sn_login_pic_code_no_null);
            ToastUtil.showMsg(mContext, errorStr);
            return false;
        }
        // Accepted lengths are 4 to 8 characters inclusive; e.g. "abc" fails and "a1b2c" passes.
        if (imgCode.length() < 4
                || imgCode.length() > 8
                || !checkInputCode(imgCode)) {
            errorStr = mContext.getResources().getString(R.string.sn_login_verificationcode_is_illegal);
            ToastUtil.showMsg(mContext, errorStr);
            // Invalid input loads a new image so the user retries on a fresh captcha; empty input
            // above does not reload it.
            refreshCheckImg();
            return false;
        }

        return true;
    }

}
