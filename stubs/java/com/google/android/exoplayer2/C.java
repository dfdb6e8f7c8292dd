// Stand-in for ExoPlayer's constants under the QingTing SDK's copy (com.google.android.exoplayer2.C).
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
