/*
 * Contract for running a music query in the background, with results delivered to a
 * MusicContentResolverCallback, and for reading back the most recent query, which may be null.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.Nullable;

public interface IMusicContentResolver {
    void queryMusicAsync(String queryString, MusicContentResolverCallback callback);

    @Nullable
    String getLastQuery();
}
