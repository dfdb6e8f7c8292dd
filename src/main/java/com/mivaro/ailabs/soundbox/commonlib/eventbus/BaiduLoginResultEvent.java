/*
 * Carries the result of a Baidu login as an event object: a success flag and the returned user
 * info. The success flag defaults to false, so the no-arg constructor describes a failed login
 * until setSuccess is called.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import android.support.annotation.NonNull;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.mivaro.aiheadset.tostring.ToStringProcess;

/**
 * 百度登录结果
 *
 */

public class BaiduLoginResultEvent {

    /**
     * 是否成功
     */
    private boolean success = false;

    /**
     * 百度用户信息
     */
    private BaiduUserInfo baiduUserInfo;

    public BaiduLoginResultEvent() {
    }

    /**
     * Supplying user info alone marks the login as successful, even if the info passed is null.
     */
    public BaiduLoginResultEvent(BaiduUserInfo baiduUserInfo) {
        this.baiduUserInfo = baiduUserInfo;
        this.success = true;
    }

    /**
     * Lets the caller set the flag and the info independently, for example false with null info
     * for a failure.
     */
    public BaiduLoginResultEvent(boolean success, BaiduUserInfo baiduUserInfo) {
        this.success = success;
        this.baiduUserInfo = baiduUserInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public BaiduUserInfo getBaiduUserInfo() {
        return baiduUserInfo;
    }

    public void setBaiduUserInfo(BaiduUserInfo baiduUserInfo) {
        this.baiduUserInfo = baiduUserInfo;
    }

    /**
     * Builds the string through ToStringProcess instead of listing the fields here.
     */
    @NonNull
    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }
}
