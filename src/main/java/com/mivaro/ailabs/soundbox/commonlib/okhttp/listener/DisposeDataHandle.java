/*
 * Pairs a response listener with an optional target class. CommonOkHttpClient reads both public
 * fields, and a null mClass means no Gson parsing.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.listener;

/**
 * 把回调接口和应答要解析成的类（可为空）交给 CommonOkHttpClient。
 */
public class DisposeDataHandle {

    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
