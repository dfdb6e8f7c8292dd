/*
 * Carries only the two verification flags of a risk check, with the same meaning as the same-named
 * fields in LoginErrorResult.
 */
package com.mivaro.ailabs.soundbox.loginmodule.bean;

import java.io.Serializable;

public class RiskManagementBean extends BaseResonse implements Serializable {
    private boolean needVerifyCode;// 是否需要验证码
    private boolean isUseSlideVerifycode;//使用滑动验证标识位

    public boolean isNeedVerifyCode() {
        return needVerifyCode;
    }

    public boolean isUseSlideVerifycode() {
        return isUseSlideVerifycode;
    }
}
