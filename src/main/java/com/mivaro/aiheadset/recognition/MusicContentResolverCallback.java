/*
 * Result callback for IMusicContentResolver.queryMusicAsync: it echoes the query with either an
 * AudioList or an error code and an optional status.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.Nullable;

import com.mivaro.player.bean.AudioList;

public interface MusicContentResolverCallback {
    void onSuccess(String query, AudioList audioList);

    void onFailed(String query, int code, @Nullable String status);
}
