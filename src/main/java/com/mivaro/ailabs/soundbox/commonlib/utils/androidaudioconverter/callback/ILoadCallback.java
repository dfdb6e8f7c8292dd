/*
 * Reports whether loading succeeded, or the exception that made it fail.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback;

public interface ILoadCallback {
    void onSuccess();
    void onFailure(Exception error);
}
