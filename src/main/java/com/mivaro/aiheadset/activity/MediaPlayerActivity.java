/*
 * Drives a full-screen audio player screen that binds to a player service through IMediaController
 * and shows that service's state in its views. Service events reach a PlayStatusListener stub,
 * which drops older pending messages of the same kind and posts a fresh one to mHandler.
 * handlerCallback then updates the seek bar, times, cover rotation and buttons on the handler's
 * thread. User actions go the other way and call the controller directly; some content types first
 * require a login, and the follow-up action waits in pendingTaskAfterLogin until onActivityResult.
 * Favourites are checked, added and deleted through MediaCollectionManager, and popups offer
 * playback speed and the play list.
 */
package com.mivaro.aiheadset.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.MusicListPopupWindow;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.R;
import com.mivaro.player.adapter.DoubleSpeedChoseAdapter;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.util.IDTransformUtils;
import com.mivaro.player.view.FrameImageView;
import com.mivaro.player.view.PlayerSeekBar;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;

public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 更新进度
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * 音频准备完成
     */
    private static final int MSG_ON_MUSIC_PREPARED = 2;
    /**
     * 音频开始播放、暂停
     */
    private static final int MSG_ON_MUSIC_PLAY_STATUS_CHANGE = 3;
    /**
     * 音频列表发生变化
     */
    private static final int MSG_ON_MUSIC_LIST_CHANGE = 4;
    /**
     * 列表循环模式更改
     */
    private static final int MSG_ON_LOOP_MODE_CHANGE = 5;
    /**
     * 播放出错
     */
    private static final int MSG_ON_MUSIC_PLAY_ERROR = 6;
    /**
     * 缓冲开始
     */
    private static final int MSG_ON_MUSIC_PLAY_BUFFER_START = 7;
    /**
     * 播放完成
     */
    private static final int MSG_ON_MUSIC_PLAY_COMPLETED = 8;
    /**
     * 播放倍速改变
     */
    private static final int MSG_ON_PLAY_SPEED_CHANGE = 9;
    /**
     * 切换歌曲 loading
     */
    private static final int MSG_ON_MUSIC_PREPARING = 10;
    /**
     * Window dimming message; obj carries the target alpha as a boxed Float, which setWindowAlpha
     * applies.
     */
    private static final int MSG_CHANGE_WINDOW_ALPHA = 11;
    /**
     * Request code passed to the login screen, which onActivityResult matches before running
     * pendingTaskAfterLogin. It shares the value 7 with a handler message code, but the two are
     * used in separate places and never compared.
     */
    private static final int REQUEST_LOGIN_CODE = 7;
    /**
     * Remote player interface. It is null until onServiceConnected and again after
     * onServiceDisconnected, so most uses check it first.
     */
    private IMediaController controller;
    private ImageView mIvNoMusic;
    private ImageView mIvCollection;
    private ImageView mMusicLoopMode;
    private ImageView mMusicPrevious;
    private ImageView mMusicPlayOrPause;
    private ImageView mMusicNext;
    private ImageView mMusicList;
    private Guideline mGuidelineBottom;
    private ImageView mBack;
    private TextView mMusicTitle;
    private TextView mMusicAuthor;
    private TextView mMusicCurrTime;
    private TextView mMusicDuration;
    private PlayerSeekBar mMusicSeek;
    private TextView mAudioDoubleSpeed;
    private PopupWindow mDoubleSpeedPopupWindow;
    private FrameImageView mMusicCover;
    /**
     * 是否点击循环模式
     */
    private boolean isClickLoopMode;
    /**
     * Set when a speed change is sent to the service and cleared by setDoubleSpeedStatus, so taps
     * on the speed list are ignored while a change is still pending.
     */
    private boolean isClickDoubleSpeed;
    /**
     * Stub registered with the service once connected; it is cleaned and unregistered in
     * onDestroy.
     */
    private PlayStatusListener listener;
    /**
     * Dispatches posted messages to handlerCallback. It is created in onCreate before the service
     * is bound, so it exists before any callback can post to it.
     */
    private WeakHandler mHandler;
    /**
     * Last play list seen by this screen. It starts as an empty AudioList in onCreate and is
     * replaced on connection and on list-change messages. Several handlers read the first item's
     * type to choose behaviour for the whole list.
     */
    private AudioList audioList;
    private MusicListPopupWindow mMusicListPopupWindow;
    private DoubleSpeedChoseAdapter speedAdapter;
    private TextView mThirdLogo;
    /**
     * True while a favourite lookup from checkCollection is pending; the favourite button ignores
     * clicks meanwhile, so a toggle can't act on an outdated record.
     */
    private boolean isCheckCollection = false;
    /**
     * Stored favourite record for the current item, or null when the item is not a favourite or
     * the lookup failed. toggleCollection deletes it when it is set and adds a new record
     * otherwise.
     */
    private AbstractMediaCollection collection;
    /**
     * Item captured when a logged-out user taps favourite. After login it is added either at once
     * or once the favourites database finishes updating.
     */
    private AudioItem mPendingFavouiteItem;
    /**
     * Set by the post-login task when the favourites database is still updating;
     * mFavouriteDbUpdatedReceiver then performs the add and clears the flag.
     */
    private boolean isWaitingFavouriteDatabaseUpdatedForAdd;
    /**
     * Reacts to the service's no-permission playback error by showing a hint and then launching
     * the external music app named by its package.
     */
    private BroadcastReceiver qqNoPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION".equals(intent.getAction())) {
                ToastUtil.showToast(MediaPlayerActivity.this,
                        MediaPlayerActivity.this.getResources().getString(R.string.qqmusic_request_permission));
                ApkUtils.startPackage(MediaPlayerActivity.this, "com.tencent.qqmusic");
            }
        }
    };
    /**
     * Listens for the broadcast sent when the favourites database update finishes. Only when an
     * add was deferred does it add mPendingFavouiteItem, labelled as coming from login, and reset
     * both pending fields.
     */
    private BroadcastReceiver mFavouriteDbUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("received broadcast " + intent.getAction());
            if (MediaPlayerActivity.this.isWaitingFavouriteDatabaseUpdatedForAdd) {
                MediaPlayerActivity.this.collect(mPendingFavouiteItem, true);
                MediaPlayerActivity.this.mPendingFavouiteItem = null;
                MediaPlayerActivity.this.isWaitingFavouriteDatabaseUpdatedForAdd = false;
            }
        }
    };
    /**
     * Connection to the player service bound in onCreate. On connect it wraps the binder and calls
     * disPatchOnConnectSuccess, which registers listener and draws the current state.
     */
    private ServiceConnection myServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the local object when the service runs in this process and a
            // proxy otherwise; either way, calls on it declare RemoteException.
            controller = IMediaController.Stub.asInterface(service);
            disPatchOnConnectSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the guarded paths do nothing, and onDestroy skips unregistering
            // the listener.
            controller = null;
        }
    };
    /**
     * Runs every message posted to mHandler, so all view updates caused by service events happen
     * here. A RemoteException from any controller call ends handling of that message with only a
     * stack trace.
     */
    private WeakHandler.Callback handlerCallback = new WeakHandler.Callback() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS: {
                        // Progress tick. Lists whose first item is radio get no ticks, so their
                        // time and seek bar stay as they are. Otherwise the tick refreshes once
                        // and, while the service reports playing, reschedules itself every 500 ms.
                        // Removing pending ticks first keeps only one loop alive.
                        if (audioList == null || audioList.getList().isEmpty() || audioList.getList().get(0).getType() != AudioType.TYPE_RADIO) {
                            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                            if (controller != null) {
                                int duration = controller.getDuration();
                                // A duration of 0 or 1 means no length is known yet, so only the
                                // current time is reset to 00:00 and the bar to 0. Otherwise the
                                // position is clamped to the duration: duration 200000 and
                                // position 205000 show 03:20 of 03:20.
                                if (duration > 1) {
                                    String totalTimeString = formatTime(duration);
                                    mMusicDuration.setText(totalTimeString);
                                    mMusicSeek.setMax(duration);
                                    int currentPlayerPosition = controller.getCurrentPosition();
                                    int targetPosition;
                                    if (currentPlayerPosition <= duration) {
                                        targetPosition = currentPlayerPosition;
                                    } else {
                                        targetPosition = duration;
                                    }
                                    String currTimeString = formatTime(targetPosition);
                                    mMusicCurrTime.setText(currTimeString);
                                    mMusicSeek.setProgress(targetPosition);
                                } else {
                                    String totalTimeString = formatTime(0);
                                    mMusicCurrTime.setText(totalTimeString);
                                    mMusicSeek.setProgress(0);
                                }

                                if (controller.isPlaying()) {
                                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                                }
                            }
                        }
                        break;
                    }
                    // Sent after the service prepares a track. The null item refreshes the seek
                    // bar, speed and buttons without touching title, author or cover. The track is
                    // drawn as playing and buffering, so the cover stays still and the button
                    // shows level 2 until a status message arrives.
                    case MSG_ON_MUSIC_PREPARED: {
                        if (controller != null) {
                            initPageData(null, controller.getCurrentPosition(), controller.getDuration(), true, true, controller.getCurrPlaySpeed());
                        }
                        break;
                    }
                    case MSG_ON_MUSIC_PLAY_STATUS_CHANGE: {
                        if (controller != null) {
                            if (mMusicSeek.getMax() < 2) {//尚未获取到时长
                                int duration = controller.getDuration();
                                int currentPosition = controller.getCurrentPosition();
                                initSeek(currentPosition, duration);
                            }

                            boolean isPlaying = controller.isPlaying();
                            // When paused or stopped, the tick loop is cancelled. When playing,
                            // the tick posted by onStarted or onBufferEnd keeps the loop going.
                            if (!isPlaying) {
                                mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                            }
                            mMusicCover.startRotate(isPlaying);
                            mMusicPlayOrPause.setImageLevel(isPlaying ? 1 : 0);
                        }
                        break;
                    }
                    case MSG_ON_MUSIC_LIST_CHANGE: {
                        if (((AudioList) msg.obj).getList().isEmpty()) {//AudioList为空
                            setDataNull();
                        } else {
                            AudioList newList = (AudioList) msg.obj;
                            // The page is redrawn when the list id changes or the size stays the
                            // same. A same-id list of a different size only replaces the cached
                            // list.
                            if (!audioList.getId().equals(newList.getId()) || audioList.getList().size() == newList.getList().size()) {
                                audioList = newList;
                                if (controller != null) {
                                    // The service's index may still count in the longer list
                                    // this one replaces, so it is clamped to the last item.
                                    initPageData(controller.getCurrentIndex() < newList.size()
                                                    ? newList.get(controller.getCurrentIndex())
                                                    : newList.get(newList.size() - 1), controller.getCurrentPosition(),
                                            controller.getDuration(), controller.isPlaying(), controller.isBuffing(), controller.getCurrPlaySpeed());
                                }
                            } else {
                                audioList = newList;
                            }
                        }
                        break;
                    }
                    // obj is the new mode's ordinal. isClickLoopMode decides whether a toast is
                    // shown, and setLoopModeStatus resets that flag.
                    case MSG_ON_LOOP_MODE_CHANGE: {
                        LogUtils.debug("LoopMode changed to " + msg.obj);
                        setLoopModeStatus((int) msg.obj, isClickLoopMode);
                        break;
                    }
                    case MSG_ON_MUSIC_PLAY_ERROR: {
                        // arg1 holds the error code from onError; codes not listed here change
                        // nothing on screen.
                        switch (msg.arg1) {
                            case ErrorCode.ERROR_PLAY_OPERATOR_NETWORK: {//网络错误
                                ToastUtil.showToast(MediaPlayerActivity.this, getString(R.string.qqmusic_net_err_tips));
                                break;
                            }
                            // With no network the controls are shown as stopped at 00:00, while
                            // title and cover stay as they are.
                            case ErrorCode.ERROR_NO_NET: {
                                mMusicPlayOrPause.setImageLevel(0);
                                mMusicSeek.setProgress(0);
                                mMusicCurrTime.setText(formatTime(0));
                                mMusicCover.startRotate(false);
                                break;
                            }
                            case ErrorCode.ERROR_NO_PLAYABLE: {//音频已失效
                                ToastUtil.showToast(getApplicationContext(), "音频已失效，请重发语音指令");
                                setDataNull();
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    // Level 2 on the play button marks buffering. onClick and the seek bar's touch
                    // handlers check that level and ignore input while it is set.
                    case MSG_ON_MUSIC_PLAY_BUFFER_START: {
                        if (controller != null) {
                            mMusicCover.startRotate(false);
                            mMusicPlayOrPause.setImageLevel(2);
                        }
                        break;
                    }
                    // The seek bar is first reset from the service's values; which time is then
                    // shown depends on the loop mode and list content below. The cover stops and
                    // the button shows the paused level.
                    case MSG_ON_MUSIC_PLAY_COMPLETED: {
                        if (controller != null) {
                            int duration = controller.getDuration();
                            int currentPosition = controller.getCurrentPosition();
                            initSeek(currentPosition, duration);
                            if (controller.getCurrLoopModeIndex() != LoopMode.SEQUENTIAL.ordinal()) {//非正序播放模式下播放完时间归零
                                mMusicCurrTime.setText(formatTime(0));
                                mMusicSeek.setProgress(0);
                            } else if (audioList.size() == 1) {//只有一条笑话或声音时时间归零
                                AudioType type = audioList.get(0).getType();
                                if (type == AudioType.TYPE_JOKE || type == AudioType.TYPE_SOUND) {
                                    mMusicCurrTime.setText(formatTime(0));
                                    mMusicSeek.setProgress(0);
                                }
                            }
                            mMusicCover.startRotate(false);
                            mMusicPlayOrPause.setImageLevel(0);
                        }
                        break;
                    }
                    // obj is the speed string from onPlaySpeedChanged.
                    case MSG_ON_PLAY_SPEED_CHANGE:
                        setDoubleSpeedStatus((String) msg.obj);
                        break;
                    // obj is the item being loaded. Passing 0 for both position and duration skips
                    // initSeek, so the old times stay until a duration arrives, while title, badge
                    // and cover switch to the new item at once and the button shows buffering.
                    case MSG_ON_MUSIC_PREPARING: {
                        if (controller != null) {
                            initPageData((AudioItem) msg.obj, 0, 0, true, true, controller.getCurrPlaySpeed());
                        }
                        break;
                    }
                    // obj is the boxed Float set by sendSetWindowAlphaMessage.
                    case MSG_CHANGE_WINDOW_ALPHA: {
                        setWindowAlpha((float) msg.obj);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Binder-side listener registered with the service. It holds the activity through a
     * WeakReference, so a service still holding this stub after the screen is gone does not keep
     * the screen alive. Each callback only posts to mHandler rather than touching views. Most
     * callbacks first drop pending messages of the kind they post, so a burst of events leaves a
     * single up-to-date message.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<MediaPlayerActivity> weak;

        PlayStatusListener(MediaPlayerActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            // Pending progress ticks are dropped because positions from the old list no longer
            // apply.
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activity.mHandler.removeMessages(MSG_ON_MUSIC_LIST_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_LIST_CHANGE, audioList).sendToTarget();
        }

        @Override
        public void onPreparing(AudioItem audioItem) throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PREPARING);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PREPARING, audioItem).sendToTarget();
        }

        @Override
        public void onPrepared() throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            // Prepared, started and buffer-end each kick off an immediate progress tick, which
            // then reschedules itself while playing.
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            Message.obtain(activity.mHandler, MSG_UPDATE_PROGRESS).sendToTarget();
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PREPARED);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PREPARED).sendToTarget();
        }

        @Override
        public void onStarted() throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            Message.obtain(activity.mHandler, MSG_UPDATE_PROGRESS).sendToTarget();
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onPause() throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onStopped() throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onBufferStart() throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            // Buffering start also discards any pending status change, so an older play/pause
            // redraw cannot overwrite the buffering indicator.
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_BUFFER_START);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_BUFFER_START).sendToTarget();
        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {

        }

        @Override
        public void onBufferEnd() throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            Message.obtain(activity.mHandler, MSG_UPDATE_PROGRESS).sendToTarget();
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onComplete(int errCode) throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_COMPLETED);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_COMPLETED, errCode).sendToTarget();
        }

        @Override
        public void onError(int errCode) throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_ERROR);
            // The code travels in arg1, where handlerCallback's error case reads it.
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_ERROR, errCode, 0).sendToTarget();
        }

        @Override
        public void onLoopModeChanged(int loopMode) throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_ON_LOOP_MODE_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_LOOP_MODE_CHANGE, loopMode).sendToTarget();
        }

        @Override
        public void onPlaySpeedChanged(String speed) throws RemoteException {
            MediaPlayerActivity activity = weak.get();
            if (null == activity) {
                return;
            }
            activity.mHandler.removeMessages(MSG_ON_PLAY_SPEED_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_PLAY_SPEED_CHANGE, speed).sendToTarget();
        }

        /**
         * Called from onDestroy, so callbacks that arrive afterwards find no activity and return
         * early.
         */
        private void clean() {
            weak.clear();
        }
    }

    /**
     * Called once the binder is wrapped. It registers the listener first, so events that happen
     * after the snapshot still arrive, then copies the service's list, loop mode, position,
     * duration, speed and flags into the page. The progress loop starts here only when playing
     * without buffering; otherwise a later onStarted or onBufferEnd starts it.
     */
    private void disPatchOnConnectSuccess() {
        try {
            if (controller != null) {
                controller.registerPlayStatusListener(listener);
                AudioList audioList = controller.getAudioList();//可能有数据
                if (audioList != null && !audioList.getList().isEmpty()) {
                    this.audioList = audioList;
                    setLoopModeStatus(controller.getCurrLoopModeIndex(), isClickLoopMode);
                    boolean isPlaying = controller.isPlaying();
                    boolean isBuffing = controller.isBuffing();
                    // The index must lie in [0, size); for example, index 3 of a 3-item list
                    // clears the page instead.
                    if (this.audioList == null || this.audioList.size() == 0 || controller.getCurrentIndex() < 0
                            || controller.getCurrentIndex() >= this.audioList.size()) {//数据不合法
                        setDataNull();
                        return;
                    }
                    initPageData(this.audioList.get(controller.getCurrentIndex()), controller.getCurrentPosition(),
                            controller.getDuration(), isPlaying, isBuffing, controller.getCurrPlaySpeed());

                    if (!isBuffing && isPlaying) {
                        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                    }
                } else {
                    setDataNull();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns milliseconds into mm:ss, or h:mm:ss from one hour up, dropping leftover milliseconds.
     * For example, 65000 gives 01:05 and 3725000 gives 1:02:05. Digits are formatted with the
     * default locale.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder builder = new StringBuilder();
        Formatter mFormatter = new Formatter(builder, Locale.getDefault());
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Creates the handler and the listener before binding, because the connection callback
     * registers listener and the callbacks post to mHandler. audioList starts empty rather than
     * null, so the list-change branch can compare ids before any list has arrived. The bind intent
     * names this app's package, so only a service in this package can match the action. Both
     * receivers registered here are unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        mHandler = new WeakHandler(handlerCallback);
        listener = new PlayStatusListener(this);
        audioList = new AudioList();
        findViewsAndListener();
        Intent intent = new Intent();
        intent.setAction("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
        intent.setPackage(getPackageName());
        bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(qqNoPermissionReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
        registerReceiver(mFavouriteDbUpdatedReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH"));
    }


    /**
     * Draws the page from a snapshot of the service. Seek bar and times change only for a duration
     * above 1 ms. The cover spins only when playing and not buffering, and the play button shows 2
     * for buffering, 1 for playing and 0 otherwise. With a null item the method stops after these
     * state parts. With an item it also sets controls for the item's type, starts a favourite
     * lookup when logged in, and sets badge, title, author and cover.
     */
    private void initPageData(AudioItem item, int currentPosition, int duration, boolean isPlaying, boolean isBuffing, String speed) {
        if (duration > 1) {
            initSeek(currentPosition, duration);
        }
        mMusicCover.startRotate(isBuffing ? false : (isPlaying ? true : false));
        setDoubleSpeedStatus(speed);
        if (isBuffing) {
            mMusicPlayOrPause.setImageLevel(2);
        } else {
            mMusicPlayOrPause.setImageLevel(isPlaying ? 1 : 0);
        }
        if (item == null) {
            return;
        }
        setDataHave(item.getType());
        // Favourite state is looked up only for logged-in users; when logged out, the button keeps
        // its previous selected state.
        if (SuningAuthManager.getInstance().isLogin()) {
            checkCollection(item);
        }
        setThirdLogo(item);
        mMusicTitle.setText(item.getTitle());//歌曲名
        // This overrides the author visibility chosen by setDataHave. Every type other than
        // TYPE_LT_URL gets a visible author, with a fallback text when the artist is empty.
        // TYPE_LT_URL keeps its slot but is not shown.
        if (item != null
                && item.getType() != AudioType.TYPE_LT_URL) {//乐听歌曲作者不显示
            mMusicAuthor.setVisibility(View.VISIBLE);
            mMusicAuthor.setText(TextUtils.isEmpty(item.getArtist()) ? "未知" : item.getArtist());//歌手
        } else {
            mMusicAuthor.setVisibility(View.INVISIBLE);
        }
        // Glide accepts either the URL string or the default drawable's resource id as the model.
        loadBackAndCoverImage(!TextUtils.isEmpty(item.getImageUrl()) ? item.getImageUrl() : R.drawable.bg_music_default);
    }

    /**
     * Shows a source badge for the item's type, made of a leading space before the name and a 16dp
     * icon. Any type or provider not handled here hides the badge with GONE.
     */
    private void setThirdLogo(AudioItem item) {
        if (item.getType() == AudioType.TYPE_MUSIC) {
            mThirdLogo.setVisibility(View.VISIBLE);
            /*
             * 名称前空出一个空格
             */
            mThirdLogo.setText(Html.fromHtml("&#8197;QQ音乐"));
            setTextDrawableLeft(mThirdLogo, com.mivaro.aiheadset.R.mipmap.bg_vui_aamusic);
        } else if (item.getType() == AudioType.TYPE_QT_FM) {
            mThirdLogo.setVisibility(View.VISIBLE);
            mThirdLogo.setText(Html.fromHtml("&#8197;蜻蜓FM"));
            setTextDrawableLeft(mThirdLogo, R.drawable.qt_fm);
        } else if (item.getType() == AudioType.TYPE_THIRD_URL) {
            // The provider id is derived from the item id by IDTransformUtils; only two provider
            // ids get a badge.
            int id = IDTransformUtils.getThirdAudioProvideId(item.getId());
            switch (id) {
                case 10002: {
                    mThirdLogo.setVisibility(View.VISIBLE);
                    mThirdLogo.setText(Html.fromHtml("&#8197;懒人听书"));
                    setTextDrawableLeft(mThirdLogo, R.drawable.lr_book);
                    break;
                }
                case 10006: {
                    mThirdLogo.setVisibility(View.VISIBLE);
                    mThirdLogo.setText(Html.fromHtml("&#8197;凤凰FM"));
                    setTextDrawableLeft(mThirdLogo, R.drawable.fh_fm);
                    break;
                }
                default: {
                    mThirdLogo.setVisibility(View.GONE);
                    break;
                }
            }
        } else if (item.getType() == AudioType.TYPE_LT_URL) {
            mThirdLogo.setVisibility(View.VISIBLE);
            mThirdLogo.setText(Html.fromHtml("&#8197;乐听头条"));
            setTextDrawableLeft(mThirdLogo, R.drawable.lt_fm);
        } else {
            mThirdLogo.setVisibility(View.GONE);
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so the drawable is sized to a 16dp
     * square first and placed on the left.
     */
    private void setTextDrawableLeft(TextView textView, int drawableId) {
        Drawable drawable = getDrawable(drawableId);
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_16), getResources().getDimensionPixelSize(R.dimen.dp_16));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sets the bar's maximum and progress, both time labels and the cover's starting rotation,
     * clamping the position to the duration. The cover fraction is the position modulo 25000,
     * divided by 25000; for example, position 30000 gives 5000 / 25000 = 0.2.
     */
    private void initSeek(int currentPosition, int duration) {
        int targetPosition;
        if (currentPosition <= duration) {
            targetPosition = currentPosition;
        } else {
            targetPosition = duration;
        }
        mMusicSeek.setMax(duration);
        mMusicSeek.setProgress(targetPosition);
        String currentPlayerPositionString = formatTime(targetPosition);
        mMusicCurrTime.setText(currentPlayerPositionString);
        String totalTimeString = formatTime(duration);
        mMusicDuration.setText(totalTimeString);

        mMusicCover.setInitialPosition((targetPosition % 25000f) / 25000f);
    }

    /**
     * Enables the transport controls, then sets the favourite button, loop mode, author, seeking
     * and speed for the item's type. Radio and TYPE_NONE disable seeking and loop mode and hide
     * the thumb.
     */
    private void setDataHave(AudioType type) {
        mMusicCover.setVisibility(View.VISIBLE);
        mIvNoMusic.setVisibility(View.INVISIBLE);

        mMusicPrevious.setEnabled(true);
        mMusicPlayOrPause.setEnabled(true);
        mMusicNext.setEnabled(true);
        mMusicList.setEnabled(true);

        switch (type) {
            case TYPE_MUSIC: {
                mIvCollection.setVisibility(View.VISIBLE);
                mMusicLoopMode.setEnabled(true);
                setAuthorShowOrHide(true);
                mMusicSeek.setEnabled(true);
                mAudioDoubleSpeed.setVisibility(View.GONE);
                mMusicSeek.getThumb().mutate().setAlpha(0);//进度球不可见

                // Returning true consumes every touch, so the bar can't be dragged even though it
                // is enabled.
                mMusicSeek.setOnTouchListener((v, event) -> true);//拖动条不可拖动
                break;
            }
            case TYPE_JOKE:
            case TYPE_SOUND:
            case TYPE_QT_FM:
            case TYPE_THIRD_URL:
            case TYPE_LT_URL:
            case TYPE_NEWS:
            case TYPE_NET_FM: {
                // The favourite button ends up visible only for TYPE_QT_FM and TYPE_THIRD_URL, the
                // two audio types that checkCollection and collect handle.
                boolean isQtFmOrQtFmHistory = type == AudioType.TYPE_THIRD_URL || type == AudioType.TYPE_QT_FM || type == AudioType.TYPE_LT_URL;
                if (type != AudioType.TYPE_LT_URL) {
                    mIvCollection.setVisibility(isQtFmOrQtFmHistory ? View.VISIBLE : View.GONE);
                } else {
                    mIvCollection.setVisibility(View.GONE);
                }
                mMusicLoopMode.setEnabled(type != AudioType.TYPE_JOKE);
                setAuthorShowOrHide(!(type == AudioType.TYPE_JOKE || type == AudioType.TYPE_SOUND));
                mMusicSeek.setEnabled(true);
                mAudioDoubleSpeed.setVisibility(View.VISIBLE);
                mMusicSeek.getThumb().mutate().setAlpha(255);//进度球可见

                // When online the listener returns false and the bar handles the drag. When
                // offline it returns true after checkNet's toast, so the drag is swallowed.
                mMusicSeek.setOnTouchListener((v, event) -> !checkNet());//根据网络是否可用判断是否可拖动
                break;
            }
            case TYPE_RADIO:
            case TYPE_NONE: {
                mIvCollection.setVisibility(View.GONE);
                mMusicLoopMode.setEnabled(false);
                setAuthorShowOrHide(false);
                mMusicSeek.setEnabled(false);
                mAudioDoubleSpeed.setVisibility(View.GONE);
                mMusicSeek.getThumb().mutate().setAlpha(0);
                break;
            }
            default: {
                break;
            }
        }
        // These run last, so their hiding of the speed button overrides the visibility set in the
        // switch above.
        lowAndroidVersion();
        unsupportedPhoneType();
    }

    /**
     * Starts an asynchronous lookup of whether the item is a favourite. The callbacks store the
     * record, set the button's selected state and clear isCheckCollection, and a failure counts as
     * not a favourite. Music is looked up by the item id, and the two audio types by a group id
     * derived from the item id.
     */
    private void checkCollection(AudioItem item) {
        isCheckCollection = true;
        AudioType type = item.getType();
        switch (type) {
            case TYPE_MUSIC:
                MediaCollectionManager.getInstance().checkMusicCollection(item.getId(), new MediaCollectionManager.CheckCollectionCallback<MusicCollection>() {
                    @Override
                    public void onSuccess(String s, boolean hasCollected, @Nullable MusicCollection c) {
                        isCheckCollection = false;
                        collection = c;
                        mIvCollection.setSelected(hasCollected);
                    }

                    @Override
                    public void onFailed(String s, int errCode, String errMsg) {
                        isCheckCollection = false;
                        collection = null;
                        mIvCollection.setSelected(false);
                    }
                });
                break;
            case TYPE_QT_FM:
            case TYPE_THIRD_URL:
                int collectionId = type == AudioType.TYPE_QT_FM ? IDTransformUtils.getQTAudioGroupId(item.getId()) : IDTransformUtils.getThirdAudioGroupId(item.getId());
                MediaCollectionManager.getInstance().checkAudioCollection(String.valueOf(collectionId), new MediaCollectionManager.CheckCollectionCallback<AudioCollection>() {
                    @Override
                    public void onSuccess(String s, boolean hasCollected, @Nullable AudioCollection c) {
                        isCheckCollection = false;
                        collection = c;
                        mIvCollection.setSelected(hasCollected);
                    }

                    @Override
                    public void onFailed(String s, int errCode, String errMsg) {
                        isCheckCollection = false;
                        collection = null;
                        mIvCollection.setSelected(false);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void lowAndroidVersion() {//android6.0以下隐藏倍速
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mAudioDoubleSpeed.setVisibility(View.GONE);
            mAudioDoubleSpeed.setEnabled(false);
        }
    }

    /**
     * Build.MODEL is compared exactly, so only that exact model string is matched.
     */
    private void unsupportedPhoneType() {
        if (Build.MODEL.equals("OPPO R9s")) {//该机型不支持变速
            mAudioDoubleSpeed.setVisibility(View.GONE);
            mAudioDoubleSpeed.setEnabled(false);
        }
    }

    /**
     * Shows the no-content state. It closes both popups, swaps the cover for the placeholder image
     * view, hides badge, speed and favourite, disables the transport controls, resets both times
     * to the default text and sets the bar to 0. Controller state is left unchanged.
     */
    private void setDataNull() {
        if (mMusicListPopupWindow != null && mMusicListPopupWindow.isShowing()) {
            mMusicListPopupWindow.dismiss();
        }
        if (mDoubleSpeedPopupWindow != null && mDoubleSpeedPopupWindow.isShowing()) {
            mDoubleSpeedPopupWindow.dismiss();
        }
        mMusicTitle.setText(getResources().getString(R.string.noMusic));//歌曲名
        setAuthorShowOrHide(false);
        mMusicCover.stopRotate();
        mMusicCover.setVisibility(View.GONE);
        mIvNoMusic.setVisibility(View.VISIBLE);
        mThirdLogo.setVisibility(View.GONE);
        mAudioDoubleSpeed.setVisibility(View.GONE);
        mIvCollection.setVisibility(View.GONE);
        mMusicLoopMode.setEnabled(false);
        mMusicPrevious.setEnabled(false);
        mMusicPlayOrPause.setImageLevel(1);
        mMusicPlayOrPause.setEnabled(false);
        mMusicNext.setEnabled(false);
        mMusicList.setEnabled(false);
        mMusicCurrTime.setText(getResources().getString(R.string.default_time));
        mMusicDuration.setText(getResources().getString(R.string.default_time));
        mMusicSeek.setEnabled(false);
        mMusicSeek.setProgress(0);
        mMusicSeek.getThumb().mutate().setAlpha(0);//进度球不可见
    }

    /**
     * GONE frees the author's space, unlike the INVISIBLE used in initPageData for TYPE_LT_URL.
     */
    private void setAuthorShowOrHide(boolean isVisible) {
        if (isVisible) {
            mMusicAuthor.setVisibility(View.VISIBLE);
        } else {
            mMusicAuthor.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the cover cropped to a circle, with the default artwork as both placeholder and error
     * image.
     */
    private void loadBackAndCoverImage(Object url) {
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.bg_music_default)
                .placeholder(R.drawable.bg_music_default)
                .transform(new CircleCrop());
        Glide.with(this).load(url).apply(requestOptions).into(mMusicCover);
    }

    /**
     * Looks up the views, sizes the cover and placeholder images from screen height, moves the
     * back button and title below the status bar, and wires the click and seek listeners.
     */
    private void findViewsAndListener() {
        mIvNoMusic = findViewById(R.id.iv_no_music);
        ConstraintLayout.LayoutParams psdLayoutParams = (ConstraintLayout.LayoutParams) mIvNoMusic.getLayoutParams();
        // Both images are squares with side equal to screen height × 492 / 810; a 1620 px tall
        // screen gives 984 px.
        psdLayoutParams.height = (int) (ScreenUtils.getScreenHeight(this) * 492.0f / 810.0f);
        psdLayoutParams.width = (int) (ScreenUtils.getScreenHeight(this) * 492.0f / 810.0f);

        mIvCollection = findViewById(R.id.iv_collection);
        mMusicLoopMode = findViewById(R.id.music_loop_mode);
        mMusicPrevious = findViewById(R.id.music_previous);
        mMusicPlayOrPause = findViewById(R.id.music_play);
        mMusicNext = findViewById(R.id.music_next);
        mMusicList = findViewById(R.id.music_list);
        mThirdLogo = findViewById(R.id.tv_third_logo);
        mGuidelineBottom = findViewById(R.id.guideline_h_bottom);
        mBack = findViewById(R.id.iv_back);
        ConstraintLayout.LayoutParams psdBackLayoutParamsParams = (ConstraintLayout.LayoutParams) mBack.getLayoutParams();
        // The status bar is made transparent in onCreate, so these margins add its height to keep
        // the back button and title below it.
        psdBackLayoutParamsParams.topMargin = WindowUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.dp_12);
        mMusicTitle = findViewById(R.id.music_title);
        ConstraintLayout.LayoutParams psdTitleLayoutParamsParams = (ConstraintLayout.LayoutParams) mMusicTitle.getLayoutParams();
        psdTitleLayoutParamsParams.topMargin = WindowUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.dp_15);
        mMusicAuthor = findViewById(R.id.music_author);
        mMusicCover = findViewById(R.id.iv_music_cover);
        ConstraintLayout.LayoutParams psdCoverLayoutParams = (ConstraintLayout.LayoutParams) mMusicCover.getLayoutParams();
        psdCoverLayoutParams.height = (int) (ScreenUtils.getScreenHeight(this) * 492.0f / 810.0f);
        psdCoverLayoutParams.width = (int) (ScreenUtils.getScreenHeight(this) * 492.0f / 810.0f);
        mMusicCurrTime = findViewById(R.id.music_curr_time);//当前播放时间
        mMusicDuration = findViewById(R.id.music_duration);//总时长
        mAudioDoubleSpeed = findViewById(R.id.tv_double_speed);
        Drawable drawable = getDrawable(R.drawable.drop);
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_12), getResources().getDimensionPixelSize(R.dimen.dp_12));
        mAudioDoubleSpeed.setCompoundDrawables(null, null, drawable, null);
        mMusicSeek = findViewById(R.id.music_seek);//播放进度条

        // Level 1 is the playing level until the service state arrives.
        mMusicPlayOrPause.setImageLevel(1);
        mMusicLoopMode.setOnClickListener(this);
        mMusicPrevious.setOnClickListener(this);
        mMusicPlayOrPause.setOnClickListener(this);
        mMusicNext.setOnClickListener(this);
        mMusicList.setOnClickListener(this);
        mAudioDoubleSpeed.setOnClickListener(this);
        mIvCollection.setOnClickListener(this);

        setSeekListener();
    }

    /**
     * Reports this screen as the music player page for statistics.
     */
    @Override
    public Page getCurPage() {
        return Page.MUSIC_PLAYER;
    }

    /**
     * Seeking works in three phases. Dragging only updates the time label. Touching down stops the
     * progress ticks so they don't move the thumb. Releasing sends the seek, starts playback if
     * paused and restarts the ticks.
     */
    private void setSeekListener() {
        mMusicSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls to setProgress from the tick loop also arrive here; only user drags change
                // the label.
                if (!fromUser) {
                    return;
                }
                int targetProgress = progress;
                int duration = 0;
                try {
                    if (controller != null) {
                        duration = controller.getDuration();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // With no controller the duration stays 0, so any drag shows 00:00.
                if (targetProgress > duration) {
                    targetProgress = duration;
                }
                mMusicCurrTime.setText(formatTime(targetProgress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Level 2 means buffering; drags made during it neither stop the ticks nor seek.
                if (controller == null || mMusicPlayOrPause.getDrawable().getLevel() == 2) {
                    return;
                }
                mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (controller == null || mMusicPlayOrPause.getDrawable().getLevel() == 2) {
                    return;
                }
                // For content that needs a login, the release is replayed after a successful login
                // by calling this method again with the same bar, using whatever progress the bar
                // holds at that time.
                if (checkIfNeedLogin()) {
                    pendingTaskAfterLogin = () -> {
                        onStopTrackingTouch(seekBar);
                    };
                    ToastUtil.showToast(MediaPlayerActivity.this, com.mivaro.aiheadset.R.string.need_login_player);
                    SuningAuthManager.getInstance().requestLogin(MediaPlayerActivity.this, REQUEST_LOGIN_CODE);
                    return;
                }
                try {
                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.ADJUST_PLAY_PROGRESS, "手动");
                    // The bar's maximum is the duration in ms, so its progress is passed directly
                    // as the play position.
                    controller.seekTo(seekBar.getProgress());
                    if (!controller.isPlaying()) {
                        controller.play();
                    }
                    mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        // Back closes the screen; onDestroy then unbinds the service and unregisters the
        // receivers.
        mBack.setOnClickListener(v -> finish());
    }

    /**
     * Maps a loop mode ordinal to the button's drawable level (list 0, random 1, single 2,
     * sequential 3) and shows a toast for the new mode only when the user started the change. The
     * index must be a valid LoopMode ordinal, since it indexes values() directly. isClickLoopMode
     * is reset at the end, so later changes made by the service stay silent.
     */
    private void setLoopModeStatus(int loopModeIndex, boolean isFromClick) {
        LogUtils.debug("setLoopModeStatus index = " + loopModeIndex + ", isFromClick = " + isFromClick);
        LoopMode currMode = LoopMode.values()[loopModeIndex];
        switch (currMode) {
            case SEQUENTIAL:
                mMusicLoopMode.getDrawable().setLevel(3);
                if (isFromClick) {
                    ToastUtil.showToast(getApplicationContext(), R.string.loop_mode_order);
                }
                break;
            case LIST:
                mMusicLoopMode.getDrawable().setLevel(0);
                if (isFromClick) {
                    ToastUtil.showToast(getApplicationContext(), R.string.loop_mode_list);
                }
                break;
            case RANDOM:
                mMusicLoopMode.getDrawable().setLevel(1);
                if (isFromClick) {
                    ToastUtil.showToast(getApplicationContext(), R.string.loop_mode_random);
                }
                break;
            case SINGLE:
                mMusicLoopMode.getDrawable().setLevel(2);
                if (isFromClick) {
                    ToastUtil.showToast(getApplicationContext(), R.string.loop_mode_single);
                }
                break;
            default:
                break;
        }
        isClickLoopMode = false;
    }

    /**
     * Applies a speed reported by the service. It closes the speed popup, restarts the progress
     * tick that changePlaySpeed stopped, labels the button, marks the current row and accepts
     * speed taps again.
     */
    private void setDoubleSpeedStatus(String s) {
        if (mDoubleSpeedPopupWindow != null && mDoubleSpeedPopupWindow.isShowing()) {
            mDoubleSpeedPopupWindow.dismiss();
        }
        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        // The string X 1 is treated as normal speed and shows the generic label instead of the
        // value.
        if ("X 1".equals(s)) {
            mAudioDoubleSpeed.setText("倍速");
        } else {
            mAudioDoubleSpeed.setText(s);
        }
        notifySpeedAdapterChange(s);
        isClickDoubleSpeed = false;
    }

    /**
     * Teardown order: popups are closed; the listener's activity reference is cleared and all
     * handler messages are dropped, so no late callback or message touches views; the listener is
     * unregistered while the controller is still known; finally the service is unbound and both
     * receivers are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMusicListPopupWindow) {
            mMusicListPopupWindow.destroy();
        }
        if (null != mDoubleSpeedPopupWindow && mDoubleSpeedPopupWindow.isShowing()) {
            mDoubleSpeedPopupWindow.dismiss();
        }
        listener.clean();
        mHandler.removeCallbacksAndMessages(null);//移除所有handler消息
        if (controller != null) {
            try {
                controller.unregisterPlayStatusListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(myServiceConnection);
        unregisterReceiver(qqNoPermissionReceiver);
        unregisterReceiver(mFavouriteDbUpdatedReceiver);
    }

    /**
     * Ignores all clicks until the service is connected and while the button shows buffering.
     * Previous, next and play need a network and, for content that needs a login, a login first;
     * the action is kept in pendingTaskAfterLogin and a fast repeat tap is dropped. The final else
     * covers the play list button, the only other view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (controller == null || mMusicPlayOrPause.getDrawable().getLevel() == 2) {
            return;
        }
        try {
            if (v == mMusicLoopMode) {
                isClickLoopMode = true;
                // The statistics label is chosen from the first item's type.
                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_PLAY_MODEL_BUTTON, audioList.get(0).getType() == AudioType.TYPE_MUSIC ? "音乐" : "有声");
                changeLoopMode();
            } else if (v == mMusicPrevious) {
                if (!checkNet()) {
                    return;
                }
                if (checkIfNeedLogin()) {
                    if (ButtonUtils.isFastDoubleClick(v.getId())) {
                        return;
                    }
                    pendingTaskAfterLogin = () -> {
                        if (controller != null) {
                            try {
                                controller.previous();
                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }
                        }
                    };
                    ToastUtil.showToast(MediaPlayerActivity.this, com.mivaro.aiheadset.R.string.need_login_player);
                    SuningAuthManager.getInstance().requestLogin(MediaPlayerActivity.this, REQUEST_LOGIN_CODE);
                } else {
                    controller.previous();
                }
            } else if (v == mMusicPlayOrPause) {
                // Pausing never needs network or login; only starting playback goes through those
                // checks.
                if (controller.isPlaying()) {
                    controller.pause();
                } else {
                    // Offline play is refused only when the bar is at 0; with progress above 0 it
                    // goes on to the login check and play.
                    if (!NetworkUtils.isNetworkConnected(MediaPlayerActivity.this) && mMusicSeek.getProgress() == 0) {
                        ToastUtil.showToast(this, R.string.no_net);
                        return;
                    }
                    if (checkIfNeedLogin()) {
                        if (ButtonUtils.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        pendingTaskAfterLogin = () -> {
                            if (controller != null) {
                                try {
                                    controller.play();
                                } catch (RemoteException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        };
                        ToastUtil.showToast(MediaPlayerActivity.this, com.mivaro.aiheadset.R.string.need_login_player);
                        SuningAuthManager.getInstance().requestLogin(MediaPlayerActivity.this, REQUEST_LOGIN_CODE);
                    } else {
                        controller.play();
                    }
                }
            } else if (v == mMusicNext) {
                if (!checkNet()) {
                    return;
                }
                if (checkIfNeedLogin()) {
                    if (ButtonUtils.isFastDoubleClick(v.getId())) {
                        return;
                    }
                    pendingTaskAfterLogin = () -> {
                        if (controller != null) {
                            try {
                                controller.next();
                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }
                        }
                    };
                    ToastUtil.showToast(MediaPlayerActivity.this, com.mivaro.aiheadset.R.string.need_login_player);
                    SuningAuthManager.getInstance().requestLogin(MediaPlayerActivity.this, REQUEST_LOGIN_CODE);
                } else {
                    controller.next();
                }
            } else if (v == mAudioDoubleSpeed) {
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_DOUBLE_SPEED_BUTTON);
                showDoubleSpeedPopupWindow();
            } else if (v == mIvCollection) {
                // Ignored while a favourite lookup is pending.
                if (isCheckCollection) {
                    return;
                }
                if (SuningAuthManager.getInstance().isLogin()) {
                    toggleCollection();
                } else {
                    if (ButtonUtils.isFastDoubleClick(v.getId(), 2000)) {
                        return;
                    }
                    try {
                        // The item is captured now, so the favourite added after login is the item
                        // that was current at the tap.
                        mPendingFavouiteItem = audioList.get(controller.getCurrentIndex());
                        pendingTaskAfterLogin = () -> {
                            // If the favourites database is updating after login, the add waits
                            // for the finish broadcast handled by mFavouriteDbUpdatedReceiver;
                            // otherwise it runs right away.
                            if (!MediaCollectionManager.getInstance().isUpdatingDatabase()) {
                                MediaPlayerActivity.this.collect(mPendingFavouiteItem, true);
                                mPendingFavouiteItem = null;
                            } else {
                                //数据更新完成后才进行收藏操作
                                LogUtils.debug("waiting favourite database updating...then add to favourite");
                                isWaitingFavouriteDatabaseUpdatedForAdd = true;
                            }
                        };
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    showToast();
                    // The login screen opens 1500 ms after the hint toast, which is hidden just
                    // before.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideToast();
                            SuningAuthManager.getInstance().requestLogin(MediaPlayerActivity.this, REQUEST_LOGIN_CODE);
                        }
                    }, 1500);
                }
            } else {//播放列表
                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_PLAYLIST_BUTTON, audioList.get(0).getType() == AudioType.TYPE_MUSIC ? "音乐" : "有声");
                showMusicListPopupWindow();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances to the next loop mode supported by the first item's type, wrapping to the start.
     * With supported modes LIST, RANDOM, SINGLE: current RANDOM (index 1) gives 2, which is
     * SINGLE; current SINGLE gives 3, which wraps to 0, LIST. The change is only sent; the button
     * updates when the service reports it through onLoopModeChanged.
     */
    private void changeLoopMode() throws RemoteException {
        if (audioList == null || audioList.size() == 0) {
            return;
        }
        LoopMode[] supportedLoopModes = audioList.get(0).getType().getSupportedLoopModes();
        if (supportedLoopModes == null || supportedLoopModes.length == 0) {
            return;
        }

        LoopMode loopMode = LoopMode.values()[controller.getCurrLoopModeIndex()];
        int targetIndex = 1;//当前模式不在支持列表中时按第一个模式处理
        for (int i = 0; i < supportedLoopModes.length; i++) {
            if (supportedLoopModes[i] == loopMode) {//找到当前模式
                targetIndex = i + 1;
                break;
            }
        }
        // Going past the last supported mode wraps back to the first.
        if (targetIndex >= supportedLoopModes.length) {
            targetIndex = 0;
        }
        controller.setLoopMode(supportedLoopModes[targetIndex].ordinal());
    }

    /**
     * A successful login runs the saved action once and clears it. A cancelled login keeps the
     * action, so a later successful login from this screen runs whichever action was saved last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN_CODE) {
            if (resultCode == RESULT_OK) {
                if (pendingTaskAfterLogin != null) {
                    pendingTaskAfterLogin.run();
                    pendingTaskAfterLogin = null;
                }
            }
        }
    }

    /**
     * Deletes the stored record when one exists and otherwise adds the current item. Deletion
     * clears the record only on success, so a failed delete leaves the button selected.
     */
    private void toggleCollection() {
        if (collection != null) {
            if (collection instanceof AudioCollection) {
                // The statistics label for the removal depends on the record's class.
                UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "取消收藏", "有声", "登录");
            } else if (collection instanceof MusicCollection) {
                UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "取消收藏", "音乐", "登录");
            }
            MediaCollectionManager.getInstance().deleteCollection(collection, new MediaCollectionManager.OperateCollectionCallback() {
                @Override
                public void onSuccess() {
                    mIvCollection.setSelected(false);
                    collection = null;
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    ToastUtil.showToast(getApplicationContext(), com.mivaro.aiheadset.R.string.collection_delete_failed);
                }
            });
        } else {
            collectCurrent();
        }
    }

    /**
     * Builds a favourite record from the item and adds it; isFromLogin only changes the statistics
     * label. Music keeps its own id, album and artist. The two audio types store the type name and
     * a group id as the media id, with the artist as subtitle. Other types add nothing. On success
     * the record is kept, so a later toggle deletes it.
     */
    private void collect(AudioItem item, boolean isFromLogin) {
        switch (item.getType()) {
            case TYPE_MUSIC: {
                if (isFromLogin) {
                    UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "音乐", "未登录");
                } else {
                    UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "音乐", "登录");
                }
                MusicCollection musicCollection = new MusicCollection();
                musicCollection.setMediaId(item.getId());
                musicCollection.setAlbum(item.getAlbum());
                musicCollection.setArtist(item.getArtist());
                musicCollection.setCollectionTime(System.currentTimeMillis());
                musicCollection.setImageUrl(item.getImageUrl());
                musicCollection.setTitle(item.getTitle());
                MediaCollectionManager.getInstance().addMusicCollection(musicCollection, new MediaCollectionManager.AddCollectionCallback<MusicCollection>() {
                    @Override
                    public void onSuccess(MusicCollection m) {
                        collection = m;
                        mIvCollection.setSelected(true);
                    }

                    @Override
                    public void onFailed(MusicCollection m, int errCode, String errMsg) {
                        // A full music favourites list gets its own message, which includes
                        // MAX_MUSIC_COLLECTION_SIZE; audio adds have a single failure message.
                        if (errCode == MediaCollectionManager.ERROR_CODE_COLLECTIONS_FULL) {//收藏数量已达上限
                            ToastUtil.showToast(getApplicationContext(), getString(com.mivaro.aiheadset.R.string.favourite_num_reach_max, MediaCollectionManager.MAX_MUSIC_COLLECTION_SIZE));
                        } else {
                            ToastUtil.showToast(getApplicationContext(), com.mivaro.aiheadset.R.string.collection_add_failed);
                        }
                    }
                });
                break;
            }
            case TYPE_QT_FM:
            case TYPE_THIRD_URL: {
                if (isFromLogin) {
                    UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "有声", "未登录");
                } else {
                    UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "有声", "登录");
                }
                AudioCollection audioCollection = new AudioCollection();
                audioCollection.setAudioType(item.getType().name());
                // Audio favourites are keyed by the same group id that checkCollection looks up,
                // so the lookup finds what was added here.
                audioCollection.setMediaId(String.valueOf(item.getType() == AudioType.TYPE_QT_FM ? IDTransformUtils.getQTAudioGroupId(item.getId()) : IDTransformUtils.getThirdAudioGroupId(item.getId())));
                audioCollection.setCollectionTime(System.currentTimeMillis());
                audioCollection.setImageUrl(item.getImageUrl());
                audioCollection.setSubtitle(item.getArtist());
                audioCollection.setTitle(item.getTitle());
                MediaCollectionManager.getInstance().addAudioCollection(audioCollection, new MediaCollectionManager.AddCollectionCallback<AudioCollection>() {
                    @Override
                    public void onSuccess(AudioCollection m) {
                        collection = m;
                        mIvCollection.setSelected(true);
                    }

                    @Override
                    public void onFailed(AudioCollection m, int errCode, String errMsg) {
                        ToastUtil.showToast(getApplicationContext(), com.mivaro.aiheadset.R.string.collection_add_failed);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uses the service's current index into the cached list, so the two must refer to the same
     * list.
     */
    private void collectCurrent() {
        try {
            collect(audioList.get(controller.getCurrentIndex()), false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows a toast when offline. It also serves as the seek bar's touch filter,
     * where true (online) lets the drag through.
     */
    private boolean checkNet() {
        if (!NetworkUtils.isNetworkConnected(MediaPlayerActivity.this)) {
            ToastUtil.showToast(this, R.string.no_net);
            return false;
        }
        return true;
    }

    /**
     * 显示播放倍速选择菜单
     */
    private void showDoubleSpeedPopupWindow() {
        // The popup and its adapter are built once and reused. Width -1 is MATCH_PARENT. Tapping
        // the close text or anywhere on the root view dismisses the popup.
        if (mDoubleSpeedPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.double_speed_pop, null);
            //初始化倍速RecyclerView
            RecyclerView recyclerView = view.findViewById(R.id.double_speed_rv);
            initDoubleSpeedRV(recyclerView);

            TextView doubleSpeedCLoseTV = view.findViewById(R.id.double_speed_close);
            doubleSpeedCLoseTV.setOnClickListener(v -> mDoubleSpeedPopupWindow.dismiss());
            view.setOnClickListener(v -> mDoubleSpeedPopupWindow.dismiss());

            int height = getResources().getDimensionPixelSize(R.dimen.dp_365);
            mDoubleSpeedPopupWindow = new PopupWindow(view, -1, height, true);
            // On dismiss, a still-pending delayed dim is removed before alpha 1.0 is restored
            // immediately, so a quick close can't leave the window darkened.
            mDoubleSpeedPopupWindow.setOnDismissListener(() -> {
                mHandler.removeMessages(MSG_CHANGE_WINDOW_ALPHA);
                sendSetWindowAlphaMessage(1.0f, false);
            });
            mDoubleSpeedPopupWindow.setAnimationStyle(R.style.pop_window_anim_style);
            mDoubleSpeedPopupWindow.setTouchable(true);
            mDoubleSpeedPopupWindow.setClippingEnabled(false);
            mDoubleSpeedPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
            mDoubleSpeedPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Refreshes the checked row from the service's current speed each time the popup opens.
        notifySpeedAdapterChange(null);
        // showAsDropDown places the popup below the anchor; the negative offset of the popup's own
        // height lifts it so its bottom sits at the guideline.
        mDoubleSpeedPopupWindow.showAsDropDown(mGuidelineBottom, 0, -mDoubleSpeedPopupWindow.getHeight());
        // The window dims to 0.6 alpha after 200 ms.
        sendSetWindowAlphaMessage(0.6f, true);
    }

    /**
     * 通知倍速菜单更新
     *
     * @param currentPlaySpeed 当前倍速
     */
    private void notifySpeedAdapterChange(String currentPlaySpeed) {
        // Acts only after the speed popup has created the adapter; a null speed is read from the
        // service.
        try {
            if (speedAdapter != null) {
                if (currentPlaySpeed == null) {
                    currentPlaySpeed = controller.getCurrPlaySpeed();
                }
                speedAdapter.setCurrSpeed(currentPlaySpeed);
                speedAdapter.notifyDataSetChanged();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示播放列表视图
     */
    private void showMusicListPopupWindow() {
        // Created once on first use and destroyed in onDestroy.
        if (mMusicListPopupWindow == null) {
            mMusicListPopupWindow = new MusicListPopupWindow(this);
        }
        mMusicListPopupWindow.showAbove(mGuidelineBottom, 0);
    }

    /**
     * 发送修改window透明度消息
     *
     * @param alpha     透明度
     * @param isDelayed 是否延时发送
     */
    private void sendSetWindowAlphaMessage(float alpha, boolean isDelayed) {
        // Posts MSG_CHANGE_WINDOW_ALPHA with the alpha boxed as obj, delayed by 200 ms when asked.
        Message message = Message.obtain();
        message.what = MSG_CHANGE_WINDOW_ALPHA;
        message.obj = alpha;
        if (isDelayed) {
            mHandler.sendMessageDelayed(message, 200);
        } else {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Changes the alpha of the whole activity window, dimming the screen behind the popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化倍速RV
     */
    private void initDoubleSpeedRV(RecyclerView rv) {
        // Rows come from the double_speed string array. A tapped speed is sent only when online
        // and no earlier change is still pending.
        if (speedAdapter == null) {
            speedAdapter = new DoubleSpeedChoseAdapter(Arrays.asList(getResources().getStringArray(R.array.double_speed)));
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            speedAdapter.setOnViewClickListener((speed, position, clickView) -> {
                if (checkNet()) {
                    if (isClickDoubleSpeed) {
                        return;
                    }
                    changePlaySpeed(speed);
                }
            });
            rv.setAdapter(speedAdapter);
        }
    }

    /**
     * 修改播放倍速
     */
    private void changePlaySpeed(String result) {
        // Sends only a speed that differs from the service's current one. It then blocks further
        // taps and stops the progress ticks until the service reports the new speed through
        // onPlaySpeedChanged, which reaches setDoubleSpeedStatus.
        try {
            if (controller != null) {
                if (!result.equals(controller.getCurrPlaySpeed())) {
                    LogUtils.debug("changePlaySpeed target " + result);
                    isClickDoubleSpeed = true;
                    mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    controller.changePlaySpeed(result);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 未登录时，蜻蜓FM、乐听头条等第三方音频需要先登录才能操作
     *
     * @return true if need login else false
     */
    private boolean checkIfNeedLogin() {
        // Decides from the service's own list and its first item's type, not from the cached
        // audioList. Returns false when logged in, with no controller, with an empty list, or
        // after a remote error.
        if (controller != null) {
            try {
                if (!SuningAuthManager.getInstance().isLogin()) {
                    AudioList audioList = controller.getAudioList();
                    if (audioList != null && audioList.size() > 0) {
                        AudioType type = audioList.get(0).getType();
                        return type == AudioType.TYPE_QT_FM || type == AudioType.TYPE_QT_RADIO
                                || type == AudioType.TYPE_LT_URL || type == AudioType.TYPE_THIRD_URL;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Action to replay after a successful login; onActivityResult runs it and then clears it. Only
     * the latest action that needed a login is kept.
     */
    private Runnable pendingTaskAfterLogin;

    /**
     * Shows the login-required hint before onClick's delayed login request.
     */
    public void showToast() {
        String message = getString(com.mivaro.aiheadset.R.string.need_login);
        ToastUtil.showToast(this, message);
    }

    /**
     * Hides the hint just before the login screen opens.
     */
    public void hideToast() {
        ToastUtil.hideToast();
    }
}
