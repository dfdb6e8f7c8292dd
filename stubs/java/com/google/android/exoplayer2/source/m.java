// Stand-in for ExoPlayer's MediaSource under its ProGuard name in the QingTing SDK (com.google.android.exoplayer2.source.m): the URI a player plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class m {

    private final Uri uri;

    public m(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
