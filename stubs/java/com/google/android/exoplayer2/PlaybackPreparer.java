// Stand-in for ExoPlayer's PlaybackPreparer (com.google.android.exoplayer2.PlaybackPreparer), as the QingTing SDK's player uses it: the holder of the pending source; preparePlayback() applies the source.
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
    void preparePlayback();
}
