/*
 * Reports the result of a conversion: the converted file, or the error.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
