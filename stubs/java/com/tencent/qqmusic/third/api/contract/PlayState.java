// Stand-in for the music app's API play states (com.tencent.qqmusic.third.api.contract.PlayState).
package com.tencent.qqmusic.third.api.contract;

public class PlayState {
    public static final int INIT = 0;
    public static final int LIST_LOADING = 1;
    public static final int PREPARED = 2;
    public static final int PREPARING = 3;
    public static final int STARTED = 4;
    public static final int PAUSED = 5;
    public static final int STOPPED = 6;
    public static final int END = 7;
    public static final int ERROR = 9;
    public static final int BUFFERING = 10;
    public static final int PAUSING = 11;
    public static final int STOPPING = 12;
}
