/*
 * Plays a list of audio items through one MediaPlayer in a sticky service and reports state to one
 * registered IPlayStatusListener. Commands from the bound MyController, media-button broadcasts,
 * headset and Bluetooth events, audio focus and MediaPlayer callbacks become messages for
 * PlayerHandler on a dedicated HandlerThread, which mostly acts while holding the service lock.
 * Status goes back as notify messages to MainHandler on the main thread. All paths share
 * audioList, currentIndex, isPrepared and errorList, and index, position, duration, speed and loop
 * mode are saved to preferences for resuming. Items lacking a play URL have it resolved over the
 * network and are then prepared.
 */
package com.mivaro.player.impl;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mivaro.aiheadset.utils.GlobalFieldsManager;
import com.mivaro.aiheadset.utils.KeepServiceAliveUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.player.R;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.bean.ThirdUrlBean;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.http.JsonCallBack;
import com.mivaro.player.http.OkHttpUtils;
import com.mivaro.player.http.OkRequest;
import com.mivaro.player.icontroller.IAudioPlayingController;
import com.mivaro.player.icontroller.IPlayStatusListener;
import com.mivaro.player.manager.LTPlayerManager;
import com.mivaro.player.receiver.MediaButtonReceiver;
import com.mivaro.player.util.IDTransformUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

/**
 * description: 音频播放服务，负责整个播放列表的播放管理. <br>
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer
        .OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * The single MediaPlayer for the service's lifetime; it is reset and re-prepared for each item
     * rather than recreated, and releasePlayer sets it to null in onDestroy.
     */
    private MediaPlayer player;
    /**
     * Set true only after a synchronous prepare() succeeds, and cleared by the stop, reset, error
     * and release paths; volatile because the binder getters, receivers and focus listener read it
     * without the lock.
     */
    private volatile boolean isPrepared = false; //是否完成prepare
    /**
     * Set when audio focus is lost while an item is loading or buffering; a completed prepare then
     * skips its automatic start, and the next focus gain resumes instead.
     */
    private volatile boolean isLoadingLoseFocus = false; //加载时失去音频焦点
    /**
     * Index into audioList of the item being played or prepared; the third-URL callbacks compare
     * it with the value they captured to drop stale results.
     */
    private volatile int currentIndex = 0; //当前播放的索引
    /**
     * In milliseconds; restored from preferences, used as the seek target after the next prepare,
     * and returned to clients while nothing is prepared.
     */
    private int currPosition = 0; //当前播放的位置
    private int currDuration = 0; //当前播放音频视频的总时间
    private boolean isBuffing = false; //是否正在缓冲
    private AudioManager audioManager;
    /**
     * True only while playback is paused because focus was lost; a pause message with arg1 0
     * clears it, so a user pause is not undone by a later focus gain.
     */
    private boolean isPauseByAudioFocus = false;
    /**
     * Marks that the last item of the list finished; the next resume request with arg1 -1 then
     * starts at index 0, and a successful prepare clears it.
     */
    private boolean isListCompletion = false;
    /**
     * Read by next and previous on the player thread and written directly by setAudioLoopMode on
     * the caller's thread.
     */
    private LoopMode mLoopMode;

    /**
     * Codes below 256 go to MainHandler as listener notifications; codes from 256 up go to
     * PlayerHandler as commands.
     */
    private static final int MESSAGE_NOTIFY_LIST_CHANGED = 0;
    private static final int MESSAGE_NOTIFY_PLAYER_STATED = 1;
    private static final int MESSAGE_NOTIFY_PLAYER_PREPARED = 2;
    private static final int MESSAGE_NOTIFY_PLAYER_PAUSED = 3;
    private static final int MESSAGE_NOTIFY_PLAYER_STOPPED = 4;
    private static final int MESSAGE_NOTIFY_PLAYER_COMPLETE = 5;
    private static final int MESSAGE_NOTIFY_BUFFER_UPDATE = 6;
    private static final int MESSAGE_NOTIFY_BUFFER_START = 7;
    private static final int MESSAGE_NOTIFY_BUFFER_END = 8;
    private static final int MESSAGE_NOTIFY_PLAYER_ERROR = 9;
    private static final int MESSAGE_NOTIFY_PLAYER_LOOP_MODE_CHANGED = 10;
    private static final int MESSAGE_NOTIFY_PLAYER_SPEED_CHANGED = 11;
    private static final int MESSAGE_NOTIFY_PLAYER_PREPARING = 12;
    /**
     * Posted to PlayerHandler, which forwards arg1 as the error code to MainHandler as
     * MESSAGE_NOTIFY_PLAYER_ERROR.
     */
    private static final int MESSAGE_ERROR = 263;

    private static final int MESSAGE_PLAY_LIST = 256;
    private static final int MESSAGE_START = 257;
    private static final int MESSAGE_PAUSE = 258;
    private static final int MESSAGE_STOP = 259;
    private static final int MESSAGE_PREVIOUS = 260;
    private static final int MESSAGE_NEXT = 261;
    private static final int MESSAGE_SEEK_TO = 262;
    private static final int MESSAGE_LOOP_MODE_CHANGED = 264;
    private static final int MESSAGE_DELETE = 265;
    private static final int MESSAGE_PLAY_SPEED_CHANGED = 266;
    private static final int MESSAGE_PLAY_RESUME_FROM_BACK = 267;
    private static final int MESSAGE_SAVE_CURR_POSITION = 268;
    private static final int MESSAGE_APPEND_LIST = 269;
    /**
     * MainHandler delivers notifications on the main thread; PlayerHandler runs commands on
     * playerThread, so the blocking prepare calls stay off the main thread.
     */
    private MainHandler mainHandler;
    private PlayerHandler playerHandler;

    /**
     * Null until a list is played, appended or restored; a prepend replaces the object, which
     * makes pending URL lookups treat their result as stale.
     */
    private AudioList audioList = null;
    /**
     * Items of the current list that failed to play; once it is as large as audioList, onError
     * gives up and clears both lists, and next skips its members.
     */
    private AudioList errorList = new AudioList();

    /**
     * Only one listener is held; registering replaces it, and every MainHandler notification is
     * dropped while it is null.
     */
    private IPlayStatusListener mPlayStatusListener;

    /**
     * Speed label such as "X 1.5"; changePlaySpeed parses the text after its first two characters,
     * so "X 1.5" becomes 1.5f.
     */
    private String mCurrSpeed;
    /**
     * Started in onCreate and quit in onDestroy; its looper backs PlayerHandler, so commands run
     * one at a time in posting order.
     */
    private HandlerThread playerThread = new HandlerThread("com.mivaro.thread.AUDIO_PLAYER");

    /**
     * Each bind returns a new controller, but all of them drive the same service fields and
     * handlers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug("AudioPlayerService is bound.");
        return new MyController();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("AudioPlayerService is created.");
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Restores the last chosen speed; the default "X 1" parses to 1.0.
        mCurrSpeed = PreferenceUtils.getPreference(getApplicationContext(), "preference_player_params",
                "preference_audio_speed", "X 1");
        int listId = PreferenceUtils.getPreference(getApplicationContext(),
                "preference_player_params", "audio_curr_loop_mode", LoopMode
                .SEQUENTIAL.ordinal());
        // The loop mode is stored as the enum ordinal, so reordering LoopMode constants changes
        // what saved values mean, and an out-of-range stored value throws here.
        mLoopMode = LoopMode.values()[listId];
        player = new MediaPlayer();
        // MediaPlayer holds this partial wake lock while it plays, keeping the CPU running with
        // the screen off.
        player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        mainHandler = new MainHandler(this);
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that is not alive.
        playerThread.start();
        playerHandler = new PlayerHandler(this, playerThread.getLooper());
        KeepServiceAliveUtils.startKeepALiveService(this, 11);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.ailabs.soundbox.action.ACTION_ON_MEDIA_BUTTON_CLICK");
        // Listens for a custom action carrying a key code extra, separate from
        // MediaButtonReceiver, which this class registers with AudioManager.
        registerReceiver(mediaButtonReceiver, intentFilter);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        iFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(audioOutputReceiver, iFilter);
        LTPlayerManager.getInstance().initPlayControllerManager(this);
    }

    /**
     * Turns key codes into player commands; play, next and previous requests are refused with a
     * spoken hint when the list needs a login, while pause requests are never gated.
     */
    private BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.mivaro.ailabs.soundbox.action.ACTION_ON_MEDIA_BUTTON_CLICK"
                    .equals(intent.getAction())) {
                // While nothing is prepared every key is ignored, so a first play has to come
                // through the controller.
                if (!isPrepared) {
                    return;
                }
                // The default matches none of the cases below, so an intent without a key code
                // does nothing.
                int keycode = intent.getIntExtra("keycode", 272);
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        LogUtils.warn("KEYCODE_MEDIA_PLAY_PAUSE!");
                        // The toggle reads the live player state here, but the actual pause or
                        // start happens later on the player thread.
                        if (player.isPlaying()) {
                            Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                        } else {
                            if (checkIfNeedLogin()) {
                                notifyNotLogin();
                                return;
                            }
                            // arg1 -1 asks startPlayer to resume the current item, or index 0 if
                            // the list had finished.
                            Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        LogUtils.warn("KEYCODE_MEDIA_NEXT!");
                        if (checkIfNeedLogin()) {
                            notifyNotLogin();
                            return;
                        }
                        // obj true marks the skip as forced, so SINGLE and SEQUENTIAL modes still
                        // move to another item.
                        Message.obtain(playerHandler, MESSAGE_NEXT, true).sendToTarget();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        LogUtils.warn("KEYCODE_MEDIA_PREVIOUS!");
                        if (checkIfNeedLogin()) {
                            notifyNotLogin();
                            return;
                        }
                        Message.obtain(playerHandler, MESSAGE_PREVIOUS).sendToTarget();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        LogUtils.warn("KEYCODE_MEDIA_PLAY!");
                        if (checkIfNeedLogin()) {
                            notifyNotLogin();
                            return;
                        }
                        if (!player.isPlaying()) {
                            Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        LogUtils.warn("KEYCODE_MEDIA_PAUSE!");
                        if (player.isPlaying()) {
                            Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 耳机插拔及蓝牙状态监听器
     */
    private BroadcastReceiver audioOutputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            if (intent != null) {
                action = intent.getAction();
            }
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Every pause sent from this receiver uses arg1 0, so regaining focus does not
                // resume.
                if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_DISCONNECTED) {
                    LogUtils.error("audioOutputReceiver BluetoothA2dp disConnected");
                    Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                }
            } else if (intent != null && intent.hasExtra("state")) {
                //插入时，state:1，如果有mic：microphone:1;没有mic：microphone:0,拔出时，state:0
                if (intent.getIntExtra("state", 0) == 0) {
                    LogUtils.debug("耳机拔出");
                    Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                } else if (1 == intent.getIntExtra("state", 0)) {
                    LogUtils.debug("耳机插入");
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Turning the adapter off pauses only when audio is currently routed over A2DP;
                // otherwise playback is left alone.
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (bluetoothState == BluetoothAdapter.STATE_OFF || bluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
                    LogUtils.error("audioOutputReceiver Bluetooth STATE_OFF or STATE_TURNING_OFF");
                    if (audioManager != null && audioManager.isBluetoothA2dpOn()) {
                        LogUtils.error("audioOutputReceiver Bluetooth off and audioManager.isBluetoothA2dpOn()");
                        Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LTPlayerManager.getInstance().destroy();
        // Pending player-thread commands are dropped first, before the player is released and set
        // to null, so they are not run against it.
        playerHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        unregisterReceiver(mediaButtonReceiver);
        unregisterReceiver(audioOutputReceiver);
        mainHandler.removeCallbacksAndMessages(null);
        // quitSafely stops the looper once messages already due have been handled, after which the
        // thread ends.
        playerThread.quitSafely();
        LogUtils.debug("AudioPlayerService is destroyed.");
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the start intent
     * itself is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Returning true marks each error as handled, so MediaPlayer does not follow it with
     * onCompletion. It is also called directly with a null player and fixed codes from
     * startPlayer, next, setMediaDataAndPrepare and the URL callbacks; what and extra then only
     * reach the log.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Locks the same monitor as the player-thread methods, so error handling does not
        // interleave with a prepare or skip.
        synchronized (this) {
            currPosition = 0;
            PreferenceUtils.setPreferences(getApplicationContext(),
                    "preference_player_params",
                    "preference_audio_position", 0);
            isPrepared = false;
            isBuffing = false;
            // With no list the error is reported as no playable content and nothing is retried.
            if (audioList == null || audioList.getList().isEmpty()) {
                onErrorToast(ErrorCode.ERROR_NO_PLAYABLE);
                Message.obtain(playerHandler, MESSAGE_ERROR, ErrorCode.ERROR_NO_PLAYABLE, 0).sendToTarget();
                return true;
            }
            LogUtils.warn("AudioPlayerService error(" + what + ", " + extra + ") occurred when " +
                    "playing " + (currentIndex + 1) + ". " + audioList.get(currentIndex).getTitle());

            // Without network the current item is not marked failed; the player is reset and a
            // broadcast plus an error notification are sent instead of skipping.
            if (!NetworkUtils.isNetworkConnected(this)) {
                player.reset();
                onErrorToast(ErrorCode.ERROR_PLAY_NO_NETWORK);
                Message.obtain(playerHandler, MESSAGE_ERROR, ErrorCode.ERROR_NO_NET, 0)
                        .sendToTarget();
                getApplicationContext().sendBroadcast(new Intent(
                        "com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_NET"));
                return true;
            }
            // Each failed item is recorded once; for example with five items and four already
            // failed, this fifth failure reaches the size check below and ends playback.
            AudioItem errorAudioItem = audioList.get(currentIndex);
            if (!errorList.contains(errorAudioItem)) {
                errorList.add(errorAudioItem);
            }
            onErrorToast(ErrorCode.ERROR_NO_PLAYABLE);
            if (errorList.size() >= audioList.size()) { //列表中已没有可播放的音频
                LogUtils.warn("AudioPlayerService have no playable audio any more, stop player.");
                player.reset();
                audioList.clear();
                errorList.clear();
                Message.obtain(playerHandler, MESSAGE_ERROR, ErrorCode.ERROR_NO_PLAYABLE, 0)
                        .sendToTarget();
            } else { //播放下一首（MediaPlayer播放错误的情况下）
                Message.obtain(playerHandler, MESSAGE_NEXT, true).sendToTarget();
            }
            return true;
        }
    }

    /**
     * Chooses between two fixed toasts: only ERROR_PLAY_NO_NETWORK gets the network message, every
     * other code gets the invalid-content message.
     */
    private void onErrorToast(int errorCode) {
        if (errorCode == ErrorCode.ERROR_PLAY_NO_NETWORK) {
            ToastUtil.showToast(getApplicationContext(), "网络异常，请检查网络连接是否正常");
        } else {
            ToastUtil.showToast(getApplicationContext(), "内容已失效，请选择其他内容播放");
        }
    }

    /**
     * Runs when an item finishes: clears the saved position, then reports no network, parks at the
     * end of the list, or queues an unforced next.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        currPosition = 0;
        PreferenceUtils.setPreferences(getApplicationContext(),
                "preference_player_params",
                "preference_audio_position", 0);
        // Losing the network at completion is handled as an error rather than advancing, and the
        // player is reset.
        if (!NetworkUtils.isNetworkConnected(this)) {
            isPrepared = false;
            player.reset();
            Message.obtain(playerHandler, MESSAGE_ERROR, ErrorCode.ERROR_NO_NET, 0)
                    .sendToTarget();
            getApplicationContext().sendBroadcast(new Intent(
                    "com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_NET"));
            return;
        }
        LogUtils.debug("AudioPlayerService Mediaplayer is playing complete.");
        // With no list the completion is reported at once and nothing advances.
        if (audioList == null || audioList.getList().isEmpty()) {
            Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_COMPLETE, currentIndex, 1).sendToTarget();
            return;
        }
        // Joke lists, judged by the first item's type, and a SEQUENTIAL list at its last item stop
        // here; LIST, SINGLE and RANDOM go on through next.
        if (audioList.get(0).getType() == AudioType.TYPE_JOKE || (mLoopMode == LoopMode.SEQUENTIAL && currentIndex == audioList.size() - 1)) {
            //先start再pause，让播放器停在暂停状态
            player.start();
            player.pause();
            isPauseByAudioFocus = false;
            // With isListCompletion set, the next resume request restarts from index 0.
            isListCompletion = true;
            //直接abandon焦点，回头从头开始，可以再申请到焦点
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            // arg2 1 flags the end of the list, but MainHandler passes only arg1, the finished
            // index, to the listener.
            Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_COMPLETE, currentIndex, 1).sendToTarget();
        } else {
            Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_COMPLETE, currentIndex, 0).sendToTarget();
            // false keeps SINGLE on the same index; see next for how each mode treats it.
            Message.obtain(playerHandler, MESSAGE_NEXT, false).sendToTarget(); //自动播放下一首
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Returns false for every case, so these info events are not marked as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtils.debug("MediaPlayer  onInfo  " + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!NetworkUtils.isNetworkConnected(this)) {
                    Message.obtain(playerHandler, MESSAGE_STOP).sendToTarget();//断网了马上就停
                    return true;
                }
                // isBuffing set here makes a focus loss during the stall mark isLoadingLoseFocus
                // rather than pausing.
                isBuffing = true;
                Message.obtain(mainHandler, MESSAGE_NOTIFY_BUFFER_START).sendToTarget();
                LogUtils.debug("AudioPlayerService Mediaplayer buffer is started.");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffing = false;
                Message.obtain(mainHandler, MESSAGE_NOTIFY_BUFFER_END).sendToTarget();
                LogUtils.debug("AudioPlayerService Mediaplayer buffer is end.");
                break;
            case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING: //音频无法播放
                LogUtils.warn("AudioPlayerService Mediaplayer can't playing audio");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Built on the main thread in onCreate, so every listener callback runs there; the weak
     * reference lets a destroyed service be collected even with messages still queued.
     */
    private static class MainHandler extends Handler {
        private WeakReference<AudioPlayerService> mService;

        public MainHandler(AudioPlayerService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayerService service = mService.get();
            // Without a listener each notification is dropped, including its side effects such as
            // saving the index or starting the position-save loop.
            if (service == null || service.mPlayStatusListener == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_NOTIFY_LIST_CHANGED:
                    service.mPlayStatusListener.onAudioListChanged((AudioList) msg.obj);
                    break;
                case MESSAGE_NOTIFY_PLAYER_PREPARING:
                    service.mPlayStatusListener.onPreparing((AudioItem) msg.obj);
                    // Saves the index when preparing begins so recoveryFromBackup can restore it.
                    PreferenceUtils.setPreferences(service.getApplicationContext(),
                            "preference_player_params",
                            "preference_play_index", service.currentIndex);
                    break;
                case MESSAGE_NOTIFY_PLAYER_STATED:
                    service.mPlayStatusListener.onStarted();
                    // Starts the once-per-second position-save loop on the player thread; the
                    // pause, stop, completion, buffering-start and error cases below remove it.
                    service.playerHandler.sendEmptyMessage(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_PREPARED:
                    service.mPlayStatusListener.onPrepared();
                    // Reads the duration on the main thread after prepare and keeps it as the
                    // fallback the controller reports while nothing is prepared.
                    service.currDuration = service.player.getDuration();
                    PreferenceUtils.setPreferences(service.getApplicationContext(),
                            "preference_player_params",
                            "preference_play_duration", service.currDuration);
                    break;
                case MESSAGE_NOTIFY_PLAYER_PAUSED:
                    service.mPlayStatusListener.onPause();
                    service.playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_STOPPED:
                    service.mPlayStatusListener.onStopped();
                    service.playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_COMPLETE:
                    service.mPlayStatusListener.onComplete(msg.arg1);
                    service.playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_BUFFER_UPDATE:
                    service.mPlayStatusListener.onBufferUpdated(msg.arg1);
                    break;
                case MESSAGE_NOTIFY_BUFFER_START:
                    service.playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    service.mPlayStatusListener.onBufferStart();
                    break;
                case MESSAGE_NOTIFY_BUFFER_END:
                    service.mPlayStatusListener.onBufferEnd();
                    service.playerHandler.sendEmptyMessage(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_ERROR:
                    service.mPlayStatusListener.onError(msg.arg1);
                    service.playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_LOOP_MODE_CHANGED:
                    service.mPlayStatusListener.onLoopModeChanged(msg.arg1);
                    break;
                case MESSAGE_NOTIFY_PLAYER_SPEED_CHANGED:
                    service.mPlayStatusListener.onPlaySpeedChanged((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Runs every command on playerThread; each case first removes queued copies of its own code,
     * so duplicates posted behind the one being handled are discarded.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<AudioPlayerService> mService;

        public PlayerHandler(AudioPlayerService service, Looper looper) {
            super(looper);
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayerService service = mService.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_START:
                    service.playerHandler.removeMessages(MESSAGE_START);
                    // A negative arg1 means resume: index 0 after the list finished, else the
                    // current index; any other value is a target index checked by startPlayer.
                    if (msg.arg1 < 0) {
                        if (service.isListCompletion) {
                            service.startPlayer(0);
                        } else {
                            service.startPlayer(service.currentIndex);
                        }
                    } else {
                        service.startPlayer(msg.arg1);
                    }
                    break;
                case MESSAGE_PAUSE:
                    service.playerHandler.removeMessages(MESSAGE_PAUSE);
                    // arg1 -1 from the focus listener keeps isPauseByAudioFocus; every other pause
                    // arrives with arg1 0 and clears it.
                    service.pausePlayer(msg.arg1);
                    break;
                case MESSAGE_STOP:
                    service.playerHandler.removeMessages(MESSAGE_STOP);
                    service.stopPlayer();
                    break;
                // Re-posts itself every 1000 ms; removing first keeps only one pending copy, so
                // starting the loop twice does not double the save rate.
                case MESSAGE_SAVE_CURR_POSITION:
                    service.playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    if (service.isPrepared) {
                        // When not prepared, the last known currPosition is saved again unchanged.
                        service.currPosition = service.player.getCurrentPosition();
                    }
                    PreferenceUtils.setPreferences(service.getApplicationContext(),
                            "preference_player_params",
                            "preference_audio_position", service.currPosition);
                    sendEmptyMessageDelayed(MESSAGE_SAVE_CURR_POSITION, 1000);
                    break;
                case MESSAGE_PREVIOUS:
                    service.playerHandler.removeMessages(MESSAGE_PREVIOUS);
                    service.previous();
                    break;
                case MESSAGE_NEXT:
                    service.playerHandler.removeMessages(MESSAGE_NEXT);
                    service.next((Boolean) msg.obj);
                    break;
                case MESSAGE_SEEK_TO:
                    service.playerHandler.removeMessages(MESSAGE_SEEK_TO);
                    service.seekTo(msg.arg1);
                    break;
                case MESSAGE_DELETE:
                    service.playerHandler.removeMessages(MESSAGE_DELETE);
                    service.delete(msg.arg1);
                    break;
                case MESSAGE_PLAY_LIST:
                    service.playerHandler.removeMessages(MESSAGE_PLAY_LIST);
                    service.currPosition = msg.arg2;
                    service.playList((AudioList) msg.obj, msg.arg1);
                    break;
                case MESSAGE_PLAY_RESUME_FROM_BACK:
                    service.playerHandler.removeMessages(MESSAGE_PLAY_RESUME_FROM_BACK);
                    service.recoveryFromBackup((AudioList) msg.obj);
                    break;
                case MESSAGE_LOOP_MODE_CHANGED:
                    service.playerHandler.removeMessages(MESSAGE_LOOP_MODE_CHANGED);
                    // The loop mode is already stored by the controller; this case only forwards
                    // the notification.
                    Message.obtain(service.mainHandler,
                            MESSAGE_NOTIFY_PLAYER_LOOP_MODE_CHANGED, msg.arg1, 0).sendToTarget();
                    break;
                case MESSAGE_PLAY_SPEED_CHANGED:
                    service.playerHandler.removeMessages(MESSAGE_PLAY_SPEED_CHANGED);
                    service.changePlaySpeed((String) msg.obj, true);
                    break;
                case MESSAGE_APPEND_LIST:
                    service.playerHandler.removeMessages(MESSAGE_APPEND_LIST);
                    // arg1 0 means append to the end, as encoded by MyController.appendList.
                    service.appendList((AudioList) msg.obj, msg.arg1 == 0);
                    break;
                case MESSAGE_ERROR:
                    service.playerHandler.removeMessages(MESSAGE_ERROR);
                    Message.obtain(service.mainHandler, MESSAGE_NOTIFY_PLAYER_ERROR, msg.arg1, 0).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Replaces the whole list and starts the given item: the old item is stopped first, failure
     * history is cleared, and an out-of-range index falls back to 0, so index 7 in a list of 5
     * plays item 0.
     */
    private void playList(AudioList list, int index) {
        synchronized (AudioPlayerService.this) {
            if (list == null || list.size() == 0) {
                return;
            }
            stopPlayer();
            audioList = list;
            errorList.clear();
            if (index < 0 || index >= audioList.size()) {
                currentIndex = 0;
            } else {
                currentIndex = index;
            }
            // Listeners see the new list before its first item starts preparing.
            Message.obtain(mainHandler, MESSAGE_NOTIFY_LIST_CHANGED, audioList).sendToTarget();
            setMediaDataAndPrepare(audioList.get(currentIndex).getPlayUrl());
        }
    }

    /**
     * Applies a speed label to the current item; isNeedNotify false is used by internal calls that
     * only reapply the stored speed.
     */
    private void changePlaySpeed(String speed, boolean isNeedNotify) {
        synchronized (AudioPlayerService.this) {
            // Returns without changing anything when there is no list, when the list is empty, or
            // when the first item is a radio item.
            if (audioList == null || audioList.getList().isEmpty() || audioList.get
                    (0).getType() == AudioType.TYPE_RADIO) {
                return;
            }
            // PlaybackParams exists from API 23, so on older systems the call changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isPrepared) {
                    float speedFloat = Float.parseFloat(speed.substring(2));
                    // "X 2" becomes 2.0 and is lowered to 1.99 before it is set.
                    if (speedFloat == 2) {
                        speedFloat = (float) 1.99;
                    }
                    // Returns early when the player already runs at this speed, the usual case
                    // when startPlayer reapplies mCurrSpeed.
                    if (speedFloat == player.getPlaybackParams().getSpeed()) {
                        return;
                    }
                    boolean isPlayingback = player.isPlaying();
                    boolean needReset = false;
                    try {
                        LogUtils.debug("changePlaySpeed . speed == " + speed + " || " +
                                "sendMessage == " + isNeedNotify + " || " +
                                "isPlayingBack == " + isPlayingback);
                        // On these brands from API 26 the speed is not set live; the needReset
                        // path below re-prepares the item and applies it then.
                        if (("HUAWEI".equalsIgnoreCase(Build.BRAND)
                                || "HONOR".equalsIgnoreCase(Build.BRAND))
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            needReset = true;
                        } else {
                            player.setPlaybackParams(player.getPlaybackParams()
                                    .setSpeed(speedFloat));
                            // If setting the speed left a paused player playing, it is paused
                            // again so the change does not resume playback.
                            if (!isPlayingback && player.isPlaying()) {
                                player.pause();
                            }
                        }
                    } catch (IllegalStateException e) {
                        LogUtils.error("changePlaySpeed failed: " + e.getMessage());
                        e.printStackTrace();
                        needReset = true;
                    }
                    // Re-prepares the same item without auto-start, then applies the speed, seeks
                    // back to the captured position and restores the previous playing or paused
                    // state.
                    if (needReset) {
                        int position = player.getCurrentPosition();
                        if (isPrepared) {
                            try {
                                player.reset();
                            } catch (IllegalStateException e) {
                                LogUtils.error("reset failed: " + e.getMessage());
                            }
                        }
                        isPrepared = false;
                        // isReset true prepares only: no preparing notification, no seek to
                        // currPosition and no start message.
                        setMediaDataAndPrepare(audioList.get(currentIndex).getPlayUrl(), true);
                        player.setPlaybackParams(player.getPlaybackParams().setSpeed
                                (speedFloat));
                        player.seekTo(position);
                        if (isPlayingback) {
                            player.start();
                        } else if (player.isPlaying()) {
                            player.pause();
                        }
                    }
                    if (isNeedNotify) {
                        Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_SPEED_CHANGED, speed)
                                .sendToTarget();
                    }
                } else {
                    if (isNeedNotify) {
                        Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_SPEED_CHANGED, speed)
                                .sendToTarget();
                    }
                    // Not prepared yet: prepares without auto-start, seeks to the saved position,
                    // and briefly starts so the recursive call can apply the speed on a prepared
                    // player, then pauses.
                    setMediaDataAndPrepare(audioList.get(currentIndex).getPlayUrl(), true);
                    // An item still waiting for its URL is prepared asynchronously, so isPrepared
                    // is false here and the speed is not applied now.
                    if (!isPrepared) {
                        return;
                    }
                    if (currPosition > 0) {
                        player.seekTo(currPosition);
                    }
                    player.start();
                    // With isNeedNotify false and the player now prepared, the recursive call
                    // takes the prepared branch, so it goes at most one level deep.
                    changePlaySpeed(speed, false);
                    player.pause();
                }
            }
        }
    }

    /**
     * 注册媒体按键接收器
     */
    private void registerMediaButtonEventReceiver() {
        // startPlayer and recoveryFromBackup register this component with AudioManager; stopPlayer
        // unregisters it.
        ComponentName componentName = new ComponentName(this.getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(componentName);
    }

    /**
     * 注销媒体按键接收器
     */
    private void unregisterMediaButtonEventReceiver() {
        ComponentName componentName = new ComponentName(this.getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.unregisterMediaButtonEventReceiver(componentName);
    }

    /**
     * 开始播放指定索引的音频
     *
     * @param index 要播放的索引
     */
    private void startPlayer(int index) {
        synchronized (AudioPlayerService.this) {
            // An empty list or invalid index goes to onError like a playback failure, which with
            // an empty list reports no playable content and otherwise marks the current item
            // failed.
            if (audioList == null || audioList.size() == 0 || index < 0 || index >= audioList.size()) {
                onError(null, 0, 0);
                return;
            }
            // Prepared and paused: focus is requested before starting, and a different index
            // switches items instead of resuming.
            if (isPrepared && !player.isPlaying()) {
                audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager
                        .STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (currentIndex != index) {
                    changePlayIndex(index);
                } else {
                    isBuffing = false;
                    player.start();
                    registerMediaButtonEventReceiver();
                    // Reapplies mCurrSpeed on every resume so the stored speed holds across
                    // re-prepares.
                    changePlaySpeed(mCurrSpeed, false);
                    Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_STATED).sendToTarget();
                    LogUtils.debug("Start play " + (currentIndex + 1) + ". " +
                            audioList.get(currentIndex).getTitle() + " | type == " + audioList.get
                            (currentIndex).getType());
                }
            } else if (isPrepared && player.isPlaying()) { //切歌
                // Asking to play the item that is already playing does nothing.
                if (currentIndex != index) {
                    changePlayIndex(index);
                }
            } else if (!isPrepared) {
                // Not prepared: a new index switches items, while the same index prepares it,
                // which is how a list restored by recoveryFromBackup first starts and seeks to the
                // restored position.
                if (audioList != null && currentIndex != index) {
                    changePlayIndex(index);
                } else if (audioList != null && audioList.size() > currentIndex) {
                    setMediaDataAndPrepare(audioList.get(currentIndex).getPlayUrl());
                }
            }
        }
    }

    /**
     * currentIndex is set before stopPlayer and setMediaDataAndPrepare because both read it;
     * stopPlayer also resets the saved position, so the new item starts from 0.
     */
    private void changePlayIndex(int index) {
        currentIndex = index;
        stopPlayer();
        setMediaDataAndPrepare(audioList.get(currentIndex).getPlayUrl());
    }

    /**
     * Focus changes only set flags or post messages; the actual start or pause runs on the player
     * thread.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager
            .OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes only playback that focus handling held back, a pause by focus loss
                    // or a load that lost focus; a user pause has already cleared
                    // isPauseByAudioFocus.
                    if (isPrepared && (isPauseByAudioFocus || isLoadingLoseFocus) && !player
                            .isPlaying()) {
                        isPauseByAudioFocus = false;
                        if (checkIfNeedLogin()) {
                            // Without login the resume is skipped silently, with no spoken hint.
                            return;
                        }
                        Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
                    }
                    isLoadingLoseFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Permanent, transient and duckable losses are handled the same: while loading
                    // or buffering only a flag is set, otherwise playback is paused.
                    if (!isPrepared || isBuffing) {
                        isLoadingLoseFocus = true;
                    } else {
                        if (isPrepared && player.isPlaying()) {
                            // arg1 -1 tells pausePlayer to leave isPauseByAudioFocus set, so the
                            // next focus gain resumes.
                            Message.obtain(playerHandler, MESSAGE_PAUSE, -1, 0).sendToTarget();
                            isPauseByAudioFocus = true;
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Prepares and then auto-starts unless focus was lost meanwhile.
     */
    private void setMediaDataAndPrepare(String source) {
        setMediaDataAndPrepare(source, false);
    }

    /**
     * 设置MediaPlayer的播放源
     *
     * @param source
     * @param isReset true表示仅准备播放源，false表示准备完开始播放
     */
    private synchronized void setMediaDataAndPrepare(String source, boolean isReset) {
        // The synchronized method uses the same monitor as the synchronized blocks, so callers on
        // any thread wait for player-thread work; it returns quietly when currentIndex is past the
        // list.
        if (audioList == null || audioList.size() <= currentIndex) {
            return;
        }
        try {
            // An empty source is handled only for the two third-party URL types, which fetch a URL
            // and come back here with it; any other type returns without preparing.
            if (TextUtils.isEmpty(source)) {
                if (audioList.get(currentIndex).getType() == AudioType.TYPE_THIRD_URL || audioList.get(currentIndex).getType() == AudioType.TYPE_LT_URL) {
                    isLoadingLoseFocus = false;
                    isPrepared = false;
                    isBuffing = true;
                    if (!isReset) {
                        Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PREPARING, audioList.get(currentIndex)).sendToTarget();
                    }
                    LogUtils.debug("AudioPlayerService Mediaplayer is prepareding by third url.");
                    getThirdUrl(isReset);
                }
                return;
            }
            // Flags are cleared before the blocking prepare so the focus listener treats the item
            // as loading during it.
            isLoadingLoseFocus = false;
            isPrepared = false;
            isBuffing = true;
            if (!isReset) {
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PREPARING, audioList.get(currentIndex)).sendToTarget();
            }
            LogUtils.debug("AudioPlayerService Mediaplayer is prepareding.");
            try {
                player.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.debug("AudioPlayerService Mediaplayer is setDataSource.");
            try {
                if (source.startsWith("http://") || source.startsWith("file://")) {
                    player.setDataSource(source);
                } else {
                    player.setDataSource(this, Uri.parse(source));
                }
            } catch (FileNotFoundException e) {
                LogUtils.error("AudioPlayerService Mediaplayer  setDataSource FileNotFoundException ");
                onError(null, 10088, 10088);
                return;
            }
            // prepare() blocks this thread until the source is ready or fails, so commands queued
            // behind it wait.
            player.prepare();
            isPrepared = true;
            isBuffing = false;
            isListCompletion = false;
            // A successful prepare ends the run of consecutive failures counted in the catch
            // below.
            failedTime = 0;
            LogUtils.debug("AudioPlayerService Mediaplayer prepared complete.");
            if (isReset) {
                return;
            }
            // Seeks to a saved position, such as one restored by recoveryFromBackup; after
            // stopPlayer it is 0 and no seek happens.
            if (currPosition > 0) {
                player.seekTo(currPosition);
            }
            Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PREPARED, audioList.get(currentIndex)).sendToTarget();
            // If focus was lost while loading, the item stays prepared and paused until the next
            // focus gain posts the start.
            if (!isLoadingLoseFocus) {
                Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // Up to three consecutive failures skip forward; the fourth, with failedTime already
            // 3, clears both lists and reports no playable content.
            if (failedTime >= 3) {
                LogUtils.warn("player has occurred exception over 3 times, so clear play list");
                audioList.clear();
                errorList.clear();
                Message.obtain(playerHandler, MESSAGE_ERROR, ErrorCode.ERROR_NO_PLAYABLE, 0).sendToTarget();
            } else {
                failedTime++;
                LogUtils.warn("player has occurred exception, skip to next");
                Message.obtain(playerHandler, MESSAGE_NEXT, true).sendToTarget();
            }
        }
    }

    /**
     * Resolves the play URL of the current item over the network; both branches capture the list
     * and index at request time and ignore a reply once either has changed.
     */
    private void getThirdUrl(final boolean isReset) {
        final AudioItem item = audioList.get(currentIndex);
        // LT items ask LTPlayerManager with an id derived from the item id; other items send a GET
        // with three values derived from it.
        if (item.getType() == AudioType.TYPE_LT_URL) {
            LogUtils.debug("### obdelia program");
            LTPlayerManager.getInstance().getUrl(
                    IDTransformUtils.getThirdAudioThirdId(item.getId()),
                    new LTPlayerManager.LTPlayerManagerListener() {
                        private AudioList mList = audioList;
                        private int mIndex = currentIndex;

                        @Override
                        public void onSuccess(String uniqueId, String uri) {
                            // The list is compared by identity, so replacing or prepending the
                            // list cancels the result even if the index matches.
                            if (mList == audioList && currentIndex == mIndex) {
                                if (uri == null || TextUtils.isEmpty(uri)) {
                                    Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
                                    intent.setPackage(getPackageName());
                                    intent.putExtra("type", 5);
                                    intent.putExtra("isSuccess", false);
                                    sendBroadcast(intent);
                                    onError(null, 10087, 10087);
                                    return;
                                }
                                LogUtils.debug("***obdelia " + uniqueId + "     " + uri);
                                // Storing the URL on the item lets later plays of it skip the
                                // lookup.
                                audioList.get(currentIndex).setPlayUrl(uri);
                                setMediaDataAndPrepare(uri, isReset);
                                // Each success or failure of this lookup is broadcast with the
                                // same type value and an isSuccess flag.
                                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
                                intent.setPackage(getPackageName());
                                intent.putExtra("type", 5);
                                intent.putExtra("isSuccess", true);
                                sendBroadcast(intent);
                            } else {
                                LogUtils.warn("Target playing item already changed");
                            }
                        }

                        @Override
                        public void OnError(String uniqueId, int errorCode) {
                            LogUtils.debug("*** lt error " + errorCode);
                            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
                            intent.setPackage(getPackageName());
                            intent.putExtra("type", 5);
                            intent.putExtra("isSuccess", false);
                            sendBroadcast(intent);
                            if (mList == audioList && currentIndex == mIndex) {
                                onError(null, 10086, 10086);
                            } else {
                                LogUtils.warn("Target playing item already changed");
                            }
                        }
                    });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("programId", String.valueOf(IDTransformUtils.getThirdAudioGroupId(item.getId())));
            params.put("thirdId", IDTransformUtils.getThirdAudioThirdId(item.getId()));
            params.put("sourceCode", String.valueOf(IDTransformUtils.getThirdAudioProvideId(item.getId())));
            Request request = OkRequest.createGetRequest(UrlConstants.GET_PATH_URL, params);
            OkHttpUtils.getInstance().sendRequest(request, new JsonCallBack<ThirdUrlBean>() {
                private AudioList mList = audioList;
                private int mIndex = currentIndex;

                @Override
                public void onSuccess(ThirdUrlBean thirdUrl) {
                    if (mList == audioList && currentIndex == mIndex) {
                        if (thirdUrl != null && thirdUrl.getData() != null && !TextUtils.isEmpty(thirdUrl.getData().getFilePath())) {
                            audioList.get(currentIndex).setPlayUrl(thirdUrl.getData().getFilePath());
                            setMediaDataAndPrepare(thirdUrl.getData().getFilePath(), isReset);
                        } else {
                            onError(null, 10087, 10087);
                        }
                    } else {
                        LogUtils.warn("Target playing item already changed");
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    super.onFailed(e);
                    // super.onFailed runs first; the failure counts as a playback error only if
                    // the same item is still current.
                    if (mList == audioList && currentIndex == mIndex) {
                        onError(null, 10086, 10086);
                    } else {
                        LogUtils.warn("Target playing item already changed");
                    }
                }
            });
        }
    }

    /**
     * param 0 clears the focus-pause flag even when nothing is playing, so a user pause always
     * cancels a pending focus resume.
     */
    private void pausePlayer(int param) {
        synchronized (AudioPlayerService.this) {
            LogUtils.debug("pause player.");
            if (param == 0) isPauseByAudioFocus = false;
            // Pausing an unprepared or already paused player sends no notification.
            if (!isPrepared || !player.isPlaying()) {
                return;
            }
            player.pause();
            Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PAUSED).sendToTarget();
        }
    }

    /**
     * Ends the current item and leaves the player reset, ready for a new data source; skips, index
     * changes and playList all go through it.
     */
    private void stopPlayer() {
        synchronized (AudioPlayerService.this) {
            if (isPrepared) {
                if (player.isPlaying()) {
                    // Pausing first sends the paused notification and clears the focus-pause flag
                    // before the stop.
                    pausePlayer(0);
                }
                // This whole branch is skipped when isPrepared was cleared beforehand, as next
                // does for unforced advances, so no stop notification is sent then.
                isPrepared = false;
                player.stop();
                unregisterMediaButtonEventReceiver();
                LogUtils.debug("stop player.");
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_STOPPED).sendToTarget();
            }
            // The position is reset in memory and in preferences even when nothing was prepared.
            currPosition = 0;
            PreferenceUtils.setPreferences(getApplicationContext(),
                    "preference_player_params",
                    "preference_audio_position", 0);
            try {
                player.reset();
            } catch (IllegalStateException e) { //避免reset崩溃
                LogUtils.warn("reset player failed: " + e.getMessage());
            }
        }
    }

    /**
     * Listeners are detached before release so no callback reaches the service for a released
     * player; afterwards player is null.
     */
    private void releasePlayer() {
        LogUtils.debug("Release player.");
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        player.setOnInfoListener(null);
        player.setOnBufferingUpdateListener(null);
        player.setOnCompletionListener(null);
        player.setOnErrorListener(null);
        isPrepared = false;
        player.release();
        player = null;
    }

    private int bufferingPercent = 0;
    /**
     * Counts prepare exceptions in a row; each successful prepare resets it to 0.
     */
    private int failedTime = 0; //连续准备失败次数

    /**
     * @param isForced true表示播放出现错误需要强制切歌
     */
    private void next(boolean isForced) {
        // LIST wraps around, SINGLE moves only when forced, SEQUENTIAL stops at the end unless
        // forced, RANDOM picks another index; failed items are then skipped.
        synchronized (AudioPlayerService.this) {
            LogUtils.debug("AudioPlayerService play next audio" + (isForced ? " forced." : "."));
            //音频列表为空则按错误处理
            if (audioList == null || audioList.size() == 0) {
                onError(null, 0, 0);
                return;
            }
            switch (mLoopMode) {
                // Unforced SINGLE keeps the index, so the same item is prepared again from the
                // start.
                case SINGLE:
                    if (isForced) {
                        currentIndex++;
                        if (currentIndex >= audioList.size()) {
                            currentIndex = 0;
                        }
                    }
                    break;
                case LIST:
                    currentIndex++;
                    if (currentIndex >= audioList.size()) {
                        currentIndex = 0;
                    }
                    break;
                // At the last index an unforced call restores the index and returns without
                // stopping, while a forced call wraps to 0.
                case SEQUENTIAL:
                    currentIndex++;
                    if (currentIndex >= audioList.size()) {
                        if (isForced) {
                            currentIndex = 0;
                        } else {
                            currentIndex--; //重置为原有值
                            return;
                        }
                    }
                    break;
                case RANDOM:
                    // For a single-item list the loop is skipped and the current index is kept,
                    // with a negative index raised to 0.
                    int index = Math.max(currentIndex, 0);
                    while (audioList.size() > 1) { // 列表只有一项时不循环，防止一直选到同一索引
                        // A new generator seeded from the clock is made on each try, and the loop
                        // repeats until the pick differs from the current index.
                        int rand = new Random(System.currentTimeMillis()).nextInt();
                        index = Math.abs(rand) % audioList.size();
                        if (index != currentIndex) {
                            break;
                        }
                    }
                    currentIndex = index;
                    break;
            }
            // Skips forward with wrap-around past failed items: with 4 items and only the item at
            // index 2 failed, index 2 moves to 3. The loop is not entered when every item has
            // failed.
            while (audioList.size() != errorList.size() && !isPlayable(audioList.get(currentIndex))) {
                currentIndex++;
                if (currentIndex >= audioList.size()) {
                    currentIndex = 0;
                }
            }
            // For an unforced advance, clearing isPrepared makes stopPlayer skip the stop, the
            // receiver unregistration and the stopped notification.
            if (!isForced) {
                isPrepared = false;
            }
            stopPlayer();
            setMediaDataAndPrepare(audioList.get(currentIndex).getPlayUrl());
        }
    }

    /**
     * An item counts as playable until it is recorded as failed in the current list.
     */
    private boolean isPlayable(AudioItem audio) {
        return !errorList.contains(audio);
    }

    /**
     * Steps back with wrap-around, so from index 0 it goes to the last item in every mode but
     * RANDOM; unlike next it does not skip failed items.
     */
    private void previous() {
        synchronized (AudioPlayerService.this) {
            LogUtils.debug("AudioPlayerService play previous audio.");
            if (audioList == null || audioList.size() == 0) {
                return;
            }
            switch (mLoopMode) {
                case SEQUENTIAL:
                case LIST:
                case SINGLE:
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = audioList.size() - 1;
                    }
                    break;
                // Same re-rolling as in next, without raising a negative index.
                case RANDOM:
                    int idx = currentIndex;
                    while (audioList.size() > 1) { // 列表只有一项时不循环，防止一直选到同一索引
                        int rand = new Random(System.currentTimeMillis()).nextInt();
                        idx = Math.abs(rand) % audioList.size();
                        if (idx != currentIndex) {
                            break;
                        }
                    }
                    currentIndex = idx;
                    break;
            }
            stopPlayer();
            setMediaDataAndPrepare(audioList.get(currentIndex).getPlayUrl());
        }
    }

    /**
     * Removes one item while keeping currentIndex on the same item; deleting the playing item
     * moves on, and deleting the only item stops and empties the list.
     */
    private void delete(int index) {
        LogUtils.debug("AudioPlayerService play delete music index == " + index);
        synchronized (AudioPlayerService.this) {
            if (audioList == null || audioList.size() == 0 || index < 0
                    || index >= audioList.size()) {
                return;
            }
            if (errorList.contains(audioList.get(index))) {
                errorList.remove(audioList.get(index));
            }
            if (currentIndex != index) {
                audioList.remove(index);
                // Playing index 3 and deleting index 1 shifts the playing item to index 2.
                if (currentIndex > index) {
                    currentIndex--;
                }
            } else {
                if (audioList.size() > 1) {
                    audioList.remove(index);
                    // Decrementing before the forced next makes LIST and SEQUENTIAL land on the
                    // item that moved into the deleted slot: in [A,B,C] playing B, deleting 1
                    // gives [A,C] at index 0, and next moves to 1, which is C.
                    currentIndex--;
                    next(true);
                } else {
                    stopPlayer();
                    currentIndex = 0;
                    audioList.clear();
                }
            }
            Message.obtain(mainHandler, MESSAGE_NOTIFY_LIST_CHANGED, audioList).sendToTarget();
        }
    }

    private void seekTo(int position) {
        synchronized (AudioPlayerService.this) {
            if (isPrepared) {
                LogUtils.debug("seekTo position == " + position);
                // Positions past the end are pulled to 3 ms before it, so with a 180000 ms
                // duration 200000 becomes 179997.
                if (position > player.getDuration()) {
                    position = player.getDuration() - 3;
                }
                if (position < 0) {
                    position = 0;
                }
                player.seekTo(position);
            }
        }
    }

    /**
     * Adopts a list and the saved index, position and duration without preparing anything, so a
     * later resume prepares the restored index and seeks to the restored position.
     */
    private void recoveryFromBackup(AudioList list) {
        audioList = list;
        currentIndex = PreferenceUtils.getPreference(getApplicationContext(),
                "preference_player_params",
                "preference_play_index", 0);
        currPosition = PreferenceUtils.getPreference(getApplicationContext(),
                "preference_player_params",
                "preference_audio_position", 0);
        currDuration = PreferenceUtils.getPreference(getApplicationContext(),
                "preference_player_params",
                "preference_play_duration", 0);
        // The media-button receiver is registered now, before any item is prepared.
        registerMediaButtonEventReceiver();
        LogUtils.debug("recoveryFromBackup listId == " + list.getId() +
                " || index == " + currentIndex + " || position == " + currPosition +
                " || duration == " + currDuration);
    }

    /**
     * 播放私有内容（电台和网络地址）判断是否需要登录下
     */
    private boolean checkIfNeedLogin() {
        // Only the first item's type decides, so the whole list is treated as needing login or
        // not; with no list no login is needed.
        if (audioList != null && audioList.size() > 0) {
            AudioItem audio = audioList.get(0);
            if ((audio.getType() == AudioType.TYPE_QT_FM || audio.getType() == AudioType.TYPE_QT_RADIO
                    || audio.getType() == AudioType.TYPE_LT_URL || audio.getType() == AudioType.TYPE_THIRD_URL)
                    && !GlobalFieldsManager.getInstance().getBoolean("isLoginSuccess")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 播放私有内容（电台和网络地址）如果未登录，则提示播放失败
     */
    private void notifyNotLogin() {
        // The hint is spoken by starting a service with the PLAY_TTS action and the text from
        // R.string.play_no_login_hint.
        Intent intentTTS = new Intent("com.mivaro.ailabs.soundbox.action.PLAY_TTS");
        intentTTS.setPackage(getPackageName());
        intentTTS.putExtra("tts_text", getString(R.string.play_no_login_hint));
        startService(intentTTS);
    }

    /**
     * Runs on the player thread; empty input shows a toast but is still merged, which leaves an
     * append unchanged.
     */
    private void appendList(AudioList audioList, boolean toEnd) {
        if (audioList.size() == 0) {
            ToastUtil.showToast(getApplicationContext(), "内容加载失败");
        }
        synchronized (AudioPlayerService.this) {
            if (toEnd) {
                if (this.audioList == null) {
                    this.audioList = audioList;
                } else {
                    this.audioList.addAll(audioList.getList());
                }
            } else {
                // Prepending shifts the playing item's index by the added count: playing index 2,
                // prepending 5 items makes it 7.
                currentIndex += audioList.size();
                // The incoming list object becomes audioList, which also makes pending URL lookups
                // discard their result.
                audioList.addAll(this.audioList.getList());
                this.audioList = audioList;
            }
            // Listeners get the merged list after every append or prepend.
            Message.obtain(mainHandler, MESSAGE_NOTIFY_LIST_CHANGED, this.audioList).sendToTarget();
        }
    }

    /**
     * Commands are posted to PlayerHandler and return at once; getters read service fields
     * directly on the caller's thread without taking the lock.
     */
    private class MyController extends Binder implements IAudioPlayingController {

        @Override
        public void play() {
            // arg1 -1 resumes the current item, or restarts from the first after the list
            // finished.
            Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
        }

        @Override
        public void playIndex(int index) {
            // Out-of-range indexes are rejected later by startPlayer through onError.
            Message.obtain(playerHandler, MESSAGE_START, index, 0).sendToTarget();
        }

        @Override
        public void pause() {
            Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
        }

        @Override
        public void stop() {
            Message.obtain(playerHandler, MESSAGE_STOP).sendToTarget();
        }

        @Override
        public void previous() {
            Message.obtain(playerHandler, MESSAGE_PREVIOUS).sendToTarget();
        }

        @Override
        public void next() {
            // This next is always forced, so a user skip moves even in SINGLE mode and wraps at
            // the end in SEQUENTIAL.
            Message.obtain(playerHandler, MESSAGE_NEXT, true).sendToTarget();
        }

        @Override
        public void delete(int index) {
            Message.obtain(playerHandler, MESSAGE_DELETE, index, 0).sendToTarget();
        }

        @Override
        public void seekTo(int position) {
            Message.obtain(playerHandler, MESSAGE_SEEK_TO, position, 0).sendToTarget();
        }

        @Override
        public void setAudioLoopMode(int mode) {
            // mode must be a valid LoopMode ordinal; any other value throws before anything is
            // posted.
            mLoopMode = LoopMode.values()[mode];
            Message.obtain(playerHandler, MESSAGE_LOOP_MODE_CHANGED, mode, 0).sendToTarget();
        }

        @Override
        public void changePlaySpeed(String speed) {
            // Stored immediately, so every later resume in startPlayer reapplies this speed.
            mCurrSpeed = speed;
            Message.obtain(playerHandler, MESSAGE_PLAY_SPEED_CHANGED, speed).sendToTarget();
        }

        @Override
        public void recoveryFromBackup(AudioList list) {
            Message.obtain(playerHandler, MESSAGE_PLAY_RESUME_FROM_BACK, list).sendToTarget();
        }

        @Override
        public void appendList(AudioList list, boolean toEnd) {
            // toEnd is encoded as arg1 0 and decoded by PlayerHandler.
            Message.obtain(playerHandler, MESSAGE_APPEND_LIST, toEnd ? 0 : 1, 0, list).sendToTarget();
        }

        /**
         * Checks isPrepared first, so an unprepared player reports false without being queried.
         */
        @Override
        public boolean isPlaying() {
            return isPrepared && player.isPlaying();
        }

        @Override
        public boolean isBuffing() {
            return isBuffing;
        }

        @Override
        public int getCurrentPosition() {
            if (isPrepared) {
                int position = player.getCurrentPosition();
                int duration = player.getDuration();
                // Clamps the position to the duration so callers never see progress past the end.
                if (position > duration) {
                    return duration;
                } else {
                    return position;
                }
            }
            // Unprepared, it reports the saved or restored position, for example after
            // recoveryFromBackup.
            return currPosition;
        }

        @Override
        public int getDuration() {
            // Likewise falls back to the duration saved at the last prepare.
            if (isPrepared) {
                return player.getDuration();
            }
            return currDuration;
        }

        @Override
        public void playAudioList(AudioList list, int playIndex, int position) {
            // playIndex goes in arg1 and position in arg2; PlayerHandler stores arg2 in
            // currPosition before calling playList.
            Message.obtain(playerHandler, MESSAGE_PLAY_LIST, playIndex, position, list).sendToTarget();
        }

        @Override
        public AudioList getAudioList() {
            // Returns the live list object itself, so callers see later appends and deletes.
            return audioList;
        }

        @Override
        public int getCurrentIndex() {
            return currentIndex;
        }

        @Override
        public void registerPlayStatusListener(IPlayStatusListener listener) {
            // Replaces any earlier listener.
            mPlayStatusListener = listener;
        }

        @Override
        public void unregisterPlayStatusListener() {
            // Queued notifications are dropped together with the listener.
            mainHandler.removeCallbacksAndMessages(null);
            mPlayStatusListener = null;
        }

        @Override
        public void reset() {
            // Only forgets the list; the player and its current item are left as they are.
            audioList = null;
        }
    }
}
