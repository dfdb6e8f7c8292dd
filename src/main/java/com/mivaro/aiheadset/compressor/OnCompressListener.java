package com.mivaro.aiheadset.compressor;

import java.io.File;

/**
 * Result of ImageProcessor.launch, called on the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
