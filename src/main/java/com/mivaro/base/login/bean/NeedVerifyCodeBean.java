/*
 * Mutable holder of three verification flags that all start false. isIarVerifyCode chooses between
 * the two code kinds described on that field, while the other two flags are plain separate
 * switches with no logic tying them together.
 */
package com.mivaro.base.login.bean;

/**
 * Description: 短信验证码验证实体类
 */

public class NeedVerifyCodeBean{

    private boolean isUseSlideVerifycode;
    private boolean needVerifyCode;

    /**
     * true: IAR验证码
     * false: 刷短信
     */
    private boolean isIarVerifyCode;


    public boolean isNeedVerifyCode() {
        return needVerifyCode;
    }

    public void setNeedVerifyCode(boolean needVerifyCode) {
        this.needVerifyCode = needVerifyCode;
    }

    public boolean isIarVerifyCode() {
        return isIarVerifyCode;
    }

    public void setIarVerifyCode(boolean iarVerifyCode) {
        isIarVerifyCode = iarVerifyCode;
    }

    public boolean isUseSlideVerifycode() {
        return isUseSlideVerifycode;
    }

    public void setUseSlideVerifycode(boolean useSlideVerifycode) {
        isUseSlideVerifycode = useSlideVerifycode;
    }
}
