/*
 * Turns a request failure into a short toast. The text comes from an OkHttpException's emsg or
 * from a plain string, and the network-exception resource string is the fallback.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;

/**
 * 请求失败的提示：网络错误提示网络异常，其他错误提示服务端原因（没有原因时提示网络异常）。
 */
public class ResponseUtils {

    public static void showErroMsg(Object reasonObj) {
        AiSoundboxApplication context = AiSoundboxApplication.getInstance();
        String msg = null;
        if (reasonObj instanceof OkHttpException) {
            OkHttpException exception = (OkHttpException) reasonObj;
            Object emsg = exception.getEmsg();
            // Network errors always show the generic text even when emsg is set, and an emsg that
            // is not a String is ignored.
            if (exception.getEcode() != CommonOkHttpClient.NETWORK_ERROR && emsg instanceof String) {
                msg = (String) emsg;
            }
        } else if (reasonObj instanceof String) {
            msg = (String) reasonObj;
        }
        // Covers null and "" together, which includes every reasonObj of another type.
        if (TextUtils.isEmpty(msg)) {
            msg = context.getString(R.string.common_network_exception);
        }
        ToastUtil.shortToast(context, msg);
    }
}
