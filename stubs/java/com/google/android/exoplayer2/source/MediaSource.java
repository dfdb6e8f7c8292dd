// Stand-in for ExoPlayer's MediaSource (com.google.android.exoplayer2.source.MediaSource), as the QingTing SDK's player uses it: only the URI a player plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class MediaSource {

    private final Uri uri;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
