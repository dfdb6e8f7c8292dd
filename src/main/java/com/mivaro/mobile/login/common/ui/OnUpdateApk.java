/*
 * Callbacks the update dialog uses to hand download, data-prompt, cancel, recheck and exit actions
 * to its host.
 */
package com.mivaro.mobile.login.common.ui;

public interface OnUpdateApk {

    abstract void showDownloadFailTips();

    abstract void showFlowDataTips();

    abstract void reCheckUpdate();

    abstract void cancelCall();

    abstract void exitApp();

    abstract void apkDownload(String url);
}
