// Stand-in for the QingTing SDK's player engine (fm.qingting.player.BasePlayer, built on its ExoPlayer copy): plays the current source with android.media.MediaPlayer and reports state, errors and speed to its PlaybackListeners.
package fm.qingting.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.player.interceptor.Interceptor;
import fm.qingting.player.listener.PlaybackListener;

public class BasePlayer {

    private final Context context;
    private final List<PlaybackListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private PlaybackPreparer player;
    private MediaSource currentSource;
    private PlaybackState state = PlaybackState.IDLE;
    private boolean prepared;
    private boolean preparing;
    private boolean playWhenReady;
    private long pendingSeek = -1;
    private float speed = 1f;
    private int[] modes;

    public BasePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The holder of the source to play next; its preparePlayback() hands the source to setMediaSource.
     */
    public PlaybackPreparer getPlayer() {
        return player;
    }

    public void setPlayer(PlaybackPreparer player) {
        this.player = player;
    }

    public void setModes(int[] modes) {
        this.modes = modes;
    }

    public void addListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addPlaybackListener(PlaybackListener listener) {
        addListener(listener);
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public MediaSource getCurrentSource() {
        return currentSource;
    }

    /**
     * A source for the URL, after every interceptor has had its say about the URI.
     */
    public MediaSource create(String url) {
        return proceed(Uri.parse(url), 0);
    }

    private MediaSource proceed(final Uri uri, final int index) {
        if (index >= interceptors.size()) {
            return new MediaSource(uri);
        }
        return interceptors.get(index).intercept(new Interceptor.Chain() {
            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public MediaSource proceed(Uri next) {
                return BasePlayer.this.proceed(next, index + 1);
            }
        });
    }

    public void setMediaSource(MediaSource mediaSource) {
        releaseMediaPlayer();
        currentSource = mediaSource;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> setState(PlaybackState.ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            preparing = false;
            for (PlaybackListener listener : listeners) {
                listener.onPlayerError(new PlaybackException("media player error " + what + "/" + extra, what));
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
        } catch (IOException | RuntimeException e) {
            for (PlaybackListener listener : listeners) {
                listener.onPlayerError(new PlaybackException(String.valueOf(e.getMessage()), -1));
            }
        }
        setState(PlaybackState.IDLE);
    }

    public void prepare() {
        if (mediaPlayer == null || prepared || preparing) {
            return;
        }
        preparing = true;
        setState(PlaybackState.BUFFERING);
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            preparing = false;
            for (PlaybackListener listener : listeners) {
                listener.onPlayerError(new PlaybackException(String.valueOf(e.getMessage()), -1));
            }
        }
    }

    private void onPrepared() {
        preparing = false;
        prepared = true;
        if (pendingSeek >= 0) {
            mediaPlayer.seekTo((int) pendingSeek);
            pendingSeek = -1;
        }
        if (playWhenReady) {
            start();
        } else {
            setState(PlaybackState.PAUSE);
        }
    }

    private void start() {
        applySpeed();
        mediaPlayer.start();
        setState(PlaybackState.PLAYING);
    }

    public void play() {
        playWhenReady = true;
        if (currentSource == null && player != null) {
            player.preparePlayback();
        }
        if (prepared) {
            start();
        } else {
            prepare();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(PlaybackState.PAUSE);
        }
    }

    public void stop() {
        playWhenReady = false;
        releaseMediaPlayer();
        currentSource = null;
        setState(PlaybackState.IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public void seekTo(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    public void seekTo(int position) {
        seekTo((long) position);
    }

    public boolean isPlaying() {
        return state == PlaybackState.PLAYING;
    }

    public PlaybackState getState() {
        return state;
    }

    public long getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : C.TIME_UNSET;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared && mediaPlayer.isPlaying()) {
            applySpeed();
        }
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackSpeedChanged(speed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    private void applySpeed() {
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        if (params != null && params.getSpeed() != speed) {
            mediaPlayer.setPlaybackParams(params.setSpeed(speed));
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        preparing = false;
        pendingSeek = -1;
    }

    private void setState(PlaybackState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackStateChanged(newState);
        }
    }
}
