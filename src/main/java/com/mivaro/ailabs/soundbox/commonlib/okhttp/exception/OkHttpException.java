package com.mivaro.ailabs.soundbox.commonlib.okhttp.exception;

/**
 * 请求失败时回调给 onFailure 的异常：ecode 为 -1 网络错误、-2 解析错误、-3 其他错误（如 HTTP 状态码非 2xx），
 * emsg 为原因（异常或文字）。
 */
public class OkHttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private int ecode;
    private Object emsg;

    public OkHttpException(int ecode, Object emsg) {
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public Object getEmsg() {
        return emsg;
    }
}
