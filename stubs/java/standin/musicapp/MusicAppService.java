// Stand-in for the outside music app (package com.tencent.qqmusic) behind its API service (action com.tencent.qqmusic.third.api.QQMusicApiService): the app is a host program and is not rebuilt; it plays no sound, it keeps the play queue it is handed, the play state, mode and position, and reports their changes to the registered listeners.
package standin.musicapp;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;
import com.tencent.qqmusic.third.api.contract.PlayState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MusicAppService extends Service {

    private final Api api = new Api();

    @Override
    public IBinder onBind(Intent intent) {
        return api;
    }

    /**
     * The music app's API. Every answer carries "code" (0, or an error code with "error") and, for
     * queries, "data". Async answers and events are delivered on the app's main thread.
     */
    static class Api extends IQQMusicApi.Stub {
        /** The caller hands only song ids ("songId|type"), so every song is given this length. */
        static final long SONG_DURATION = 240000;
        private static final int ERROR_UNSUPPORTED_ACTION = 3;
        private static final int ERROR_ILLEGAL_ARGUMENT = 4;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<IBinder, Listener> listeners = new LinkedHashMap<>();
        private final ArrayList<String> queue = new ArrayList<>();
        private final Random random = new Random();
        private int index;
        private int state = PlayState.INIT;
        private int mode = Data.PlayMode.LIST_REPEAT;
        /** Position when playback last started or stopped moving. */
        private long position;
        private long startedAt;
        private final Runnable songEnd = this::onSongEnd;

        private static class Listener {
            final IQQMusicApiEventListener listener;
            final Set<String> events = new HashSet<>();

            Listener(IQQMusicApiEventListener listener) {
                this.listener = listener;
            }
        }

        @Override
        public synchronized Bundle execute(String method, Bundle params) {
            Bundle result = new Bundle();
            switch (method) {
                case "playSongIdAtIndex": {
                    ArrayList<String> ids = params == null ? null : params.getStringArrayList("songIdList");
                    int at = params == null ? -1 : params.getInt("index", -1);
                    if (ids == null || at < 0 || at >= ids.size()) {
                        return error(result, ERROR_ILLEGAL_ARGUMENT, "songIdList and an index inside it are required");
                    }
                    if (!ids.equals(queue)) {
                        queue.clear();
                        queue.addAll(ids);
                        Bundle extra = new Bundle();
                        extra.putInt("playListSize", queue.size());
                        fire("API_EVENT_PLAY_LIST_CHANGED", extra);
                    }
                    playAt(at);
                    break;
                }
                case "playMusic":
                case "resumeMusic":
                    if (state == PlayState.PAUSED) {
                        start();
                    } else if (state != PlayState.STARTED && !queue.isEmpty()) {
                        playAt(index);
                    }
                    break;
                case "pauseMusic":
                    if (state == PlayState.STARTED) {
                        position = position();
                        handler.removeCallbacks(songEnd);
                        setState(PlayState.PAUSED);
                    }
                    break;
                case "stopMusic":
                    if (state != PlayState.INIT && state != PlayState.STOPPED) {
                        position = 0;
                        handler.removeCallbacks(songEnd);
                        setState(PlayState.STOPPED);
                    }
                    break;
                case "skipToNext":
                case "skipToPrevious":
                    if (!queue.isEmpty()) {
                        playAt(step("skipToNext".equals(method) ? 1 : -1));
                    }
                    break;
                case "getTotalTime":
                    result.putLong("data", queue.isEmpty() ? 0 : SONG_DURATION);
                    break;
                case "getCurrTime":
                    result.putLong("data", position());
                    break;
                case "getPlayList": {
                    JSONArray songs = new JSONArray();
                    for (int i = 0; i < queue.size(); i++) {
                        songs.put(song(i));
                    }
                    result.putString("data", songs.toString());
                    break;
                }
                case "getPlaybackState":
                    result.putInt("data", state);
                    break;
                case "getCurrentSong":
                    if (!queue.isEmpty()) {
                        result.putString("data", song(index).toString());
                    }
                    break;
                case "setPlayMode": {
                    int playMode = params == null ? -1 : params.getInt("playMode", -1);
                    if (playMode < Data.PlayMode.LIST_REPEAT || playMode > Data.PlayMode.SHUFFLE) {
                        return error(result, ERROR_ILLEGAL_ARGUMENT, "unknown play mode " + playMode);
                    }
                    if (playMode != mode) {
                        mode = playMode;
                        Bundle extra = new Bundle();
                        extra.putInt("playMode", mode);
                        fire("API_EVENT_PLAY_MODE_CHANGED", extra);
                    }
                    break;
                }
                default:
                    return error(result, ERROR_UNSUPPORTED_ACTION, "unsupported method " + method);
            }
            result.putInt("code", 0);
            return result;
        }

        @Override
        public void executeAsync(final String method, final Bundle params, final IQQMusicApiCallback callback) {
            handler.post(() -> {
                try {
                    callback.onReturn(execute(method, params));
                } catch (RemoteException e) {
                    // the caller is gone
                }
            });
        }

        @Override
        public synchronized void registerEventListener(List<String> events, IQQMusicApiEventListener listener) {
            Listener entry = listeners.get(listener.asBinder());
            if (entry == null) {
                entry = new Listener(listener);
                listeners.put(listener.asBinder(), entry);
            }
            entry.events.addAll(events);
        }

        @Override
        public synchronized void unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) {
            Listener entry = listeners.get(listener.asBinder());
            if (entry != null) {
                entry.events.removeAll(events);
                if (entry.events.isEmpty()) {
                    listeners.remove(listener.asBinder());
                }
            }
        }

        private Bundle error(Bundle result, int code, String error) {
            result.putInt("code", code);
            result.putString("error", error);
            return result;
        }

        /** Starts the song at i from its beginning. */
        private void playAt(int i) {
            index = i;
            position = 0;
            Bundle extra = new Bundle();
            // Songs are reported with their id only, unlike the real app, whose song data also
            // carries details such as title and singer, so callers reading those fields find them
            // missing.
            extra.putString("playSong", song(index).toString());
            fire("API_EVENT_PLAY_SONG_CHANGED", extra);
            // Nothing is loaded: the state passes through PREPARING and PREPARED straight to
            // STARTED in one call, where the real app waits for the song to buffer.
            setState(PlayState.PREPARING);
            setState(PlayState.PREPARED);
            start();
        }

        private void start() {
            startedAt = SystemClock.elapsedRealtime();
            setState(PlayState.STARTED);
            handler.removeCallbacks(songEnd);
            // Playback is only a timer; no audio is decoded or played, and the end of a song is
            // this delayed callback firing after the rest of the fixed length.
            handler.postDelayed(songEnd, SONG_DURATION - position);
        }

        private synchronized void onSongEnd() {
            if (state != PlayState.STARTED) {
                return;
            }
            position = SONG_DURATION;
            setState(PlayState.END);
            playAt(mode == Data.PlayMode.REPEAT_ONE ? index : step(1));
        }

        /** The song d places away in the queue (wrapping), or any other song when shuffling. */
        private int step(int d) {
            if (mode == Data.PlayMode.SHUFFLE && queue.size() > 1) {
                int next = random.nextInt(queue.size() - 1);
                return next >= index ? next + 1 : next;
            }
            return ((index + d) % queue.size() + queue.size()) % queue.size();
        }

        private long position() {
            if (state != PlayState.STARTED) {
                return position;
            }
            return Math.min(SONG_DURATION, position + SystemClock.elapsedRealtime() - startedAt);
        }

        private JSONObject song(int i) {
            try {
                return new JSONObject().put("id", queue.get(i));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void setState(int newState) {
            if (newState != state) {
                state = newState;
                Bundle extra = new Bundle();
                extra.putInt("playState", state);
                fire("API_EVENT_PLAY_STATE_CHANGED", extra);
            }
        }

        /** Tells each listener registered for the event, after the current call has returned. */
        private void fire(final String event, final Bundle extra) {
            final List<IQQMusicApiEventListener> targets = new ArrayList<>();
            for (Listener entry : listeners.values()) {
                if (entry.events.contains(event)) {
                    targets.add(entry.listener);
                }
            }
            handler.post(() -> {
                for (IQQMusicApiEventListener target : targets) {
                    try {
                        target.onEvent(event, extra);
                    } catch (RemoteException e) {
                        // the listener is gone
                    }
                }
            });
        }
    }
}
