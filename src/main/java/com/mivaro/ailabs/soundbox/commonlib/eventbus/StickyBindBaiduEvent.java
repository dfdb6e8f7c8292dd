/*
 * Event, described as sticky, recording whether a Baidu account is bound and holding its user
 * info. The bound flag and the info can be set together or separately, and toString is delegated
 * to ToStringProcess. Only baiduUserInfo carries the AutoToString marker.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import android.support.annotation.NonNull;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.ToStringProcess;

/**
 * 绑定百度事件 -- 粘性消息
 *
 */
public class StickyBindBaiduEvent {

    /**
     * 是否已绑定百度
     */
    private boolean isBindBaidu = false;

    /**
     * 百度用户信息
     */
    @AutoToString
    private BaiduUserInfo baiduUserInfo;

    public StickyBindBaiduEvent() {
    }

    /**
     * Derives the bound flag from the info: null means not bound, and any non-null info means
     * bound.
     */
    public StickyBindBaiduEvent(BaiduUserInfo baiduUserInfo) {
        this.baiduUserInfo = baiduUserInfo;

        isBindBaidu = (baiduUserInfo != null);
    }

    /**
     * Sets the flag and the info independently, so the two can disagree, for example bound with
     * null info.
     */
    public StickyBindBaiduEvent(boolean isBindBaidu, BaiduUserInfo baiduUserInfo) {
        this.isBindBaidu = isBindBaidu;
        this.baiduUserInfo = baiduUserInfo;
    }

    public boolean isBindBaidu() {
        return isBindBaidu;
    }

    public void setBindBaidu(boolean bindBaidu) {
        isBindBaidu = bindBaidu;
    }

    public BaiduUserInfo getBaiduUserInfo() {
        return baiduUserInfo;
    }

    public void setBaiduUserInfo(BaiduUserInfo baiduUserInfo) {
        this.baiduUserInfo = baiduUserInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }
}
