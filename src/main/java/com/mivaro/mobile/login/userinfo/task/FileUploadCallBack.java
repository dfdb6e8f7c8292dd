package com.mivaro.mobile.login.userinfo.task;

/**
 * Outcome of an image upload: the uploaded image's URL ("" when the service answered without
 * one), or a failure message.
 */
public interface FileUploadCallBack {

    void getImageUrl(String result);

    void onFailed(String result);
}
