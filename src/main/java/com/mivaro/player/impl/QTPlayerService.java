/*
 * Plays an AudioList through the SDK's QTPlayer inside a bound Android Service and exposes control
 * to other processes through the IQTController binder. Binder calls, media-button and audio-output
 * broadcasts and audio-focus changes all become messages on playerHandler; these are held in
 * blockedMsg until the player connects and then run in order through doHandleMessage. Player state
 * changes from qtPlaybackListener pass through disPatchStateChanged and become notifications on
 * mainHandler, which forwards them to the single registered IQTStatusListener. audioList,
 * currentIndex, errorList, curPlayState and pendingPosition are shared by all these paths. The
 * current index, position and duration are persisted to preferences, so recoveryFromBackup can
 * restore them and the first PLAYING state then seeks to the saved position.
 */
package com.mivaro.player.impl;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.GlobalFieldsManager;
import com.mivaro.aiheadset.utils.KeepServiceAliveUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.player.IQTController;
import com.mivaro.player.IQTStatusListener;
import com.mivaro.player.R;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.receiver.MediaButtonReceiver;
import com.mivaro.player.util.IDTransformUtils;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.entity.ProgramPrepareParameter;
import fm.qingting.qtsdk.player.PlayerConnector;
import fm.qingting.qtsdk.player.QTPlayer;
import fm.qingting.qtsdk.player.listener.DefaultPlaybackStateListener;

import java.util.Random;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QTPlayerService extends Service {

    /**
     * Codes 0 to 12 are notifications posted to mainHandler and forwarded to mPlayStatusListener
     * by mainCallback; codes 256 to 271 below are commands posted to playerHandler and executed by
     * doHandleMessage.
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

    private static final int MESSAGE_PLAY_LIST = 256;
    private static final int MESSAGE_START = 257;
    private static final int MESSAGE_PAUSE = 258;
    private static final int MESSAGE_STOP = 259;
    private static final int MESSAGE_PREVIOUS = 260;
    private static final int MESSAGE_NEXT = 261;
    private static final int MESSAGE_SEEK_TO = 262;
    private static final int MESSAGE_ERROR = 263;
    private static final int MESSAGE_LOOP_MODE_CHANGED = 264;
    private static final int MESSAGE_DELETE = 265;
    private static final int MESSAGE_PLAY_SPEED_CHANGED = 266;
    private static final int MESSAGE_PLAY_RESUME_FROM_BACK = 267;
    private static final int MESSAGE_SAVE_CURR_POSITION = 268;
    private static final int MESSAGE_APPEND_LIST = 269;
    private static final int MESSAGE_DESTROY = 270;

    /**
     * Sent once the player connects, telling playerCallback to replay the commands that arrived
     * earlier and were held in blockedMsg.
     */
    private static final int MESSAGE_HANDLE_BLOCKED_MSG = 271;

    /**
     * Set when an audio-focus loss pauses active playback; a later focus gain resumes only while
     * it is still set. Any pause with arg1 0 and every stopPlayer clear it, so focus coming back
     * does not undo a pause the user asked for.
     */
    private boolean isPauseByAudioFocus = false;

    /**
     * Receives the SDK player's callbacks. Both failure callbacks go to processPlayError, and
     * state changes go to disPatchStateChanged. The failure logs read audioList at currentIndex,
     * so they expect a list to be loaded.
     */
    private DefaultPlaybackStateListener qtPlaybackListener = new DefaultPlaybackStateListener() {
        @Override
        public void onPrepareUrlFail(@Nullable QTException e) {
            LogUtils.warn("QTPlayerService error( onPrepareUrlFail ) occurred when playing " + (currentIndex + 1) + ". " + audioList.get(currentIndex).getTitle());
            processPlayError();
        }

        @Override
        public void onPlaybackStateChanged(@NotNull PlaybackState state) {
            super.onPlaybackStateChanged(state);
            disPatchStateChanged(state);
        }

        @Override
        public void onPlayerError(@NotNull PlaybackException e) {
            super.onPlayerError(e);
            LogUtils.warn("QTPlayerService error( onPlayerError " + e.getMessage() + " ) occurred when playing " + (currentIndex + 1) + ". " + audioList.get(currentIndex).getTitle());
            processPlayError();
        }
    };
    /**
     * Null until PlayerConnector reports a connection, and null again after a disconnect or a
     * failed connect; playerCallback holds commands while it is null.
     */
    private QTPlayer player;
    /**
     * Last state passed to disPatchStateChanged. The binder queries, the receivers and startPlayer
     * read this field instead of asking the player.
     */
    private PlaybackState curPlayState = PlaybackState.IDLE;
    private AudioList audioList = null;
    /**
     * Items that failed while the network was up. next skips them, and once this list holds as
     * many items as audioList, processPlayError gives up; playList clears it and delete removes
     * the deleted item from it.
     */
    private AudioList errorList = new AudioList();
    /**
     * Index into audioList of the current item. prepare2Play and processPlayError read audioList
     * at this index, so it must stay in range whenever a list is loaded.
     */
    private volatile int currentIndex = 0;
    /**
     * Milliseconds to seek to once the next prepared item reaches PLAYING; 0 means no seek. It is
     * set from playAudioListWithPosition or from the saved position in recoveryFromBackup, and
     * cleared when consumed or after a completion or error.
     */
    private volatile int pendingPosition = 0;
    /**
     * Duration in milliseconds of the current item, refreshed on each start and persisted;
     * getDuration reports it while the player is IDLE or unconnected, such as right after
     * recoveryFromBackup.
     */
    private volatile int currDuration = 0;

    /**
     * mainHandler carries only the MESSAGE_NOTIFY_* codes to the status listener; playerHandler
     * carries every command and the periodic position save.
     */
    private WeakHandler mainHandler;
    private WeakHandler playerHandler;

    /**
     * Speed label such as "X 1"; changePlaySpeed parses the text after its first two characters.
     * It is persisted under preference_audio_speed and reapplied each time playback reaches
     * PLAYING.
     */
    private String mCurrSpeed;

    /**
     * Selects how next and previous move through the list; it is stored in preferences as a
     * LoopMode ordinal.
     */
    private LoopMode mLoopMode;
    /**
     * Set when the last item ends in SEQUENTIAL mode, so that a plain play restarts from index 0;
     * prepare2Play clears it.
     */
    private boolean isListCompletion;

    private AudioManager audioManager;

    /**
     * The only registered listener; registering another replaces it. Each notification checks it
     * for null because it can be unregistered at any time.
     */
    private IQTStatusListener mPlayStatusListener;

    /**
     * A failure without network reports ERROR_NO_NET and broadcasts the no-net action, but does
     * not mark the item as failed, so it stays playable later. Otherwise the item joins errorList.
     * Once errorList is as large as the list, both lists are cleared and ERROR_NO_PLAYABLE is
     * reported. Example: with 3 items and 2 already failed, a third failure stops playback; with 1
     * failed, it moves on by a forced next.
     */
    private void processPlayError() {
        // The saved position is cleared first, so the item played after an error starts from 0 and
        // not from where the failed item stopped.
        pendingPosition = 0;
        PreferenceUtils.setPreferences(getApplicationContext(), "preference_player_params", "preference_audio_position", 0);
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            Message.obtain(playerHandler, MESSAGE_ERROR, ErrorCode.ERROR_NO_NET, 0).sendToTarget();
            getApplicationContext()
                    .sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_NET"));
            return;
        }

        // Adding only when absent keeps errorList free of duplicates, so its size counts distinct
        // failed items and can be compared with the list size below.
        AudioItem audioItem = audioList.get(currentIndex);
        if (!errorList.contains(audioItem)) {
            errorList.add(audioItem);
        }
        if (errorList.size() >= audioList.size()) {
            LogUtils.warn("QTPlayerService have no playable audio any more, stop player.");
            // Clearing audioList means later next, previous and play commands return early on the
            // empty list until a new list is loaded.
            audioList.clear();
            errorList.clear();
            Message.obtain(playerHandler, MESSAGE_ERROR, ErrorCode.ERROR_NO_PLAYABLE, 0).sendToTarget();
        } else {
            Message.obtain(playerHandler, MESSAGE_NEXT, true).sendToTarget();
        }
    }

    /**
     * Turns each distinct SDK state into listener notifications and drops a repeated state.
     * Leaving BUFFERING always sends BUFFER_END first, which restarts the periodic position save,
     * before the notice for the new state is sent.
     */
    private void disPatchStateChanged(@NotNull PlaybackState state) {
        if (curPlayState == state) {
            return;
        }
        if (curPlayState == PlaybackState.BUFFERING) {
            Message.obtain(mainHandler, MESSAGE_NOTIFY_BUFFER_END).sendToTarget();
        }
        curPlayState = state;
        LogUtils.debug("qq on play state changed API_EVENT_PLAY_STATE_CHANGED == " + curPlayState);
        switch (curPlayState) {
            case BUFFERING:
                Message.obtain(mainHandler, MESSAGE_NOTIFY_BUFFER_START).sendToTarget();
                break;
            case PLAYING:
                // Focus is requested on every transition into PLAYING, including after buffering
                // or a resume, so a later loss of focus to another app reaches
                // MyAudioFocusChangeListener.
                audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // A pending restore is applied only once the item plays, when its duration is
                // known. Example: pendingPosition 125000 on a 120000 ms item skips ahead with a
                // forced next; 30000 seeks to 30000 ms.
                if (pendingPosition > 0) {
                    int position = pendingPosition;
                    pendingPosition = 0;
                    currDuration = (int)player.getDuration();
                    if (position >= currDuration) {
                        LogUtils.debug("Need seek to position " + position + "ms after player started, but it beyond the duration " +
                                + currDuration + "ms. Auto play the next.");
                        next(true);
                    } else {
                        LogUtils.debug("Need seek to position " + position + "ms after player started.");
                        player.seekTo(position);
                    }
                } else {
                    LogUtils.debug("Not need seek after prepare.");
                }
                // The saved speed is reapplied on every start with isPlaying false, so the
                // listener gets no speed-change notice for it.
                changePlaySpeed(mCurrSpeed, false);
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_STATED).sendToTarget();
                break;
            case PAUSE:
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PAUSED).sendToTarget();
                break;
            case ENDED:
                // ENDED drives automatic advance through onCompletion.
                onCompletion();
                break;
            case IDLE:
            default:
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug("QTPlayerService is bound.");
        // Each bind gets a new MyController; all of them act on the single state of this service.
        return new MyController();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("QTPlayerService is created.");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mCurrSpeed = PreferenceUtils.getPreference(getApplicationContext(), "preference_player_params", "preference_audio_speed", "X 1");

        // The loop mode is stored as an ordinal of LoopMode and used as an index into values(), so
        // it must be a valid ordinal.
        int loopMode = PreferenceUtils.getPreference(getApplicationContext(), "preference_player_params", "audio_curr_loop_mode", LoopMode.SEQUENTIAL.ordinal());
        mLoopMode = LoopMode.values()[loopMode];

        // Both handlers must exist before obtainPlayer, since the connection callback posts
        // MESSAGE_HANDLE_BLOCKED_MSG to playerHandler.
        mainHandler = new WeakHandler<>(mainCallback);
        playerHandler = new WeakHandler<>(playerCallback);
        KeepServiceAliveUtils.startKeepALiveService(this, 0x0f);
        IntentFilter mediaButtonIntentFilter = new IntentFilter();
        mediaButtonIntentFilter.addAction("com.mivaro.ailabs.soundbox.action.ACTION_ON_MEDIA_BUTTON_CLICK");
        // The media-button action arrives as a broadcast registered at runtime; headset-plug, A2DP
        // connection and adapter state broadcasts go to audioOutputReceiver.
        registerReceiver(mediaButtonReceiver, mediaButtonIntentFilter);
        IntentFilter audioOutputFilter = new IntentFilter();
        audioOutputFilter.addAction("android.intent.action.HEADSET_PLUG");
        audioOutputFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        audioOutputFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(audioOutputReceiver, audioOutputFilter);

        obtainPlayer();
    }

    /**
     * Connects asynchronously; commands sent before onConnected wait in blockedMsg. On connect the
     * shared listener is attached before the held commands are replayed, so state changes they
     * cause reach disPatchStateChanged. A disconnect or a failure only clears player, so later
     * commands queue up again.
     */
    private void obtainPlayer() {
        PlayerConnector.connect(new PlayerConnector.ConnectionCallback() {
            @Override
            public void onConnected(@NotNull QTPlayer qtPlayer) {
                LogUtils.debug("qtPlayer obtainPlayer onConnected");
                player = qtPlayer;
                player.addListener(qtPlaybackListener);
                playerHandler.sendEmptyMessage(MESSAGE_HANDLE_BLOCKED_MSG);
            }

            @Override
            public void onDisconnected() {
                LogUtils.debug("qtPlayer obtainPlayer onDisconnected");
                player = null;
            }

            @Override
            public void onFair(@NotNull QTException e) {
                LogUtils.debug("qtPlayer obtainPlayer onFair");
                e.printStackTrace();
                player = null;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not read, as control goes through the binder.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        LogUtils.debug("QTPlayerService is destroyed.");
    }

    /**
     * Can run twice, from MESSAGE_DESTROY and then from onDestroy. The listener is detached before
     * the stop, so callbacks from that stop no longer reach qtPlaybackListener. A second
     * unregisterReceiver throws IllegalArgumentException, which is caught. Queued commands and
     * notifications on both handlers are dropped.
     */
    private void release() {
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        if (player != null) {
            player.removeListener(qtPlaybackListener);
        }
        PlayerConnector.disconnect();
        if (player != null) {
            player.stop();
            player = null;
        }
        try {
            unregisterReceiver(mediaButtonReceiver);
            unregisterReceiver(audioOutputReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.debug("QTPlayerService receivers already unregistered.");
        }
        playerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (audioList != null) {
            audioList.clear();
            audioList = null;
        }
    }

    /**
     * Binder entry points. Most calls only post a message to playerHandler, so list and player
     * changes run in order through doHandleMessage; the queries read shared fields directly, and
     * changePlaySpeed, setLoopMode and reset write fields at once.
     */
    private class MyController extends IQTController.Stub {

        @Override
        public void play() {
            // arg1 -1 means resume the current item, which lets MESSAGE_START restart from 0 after
            // a finished list; playIndex passes a non-negative arg1 to select an item.
            Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
        }

        @Override
        public void playIndex(int index) {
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
            // An explicit next is forced, so it wraps at the end of a SEQUENTIAL list and moves on
            // in SINGLE mode.
            Message.obtain(playerHandler, MESSAGE_NEXT, true).sendToTarget();
        }

        @Override
        public void seekTo(int position) {
            Message.obtain(playerHandler, MESSAGE_SEEK_TO, position, 0).sendToTarget();
        }

        @Override
        public void delete(int index) throws RemoteException {

        }

        @Override
        public void changePlaySpeed(String speed) {
            mCurrSpeed = speed;
            Message.obtain(playerHandler, MESSAGE_PLAY_SPEED_CHANGED, speed).sendToTarget();
        }

        @Override
        public void appendList(AudioList audioList, boolean appendToTail) {
            // arg1 0 means append at the tail and 1 means prepend; doHandleMessage turns it back
            // into a boolean by testing arg1 == 0.
            Message.obtain(playerHandler, MESSAGE_APPEND_LIST, appendToTail ? 0 : 1, 0, audioList).sendToTarget();
        }

        @Override
        public void destroy() throws RemoteException {
            Message.obtain(playerHandler, MESSAGE_DESTROY).sendToTarget();
        }

        @Override
        public boolean isPlaying() {
            // BUFFERING counts as playing, so a stall in the middle of an item is not reported as
            // stopped.
            return player != null && (curPlayState == PlaybackState.PLAYING || curPlayState == PlaybackState.BUFFERING);
        }

        @Override
        public boolean isBuffing() {
            return player != null && curPlayState == PlaybackState.BUFFERING;
        }

        @Override
        public int getCurrentPosition() {
            // While unconnected or IDLE, the restored pendingPosition is reported. Otherwise the
            // returned value never exceeds player.getDuration().
            if (player == null || curPlayState == PlaybackState.IDLE) {
                return pendingPosition;
            }
            long position = player.getPosition();
            long duration = player.getDuration();
            return (int) (position > duration ? duration : position);
        }

        @Override
        public int getDuration() {
            if (player == null || curPlayState == PlaybackState.IDLE) {
                return currDuration;
            }
            return (int)player.getDuration();
        }

        @Override
        public AudioList getAudioList() {
            return audioList;
        }

        @Override
        public void playAudioListWithPosition(AudioList audioList, int index, int position) throws RemoteException {
            LogUtils.debug("Play " + audioList.getId() + " from [" + index + "]-" + position + "ms");
            // The index travels in arg1 and the start position in milliseconds in arg2, which
            // MESSAGE_PLAY_LIST stores as pendingPosition before loading the list.
            Message.obtain(playerHandler, MESSAGE_PLAY_LIST, index, position, audioList).sendToTarget();
        }

        @Override
        public int getCurrentIndex() {
            return currentIndex;
        }

        @Override
        public void registerPlayStatusListener(IQTStatusListener listener) throws RemoteException {
            mPlayStatusListener = listener;
        }

        @Override
        public void unregisterPlayStatusListener() {
            // Pending notifications are dropped too, so none is delivered after the listener is
            // gone.
            mainHandler.removeCallbacksAndMessages(null);
            mPlayStatusListener = null;
        }

        @Override
        public void setLoopMode(int loopModeIndex) throws RemoteException {
            // loopModeIndex must be a valid LoopMode ordinal. The mode takes effect at once; the
            // message only forwards the change to the listener.
            mLoopMode = LoopMode.values()[loopModeIndex];
            Message.obtain(playerHandler, MESSAGE_LOOP_MODE_CHANGED, loopModeIndex, 0).sendToTarget();
        }

        @Override
        public void recoveryFromBackup(AudioList list) {
            LogUtils.debug("Recovery from backup " + list.getId());
            // Restores the list with the saved index, position and duration without starting
            // playback; a later play prepares the restored index, and the first PLAYING state
            // seeks to the saved position.
            Message.obtain(playerHandler, MESSAGE_PLAY_RESUME_FROM_BACK, list).sendToTarget();
        }

        @Override
        public void reset() throws RemoteException {
            // Clears the list directly, outside playerHandler; list commands then return early
            // until a new list arrives.
            audioList = null;
        }
    }

    /**
     * Forwards each notification to the listener when one is registered and drives the periodic
     * position save: a start or a buffer end starts it, while pause, stop, completion, error and
     * buffer start cancel it. A RemoteException from the listener is caught and printed.
     */
    private WeakHandler.Callback mainCallback = msg -> {
        try {
            switch (msg.what) {
                case MESSAGE_NOTIFY_LIST_CHANGED:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onAudioListChanged((AudioList) msg.obj);
                    }
                    break;
                case MESSAGE_NOTIFY_PLAYER_STATED:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onStarted();
                    }
                    // Duration is read when playback starts and saved, so getDuration can report
                    // it after a restore while the player is IDLE.
                    currDuration = (int) player.getDuration();
                    PreferenceUtils.setPreferences(getApplicationContext(), "preference_player_params", "preference_play_duration", currDuration);
                    playerHandler.sendEmptyMessage(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_PREPARED:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onPrepared();
                    }
                    break;
                case MESSAGE_NOTIFY_PLAYER_PAUSED:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onPause();
                    }
                    playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_COMPLETE:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onComplete(msg.arg1);
                    }
                    playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_STOPPED:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onStopped();
                    }
                    playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_BUFFER_UPDATE:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onBufferUpdated(msg.arg1);
                    }
                    break;
                case MESSAGE_NOTIFY_BUFFER_START:
                    playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onBufferStart();
                    }
                    break;
                case MESSAGE_NOTIFY_BUFFER_END:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onBufferEnd();
                    }
                    playerHandler.sendEmptyMessage(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_ERROR:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onError(msg.arg1);
                    }
                    playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                    break;
                case MESSAGE_NOTIFY_PLAYER_LOOP_MODE_CHANGED:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onLoopModeChanged(msg.arg1);
                    }
                    break;
                case MESSAGE_NOTIFY_PLAYER_SPEED_CHANGED:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onPlaySpeedChanged((String) msg.obj);
                    }
                    break;
                case MESSAGE_NOTIFY_PLAYER_PREPARING:
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onPreparing((AudioItem) msg.obj);
                    }
                    // The index is persisted as each item starts preparing; recoveryFromBackup
                    // later reads it back as preference_play_index.
                    PreferenceUtils.setPreferences(getApplicationContext(), "preference_player_params", "preference_play_index", currentIndex);
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    };

    /**
     * Commands that arrived while player was null, replayed in arrival order through remove(0).
     * When more than 10 are held, the newest is popped before the push, so at most 11 are kept:
     * with 11 held, a 12th replaces the 11th.
     */
    private Stack<Message> blockedMsg = new Stack<>();

    /**
     * Gate in front of doHandleMessage. Without a player it stores a copy of the message, since
     * the framework reuses a dispatched Message after handling and the original cannot be kept.
     */
    private WeakHandler.Callback playerCallback = msg -> {
        if (msg.what == MESSAGE_HANDLE_BLOCKED_MSG) {
            while (blockedMsg.size() > 0) {
                doHandleMessage(blockedMsg.remove(0));
            }
        } else {
            if (player == null) {
                LogUtils.debug("Not obtain player yet.");
                if (blockedMsg.size() > 10) {
                    blockedMsg.pop();
                }
                blockedMsg.push(Message.obtain(msg));
                return;
            }
            doHandleMessage(msg);
        }
    };

    /**
     * Every command first removes queued messages with the same code, so a burst collapses to the
     * one handled first: of two seeks posted back to back, only the first is performed. Replayed
     * blocked messages are not in the queue, so each of them still runs.
     */
    private void doHandleMessage(Message msg) {
        // In debug builds or with debug_mode on, the code is logged by the name of the matching
        // MESSAGE_ constant, found by reflection.
        if (ApkUtils.isMainModuleDebug() || ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.verbose("handle massage " + ReflectUtils.getStaticIntFieldName(QTPlayerService.class, msg.what, (field, name) -> name.startsWith("MESSAGE_")));
        }
        switch (msg.what) {
            case MESSAGE_PLAY_LIST:
                playerHandler.removeMessages(MESSAGE_PLAY_LIST);
                // pendingPosition is set before playList, which prepares at once; the seek itself
                // happens later, when the state reaches PLAYING.
                pendingPosition = msg.arg2;
                playList((AudioList) msg.obj, msg.arg1);
                break;
            case MESSAGE_START:
                playerHandler.removeMessages(MESSAGE_START);
                if (msg.arg1 < 0) {
                    // 这里判断比较复杂, 请注意从列表播放完成自动重播和UI触发的重播的情况
                    if (isListCompletion) {
                        currentIndex = 0;
                    }
                    startPlayer(currentIndex);
                } else {
                    startPlayer(msg.arg1);
                }
                break;
            case MESSAGE_PAUSE:
                playerHandler.removeMessages(MESSAGE_PAUSE);
                pausePlayer(msg.arg1);
                break;
            case MESSAGE_STOP:
                playerHandler.removeMessages(MESSAGE_STOP);
                stopPlayer();
                break;
            case MESSAGE_NEXT:
                playerHandler.removeMessages(MESSAGE_NEXT);
                next((Boolean) msg.obj);
                break;
            case MESSAGE_PREVIOUS:
                playerHandler.removeMessages(MESSAGE_PREVIOUS);
                previous();
                break;
            case MESSAGE_DELETE:
                playerHandler.removeMessages(MESSAGE_DELETE);
                delete(msg.arg1);
                break;
            case MESSAGE_SEEK_TO:
                playerHandler.removeMessages(MESSAGE_SEEK_TO);
                seekTo(msg.arg1);
                break;
            case MESSAGE_LOOP_MODE_CHANGED:
                playerHandler.removeMessages(MESSAGE_LOOP_MODE_CHANGED);
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_LOOP_MODE_CHANGED, msg.arg1, 0).sendToTarget();
                break;
            case MESSAGE_PLAY_SPEED_CHANGED:
                playerHandler.removeMessages(MESSAGE_PLAY_SPEED_CHANGED);
                changePlaySpeed((String) msg.obj, true);
                break;
            case MESSAGE_ERROR:
                playerHandler.removeMessages(MESSAGE_ERROR);
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_ERROR, msg.arg1, 0).sendToTarget();
                break;
            case MESSAGE_PLAY_RESUME_FROM_BACK:
                playerHandler.removeMessages(MESSAGE_PLAY_RESUME_FROM_BACK);
                recoveryFromBackup((AudioList) msg.obj);
                break;
            // Saves the live position every 1000 ms by rescheduling itself; removing queued copies
            // first keeps a single timer even when both a start and a buffer end request it.
            case MESSAGE_SAVE_CURR_POSITION:
                playerHandler.removeMessages(MESSAGE_SAVE_CURR_POSITION);
                int position;
                if (player != null) {
                    position = (int) player.getPosition();
                } else {
                    position = pendingPosition;
                }
                PreferenceUtils.setPreferences(getApplicationContext(), "preference_player_params", "preference_audio_position", position);
                playerHandler.sendEmptyMessageDelayed(MESSAGE_SAVE_CURR_POSITION, 1000);
                break;
            case MESSAGE_APPEND_LIST:
                playerHandler.removeMessages(MESSAGE_APPEND_LIST);
                appendList((AudioList) msg.obj, msg.arg1 == 0);
                break;
            case MESSAGE_DESTROY:
                playerHandler.removeMessages(MESSAGE_DESTROY);
                release();
                break;
            default:
                break;
        }
    }

    private void recoveryFromBackup(AudioList audioList) {
        this.audioList = audioList;
        currentIndex = PreferenceUtils.getPreference(getApplicationContext(), "preference_player_params", "preference_play_index", 0);
        pendingPosition = PreferenceUtils.getPreference(getApplicationContext(), "preference_player_params", "preference_audio_position", 0);
        currDuration = PreferenceUtils.getPreference(getApplicationContext(), "preference_player_params", "preference_play_duration", 0);
        registerMediaButtonEventReceiver();
        LogUtils.debug("recoveryFromBackup listId == " + audioList.getId() + " || index == " + currentIndex + " || position == " + pendingPosition
                + " || duration == " + currDuration);
        Message.obtain(mainHandler, MESSAGE_NOTIFY_LIST_CHANGED, this.audioList).sendToTarget();
    }

    /**
     * Prepending shifts currentIndex by the number of added items so it keeps naming the same
     * item: current 2 with 3 items prepended becomes 5. The incoming list receives the old items
     * and then replaces the old one. Appending when no list is loaded adopts the given list as it
     * is.
     */
    private void appendList(AudioList audioList, boolean appendToTail) {
        synchronized (this) {
            if (appendToTail) {
                if (this.audioList == null) {
                    this.audioList = audioList;
                } else {
                    this.audioList.addAll(audioList.getList());
                }
            } else {
                currentIndex += audioList.size();
                audioList.addAll(this.audioList.getList());
                this.audioList = audioList;
            }
            Message.obtain(mainHandler, MESSAGE_NOTIFY_LIST_CHANGED, this.audioList).sendToTarget();
        }
    }

    /**
     * Without network, ERROR_NO_NET is reported and the list does not advance. With a non-empty
     * list, COMPLETE carries arg2 0. The last item in SEQUENTIAL mode stops playback and sets
     * isListCompletion so the next plain play starts from index 0. Every other case advances with
     * a non-forced next. An empty or missing list reports COMPLETE with arg2 1.
     */
    private void onCompletion() {
        pendingPosition = 0;
        PreferenceUtils.setPreferences(getApplicationContext(), "preference_player_params", "preference_audio_position", 0);
        if (!NetworkUtils.isNetworkConnected(this)) {
            Message.obtain(playerHandler, QTPlayerService.MESSAGE_ERROR, ErrorCode.ERROR_NO_NET, 0).sendToTarget();
            getApplicationContext()
                    .sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_NET"));
            return;
        }
        LogUtils.debug("QTPlayerService Mediaplayer is playing complete.");

        if (audioList != null && !audioList.getList().isEmpty()) {
            Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_COMPLETE, currentIndex, 0).sendToTarget();

            if (currentIndex == audioList.size() - 1 && mLoopMode == LoopMode.SEQUENTIAL) {
                stopPlayer();
                isListCompletion = true;
            } else {
                Message.obtain(playerHandler, QTPlayerService.MESSAGE_NEXT, false).sendToTarget();
            }
        } else {
            Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_COMPLETE, currentIndex, 1).sendToTarget();
        }
    }

    /**
     * A position beyond player.getDuration() is clamped to 3 below it, and a negative one to 0. For example,
     * 70000 against 60000 seeks to 59997. Nothing happens while no player is connected.
     */
    private void seekTo(int position) {
        synchronized (this) {
            if (player != null) {
                LogUtils.debug("seekTo position == " + position);
                if (position > ((int) player.getDuration())) {
                    position = (int) player.getDuration() - 3;
                }
                position = position < 0 ? 0 : position;
                player.seekTo(position);
            }
        }
    }

    /**
     * Removing an item before the current one decrements currentIndex so it still names the same
     * item. Removing the current one while others remain steps back one and takes a forced next;
     * in LIST mode, deleting B from [A, B, C] at index 1 leaves [A, C] and plays C. Deleting the
     * only item stops playback and empties the list.
     */
    private void delete(int index) {
        LogUtils.debug("QTPlayerService play delete music index == " + index);
        synchronized (this) {
            if (audioList == null || audioList.size() == 0) {
                return;
            }
            if (index < 0 || index >= audioList.size()) {
                return;
            }
            if (errorList.contains(audioList.get(index))) {
                errorList.remove(audioList.get(index));
            }
            if (currentIndex != index) {
                audioList.remove(index);
                if (currentIndex > index) {
                    currentIndex--;
                }
            } else {
                if (audioList.size() > 1) {
                    audioList.remove(index);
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

    /**
     * Steps back with wrap-around in every ordered mode, so index 0 of 4 items moves to 3. RANDOM
     * picks any other index and keeps the index when there is one item. Unlike next, it does not
     * skip items in errorList, and it always restarts playback.
     */
    private void previous() {
        synchronized (this) {
            LogUtils.debug("QTPlayerService play previous audio.");
            if (audioList == null || audioList.size() == 0) {
                return;
            }
            switch (mLoopMode) {
                case SINGLE:
                case LIST:
                case SEQUENTIAL:
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = audioList.size() - 1;
                    }
                    break;
                case RANDOM:
                    while (audioList.size() > 1) {
                        int randomIndex = Math.abs(new Random(System.currentTimeMillis()).nextInt())
                                % (audioList.size());
                        if (randomIndex == currentIndex) {
                            continue;
                        }
                        currentIndex = randomIndex;
                        break;
                    }
                    break;
                default:
                    break;
            }
            stopPlayer();
            prepare2Play();
        }
    }

    /**
     * isForced separates a user or error skip from an automatic advance: SINGLE repeats the item
     * unless forced, and SEQUENTIAL at the last item wraps to 0 only when forced; otherwise it
     * restores the index and returns without stopping.
     */
    private void next(boolean isForced) {
        synchronized (this) {
            LogUtils.debug("QTPlayerService play next audio" + (isForced ? " forced." : "."));
            if (audioList == null || audioList.size() == 0) {
                return;
            }
            switch (mLoopMode) {
                case SINGLE:
                    if (isForced) {
                        currentIndex++;
                        if (currentIndex >= audioList.size()) {
                            currentIndex = 0;
                        }
                    }
                    break;
                case RANDOM:
                    int randomIndex = currentIndex;
                    while (audioList.size() > 1) {
                        randomIndex = Math.abs(new Random(System.currentTimeMillis()).nextInt())
                                % audioList.size();
                        if (randomIndex == currentIndex) {
                            continue;
                        }
                        break;
                    }
                    currentIndex = randomIndex;
                    break;
                case LIST:
                    currentIndex++;
                    if (currentIndex >= audioList.size()) {
                        currentIndex = 0;
                    }
                    break;
                case SEQUENTIAL:
                    currentIndex++;
                    if (currentIndex >= audioList.size()) {
                        if (isForced) {
                            currentIndex = 0;
                        } else {
                            currentIndex--;
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Skips failed items, wrapping past the end, unless every item has failed, which would
            // make the loop endless. Example: with 4 items, index 2 failed and the mode landing on
            // 2, playback moves on to 3.
            while (audioList.size() != errorList.size()
                    && !isPlayable(audioList.get(currentIndex))) {
                currentIndex++;
                if (currentIndex >= audioList.size()) {
                    currentIndex = 0;
                }
            }
            // stopPlayer resets the saved position, and prepare2Play then loads the chosen index.
            stopPlayer();
            prepare2Play();
        }
    }

    private boolean isPlayable(AudioItem audio) {
        // An item is playable unless it failed earlier; contains matches items through AudioItem's
        // equals.
        if (errorList.contains(audio)) {
            return false;
        }
        return true;
    }

    /**
     * Pauses on any kind of focus loss while playing or buffering, marking the pause with arg1 -1
     * so pausePlayer keeps isPauseByAudioFocus set. On gain it resumes only that kind of pause,
     * and only while the login flag in GlobalFieldsManager is set.
     */
    private class MyAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (player != null && isPauseByAudioFocus && curPlayState != PlaybackState.PLAYING) {
                        isPauseByAudioFocus = false;
                        if (GlobalFieldsManager.getInstance().getBoolean("isLoginSuccess")) {
                            Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (player != null) {
                        if (curPlayState == PlaybackState.BUFFERING || curPlayState == PlaybackState.PLAYING) {
                            isPauseByAudioFocus = true;
                            Message.obtain(playerHandler, MESSAGE_PAUSE, -1, 0).sendToTarget();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private MyAudioFocusChangeListener onAudioFocusChangeListener = new MyAudioFocusChangeListener();

    /**
     * A null or empty list is ignored, and the current playback continues. An index out of range
     * falls back to 0, so 5 on a 3-item list plays index 0. Failures recorded for the old list are
     * forgotten.
     */
    private void playList(AudioList list, int index) {
        synchronized (this) {
            if (list == null || list.size() == 0) {
                return;
            }
            stopPlayer();
            audioList = list;
            errorList.clear();
            if (index < 0 || index >= this.audioList.size()) {
                currentIndex = 0;
            } else {
                currentIndex = index;
            }
            Message.obtain(mainHandler, MESSAGE_NOTIFY_LIST_CHANGED, this.audioList).sendToTarget();
            prepare2Play();
        }
    }

    /**
     * The player is called only when the parsed value differs from player.getSpeed(). isPlaying is true
     * only for user-requested changes, so reapplying the saved speed on each start sends no
     * notification.
     */
    private void changePlaySpeed(String speed, boolean isPlaying) {
        synchronized (this) {
            if (audioList == null || player == null) {
                return;
            }
            // Example: "X 1.5" gives 1.5 and the default "X 1" gives 1.0; a label shorter than two
            // characters or with no number after them throws.
            float changedSpeed = Float.parseFloat(speed.substring(2));
            if (changedSpeed != player.getSpeed()) {
                player.setSpeed(changedSpeed);
                if (isPlaying) {
                    Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_SPEED_CHANGED, speed).sendToTarget();
                }
            }
        }
    }

    /**
     * Both helpers build the same ComponentName, so unregistering removes exactly what registering
     * added; registration happens on resume and on restore, unregistration on stop.
     */
    private void registerMediaButtonEventReceiver() {
        ComponentName mediaButtonComponentName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
    }

    private void unregisterMediaButtonEventReceiver() {
        ComponentName mediaButtonComponentName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponentName);
    }

    /**
     * Acts on the last known state. From PAUSE it resumes the same item or switches to another
     * one; while PLAYING or BUFFERING it only switches when the index differs; from IDLE or ENDED
     * it prepares the item at currentIndex. An empty list, an out-of-range index or no player make
     * it return without effect.
     */
    private void startPlayer(int index) {
        synchronized (this) {
            if (audioList == null || audioList.size() == 0) {
                return;
            }
            if (index < 0 || index >= audioList.size()) {
                return;
            }
            if (player == null) {
                return;
            }
            if (curPlayState == PlaybackState.PAUSE) {
                if (currentIndex != index) {
                    changePlayIndex(index);
                } else {
                    player.play();
                    registerMediaButtonEventReceiver();
                    // The listener is told of the start directly here, and media buttons are
                    // registered again on the resume.
                    Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_STATED).sendToTarget();
                    LogUtils.debug("Start play " + (currentIndex + 1) + ". " + audioList.get(currentIndex).getTitle()
                            + " | type == " + audioList.get(currentIndex).getType());
                }
            } else if (curPlayState == PlaybackState.PLAYING || curPlayState == PlaybackState.BUFFERING) {
                if (currentIndex != index) {
                    changePlayIndex(index);
                }
            } else if (curPlayState == PlaybackState.IDLE || curPlayState == PlaybackState.ENDED) {
                prepare2Play();
            }
        }
    }

    /**
     * Calls player.stop directly rather than stopPlayer, so audio focus, the media-button
     * registration and the saved position stay as they are while switching.
     */
    private void changePlayIndex(int index) {
        currentIndex = index;
        player.stop();
        prepare2Play();
    }

    /**
     * Ignored while no player is connected. Pause keys are honored without a login check; play,
     * next and previous need the login flag and otherwise speak a hint through notifyNotLogin. A
     * missing keycode extra falls back to 272, which matches none of the five handled keys.
     */
    private BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.mivaro.ailabs.soundbox.action.ACTION_ON_MEDIA_BUTTON_CLICK".equals(intent.getAction())) {
                if (player == null) {
                    return;
                }
                switch (intent.getIntExtra("keycode", 272)) {
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        LogUtils.warn("KEYCODE_MEDIA_PAUSE!");
                        if (curPlayState == PlaybackState.PLAYING || curPlayState == PlaybackState.BUFFERING) {
                            Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        LogUtils.warn("KEYCODE_MEDIA_PLAY!");
                        if (!GlobalFieldsManager.getInstance().getBoolean("isLoginSuccess")) {
                            notifyNotLogin();
                            return;
                        }
                        if (curPlayState == PlaybackState.PAUSE) {
                            Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        LogUtils.warn("KEYCODE_MEDIA_PLAY_PAUSE!");
                        if (curPlayState == PlaybackState.PLAYING || curPlayState == PlaybackState.BUFFERING) {
                            Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                        } else if (curPlayState == PlaybackState.PAUSE) {
                            if (!GlobalFieldsManager.getInstance().getBoolean("isLoginSuccess")) {
                                notifyNotLogin();
                                return;
                            }
                            Message.obtain(playerHandler, MESSAGE_START, -1, 0).sendToTarget();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        LogUtils.warn("KEYCODE_MEDIA_NEXT!");
                        if (!GlobalFieldsManager.getInstance().getBoolean("isLoginSuccess")) {
                            notifyNotLogin();
                            return;
                        }
                        Message.obtain(playerHandler, MESSAGE_NEXT, true).sendToTarget();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        LogUtils.warn("KEYCODE_MEDIA_PREVIOUS!");
                        if (!GlobalFieldsManager.getInstance().getBoolean("isLoginSuccess")) {
                            notifyNotLogin();
                            return;
                        }
                        Message.obtain(playerHandler, MESSAGE_PREVIOUS).sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private BroadcastReceiver audioOutputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty action for a null intent lets the equals checks below run without a null
            // test.
            String action = "";
            if (intent != null) {
                action = intent.getAction();
            }
            // Pauses when output goes away: on an A2DP disconnect, on any other intent whose state
            // extra is 0, as sent for an unplugged headset, or when the adapter turns off while
            // A2DP output is on. Plugging in never resumes, and these pauses carry arg1 0, so they
            // also clear isPauseByAudioFocus.
            if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                if (intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0) == BluetoothA2dp.STATE_DISCONNECTED) {
                    LogUtils.error("audioOutputReceiver BluetoothA2dp disConnected");
                    Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                }
            } else if (intent != null && intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    LogUtils.debug("耳机拔出");
                    Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                } else if (1 == intent.getIntExtra("state", 0)) {
                    LogUtils.debug("耳机插入");
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int centralState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (centralState == BluetoothAdapter.STATE_OFF || centralState == BluetoothAdapter.STATE_TURNING_OFF) {
                    LogUtils.error("audioOutputReceiver Bluetooth STATE_OFF or STATE_TURNING_OFF");
                    if (audioManager != null && audioManager.isBluetoothA2dpOn()) {
                        LogUtils.error("audioOutputReceiver Bluetooth off and audioManager.isBluetoothA2dpOn()");
                        Message.obtain(playerHandler, MESSAGE_PAUSE).sendToTarget();
                    }
                }
            }
        }
    };

    /**
     * Active playback is paused before player.stop(). The saved position is reset to 0 even when no
     * player is connected, so a restore after a stop starts the item from the beginning.
     */
    private void stopPlayer() {
        synchronized (this) {
            isPauseByAudioFocus = false;
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            if (player != null) {
                if (curPlayState == PlaybackState.PLAYING || curPlayState == PlaybackState.BUFFERING) {
                    pausePlayer(0);
                }
                player.stop();
                unregisterMediaButtonEventReceiver();
                LogUtils.debug("stop player.");
                // The STOPPED notice also cancels the periodic position save in mainCallback.
                Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_STOPPED).sendToTarget();
            }
            PreferenceUtils.setPreferences(getApplicationContext(), "preference_player_params", "preference_audio_position", 0);
        }
    }

    /**
     * A from value of 0 marks a pause not caused by focus loss and clears the flag; the focus
     * listener passes -1 to keep it. The PAUSED notice comes later from the state change, not from
     * here.
     */
    private void pausePlayer(int from) {
        synchronized (this) {
            LogUtils.debug("pause player.");
            if (from == 0) {
                isPauseByAudioFocus = false;
            }
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * Expects a connected player and a valid currentIndex. Both SDK ids are derived from the
     * item's single id. PREPARING is sent before the asynchronous prepare, and PREPARED when its
     * callback runs.
     */
    private void prepare2Play() {
        isListCompletion = false;
        ProgramPrepareParameter entity = new ProgramPrepareParameter();
        AudioItem audioItem = audioList.get(currentIndex);
        entity.setChannelId(IDTransformUtils.getQTAudioChannelId(audioItem.getId()));
        entity.setProgramId(IDTransformUtils.getQTAudioProgramId(audioItem.getId()));

        Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PREPARING, audioList.get(currentIndex)).sendToTarget();
        player.prepare(entity, result -> Message.obtain(mainHandler, MESSAGE_NOTIFY_PLAYER_PREPARED).sendToTarget());
    }

    private void notifyNotLogin() {
        // Starts a service in this package, named explicitly through setPackage, to speak the
        // not-logged-in hint as text-to-speech.
        Intent intentTTS = new Intent("com.mivaro.ailabs.soundbox.action.PLAY_TTS");
        intentTTS.setPackage(getPackageName());
        intentTTS.putExtra("tts_text", getString(R.string.play_no_login_hint));
        startService(intentTTS);
    }
}
