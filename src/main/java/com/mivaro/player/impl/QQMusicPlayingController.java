/*
 * Adapts a remote music app, reached through a bound Android service and its AIDL API, to the
 * app's player controller interface. One shared instance binds the service, subscribes to its
 * play-state, play-mode, song and list events, and turns them into listener callbacks posted on a
 * main-looper handler. It keeps its own AudioList, current index and loop mode, and checks
 * asynchronously whether the remote player holds that same list. While it does, transport calls go
 * straight to the remote API; otherwise they replay the whole list through playSongIdAtIndex.
 * Calls rejected for missing authorization are parked in a small LRU map and replayed when the
 * auth-result broadcast arrives.
 */
package com.mivaro.player.impl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.LruMap;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.icontroller.IPlayStatusListener;
import com.mivaro.player.icontroller.IQQMusicPlayingController;
import com.mivaro.player.openid.OpenIDHelper;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;
import com.tencent.qqmusic.third.api.contract.PlayState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Kept as one shared instance. checkPlayList, the list-check callback and most transport calls
 * synchronize on this object, so list adoption and the same-list flag change under one lock on
 * those paths.
 */
public class QQMusicPlayingController implements IQQMusicPlayingController {
    /**
     * volatile so the double-checked creation in getInstance never exposes a half-built object to
     * another thread.
     */
    private static volatile QQMusicPlayingController instance;
    /**
     * Remote method names passed to execute and executeAsync. They also serve as keys in
     * authPendingMethodMap and as the cases dispatchError uses to group failed calls.
     */
    private static final String METHOD_PLAY = "playMusic";
    private static final String METHOD_PAUSE = "pauseMusic";
    private static final String METHOD_STOP = "stopMusic";
    private static final String METHOD_PREVIOUS = "skipToPrevious";
    private static final String METHOD_NEXT = "skipToNext";
    private static final String METHOD_GET_DURATION = "getTotalTime";
    private static final String METHOD_GET_CURRENT_POSITION = "getCurrTime";
    private static final String METHOD_PLAY_SONG_AT_INDEX = "playSongIdAtIndex";
    private static final String METHOD_GET_PLAY_LIST = "getPlayList";
    private static final String METHOD_GET_PLAYBACK_STATE = "getPlaybackState";
    private static final String METHOD_GET_CURRENT_SONG = "getCurrentSong";
    private static final String METHOD_SET_PLAY_MODE = "setPlayMode";
    private static final String METHOD_RESUME = "resumeMusic";

    /**
     * Message codes handled by MainHandler. Most handler cases first remove queued copies of their
     * own code, so bursts collapse into one callback.
     */
    private static final int MESSAGE_NOTIFY_PLAYER_STATED = 1;
    private static final int MESSAGE_NOTIFY_PLAYER_PREPARED = 2;
    private static final int MESSAGE_NOTIFY_PLAYER_PAUSED = 3;
    private static final int MESSAGE_NOTIFY_PLAYER_STOPPED = 4;
    private static final int MESSAGE_NOTIFY_PLAYER_COMPLETE = 5;

    /**
     * 缓冲进度更新
     */
    private static final int MESSAGE_NOTIFY_BUFFER_UPDATE = 6;
    private static final int MESSAGE_NOTIFY_PLAYER_ERROR = 7;
    private static final int MESSAGE_LOOP_MODE_CHANGED = 8;
    private static final int MESSAGE_ON_SERVICE_CONNECT_SUCCESS = 9;
    private static final int MESSAGE_BIND_QQ_MUSIC_SERVICE = 10;
    private static final int MESSAGE_NOTIFY_BUFFER_START = 11;
    private static final int MESSAGE_NOTIFY_BUFFER_END = 12;
    /**
     *  service断开连接
     */
    private static final int MESSAGE_ON_SERVICE_DIS_CONNECT = 13;
    private static final int MESSAGE_NOTIFY_LIST_CHANGED = 15;
    private static final int MESSAGE_NOTIFY_PLAYER_PREPARING = 17;
    /**
     * Always the application context, set once in the constructor, so the shared instance does not
     * hold on to the caller's context.
     */
    Context context;
    /**
     * Set in onServiceConnected and cleared on disconnect. tryCommon only touches it while
     * isBindSuccess is true.
     */
    private IQQMusicApi qqMusicApi;
    /**
     * When null, onEvent ignores all events, MainHandler drops every message, and a service
     * disconnect destroys the controller straight away.
     */
    private IPlayStatusListener mPlayStatusListener;
    /**
     * The list this controller believes is playing. It is replaced in the playSongIdAtIndex
     * callback and in recoveryFromBackup, and cleared by reset.
     */
    AudioList audioList;
    MainHandler mainHandler;
    /**
     * Indexes of songs that failed with ERROR_PLAY_NO_PERMISSION, stored with key equal to value.
     * It is cleared whenever a different list is adopted, restored or reset.
     */
    SparseIntArray errorIndexes = new SparseIntArray();
    /**
     * -1 means no state is known yet. isPlaying and isBuffing then ask the service once, and
     * destroy sets it back to -1.
     */
    private int curPlayState = -1;
    /**
     * Position used for local previous and next while the remote player holds another list. It is
     * taken from the PREPARING state or restored from preferences.
     */
    private int mCurrentIndex = 0;
    /**
     * Null until changeMode or setMusicLoopMode runs. previous and next only compare it against
     * RANDOM.
     */
    private LoopMode mLoopMode;
    /**
     * 记录当前在进行手Q权限验证的方法
     */
    private LruMap<String, Bundle> authPendingMethodMap;
    /**
     * Runs on a binder thread. State and mode events are acted on only while the remote player
     * holds this controller's list. Song changes are stored whatever list is playing, and
     * list-size events start a new list check.
     */
    private IQQMusicApiEventListener.Stub eventListener = new IQQMusicApiEventListener.Stub() {
        @Override
        public void onEvent(String id, Bundle bundle) throws RemoteException {
            LogUtils.debug("qq onEvent event == " + id + ", isQQMusicPlayingSameList = " + isQQMusicPlayingSameList);
            if (mPlayStatusListener == null) {
                return;
            }
            switch (id) {
                case "API_EVENT_PLAY_STATE_CHANGED":
                    int state = bundle.getInt("playState");
                    LogUtils.verbose("[QQ Music Event] play state changed to " +
                            ReflectUtils.getStaticIntFieldName(PlayState.class, state, null));
                    // States coming from a foreign list are not passed on, so listeners only see
                    // the progress of this controller's own list.
                    if (isQQMusicPlayingSameList) {
                        disPatchStateChanged(state);
                    }
                    break;
                case "API_EVENT_PLAY_MODE_CHANGED":
                    int playMode = bundle.getInt("playMode");
                    LogUtils.verbose("[QQ Music Event] play mode changed to " +
                            ReflectUtils.getStaticIntFieldName(Data.PlayMode.class, playMode, null));
                    if (isQQMusicPlayingSameList) {
                        changeMode(playMode);
                    }
                    break;
                case "API_EVENT_PLAY_SONG_CHANGED":
                    String song = bundle.getString("playSong");
                    // currentSong is stored even for a foreign list. getCurrentIndex and the
                    // PREPARING handling later match it against audioList.
                    currentSong = GsonUtils.toBean(song, Data.Song.class);
                    LogUtils.verbose("[QQ Music Event] current song changed to " + song);
                    break;
                case "API_EVENT_PLAY_LIST_CHANGED":
                    int listSize = bundle.getInt("playListSize");
                    LogUtils.verbose("[QQ Music Event] playlist size changed to " +listSize);
                    // A non-zero size lets checkPlayList reject a mismatch locally, without a
                    // remote call.
                    checkPlayList(listSize);
                    break;
            }
        }
    };

    /**
     * Receives the result action registered in bindQQMusicService. It marks the controller
     * authorized, registers for events again, and replays every parked call.
     */
    private BroadcastReceiver qqMusicBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.mivaro.ailabs.soundbox.action.ACTION_QQ_MUSIC_RESULT".equals(intent.getAction())) {
                    String method = intent.getStringExtra("method");
                    isAuthorize = true;
                    registerQQEventListener();
                    LogUtils.debug("back from qq music service success and method == " + method);
                    // Iterates over a copy because handleMethod can reach dispatchError, which may
                    // put the same key back into the map while the loop runs.
                    ArrayList<Map.Entry<String, Bundle>> entries = new ArrayList<>(authPendingMethodMap.entrySet());
                    for (Map.Entry<String, Bundle> entry : entries) {
                        // The entry is removed before replay, so a call that still lacks
                        // permission is parked again as a fresh entry by dispatchError.
                        authPendingMethodMap.remove(entry.getKey());
                        handleMethod(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    };
    /**
     * The same event list is used for registering and unregistering, so both calls cover identical
     * events.
     */
    private String[] events = {
            "API_EVENT_PLAY_STATE_CHANGED",
            "API_EVENT_PLAY_MODE_CHANGED",
            "API_EVENT_PLAY_LIST_CHANGED",
            "API_EVENT_PLAY_SONG_CHANGED"
    };
    /**
     * Duration restored from preferences by recoveryFromBackup. getDuration returns it while the
     * remote player holds another list, and it stays -1 until a restore.
     */
    private int tempDuration = -1;
    /**
     * Set to true in only two places: a successful list comparison and the playSongIdAtIndex
     * callback. It is cleared by handleDifferentList, service disconnect and recoveryFromBackup.
     */
    boolean isQQMusicPlayingSameList = false;

    /**
     * Replays one parked call. The bundle is the one stored by dispatchError and may be null,
     * which tryCommon accepts.
     */
    private void handleMethod(String method, Bundle data) {
        LogUtils.debug("handle blocked method == " + method);
        if (METHOD_PLAY_SONG_AT_INDEX.equals(method)) {
            // This branch relies on the bundle built in executePlaySongAtIndex's failure path,
            // which always carries audioList and index. Playback restarts from position 0.
            playAudioList((AudioList) data.getParcelable("audioList"), data.getInt("index", 0), 0);
        } else if (METHOD_GET_PLAY_LIST.equals(method)) {
            // The list check passes a null bundle when parked, and this branch never reads it.
            checkPlayList(0);
        } else {
            // 授权权限后恢复的播放操作，如果仍然没权限，再次把方法添加到blockedList.
            tryCommon(method, data);
        }
    }

    /**
     * Only a running id for log lines, so overlapping checks can be told apart. The cancel flag,
     * not this id, decides which result counts.
     */
    private volatile int checkPlayListEventId = 0;
    /**
     * 通过getPlayList判断手Q音乐是否在播放同一个播放列表的内容
     */
    private synchronized void checkPlayList(final int listSize) {
        // The counter is read and then increased under the method's lock, so each check gets its
        // own id.
        int id = checkPlayListEventId;
        checkPlayListEventId++;
        LogUtils.debug("[" + id + "]Checking play list...");
        // Here listSize comes from a list-size event. For example, an own list of 20 items and a
        // reported size of 15 is rejected here without a remote call. A size of 0, passed by the
        // other callers, always falls through to the remote comparison.
        if (listSize > 0 && (audioList == null || audioList.size() != listSize)) {
            LogUtils.debug("[" + id + "]Check play list failed, qq music is playing different list. my = " + 
                    getListSizeStr(audioList) + ", qqmusic = " + listSize);
            handleDifferentList();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("page", 0);
        // If the service is not bound, no check runs now. onServiceConnected starts
        // checkPlayList(0) once binding succeeds.
        if (isBindSuccess) {
            try {
                // Cancelling the previous callback means only the newest request can change the
                // same-list flag. Its onReturn checks the flag under this same lock.
                if (checkPlayListCallback != null) {
                    checkPlayListCallback.cancel();
                }
                checkPlayListCallback = new CheckPlayListCallback(id);
                // The reply arrives later in CheckPlayListCallback.onReturn on a binder thread,
                // and page 0 is requested.
                qqMusicApi.executeAsync(METHOD_GET_PLAY_LIST, bundle, checkPlayListCallback);
            } catch (RemoteException e) {
                sendErrorMessage(ErrorCode.ERROR_REMOTE);
                e.printStackTrace();
                // A failed remote call is treated like a foreign list, so listeners receive a
                // stop.
                handleDifferentList();
            }
        } else {
            Message.obtain(mainHandler, MESSAGE_BIND_QQ_MUSIC_SERVICE).sendToTarget();
        }
    }

    /**
     * Overload for a plain List; the AudioList overload below does the same for the controller's
     * own list type. Both print "null" instead of throwing.
     */
    private String getListSizeStr(List list) {
        if (list == null) {
            return "null";
        }
        return "" + list.size();
    }

    private String getListSizeStr(AudioList list) {
        if (list == null) {
            return "null";
        }
        return "" + list.size();
    }

    private CheckPlayListCallback checkPlayListCallback;

    /**
     * One-shot reply to a getPlayList request. It compares the remote list with audioList position
     * by position and sets or clears the same-list flag.
     */
    private class CheckPlayListCallback extends IQQMusicApiCallback.Stub {
        /**
         * volatile because cancel is called from checkPlayList while the reply may be arriving on
         * a binder thread.
         */
        private volatile boolean isCanceled = false;
        private int mId;

        public CheckPlayListCallback(int id) {
            mId = id;
        }

        public void cancel() {
            isCanceled = true;
        }

        @Override
        public void onReturn(Bundle result) throws RemoteException {
            // Locking the controller keeps this comparison from interleaving with checkPlayList
            // installing a newer callback or with synchronized transport calls.
            synchronized (QQMusicPlayingController.this) {
                if (isCanceled) {
                    LogUtils.debug("[" + mId + "]Check play list canceled");
                    return;
                }
                int errCode = result.getInt("code");
                // A failure goes to dispatchError with a null bundle. With code 5, getPlayList is
                // parked and replayed through handleMethod after authorization.
                if (errCode != 0) {
                    LogUtils.error(String.format(Locale.getDefault(), "[" + mId + "]failed to " + METHOD_GET_PLAY_LIST +
                            "! code: %d, error: %s", errCode, result.getString("error")));
                    dispatchError(errCode, METHOD_GET_PLAY_LIST, null);
                } else {
                    // 没异常的时候说明不需要权限问题
                    isAuthorize = true;
                    String json = result.getString("data");
                    // The remote list arrives as JSON under "data" and is parsed into song objects
                    // for the comparison below.
                    List<Data.Song> qqMusicList = GsonUtils.toListByParse(json, Data.Song.class);
                    if (ApkUtils.isMainModuleDebug()) {
                        LogUtils.verbose("[" + mId + "]checkPlayList this == " + audioList);
                        List<String> toStringList = new ArrayList<>();
                        for (Data.Song song : qqMusicList) {
                            toStringList.add(ToStringProcess.toString(song));
                        }
                        LogUtils.verbose("[" + mId + "]checkPlayList qq == [" + qqMusicList.size() + " items]" + toStringList);
                    }
                    // An empty own list or a null parse result also counts as a different list, so
                    // an empty controller never claims the remote list.
                    if (audioList == null || audioList.size() == 0 || qqMusicList == null || audioList.size() != qqMusicList.size()) {
                        LogUtils.debug("[" + mId + "]Check play list failed, qq music is playing different list. List size is different. my = " +
                                getListSizeStr(audioList) + ", qqmusic = " + getListSizeStr(qqMusicList));
                        handleDifferentList();
                        return;
                    }
                    for (int i = 0; i < audioList.size(); i++) {
                        // Remote ids carry a suffix after "|", matching the "<id>|0" form sent by
                        // executePlaySongAtIndex. For example, own id "123" matches "123|0" but
                        // not "1234|0", because the "|" is required right after the id.
                        if (!qqMusicList.get(i).getId().startsWith(audioList.get(i).getId() + "|")) {
                            LogUtils.debug("[" + mId + "]Check play list failed, qq music is playing different list. Item is different.");
                            handleDifferentList();
                            return;
                        }
                    }
                    // Set only when the sizes match and every position matches, checked in list
                    // order.
                    isQQMusicPlayingSameList = true;
                    LogUtils.debug("[" + mId + "]Check play list success, qq music is playing same list");
                }
            }
        }
    }

    /**
     * Reporting STOPPED makes listeners see a stop, unless the current state is already STOPPED or
     * STOPPING.
     */
    private void handleDifferentList() {
        // With the flag cleared, play, previous, next, getCurrentIndex and getDuration fall back
        // to local state and to replaying audioList.
        isQQMusicPlayingSameList = false;
        disPatchStateChanged(PlayState.STOPPED);
    }

    /**
     * Does nothing before the service is bound. A RemoteException is printed and swallowed, so
     * callers go on without event updates.
     */
    private void registerQQEventListener() {
        try {
            LogUtils.debug("register qq event listener");
            if (qqMusicApi != null) {
                qqMusicApi.registerEventListener(Arrays.asList(events), eventListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from destroy. Like registration, it does nothing without a bound service.
     */
    private void unregisterQQEventListener() {
        try {
            LogUtils.debug("unregister qq event listener");
            if (qqMusicApi != null) {
                qqMusicApi.unregisterEventListener(Arrays.asList(events), eventListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Private; instances come only from getInstance. The handler is created here, so messages can
     * be posted before any service is bound.
     */
    private QQMusicPlayingController(Context context, IPlayStatusListener listener) {
        this.context = context.getApplicationContext();
        authPendingMethodMap = new LruMap<>(10);
        mainHandler = new MainHandler(this);
        registerPlayStatusListener(listener);
    }

    private boolean isBindSuccess;
    private boolean isReceiveRegister;
    // 绑定失败次数
    private int bindFalseCount;
    /**
     * Binding callbacks run on the main thread. They move the controller between bound and
     * unbound, and on connect they rebuild state from the remote player.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.error("QQMusicPlayingController bind qq Success");
            // A successful connection resets the failure count used by bindQQMusicService's retry
            // limit.
            bindFalseCount = 0;
            isBindSuccess = true;
            qqMusicApi = IQQMusicApi.Stub.asInterface(iBinder);
            // 连接成功后注册QQ音乐相关事件监听
            registerQQEventListener();
            // 连接成功后检查播放列表
            checkPlayList(0);
            // Reads the current playback state synchronously and feeds it through
            // disPatchStateChanged. A null result from an error simply skips the update.
            Bundle bundle = tryCommon(METHOD_GET_PLAYBACK_STATE, null);
            if (bundle != null) {
                int state = bundle.getInt("data");
                disPatchStateChanged(state);
            } 
            // The song is fetched after the state update, so the value stored here wins over any
            // set during that update.
            currentSong = getCurrentSong();
            Message.obtain(mainHandler, MESSAGE_ON_SERVICE_CONNECT_SUCCESS).sendToTarget();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The flag is cleared before cleanup, so later calls do not treat the remote player as
            // holding this list.
            isBindSuccess = false;
            qqMusicApi = null;
            isQQMusicPlayingSameList = false;
            // Without a listener, cleanup happens at once. Otherwise the handler first reports an
            // empty list and a stop, then calls destroy.
            if (mPlayStatusListener == null) {
                destroy();
            } else {
                mainHandler.sendEmptyMessage(MESSAGE_ON_SERVICE_DIS_CONNECT);
            }
            LogUtils.error("QQMusicPlayingController qq Service Disconnected");
        }
    };
    /**
     * Retry counter for playSongIdAtIndex shared by all requests. It is reset only by a successful
     * reply.
     */
    int playSongAtIndexTryTimes = 0;

    /**
     * Each call replaces the status listener, and a later call's context is ignored once the
     * instance exists. A binding attempt starts whenever the service is not yet bound.
     */
    public static IQQMusicPlayingController getInstance(Context context, IPlayStatusListener iPlayStatusListener) {
        if (instance == null) {
            synchronized (QQMusicPlayingController.class) {
                if (instance == null) {
                    instance = new QQMusicPlayingController(context, iPlayStatusListener);
                }
            }
        }
        instance.registerPlayStatusListener(iPlayStatusListener);
        if (!instance.isBindSuccess) {
            instance.bindQQMusicService();
        }
        return instance;
    }

    /**
     * Set by any successful call and cleared by error code 5 and by destroy. stop, the status
     * getters and setMusicLoopMode check it before calling the service.
     */
    boolean isAuthorize;

    /**
     * Synchronous remote call. It returns the result bundle on code 0, and null when unbound, on
     * RemoteException or on a non-zero code. The non-zero case goes to dispatchError with the
     * original argument bundle, so the call may be parked for replay.
     */
    final Bundle tryCommon(String method, Bundle bundle) {
        Bundle bundle1;
        try {
            if (isBindSuccess) {
                bundle1 = qqMusicApi.execute(method, bundle);
                // Bundle.getInt gives 0 for a missing key, so a reply without "code" counts as
                // success.
                int code = bundle1.getInt("code");
                if (code != 0) {
                    LogUtils.error(String.format(Locale.getDefault(), "failed to " + method +
                            "! code: %d, error: %s", code, bundle1.getString("error")));
                    dispatchError(code, method, bundle);
                    return null;
                } else {
                    isAuthorize = true;
                    return bundle1;
                }
            }
        } catch (RemoteException e) {
            sendErrorMessage(ErrorCode.ERROR_REMOTE);
        }
        return null;
    }

    /**
     * Starts or retries binding. The installed-app check comes first, so nothing, including the
     * result receiver, is set up when the app is absent.
     */
    private void bindQQMusicService() {
        /*
         * 未安装手Q音乐，直接不走绑定流程
         */
        if (!ApkUtils.isQQMusicAppInstalled(context.getApplicationContext(), "com.tencent.qqmusic")) {
            return;
        }
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        // The receiver is registered once on the application context and only unregistered in
        // destroy, which also resets this flag.
        if (!isReceiveRegister) {
            isReceiveRegister = true;
            context.getApplicationContext().registerReceiver(qqMusicBackReceiver,
                    new IntentFilter("com.mivaro.ailabs.soundbox.action.ACTION_QQ_MUSIC_RESULT"));
        }
        // bindService returns false when the system cannot reach the remote service. A true result
        // still waits for onServiceConnected before the API can be used.
        boolean result = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.debug("bindService isSuccess ? " + result);
        if (!result) {
            bindFalseCount++;
            // The sixth consecutive failure stops retrying and reports ERROR_QQ_BIND_FALSE. The
            // counter is reset so a later call starts over.
            if (bindFalseCount > 5) {
                bindFalseCount = 0;
                mainHandler.removeMessages(MESSAGE_BIND_QQ_MUSIC_SERVICE);
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_ERROR, ErrorCode.ERROR_QQ_BIND_FALSE, 0).sendToTarget();
            } else {
                // Each failure asks the remote app to start its process, then retries through
                // MainHandler 100 ms later. Up to five retries fit before the limit above applies.
                CommonCmd.startQQMusicProcess(context, context.getPackageName());
                mainHandler.sendEmptyMessageDelayed(MESSAGE_BIND_QQ_MUSIC_SERVICE, 100);
            }
        }
    }

    /**
     * Single entry point for state changes, called from binder-thread events, onServiceConnected,
     * the delayed check after playSongIdAtIndex and handleDifferentList. It turns each state into
     * at most a buffer-end message plus one callback message.
     */
    final void disPatchStateChanged(int state) {
        LogUtils.debug("disPatchStateChanged " + ReflectUtils.getStaticIntFieldName(PlayState.class, state, null));
        // A repeated state produces no message at all, which keeps listeners from seeing the same
        // transition twice.
        if (curPlayState == state) {
            return;
        }
        // isBuffing still reads the old state here, so leaving BUFFERING for any other state emits
        // one buffer-end. The -1 check keeps isBuffing from querying the service before any state
        // is known.
        if (curPlayState != -1 && isBuffing()) {
            Message.obtain(mainHandler, MESSAGE_NOTIFY_BUFFER_END).sendToTarget();
        }
        // 忽略从11切到5、从12切到6的状态变化
        if (curPlayState == PlayState.PAUSING && state == PlayState.PAUSED) {
            return;
        } else if (curPlayState == PlayState.STOPPING && state == PlayState.STOPPED) {
            return;
        }
        // PAUSING and STOPPING are stored as well, so a later PAUSED or STOPPED is recognised as a
        // repeat and does not send a second pause or stop.
        curPlayState = state;
        switch (state) {
            // Entering LIST_LOADING refreshes the current song and checks again whether the same
            // list is playing.
            case PlayState.LIST_LOADING:
                currentSong = getCurrentSong();
                // 判断同一列表
                checkPlayList(0);
                break;
            case PlayState.PREPARED:
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PREPARED).sendToTarget();
                break;
            // The song is looked up in audioList. If it is not found, the remote player is treated
            // as holding a foreign list, and no preparing callback is sent.
            case PlayState.PREPARING:
                currentSong = getCurrentSong();
                int curIndex = getCurrentIndex(audioList, currentSong);
                if (curIndex < 0) {
                    handleDifferentList();
                } else {
                    mCurrentIndex = curIndex;
                    Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PREPARING).sendToTarget();
                    // This saved index is what recoveryFromBackup later restores into
                    // mCurrentIndex.
                    PreferenceUtils.setPreferences(context.getApplicationContext(), "preference_player_params", "preference_play_index", mCurrentIndex);
                }
                break;
            case PlayState.STARTED:
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_STATED).sendToTarget();
                break;
            // PAUSED and PAUSING both report a pause. STOPPED and STOPPING both report a stop.
            case PlayState.PAUSED:
            case PlayState.PAUSING:
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PAUSED).sendToTarget();
                break;
            case PlayState.STOPPED:
            case PlayState.STOPPING:
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_STOPPED).sendToTarget();
                break;
            case PlayState.END:
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_COMPLETE).sendToTarget();
                break;
            // Without a network, isNoNet stops playback and reports ERROR_NO_NET instead of
            // ERROR_QQ_PLAY_STATE_ERROR.
            case PlayState.ERROR:
                // curPlayState is already ERROR at this point, so a repeated ERROR event later
                // returns early at the duplicate check.
                if (isNoNet()) {
                    return;
                }
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_ERROR, ErrorCode.ERROR_QQ_PLAY_STATE_ERROR, 0).sendToTarget();
                break;
            case PlayState.BUFFERING:
                Message.obtain(mainHandler, MESSAGE_NOTIFY_BUFFER_START).sendToTarget();
                break;
            default:
        }
    }

    /**
     * This has side effects: when offline it stops playback, broadcasts the no-net action and
     * posts ERROR_NO_NET.
     */
    private boolean isNoNet() {
        // Checks the network through the application context, so the result does not depend on the
        // caller's context.
        boolean isNoNet = !NetworkUtils.isNetworkConnected(context.getApplicationContext());
        if (isNoNet) {
            LogUtils.debug("is no net == true");
            // stop only reaches the service while authorized, so the broadcast and error below are
            // sent even if nothing was stopped.
            stop();
            context.getApplicationContext().sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_NET"));
            Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_ERROR, ErrorCode.ERROR_NO_NET, 0).sendToTarget();
            return true;
        }
        return false;
    }

    /**
     * Handles a non-zero result code. A toast is shown when getErrorText has text for the code,
     * and the code is always passed to listeners, except for 1030 and for an
     * ERROR_PLAY_NO_PERMISSION that names a different list.
     */
    final void dispatchError(int errCode, String method, Bundle bundle) {
        // Callers are tryCommon, the list-check reply and the playSongIdAtIndex reply. The bundle
        // is the original call's arguments and may be null.
        LogUtils.debug("dispatch QQ music ErrorCodes." + ReflectUtils.getStaticIntFieldName(ErrorCode.class, errCode, (field, name) -> name.startsWith("ERROR_")));
        // Code 1030 ends here with no toast and no listener error. playSongIdAtIndex retries it
        // before passing it on.
        if (errCode == 1030) {
            return;
        }
        String errText = getErrorText(errCode);

        // Code 5 is the authorization path. The controller is marked unauthorized, the failed call
        // is parked, and the caller-identity check is launched.
        if (errCode == 5) {
            isAuthorize = false;
            // Groups related methods so a new parked call replaces conflicting ones. For example,
            // a parked pauseMusic is dropped when playMusic fails, and a failed playSongIdAtIndex
            // clears every parked call. Getter methods keep -1 and replace only their own entry.
            int action = -1;
            switch (method) {
                case METHOD_PLAY:
                    action = 1;
                    break;
                case METHOD_RESUME:
                    action = 3;
                case METHOD_GET_DURATION:
                case METHOD_GET_CURRENT_POSITION:
                
                case METHOD_GET_CURRENT_SONG:
                case METHOD_GET_PLAYBACK_STATE:
                    break;
                case METHOD_PAUSE:
                    action = 2;
                    break;
                case METHOD_STOP:
                    action = 4;
                    break;
                case METHOD_PREVIOUS:
                case METHOD_NEXT:
                    action = 5;
                    break;
                case METHOD_SET_PLAY_MODE:
                    break;
                case METHOD_PLAY_SONG_AT_INDEX:
                    action = 0;
                    break;
                default:
                    break;
            }
            switch (action) {
                case 0:
                    authPendingMethodMap.clear();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    authPendingMethodMap.remove(METHOD_PLAY);
                    authPendingMethodMap.remove(METHOD_PAUSE);
                    authPendingMethodMap.remove(METHOD_RESUME);
                    authPendingMethodMap.remove(METHOD_STOP);
                    break;
                case 5:
                    authPendingMethodMap.remove(METHOD_PREVIOUS);
                    authPendingMethodMap.remove(METHOD_NEXT);
                    break;
                default:
                    authPendingMethodMap.remove(method);
                    break;
            }
            // Put after the removals, so this call is the newest entry. The LRU map drops the
            // oldest entries beyond 10.
            authPendingMethodMap.put(method, bundle);
            // The callback URI names the method that triggered the check.
            openQQMusic("qqmusicauthresult://" + method);
        } else if (errCode == 1) {
            if (METHOD_PLAY_SONG_AT_INDEX.equals(method) ||
                    METHOD_PLAY.equals(method) ||
                    METHOD_PAUSE.equals(method) ||
                    METHOD_RESUME.equals(method) ||
                    METHOD_STOP.equals(method) ||
                    METHOD_PREVIOUS.equals(method) ||
                    METHOD_NEXT.equals(method) ||
                    METHOD_SET_PLAY_MODE.equals(method)) {
                context.getApplicationContext().sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
            }
        } else if (errCode == ErrorCode.ERROR_PLAY_NO_PERMISSION && bundle != null) {
            int index = bundle.getInt("index");
            AudioList list = bundle.getParcelable("audioList");
            if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                // The playSongIdAtIndex callback stores its list in audioList before calling here,
                // so the ids normally match on that path.
                if (audioList == null || !audioList.getId().equals(list.getId())) {
                    LogUtils.warn("Not same list in bundle");
                    return;
                }
                // An index past the end is treated as 0 before it is recorded.
                if (index >= list.size()) {
                    index = 0;
                }
                // Failures accumulate across attempts until the list changes, which clears this
                // array.
                errorIndexes.put(index, index);
                // For example, in a three-song list, once indexes 0, 1 and 2 have failed, skipping
                // stops and only the error below is reported.
                if (errorIndexes.size() >= list.size()) {
                    LogUtils.warn("All songs in list is playing error.");
                } else {
                    // 记录出错的歌曲，稍等后播放下一首
                    if (list.size() > 0) {
                        try {
                            // Sleeps 500 ms on the calling thread, a binder thread for
                            // playSongIdAtIndex replies, before moving on.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Wraps around, so a failure at index 4 of a 5-song list moves to index 0.
                        int nextIndex = index + 1;
                        if (nextIndex >= audioList.size()) {
                            nextIndex = 0;
                        }
                        // Plays the next song through the full playAudioList path. Another failure
                        // comes back here, so skipping continues until every index is recorded.
                        playAudioList(list, nextIndex, 0);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(errText)) {
            ToastUtil.showToast(context.getApplicationContext(), errText);
        }
        sendErrorMessage(errCode);
    }

    /**
     * Removes undelivered error messages first, so only the latest error code reaches the
     * listener.
     */
    private void sendErrorMessage(int errorCode) {
        mainHandler.removeMessages(MESSAGE_NOTIFY_PLAYER_ERROR);
        Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_ERROR, errorCode, 0).sendToTarget();
    }

    /**
     * Starts the remote caller-identity check, handing over the app's package name, a string built
     * from a fresh nonce and the callback URI.
     */
    private void openQQMusic(String callbackUri) {
        LogUtils.debug("verifyCallerIdentity QQ callbackUri ==  " + callbackUri);
        CommonCmd.verifyCallerIdentity(
                context,
                "4",
                context.getPackageName(),
                getEncryptString(callbackUri),
                callbackUri);
    }

    private String getEncryptString(String callbackUri) {
        // The nonce is the current time in milliseconds, so each check produces a different
        // string.
        String nonce = String.valueOf(System.currentTimeMillis());
        LogUtils.debug("nonce == " + nonce);
        return OpenIDHelper.getEncryptString(nonce, callbackUri);
    }

    /**
     * While the remote player holds another list, play replays audioList from mCurrentIndex. If
     * unbound, it goes through playAudioList, which only requests a bind. While the same list is
     * active, it resumes or starts on the remote player.
     */
    @Override
    public void play() {
        synchronized (this) {
            // 先进行播放列表检查，如果是不同列表直接处理
            if (!isQQMusicPlayingSameList) {
                if (audioList != null || !isBindSuccess) {
                    playAudioList(audioList, mCurrentIndex, 0);
                }
            } else {
                // 如果暂停缓冲了，但是位置是0，那么还是执行播放
                if (getCurrentPosition() > 0 &&
                        (curPlayState == PlayState.PAUSED ||
                                curPlayState == PlayState.PAUSING)) {
                    // For example, PAUSED at position 0 sends playMusic instead of resumeMusic. A
                    // position above 0 while paused or pausing resumes.
                    tryCommon(METHOD_RESUME, null);
                } else {
                    tryCommon(METHOD_PLAY, null);
                }
            }
        }
    }

    @Override
    public void playIndex(int index) {
        // An index outside audioList, or a null list, is ignored without any callback.
        if (audioList == null || index < 0 || index >= audioList.size()) {
            return;
        }
        // The same list at the same index only resumes or starts. Any other index replays the
        // whole list from that index.
        if (!isQQMusicPlayingSameList || index != getCurrentIndex()) {
            playAudioList(audioList, index, 0);
        } else {
            play();
        }
    }

    @Override
    public void pause() {
        synchronized (this) {
            tryCommon(METHOD_PAUSE, null);
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            // Unauthorized, nothing is sent. A stop then cannot park stopMusic or open the
            // identity check.
            if (isAuthorize) {
                tryCommon(METHOD_STOP, null);
            }
        }
    }

    @Override
    public void previous() {
        synchronized (this) {
            // With a foreign list on the remote player, the previous index is computed locally and
            // the whole list is replayed.
            if (!isQQMusicPlayingSameList) {
                if (audioList == null || audioList.size() == 0) {
                    return;
                }
                // Shuffle picks any index, the current one included.
                if (mLoopMode == LoopMode.RANDOM) {
                    playAudioList(audioList, new Random().nextInt(audioList.size()), 0);
                } else {
                    // Wraps backwards, so index 0 in a 5-song list goes to 4.
                    int index = mCurrentIndex - 1;
                    if (index < 0) {
                        index = audioList.size() - 1;
                    }
                    playAudioList(audioList, index, 0);
                }
            } else {
                // With the same list, the remote player's own previous logic and play mode apply.
                tryCommon(METHOD_PREVIOUS, null);
            }
        }
    }

    @Override
    public void next() {
        synchronized (this) {
            if (!isQQMusicPlayingSameList) {
                if (audioList == null || audioList.size() == 0) {
                    return;
                }
                if (mLoopMode == LoopMode.RANDOM) {
                    playAudioList(audioList, new Random().nextInt(audioList.size()), 0);
                } else {
                    // Wraps forwards, so the last index goes back to 0.
                    int index = mCurrentIndex + 1;
                    if (index >= audioList.size()) {
                        index = 0;
                    }
                    playAudioList(audioList, index, 0);
                }
            } else {
                tryCommon(METHOD_NEXT, null);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Unbound, unauthorized or with no own list, it reports not playing without asking the
        // service.
        if (!isBindSuccess || !isAuthorize || audioList == null || audioList.getList().isEmpty()) {
            return false;
        }
        // The state is fetched only while unknown. Afterwards disPatchStateChanged keeps
        // curPlayState current.
        if (curPlayState == -1) {
            Bundle bundle = tryCommon(METHOD_GET_PLAYBACK_STATE, null);
            if (bundle != null) {
                curPlayState = bundle.getInt("data");
            }
        }
        // Loading, preparing and buffering count as playing along with started, so a track in
        // transition is reported as active.
        return (curPlayState == PlayState.STARTED) 
                || (curPlayState == PlayState.LIST_LOADING) 
                || (curPlayState == PlayState.PREPARED) 
                || (curPlayState == PlayState.PREPARING) 
                || (curPlayState == PlayState.BUFFERING);
    }

    @Override
    public boolean isBuffing() {
        if (!isBindSuccess || !isAuthorize || audioList == null || audioList.getList().isEmpty()) {
            return false;
        }
        if (curPlayState == -1) {
            Bundle bundle = tryCommon(METHOD_GET_PLAYBACK_STATE, null);
            if (bundle != null) {
                curPlayState = bundle.getInt("data");
            }
        }
        return (curPlayState == PlayState.BUFFERING);
    }

    @Override
    public int getCurrentPosition() {
        if (!isBindSuccess || !isAuthorize || audioList == null || audioList.getList().isEmpty()) {
            return 0;
        }
        Bundle bundle = tryCommon(METHOD_GET_CURRENT_POSITION, null);
        if (bundle == null) {
            return 0;
        }
        // The service returns a long, which is cast to int here. An error gives 0.
        return (int) bundle.getLong("data");
    }

    @Override
    public int getDuration() {
        // With a foreign list on the remote player, the duration restored from preferences is
        // returned instead of a remote value.
        if (!isQQMusicPlayingSameList) {
            // 不是同一列表时返回备份的时长
            return tempDuration;
        }
        if (!isBindSuccess || !isAuthorize || audioList == null || audioList.getList().isEmpty()) {
            return 0;
        }
        Bundle bundle = tryCommon(METHOD_GET_DURATION, null);
        if (bundle == null) {
            // A failed read saves 0, so a later restore reports 0 rather than a stale duration.
            PreferenceUtils.setPreferences(context.getApplicationContext(), "preference_player_params", "preference_play_duration", 0);
            return 0;
        }
        int duration = (int) bundle.getLong("data");
        PreferenceUtils.setPreferences(context.getApplicationContext(), "preference_player_params", "preference_play_duration", duration);
        return duration;
    }

    @Override
    public void playAudioList(AudioList list, int index, int curPosition) {
        synchronized (this) {
            // Computed against the current audioList before anything changes. The new list is only
            // adopted in the playSongIdAtIndex callback.
            boolean isSameListButNotSameOrder = isSameListButNotSameOrder(audioList, list);
            LogUtils.debug("on playAudioList old == " + audioList);
            LogUtils.debug("on playAudioList list == " + list);
            LogUtils.debug("on playAudioList isSameListButNotSameOrder == " + isSameListButNotSameOrder);
            LogUtils.debug("on playAudioList index == " + index);
            LogUtils.debug("on playAudioList curPosition == " + curPosition);
            LogUtils.debug("on playAudioList isBindSuccess == " + isBindSuccess);
            if (isBindSuccess) {
                try {
                    // stop reaches the service only when authorized, so for a first play this call
                    // sends nothing.
                    stop();
                    // A missing API is turned into a RemoteException, so it is reported as
                    // ERROR_REMOTE like a failed call.
                    if (qqMusicApi == null) {
                        throw new RemoteException();
                    }
                    if (isSameListButNotSameOrder) {
                        LogUtils.warn("Same list items but not same order, stop first.");
                        // For a reordered copy of the current list, a second stop is issued before
                        // the new order is sent.
                        stop();
                    }
                    executePlaySongAtIndex(list, index);
                } catch (RemoteException e) {
                    sendErrorMessage(ErrorCode.ERROR_REMOTE);
                    e.printStackTrace();
                }
            } else {
                // When unbound, only a bind request is posted. This call keeps neither list nor
                // index.
                mainHandler.sendEmptyMessage(MESSAGE_BIND_QQ_MUSIC_SERVICE);
            }
        }
    }

    /**
     * Sends the whole list as ids with a "|0" suffix plus the start index; for example, items "a"
     * and "b" with index 1 become ["a|0", "b|0"] and 1. The reply may adopt the list, retry, skip
     * songs or restore the loop mode.
     */
    final void executePlaySongAtIndex(final AudioList audioList, final int index) throws RemoteException {
        List<String> songIdList = new ArrayList<>();
        for (AudioItem audioItem : audioList.getList()) {
            songIdList.add(audioItem.getId() + "|0");
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("songIdList", (ArrayList<String>) songIdList);
        bundle.putInt("index", index);
        LogUtils.debug("index = " + index + ",  songs ids = " + songIdList.toString() + " || playAudioList start time == " + System.currentTimeMillis());
        // The reply arrives on a binder thread, outside the lock held by playAudioList.
        qqMusicApi.executeAsync(METHOD_PLAY_SONG_AT_INDEX, bundle, new IQQMusicApiCallback.Stub() {
            @Override
            public void onReturn(Bundle result) throws RemoteException {
                int errCode = result.getInt("code");
                LogUtils.debug(METHOD_PLAY_SONG_AT_INDEX + " -------> code " + errCode);
                // Decided by list id before the assignment below, since audioList is replaced
                // whatever the result code.
                boolean notSameList = QQMusicPlayingController.this.audioList == null
                        || !QQMusicPlayingController.this.audioList.getId().equals(audioList.getId());
                // The list is adopted and the same-list flag set even when the result code is an
                // error.
                QQMusicPlayingController.this.audioList = audioList;
                isQQMusicPlayingSameList = true;
                if (notSameList) {
                    LogUtils.debug("Audio list change to " + QQMusicPlayingController.this.audioList.getId());
                    errorIndexes.clear(); // 列表改变，所有的异常都需要清空
                    // Listeners hear of a new list only when the id changed, not for a replay of
                    // the same list.
                    Message.obtain(mainHandler, MESSAGE_NOTIFY_LIST_CHANGED, audioList).sendToTarget();
                }
                if (errCode != 0) {
                    LogUtils.error(String.format(Locale.getDefault(), "failed to " + METHOD_PLAY_SONG_AT_INDEX +
                            "! code: %d, error: %s", errCode, result.getString("error")));
                    // ERROR_PLAY_TOO_OFTEN and 1030 are retried up to 3 times, 1 s apart. The counter
                    // is shared by all calls and is reset only on success.
                    if ((errCode == ErrorCode.ERROR_PLAY_TOO_OFTEN || errCode == 1030) 
                            && playSongAtIndexTryTimes < 3) {
                        // For example, three failures in a row are retried; the fourth goes to
                        // dispatchError, where 1030 is then dropped silently.
                        playSongAtIndexTryTimes++;
                        // The retry runs on the main thread through MainHandler. A RemoteException
                        // there is only printed.
                        mainHandler.postDelayed(() -> {
                            try {
                                executePlaySongAtIndex(audioList, index);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }, 1000);
                    } else {
                        // The failure bundle carries list and index, which dispatchError uses for
                        // skipping or parking and handleMethod uses for replay.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("audioList", audioList);
                        bundle.putInt("index", index);
                        dispatchError(errCode, METHOD_PLAY_SONG_AT_INDEX, bundle);
                    }
                } else {
                    // Success resets the shared retry counter and marks the controller authorized.
                    playSongAtIndexTryTimes = 0;
                    isAuthorize = true;
                    // The saved loop mode, LIST by default, is applied again. The same-list flag
                    // is already true, so setMusicLoopMode sends it to the remote player.
                    int mode = PreferenceUtils.getPreference(context.getApplicationContext(), "preference_player_params", "music_curr_loop_mode", LoopMode.LIST.ordinal());
                    setMusicLoopMode(mode);
                    // The playback state is read again 1 s later on the main thread and fed
                    // through disPatchStateChanged.
                    mainHandler.postDelayed(() -> {
                        Bundle bundle2 = tryCommon(METHOD_GET_PLAYBACK_STATE, null);
                        if (bundle2 != null) {
                            int state = bundle2.getInt("data");
                            disPatchStateChanged(state);
                        } 
                    }, 1000);
                }
            }

        });
    }

    /**
     * True only for a reordering: equal size, at least one position differs, and every new id
     * occurs in the old list. For example, old [a,b,c] and new [c,a,b] give true, new [a,b,c]
     * gives false, and new [a,b,d] gives false.
     */
    private boolean isSameListButNotSameOrder(AudioList oldList, AudioList list) {
        if (oldList == null || list == null) {
            return false;
        }
        if (oldList.size() != list.size()) {
            return false;
        }
        // Records whether any position differs, so an identical list returns false before the
        // membership pass.
        boolean haveDiff = false;
        HashMap<String, Integer> oldListIds = new HashMap<>();
        for (int i = 0; i < oldList.getList().size(); i++) {
            AudioItem oldItem = oldList.getList().get(i);
            oldListIds.put(oldItem.getId(), i);
            if (!oldItem.getId().equals(list.getList().get(i).getId())) {
                haveDiff = true;
            }
        }
        if (!haveDiff) {
            return false;
        }
        // Only membership is checked, not counts, so duplicates in either list do not change the
        // result.
        for (int i = 0; i < list.getList().size(); i++) {
            if (!oldListIds.containsKey(list.getList().get(i).getId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AudioList getAudioList() {
        // Unbound, it reports no list, even though audioList may still hold one.
        if (!isBindSuccess) {
            return null;
        }
        return audioList;
    }

    @Override
    public int getCurrentIndex() {
        LogUtils.debug("getCurrentIndex mCurrentIndex = " + mCurrentIndex);
        // With a foreign list on the remote player, the locally tracked index is returned without
        // a remote lookup.
        if (!isQQMusicPlayingSameList) {
            return mCurrentIndex;
        }
        // Unbound or unauthorized, it returns 0 rather than a stale local index.
        if (!isBindSuccess || !isAuthorize) {
            return 0;
        }
        // Uses the song stored from events and callbacks, not a fresh remote query.
        int index = getCurrentIndex(audioList, currentSong);
        if (index < 0) {
            handleDifferentList();
        }
        // A failed lookup saves and returns 0, and it also clears the same-list flag, which sends
        // a stop to listeners.
        PreferenceUtils.setPreferences(context.getApplicationContext(), "preference_player_params", "preference_play_index", index == -1 ? 0 : index);
        return index == -1 ? 0 : index;
    }

    private Data.Song currentSong;

    /**
     * Synchronous query. It returns null on any error or when the "data" JSON cannot be turned
     * into a song.
     */
    private Data.Song getCurrentSong() {
        Bundle bundle = tryCommon(METHOD_GET_CURRENT_SONG, null);
        if (bundle == null) {
            return null;
        }
        Data.Song data = GsonUtils.toBean(bundle.getString("data"), Data.Song.class);
        return data == null ? null : data;
    }

    /**
     * Compares each item id with the song id up to its first "|". For example, song "123|0"
     * matches item "123". It returns -1 for a missing list, song or id, or when nothing matches.
     */
    private int getCurrentIndex(AudioList audioList, Data.Song song) {
        if (audioList == null || audioList.getList().isEmpty() || song == null || song.getId() == null) {
            return -1;
        }
        for (AudioItem item : audioList.getList()) {
            // With no "|" in the song id, split returns the whole id, so a plain id is compared as
            // it is.
            if (item.getId().equals(song.getId().split("\\|")[0])) {
                return audioList.getList().indexOf(item);
            }
        }
        return -1;
    }

    @Override
    public void registerPlayStatusListener(IPlayStatusListener listener) {
        this.mPlayStatusListener = listener;
    }

    @Override
    public void unregisterPlayStatusListener() {
        // Removing every message and callback also cancels pending bind retries, delayed state
        // checks and playSongIdAtIndex retries.
        mainHandler.removeCallbacksAndMessages(null);
        mPlayStatusListener = null;
    }

    /**
     * Restores the list together with the index and duration that disPatchStateChanged,
     * getCurrentIndex and getDuration saved to preferences. It then assumes a foreign list until
     * the list check proves otherwise.
     */
    @Override
    public void recoveryFromBackup(AudioList audioList) {
        this.audioList = audioList;
        errorIndexes.clear();
        // Both preferences default to 0 when nothing was saved.
        mCurrentIndex = PreferenceUtils.getPreference(context.getApplicationContext(), "preference_player_params", "preference_play_index", 0);
        tempDuration = PreferenceUtils.getPreference(context.getApplicationContext(), "preference_player_params", "preference_play_duration", 0);
        isQQMusicPlayingSameList = false;
        registerQQEventListener();
        LogUtils.debug("recoveryFromBackup listId == " + audioList.getId() + " || index == " + mCurrentIndex + " || duration == " + tempDuration);
        // 检查播放列表
        checkPlayList(0);
    }

    @Override
    public void reset() {
        // Clears only the list and the failure record. Bind state, flags and the listener stay as
        // they are.
        audioList = null;
        errorIndexes.clear();
    }

    /**
     * Maps the remote play mode to LoopMode, and anything else to LIST. The ordinal is
     * persisted and sent to listeners.
     */
    private void changeMode(int playMode) {
        // Called only for mode events while the same list is active. It maps the remote mode,
        // persists it and notifies listeners.
        switch (playMode) {
            case Data.PlayMode.LIST_REPEAT:
                mLoopMode = LoopMode.LIST;
                break;
            case Data.PlayMode.REPEAT_ONE:
                mLoopMode = LoopMode.SINGLE;
                break;
            case Data.PlayMode.SHUFFLE:
                mLoopMode = LoopMode.RANDOM;
                break;
            default:
                mLoopMode = LoopMode.LIST;
                break;
        }
        playMode = mLoopMode.ordinal();
        PreferenceUtils.setPreferences(context.getApplicationContext(), "preference_player_params", "music_curr_loop_mode", playMode);
        Message.obtain(mainHandler, MESSAGE_LOOP_MODE_CHANGED, playMode, 0).sendToTarget();
    }

    @Override
    public void setMusicLoopMode(int loopMode) {
        synchronized (this) {
            // Unbound or unauthorized, the request is ignored, so neither mLoopMode nor the saved
            // mode changes.
            if (!isBindSuccess || !isAuthorize) {
                return;
            }
            // loopMode must be a valid LoopMode ordinal; otherwise the array lookup throws.
            mLoopMode = LoopMode.values()[loopMode];
            // With a foreign list on the remote player, the mode is only saved and reported
            // locally.
            if (!isQQMusicPlayingSameList) {
                PreferenceUtils.setPreferences(context.getApplicationContext(), "preference_player_params", "music_curr_loop_mode", loopMode);
                Message.obtain(mainHandler, MESSAGE_LOOP_MODE_CHANGED, loopMode, 0).sendToTarget();
                return;
            }
            Bundle bundle = null;
            // LIST, SINGLE and RANDOM are sent as play modes 0, 1 and 2.
            switch (mLoopMode) {
                case LIST:
                    Bundle b1 = new Bundle();
                    b1.putInt("playMode", 0);
                    bundle = tryCommon(METHOD_SET_PLAY_MODE, b1);
                    break;
                case SINGLE:
                    Bundle b2 = new Bundle();
                    b2.putInt("playMode", 1);
                    bundle = tryCommon(METHOD_SET_PLAY_MODE, b2);
                    break;
                case RANDOM:
                    Bundle b3 = new Bundle();
                    b3.putInt("playMode", 2);
                    bundle = tryCommon(METHOD_SET_PLAY_MODE, b3);
                    break;
                default:
                    break;
            }
            // Listeners are told only on success. The mode-changed event from the remote player
            // may add a second message, which MainHandler collapses to the last one.
            if (bundle != null) {
                Message.obtain(mainHandler, MESSAGE_LOOP_MODE_CHANGED, loopMode, 0).sendToTarget();
            }
        }
    }

    @Override
    public void destroy() {
        // The instance itself remains. A later getInstance binds again because isBindSuccess is
        // cleared below.
        unregisterQQEventListener();
        unregisterPlayStatusListener();
        if (audioList != null) {
            audioList.clear();
        }
        if (authPendingMethodMap != null) {
            authPendingMethodMap.clear();
        }
        curPlayState = -1;
        isAuthorize = false;
        // Removed again after the listener is gone, so nothing queued in between is delivered.
        mainHandler.removeCallbacksAndMessages(null);
        if (isReceiveRegister) {
            context.unregisterReceiver(qqMusicBackReceiver);
        }
        isReceiveRegister = false;
        // Unbinding only when bound; the flag is then cleared so getInstance starts a new bind.
        if (isBindSuccess) {
            context.unbindService(mServiceConnection);
        }
        isBindSuccess = false;
        bindFalseCount = 0;
    }

    /**
     * Returns the toast text for a result code, or null, in which case dispatchError shows no
     * toast.
     */
    private String getErrorText(int errCode) {
        String errorText;
        switch (errCode) {
            case 1:
                errorText = "QQ音乐出现未知错误，请稍后再试";
                break;
            case ErrorCode.ERROR_API_NOT_INITIALIZED:
                errorText = "QQ音乐接口初始化失败，请重试";
                break;
            case ErrorCode.ERROR_API_UNSUPPORTED_ACTION:
                errorText = "抱歉，QQ音乐暂不支持该操作";
                break;
            case ErrorCode.ERROR_API_ILLEGAL_ARGUMENT:
                errorText = "QQ音乐请求参数错误";
                break;
            case ErrorCode.ERROR_FAILED_TO_QUERY_FROM_MID:
            case ErrorCode.ERROR_FAILED_TO_QUERY_FROM_SONG_ID:
            case ErrorCode.ERROR_GET_DATA_ARGUMENT:
            case ErrorCode.ERROR_GET_DATA_INNER:
                errorText = "QQ音乐内容获取失败，请稍后再试";
                break;
            case ErrorCode.ERROR_NEED_USER_AUTHENTICATION:
                errorText = "请打开QQ音乐APP并登录账号后再试";
                break;
            case ErrorCode.ERROR_API_INTERRUPTED:
                errorText = "QQ音乐程中断，请重试";
                break;
            case ErrorCode.ERROR_SERVICE_INITIATING_TIMEOUT:
                errorText = "QQ音乐服务启动超时，请稍后再试";
                break;
            case ErrorCode.ERROR_SERVICE_NOT_READY:
                errorText = "QQ音乐服务未就绪，请稍后再试";
                break;
            case ErrorCode.ERROR_PLAY_NO_MEDIA:
                errorText = "播放失败";
                break;
            case ErrorCode.ERROR_PLAY_PLAYER_ERROR:
                errorText = "播放失败，请稍后再试";
                break;
            case ErrorCode.ERROR_PLAY_NO_PERMISSION:
            case 1033:
                errorText = "播放失败，该资源已下线";
                break;
            case ErrorCode.ERROR_PLAY_OVER_SEA_FORBIDDEN:
                errorText = "抱歉，海外地区暂不支持播放该内容";
                break;
            case ErrorCode.ERROR_PLAY_NO_STORAGE:
                errorText = "存储空间不足，请释放后再试";
                break;
            case ErrorCode.ERROR_PLAY_NO_NETWORK:
            case ErrorCode.ERROR_GET_DATA_NETWORK:
                errorText = "网络不可用，请检查网络设置";
                break;
            case ErrorCode.ERROR_PLAY_OPERATOR_NETWORK:
                errorText = "运营商网络异常，请稍后再试";
                break;
            case ErrorCode.ERROR_PLAY_TOO_OFTEN:
                errorText = "内容加载中，请稍后再试";
                break;
            case ErrorCode.ERROR_AUTH_FAILED:
            case ErrorCode.ERROR_INVALID_APP:
                errorText = "QQ音乐授权失败，请稍后再试";
                break;
            case ErrorCode.ERROR_INVOKE_API:
                errorText = "QQ音乐API调用异常";
                break;
            case 1031:
                errorText = "播放失败，请开通QQ音乐会员后再试";
                break;
            case 1032:
                errorText = "播放失败，请通过QQ音乐购买后收听";
                break;
            default:
                errorText = null;
                break;
        }
        return errorText;
    }

    /**
     * Runs on the main looper, so every listener callback arrives on the main thread. It holds the
     * controller weakly, so queued messages do not keep it alive.
     */
    static class MainHandler extends Handler {
        private WeakReference<QQMusicPlayingController> mController;
        /**
         * Set when a PREPARING message is handled. PREPARED waits, re-posting itself every 100 ms,
         * until a preparing callback has been delivered with a non-empty list.
         */
        private boolean flag;

        MainHandler(QQMusicPlayingController controller) {
            super(Looper.getMainLooper());
            mController = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the controller has been collected, queued messages are dropped.
            QQMusicPlayingController controller = mController.get();
            if (controller == null) {
                return;
            }
            // Without a listener every message is discarded, including bind requests.
            if (controller.mPlayStatusListener == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_NOTIFY_PLAYER_STATED:
                    // Dropping queued copies turns a burst of starts into one onStarted.
                    removeMessages(MESSAGE_NOTIFY_PLAYER_STATED);
                    controller.mPlayStatusListener.onStarted();
                    break;
                case MESSAGE_NOTIFY_PLAYER_PREPARED:
                    removeMessages(MESSAGE_NOTIFY_PLAYER_PREPARED);
                    if (flag) {
                        controller.mPlayStatusListener.onPrepared();
                    } else {
                        // The message is copied because the handler recycles msg after this call
                        // returns.
                        sendMessageDelayed(Message.obtain(msg), 100);
                    }
                    break;
                case MESSAGE_NOTIFY_PLAYER_PAUSED:
                    removeMessages(MESSAGE_NOTIFY_PLAYER_PAUSED);
                    controller.mPlayStatusListener.onPause();
                    break;
                case MESSAGE_NOTIFY_PLAYER_STOPPED:
                    removeMessages(MESSAGE_NOTIFY_PLAYER_STOPPED);
                    controller.mPlayStatusListener.onStopped();
                    break;
                case MESSAGE_NOTIFY_PLAYER_COMPLETE:
                    removeMessages(MESSAGE_NOTIFY_PLAYER_COMPLETE);
                    // arg1 is 0 here, since COMPLETE is posted without arguments.
                    controller.mPlayStatusListener.onComplete(msg.arg1);
                    break;
                case MESSAGE_NOTIFY_BUFFER_UPDATE:
                    removeMessages(MESSAGE_NOTIFY_BUFFER_UPDATE);
                    controller.mPlayStatusListener.onBufferUpdated(msg.arg1);
                    break;
                case MESSAGE_NOTIFY_PLAYER_ERROR:
                    removeMessages(MESSAGE_NOTIFY_PLAYER_ERROR);
                    controller.mPlayStatusListener.onError(msg.arg1);
                    break;
                case MESSAGE_LOOP_MODE_CHANGED:
                    // While another loop-mode message waits in the queue, this one is skipped, so
                    // only the last mode is delivered.
                    if (controller.mainHandler.hasMessages(MESSAGE_LOOP_MODE_CHANGED)) {
                        // 队列中还有循环模式消息时，只分发最后一条
                        break;
                    }
                    controller.mPlayStatusListener.onLoopModeChanged(msg.arg1);
                    break;
                case MESSAGE_ON_SERVICE_CONNECT_SUCCESS:
                    removeMessages(MESSAGE_ON_SERVICE_CONNECT_SUCCESS);
                    controller.mPlayStatusListener.onQQMusicServiceConnectSuccess();
                    break;
                case MESSAGE_BIND_QQ_MUSIC_SERVICE:
                    removeMessages(MESSAGE_BIND_QQ_MUSIC_SERVICE);
                    // Binding retries run on the main thread, one at a time, since pending
                    // duplicates are removed first.
                    controller.bindQQMusicService();
                    break;
                case MESSAGE_NOTIFY_BUFFER_START:
                    removeMessages(MESSAGE_NOTIFY_BUFFER_START);
                    controller.mPlayStatusListener.onBufferStart();
                    break;
                case MESSAGE_NOTIFY_BUFFER_END:
                    removeMessages(MESSAGE_NOTIFY_BUFFER_END);
                    controller.mPlayStatusListener.onBufferEnd();
                    break;
                case MESSAGE_ON_SERVICE_DIS_CONNECT:
                    removeMessages(MESSAGE_ON_SERVICE_DIS_CONNECT);
                    // Listeners first see an empty list and a stop, then the controller tears
                    // itself down.
                    controller.mPlayStatusListener.onAudioListChanged(new AudioList());
                    controller.mPlayStatusListener.onStopped();
                    controller.destroy();
                    break;
                case MESSAGE_NOTIFY_LIST_CHANGED:
                    removeMessages(MESSAGE_NOTIFY_LIST_CHANGED);
                    controller.mPlayStatusListener.onAudioListChanged((AudioList) msg.obj);
                    break;
                case MESSAGE_NOTIFY_PLAYER_PREPARING:
                    removeMessages(MESSAGE_NOTIFY_PLAYER_PREPARING);
                    // Without a list the preparing callback is postponed, re-posting every 100 ms
                    // until audioList has items.
                    if (controller.audioList == null || controller.audioList.getList().isEmpty()) {
                        flag = false;
                        sendMessageDelayed(Message.obtain(msg), 100);
                    } else {
                        flag = true;
                        // getCurrentIndex returns 0 when the song cannot be resolved, so the first
                        // item is reported in that case.
                        int currentIndex = controller.getCurrentIndex();
                        controller.mPlayStatusListener.onPreparing(controller.audioList.get(currentIndex));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
