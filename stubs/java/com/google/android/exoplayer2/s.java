// Stand-in for an ExoPlayer interface under its ProGuard name in the QingTing SDK (com.google.android.exoplayer2.s): the player's pending-source holder; a() applies the source.
package com.google.android.exoplayer2;

public interface s {
    void a();
}
