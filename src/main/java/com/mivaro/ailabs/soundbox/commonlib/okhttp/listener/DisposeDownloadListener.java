/*
 * Data listener with an extra callback that carries an integer download progress.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.listener;

public interface DisposeDownloadListener extends DisposeDataListener{

    void onProgress(int progrss);
}
