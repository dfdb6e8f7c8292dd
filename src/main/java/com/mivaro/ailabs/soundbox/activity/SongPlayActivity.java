/*
 * Shows the track playing on the current device, keeps its progress, play state and play mode on
 * screen, and sends the user's taps back to the device as commands. onCreate first renders the
 * JSON extras from the launching intent. It then takes live updates from three observers
 * registered on the device's ControllerManager. Each update goes through an on* filter that checks
 * it against mToken, the token of the shown track, and then through a set* method that updates the
 * views. A WeakHandler advances the progress once a second between device reports and also runs a
 * timeout after play is tapped. A ConnectEvent from EventBus can swap the ControllerManager, so
 * observers must be unregistered from the old one before they are registered on the new one.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.SongPlayListPopupWindow;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.ConnectEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DisconnectDialogManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.event.PlaybackInfoPayloadPlusEvent;
import com.mivaro.ailabs.soundbox.view.PlayerVolumePopupWindow;
import com.mivaro.player.view.FocusTextView;
import com.mivaro.player.view.FrameImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WeakHandler.Callback so that the progress tick and the play-result timeout posted on
 * mHandler arrive in handleMessage on this activity.
 */
public class SongPlayActivity extends BaseActivity implements WeakHandler.Callback {


    private static final String TAG = "SongPlayActivity";
    public static final String REPEAT_ALL_PLAY_MODE = "REPEAT_ALL";
    public static final String REPEAT_ONE_PLAY_MODE = "REPEAT_ONE";
    public static final String SHUFFLE_PLAY_MODE = "SHUFFLE";
    /**
     * Progress tick: each one adds a second to the shown position and may schedule the next.
     */
    private static final int MESSAGE_UPDATE_PROGRESS = 0x101;
    /**
     * Timeout posted when play is tapped while not playing; setPlay removes it if a playing report
     * arrives first.
     */
    private static final int MESSAGE_CHECK_PLAY_RESULT = 0x102;
    private static final int CHECK_PLAY_RESULT_DELAYED = 3000;//检测播放结果延迟时间

    private AppCompatActivity mActivity;
    private ImageView mBackView;
    private FrameImageView mCoverView;
    private TextView mSingerView;
    private FocusTextView mTitleView;
    private TextView mProgressTimeView;
    private SeekBar mSeekBarView;
    private TextView mTotalTimeView;
    private ImageView mPlayModeView;
    private ImageView mPreviousView;
    private ImageView mPlayView;
    private ImageView mNextView;
    private ImageView mPlayListView;
    private RenderPlayerMessage mPlayerMessage;
    private AudioplayerStatusPayload mAudioplayerStatusPayload;
    private PlaybackInfoPayloadPlusEvent mPlaybackInfoPayloadPlusEvent;
    /**
     * Token of the track on screen. It is set only by setPlayerMessage and cleared by initPlay.
     * While it is empty, status and playback reports are dropped.
     */
    private String mToken;
    /**
     * Last known position in ms, from the intent, from device reports and from the one-second
     * tick.
     */
    private long mOffsetInMilliseconds = 0L;
    /**
     * Track length in ms from the player message; 0 keeps the seek bar at 0 and caps the tick at
     * 0.
     */
    private int mDuration;
    private Guideline mGuidelineBottom;
    private ControllerManager mControllerManager;
    private MyDCSRenderPlayerObserver mDCSRenderPlayerObserver;
    private WeakHandler<SongPlayActivity> mHandler;
    private ImageView mNoMusicIv;
    /**
     * Play mode last confirmed by the device through doControl; the mode button picks its next
     * value from this.
     */
    private String mCurrentPlayMode = REPEAT_ALL_PLAY_MODE;
    /**
     * Mode requested by the last tap and not yet confirmed by the device. It is empty when no
     * request is pending.
     */
    private String mCurrentPlayModeNew = "";
    private boolean mFromUser = false;
    private ImageView volumeIv;
    private PlayerVolumePopupWindow playerVolumePopupWindow;
    private MyRenderPlayListObserver mRenderPlayListObserver;
    private RenderPlayListMessage mRenderPlayListMessage;
    /**
     * Index in the popup list of the track that is playing, or -1 when it was not found.
     */
    private int mNowPlayPosition;
    /**
     * Latest speaker state pushed by the device, shown when the volume popup opens.
     */
    private SpeakerMessage mSpeakerMessage;
    private MyDCSSpeakerObserver mSpeakerDCSDataObserver;

    /**
     * Keeps the newest speaker state for setVolumeView, and refreshes the volume popup at once if
     * it is open.
     */
    private class MyDCSSpeakerObserver implements DCSDataObserver<SpeakerMessage> {

        @Override
        public void onDataChanaged(String s, SpeakerMessage speakerMessage) {
            LogX.d(TAG, "onDataChanaged:speakerMessage=" + new Gson().toJson(speakerMessage));
            mSpeakerMessage = speakerMessage;
            if (playerVolumePopupWindow != null && playerVolumePopupWindow.isShowing()) {
                playerVolumePopupWindow.updateVolume(speakerMessage);
            }
        }
    }

    /**
     * Passes each pushed playlist to onRenderPlayListMessage, which opens or refreshes the list
     * popup.
     */
    private class MyRenderPlayListObserver implements DCSDataObserver<RenderPlayListMessage> {

        @Override
        public void onDataChanaged(String s, RenderPlayListMessage renderPlayListMessage) {
            LogX.d(TAG, "onDataChanaged:s=" + s + ";renderPlayListMessage=" + new Gson().toJson(renderPlayListMessage));
            onRenderPlayListMessage(renderPlayListMessage);
        }
    }

    private SongPlayListPopupWindow mPopupWindow;
    /**
     * Audio item id for which a fresh list was last requested, so the same missing track does not
     * trigger a request again.
     */
    private String mPlayListRequestedItemId;
    /**
     * Play state that drives the button image, the cover rotation and the highlighted list row.
     */
    private boolean mIsPlaying = false;
    private boolean mIsFromUser = false;

    /**
     * Receives track, playback-event and status pushes from the device. Its own mPlaying flag is
     * separate from mIsPlaying and only decides in handleMessage whether the tick keeps running.
     */
    private class MyDCSRenderPlayerObserver implements DCSRenderPlayerObserver {

        private boolean mPlaying = false;

        public boolean isPlaying() {
            return mPlaying;
        }

        @Override
        public void onRenderPlayInfoDataChanged(String s, RenderPlayerMessage renderPlayerMessage) {
            //播放的内容发生了变化
            LogUtils.info("onRenderPlayInfoDataChanged:s=" + s + "; renderPlayerMessage=" + new Gson().toJson(renderPlayerMessage));
            // A track message without a token cannot be matched to later status reports, so it is
            // ignored.
            if (null == renderPlayerMessage || TextUtils.isEmpty(renderPlayerMessage.getToken())) {
                return;
            }
            onRenderPlayerMessage(renderPlayerMessage);
        }

        @Override
        public void onPlaybackInfoDataChanged(String s, PlaybackInfoPayload playbackInfoPayload) {
            LogUtils.info("onPlaybackInfoDataChanged:s=" + s + "; playbackInfoPayload=" + new Gson().toJson(playbackInfoPayload));
            // These four event names count as playing; any other event name counts as not playing.
            // The flag is set before the token filter runs, so events for another track still
            // change it.
            boolean isPlaying = mPlaying;
            if ("PlaybackStarted".equals(s) || "PlaybackResumed".equals(s) || "PlaybackStutterFinished".equals(s) || "ProgressReportIntervalElapsed".equals(s)) {
                isPlaying = true;
            } else {
                isPlaying = false;
            }
            mPlaying = isPlaying;
            // The event name and payload are wrapped together so that live events take the same
            // path as the PlaybackInfoPayloadPlusEvent extra read in initData.
            PlaybackInfoPayloadPlusEvent playbackInfoPayloadPlusEvent = new PlaybackInfoPayloadPlusEvent();
            playbackInfoPayloadPlusEvent.setS(s);
            playbackInfoPayloadPlusEvent.setPlaybackInfoPayload(playbackInfoPayload);
            onPlaybackInfoPayloadPlusEvent(playbackInfoPayloadPlusEvent);
        }


        @Override
        public void onDataChanaged(String s, AudioplayerStatusPayload audioplayerStatusPayload) {
            //播放状态发生了变化
            LogUtils.info("onDataChanaged:s=" + s + "; audioplayerStatusPayload=" + new Gson().toJson(audioplayerStatusPayload));
            //如果播放的token与当前的token不同，则不更新
            if (null == audioplayerStatusPayload || TextUtils.isEmpty(audioplayerStatusPayload.getToken()) || !audioplayerStatusPayload.getToken().equals(mToken)) {
                LogUtils.debug("onDataChanaged:token与歌曲信息不一致");
                return;
            }
            // mPlaying changes only for reports that pass the token check above.
            PlayerActivityEnum activityEnum = audioplayerStatusPayload.getPlayerActivity();
            if (PlayerActivityEnum.PLAYING == activityEnum) {
                mPlaying = true;
            } else {
                mPlaying = false;
            }
            onAudioplayerStatusPayload(audioplayerStatusPayload);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        // The two-argument setContentView is BaseActivity's own overload.
        setContentView(R.layout.app_activity_song_play, false);
        // Views must exist before initData, and the set* calls below need both the views and
        // mHandler from initData.
        initView();
        initData();
        // The player message goes first because it sets mToken and mDuration. The status and the
        // playback event follow, and whichever is replayed last decides the offset and the play
        // state. Extras that were absent are null and are skipped.
        setPlayerMessage(mPlayerMessage);
        setAudioplayerStatusPayload(mAudioplayerStatusPayload);
        setPlaybackInfoPayloadPlusEvent(mPlaybackInfoPayloadPlusEvent);
        // Registered after the initial state is drawn, so a ConnectEvent sees the observers and
        // the manager already set.
        EventBusUtils.register(this);
        StaticUtils.setElementNo("003002");
    }

    /**
     * Updates the time label and the seek bar from the same position.
     */
    private void updateProgress(long progress) {
        setProgressTime(progress);
        setSeekbar(progress);
    }

    /**
     * Resets the screen for a new track. Clearing mToken means status and playback reports are
     * ignored until a new player message sets the token again.
     */
    private void initPlay() {
        mToken = "";
        setCover("");
        setProgressTime(0);
        setTotalTime(0);
        setSeekbar(0);
        // Level 2 is the same image set while a play/pause command is waiting for the device;
        // setPlay later sets it to 0 or 1.
        mPlayView.setImageLevel(2);
        //关闭旋转动画
        cancelCoverAnimator();
        mIsPlaying = false;
    }

    /**
     * Runs on the main thread because it touches views and dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(ConnectEvent connectEvent) {
        LogX.d(TAG, "onConnectEvent");
        if (connectEvent.getDuerDevice() != null) {
            ControllerManager controllerManager = connectEvent.getDuerDevice().getControllerManager();
            // Observers move only when the device's manager differs from the current one. A device
            // that returns a null manager leaves this activity with no manager and no observers.
            if (controllerManager == null || !controllerManager.equals(mControllerManager)) {
                if (mControllerManager != null) {
                    mControllerManager.unregisterAudioPlayerObserver(mDCSRenderPlayerObserver);
                    mControllerManager.unregisterPlayListObserver(mRenderPlayListObserver);
                    mControllerManager.unregisterSpeakerObserver(mSpeakerDCSDataObserver);
                }
                mControllerManager = controllerManager;
                if (mControllerManager != null) {
                    mControllerManager.registerAudioPlayerObserver(mDCSRenderPlayerObserver);
                    mControllerManager.registerPlayListObserver(mRenderPlayListObserver);
                    mControllerManager.registerSpeakerObserver(mSpeakerDCSDataObserver);
                }
            }
        }
        // On connect, the state and the volume are asked for again. On disconnect, the button and
        // the cover show paused.
        if (connectEvent.isConnected()) {
            DisconnectDialogManager.getInstance().dismissDialog(mActivity);
            requestData();
            getVolumn();
        } else {
            DisconnectDialogManager.getInstance().showDialog(mActivity, false);
            setPlay(false);
        }
    }

    /**
     * The callbacks here only log. The actual track and status data arrive later through
     * MyDCSRenderPlayerObserver.
     */
    private void requestData() {
        if (mControllerManager != null) {
            mControllerManager.getRenderPlayerInfoStatus((status, s) -> LogUtils.debug("getRenderPlayerInfoStatus status = " + status + ", s = " + s));
            mControllerManager.getAudioPlayerStatus((status, s) -> LogUtils.debug("getAudioPlayerStatus status = " + status + ", s = " + s));
        } else {
            LogUtils.warn("mControllerManager is null");
        }
    }

    private void onRenderPlayerMessage(RenderPlayerMessage renderPlayerMessage) {
        LogX.d(TAG, "onRenderPlayerMessage");
        if (renderPlayerMessage != null) {
            Gson gson = new Gson();
            // Identical pushes are detected by comparing their JSON. They are skipped only while a
            // track is shown, so the first message after a reset is always drawn.
            if (!TextUtils.isEmpty(mToken) && gson.toJson(renderPlayerMessage).equals(gson.toJson(mPlayerMessage))) {
                LogX.d(TAG, "onRenderPlayerMessage:歌曲信息没有改变");
                return;
            }
            // A different token means the device moved to another track, so the old progress,
            // cover and play state are cleared first. initPlay empties mToken, and the new message
            // then sets it.
            if (!TextUtils.isEmpty(mToken) && !mToken.equals(renderPlayerMessage.getToken())) {
                LogX.d(TAG, "切换歌曲了");
                initPlay();
            }
        }
        // A null message also reaches setPlayerMessage, which then only re-runs the list
        // highlight.
        mPlayerMessage = renderPlayerMessage;
        //播放内容发生变化
        //更新ui
        setPlayerMessage(mPlayerMessage);
    }

    private void onAudioplayerStatusPayload(AudioplayerStatusPayload audioplayerStatusPayload) {
        LogX.d(TAG, "onAudioplayerStatusPayload");
        // Statuses are applied only for the shown track. During a track switch, mToken is empty
        // until the new player message lands.
        if (TextUtils.isEmpty(mToken) || !mToken.equals(audioplayerStatusPayload.getToken())) {
            LogX.d(TAG, "onAudioplayerStatusPayload:不是当前歌曲");
            return;
        }
        mAudioplayerStatusPayload = audioplayerStatusPayload;

        //更新ui
        setAudioplayerStatusPayload(mAudioplayerStatusPayload);

    }

    private void onPlaybackInfoPayloadPlusEvent(PlaybackInfoPayloadPlusEvent playbackInfoPayloadPlusEvent) {
        LogX.d(TAG, "onPlaybackInfoPayloadPlusEvent " + GsonUtils.toGson(playbackInfoPayloadPlusEvent));
        // Dropped when no track is shown, or when the payload names another track. An event whose
        // payload is null passes and sets the offset to 0.
        if (TextUtils.isEmpty(mToken) || (playbackInfoPayloadPlusEvent != null
                && playbackInfoPayloadPlusEvent.getPlaybackInfoPayload() != null
                && !mToken.equals(playbackInfoPayloadPlusEvent.getPlaybackInfoPayload().getToken()))) {
            LogX.d(TAG, "onAudioplayerStatusPayload:不是当前歌曲");
            return;
        }
        mPlaybackInfoPayloadPlusEvent = playbackInfoPayloadPlusEvent;

        //更新ui
        setPlaybackInfoPayloadPlusEvent(mPlaybackInfoPayloadPlusEvent);

    }

    /**
     * The pushed list is kept for its token, which linkClicked needs when a row is tapped.
     */
    private void onRenderPlayListMessage(RenderPlayListMessage renderPlayListMessage) {
        LogX.d(TAG, "onRenderPlayListMessage");
        mRenderPlayListMessage = renderPlayListMessage;
        //更新ui
        setPlayList(mRenderPlayListMessage);
    }

    /**
     * Runs for every pushed list, so a reply to SHOW_PLAYLIST is what opens the popup. The popup
     * and its row listener are created once and then reused.
     */
    private void setPlayList(RenderPlayListMessage renderPlayListMessage) {
        if (null == renderPlayListMessage) {
            return;
        }
        if (mPopupWindow == null) {
            mPopupWindow = new SongPlayListPopupWindow(this);
            SongPlayActivity activity = this;
            mPopupWindow.setOnSoundboxPlayListItemClickListener((position, item) -> {
                // The row listener repeats the checks of the other controls: double-tap guard,
                // network, and then the device connection.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtil.isNetworkConnected(activity.mActivity)) {
                    ToastUtil.shortToast(activity.mActivity, R.string.common_network_exception);
                    return;
                }
                // Tapping the row that is already playing sends nothing.
                if (position == mNowPlayPosition) {
                    return;
                }
                mIsFromUser = true;
                mNowPlayPosition = position;
                // The item comes from the list the popup is showing, which is the list the tapped
                // position refers to.
                RenderPlayListMessage.ListItem listItem = mPopupWindow.getPlayList().get(position);
                if (listItem == null) {
                    return;
                }
                pauseCoverAnimator();
                if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                    // Resetting before the command makes the next player message count as a new
                    // track. The cover stays paused until the device reports playing.
                    initPlay();
                    mControllerManager.linkClicked(listItem.getUrl(), mRenderPlayListMessage.getToken());
                } else {
                    DisconnectDialogManager.getInstance().showDialog(mActivity, false);
                }
            });
        } else {
            // An open popup is closed and reopened, so a refreshed list is shown anchored to the
            // guideline again.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
        if (mPopupWindow != null) {
            mPopupWindow.showAbove(mGuidelineBottom, 0);
        }

        // Ends the loading state started by showPlayListView or changePlayListPosition.
        hideLoading();
        // Finds the current track by audio item id. For items a, b, c with the current id b, the
        // position is 1. It stays -1 when there is no id, no list or no match.
        mNowPlayPosition = -1;
        List<RenderPlayListMessage.ListItem> audioItems = renderPlayListMessage.getAudioItems();
        if (mPlayerMessage != null) {
            String audioItemId = mPlayerMessage.getAudioItemId();
            if (!TextUtils.isEmpty(audioItemId) && audioItems != null && audioItems.size() > 0) {
                for (int i = 0; i < audioItems.size(); i++) {
                    RenderPlayListMessage.ListItem listItem = audioItems.get(i);
                    if (listItem == null) {
                        continue;
                    }
                    if (audioItemId.equals(listItem.getAudioItemId())) {
                        mNowPlayPosition = i;
                        break;
                    }
                }
            }
        }
        mPopupWindow.setPlayList(audioItems);
        mPopupWindow.setCurrPlayingMusicIndexAndIsPlaying(mNowPlayPosition, isPlaying());

    }

    /**
     * Only runs while the popup is showing. When the current track is not in the shown list, the
     * list is cleared and a new one requested once per track id; it arrives through
     * MyRenderPlayListObserver. Called
     * from setPlayerMessage and setPlay, so track and play-state changes move the highlighted row.
     */
    private void changePlayListPosition() {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            return;
        }
        // Same search as setPlayList, but over the rows the popup already holds.
        mNowPlayPosition = -1;
        List<RenderPlayListMessage.ListItem> audioItems = mPopupWindow.getPlayList();
        if (mPlayerMessage != null) {
            String audioItemId = mPlayerMessage.getAudioItemId();
            if (!TextUtils.isEmpty(audioItemId) && audioItems != null && audioItems.size() > 0) {
                for (int i = 0; i < audioItems.size(); i++) {
                    RenderPlayListMessage.ListItem listItem = audioItems.get(i);
                    if (listItem == null) {
                        continue;
                    }
                    if (audioItemId.equals(listItem.getAudioItemId())) {
                        mNowPlayPosition = i;
                        break;
                    }
                }
            }
        }
        // For a track x that is not in the list, the first call stores x, empties the rows and
        // requests a list. A later call for x, with the rows still empty, sees x already stored
        // and only updates the highlight.
        if (mNowPlayPosition == -1 && mPlayerMessage != null && !TextUtils.isEmpty(mPlayerMessage.getAudioItemId())
                && !mPlayerMessage.getAudioItemId().equals(mPlayListRequestedItemId)) {
            mPlayListRequestedItemId = mPlayerMessage.getAudioItemId();
            mPopupWindow.setPlayList(new ArrayList<>());
            showLoading();
            getPlayList();
        } else {
            mPopupWindow.setCurrPlayingMusicIndexAndIsPlaying(mNowPlayPosition, isPlaying());
        }
    }

    /**
     * Must run before anything uses mHandler or the observers, since all of them are created here.
     */
    private void initData() {
        mActivity = this;
        mDCSRenderPlayerObserver = new MyDCSRenderPlayerObserver();
        mRenderPlayListObserver = new MyRenderPlayListObserver();
        mSpeakerDCSDataObserver = new MyDCSSpeakerObserver();
        mHandler = new WeakHandler<>(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give null strings, and Gson returns null for them, so those fields
            // stay null.
            mPlayerMessage = new Gson().fromJson(intent.getStringExtra("RenderPlayerMessage"), RenderPlayerMessage.class);
            mAudioplayerStatusPayload = new Gson().fromJson(intent.getStringExtra("AudioplayerStatusPayload"), AudioplayerStatusPayload.class);
            mPlaybackInfoPayloadPlusEvent = new Gson().fromJson(intent.getStringExtra("PlaybackInfoPayloadPlusEvent"), PlaybackInfoPayloadPlusEvent.class);
            // Defaults to 0 and is overwritten by any status or playback payload replayed in
            // onCreate.
            mOffsetInMilliseconds = intent.getLongExtra("offset", 0L);
        }
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            mControllerManager = duerDevice.getControllerManager();
            if (mControllerManager != null) {
                mControllerManager.registerAudioPlayerObserver(mDCSRenderPlayerObserver);
                mControllerManager.registerPlayListObserver(mRenderPlayListObserver);
                mControllerManager.registerSpeakerObserver(mSpeakerDCSDataObserver);
                // When the device is not yet connected, the data request waits for a ConnectEvent.
                if (duerDevice.isConnected()) {
                    requestData();
                }
            } else {
                LogUtils.warn("mControllerManager is null");
            }
        }
    }

    private void initView() {
        mTitleView = findViewById(R.id.title);
        // Placeholder title that stays until a player message supplies one.
        mTitleView.setText("暂无更多内容");
        mBackView = findViewById(R.id.back);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBackView.getLayoutParams();
        // Places the back button below the status bar: its top margin is the status bar height
        // plus the dp_12 dimension.
        layoutParams.topMargin = WindowUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.dp_12);
        mBackView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    SongPlayActivity.this.close();
                }
            });
        mGuidelineBottom = findViewById(R.id.guideline_h_bottom);
        mSingerView = findViewById(R.id.singer);
        mSingerView.setText("未知");
        mCoverView = findViewById(R.id.cover);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        layoutParams = (ConstraintLayout.LayoutParams) mCoverView.getLayoutParams();
        // The cover is a square with a side of 492/810 of the screen height. A 1620 px tall screen
        // gives 984 px.
        layoutParams.height = (int) (screenHeight * 492f / 810f);
        layoutParams.width = (int) (screenHeight * 492f / 810f);
        mNoMusicIv = findViewById(R.id.iv_no_music);
        // The no-music image stays visible until setCover gets a non-empty URL.
        mNoMusicIv.setVisibility(View.VISIBLE);
        //初始化播放控制View
        initPlayView();
    }

    /**
     * Turns the six control buttons on or off together. They start disabled and are enabled by the
     * first player message.
     */
    private void setEnabled(boolean enabled) {
        mNextView.setEnabled(enabled);
        mPlayView.setEnabled(enabled);
        mPreviousView.setEnabled(enabled);
        mPlayModeView.setEnabled(enabled);
        mPlayListView.setEnabled(enabled);
        volumeIv.setEnabled(enabled);
    }

    private void setCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            // The image is cropped to a circle, with the default drawable shown while it loads and
            // on error. RESOURCE caches the decoded and transformed result on disk.
            RequestOptions mRequestOptionCursor = new RequestOptions().placeholder(R.drawable.bg_music_default).error(R.drawable.bg_music_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            mRequestOptionCursor = mRequestOptionCursor.transform(new CircleCrop());
            LogUtils.debug("loading " + coverUrl);
            Glide.with(mCoverView).load(coverUrl).apply(mRequestOptionCursor).into(mCoverView);
            mNoMusicIv.setVisibility(View.INVISIBLE);
            mCoverView.setVisibility(View.VISIBLE);
        } else {
            mNoMusicIv.setVisibility(View.VISIBLE);
            mCoverView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setTitle(String title) {
        mTitleView.setText(title);
    }

    private void close() {
        finish();
    }

    private void setSinger(String singer) {
        if (TextUtils.isEmpty(singer)) {
            // Falls back to the "unknown" string for a null or empty subtitle.
            singer = mActivity.getString(R.string.app_song_name_unknown);
        }
        mSingerView.setText(singer);
    }


    /**
     * Draws a track message. This is the only place that sets mToken and mDuration from device
     * data.
     */
    private void setPlayerMessage(RenderPlayerMessage renderPlayerMessage) {
        LogX.d(TAG, "setPlayerMessage  " + GsonUtils.toGson(renderPlayerMessage));
        if (null != renderPlayerMessage) {
            mToken = renderPlayerMessage.getToken();
            RenderPlayerMessage.Content content = renderPlayerMessage.getContent();
            if (content != null) {
                mDuration = content.getMediaLengthInMilliseconds();
                setTotalTime(mDuration);
                String title = content.getTitle();
                mTitleView.setText(title);
                String singer = content.getTitleSubtext1();
                setSinger(singer);
                RenderPlayerMessage.Content.ImageStructure art = content.getArt();
                // Without art, the empty URL makes setCover show the no-music image.
                String coverUrl = "";
                if (art != null) {
                    coverUrl = art.getSrc();
                }
                LogX.d(TAG, "setPlayerMessage  setCover" + coverUrl);
                setCover(coverUrl);
            }
            //有内容则激活所有操作按钮
            setEnabled(true);
            //如果是有循环模式返回，则处理。
            doControl(renderPlayerMessage.getControls());
        }
        // Runs even for a null message, so the list highlight follows the track.
        changePlayListPosition();
    }

    /**
     * Applies the REPEAT control the device reports. The icon and a toast change only when the
     * reported mode differs from mCurrentPlayMode.
     */
    private void doControl(List<RenderPlayerMessage.Control> controlList) {
        if (null == controlList || controlList.size() == 0) {
            return;
        }

        for (RenderPlayerMessage.Control control : controlList) {
            //Name=REPEAT SelectedValue=REPEAT_ALL
            String name = control.getName();
            String selectValue = control.getSelectedValue();
            if ("REPEAT".equals(name)) {
                // While a requested mode is pending, a report of any other mode ends the whole
                // method and keeps the tapped icon. After a tap from REPEAT_ALL that requests
                // REPEAT_ONE, reports of REPEAT_ALL are ignored. The first report of REPEAT_ONE
                // clears the pending value, shows the toast, and makes REPEAT_ONE current.
                if (!TextUtils.isEmpty(mCurrentPlayModeNew) && !mCurrentPlayModeNew.equals(selectValue)) {
                    //循环模式变化，但是界面切换不成功
                    return;
                }
                mCurrentPlayModeNew = "";
                LogX.e(TAG, "doControl-------------" + selectValue);
                //当前的循环模式发生变化，才切换UI
                if (!mCurrentPlayMode.equals(selectValue)) {
                    if (REPEAT_ONE_PLAY_MODE.equals(selectValue)) {
                        ToastUtil.shortToast(mActivity, "单曲循环");
                        mPlayModeView.setImageDrawable(getResources().getDrawable(R.drawable.loop_mode_single_select));
                    } else if (REPEAT_ALL_PLAY_MODE.equals(selectValue)) {
                        ToastUtil.shortToast(mActivity, "列表循环");
                        mPlayModeView.setImageDrawable(getResources().getDrawable(R.drawable.loop_mode_order_select));
                    } else if (SHUFFLE_PLAY_MODE.equals(selectValue)) {
                        ToastUtil.shortToast(mActivity, "随机循环");
                        mPlayModeView.setImageDrawable(getResources().getDrawable(R.drawable.loop_mode_random_select));
                    }

                }
                // Values that match none of the three modes are stored too. The next tap on the
                // mode button then requests REPEAT_ALL without changing the icon.
                mCurrentPlayMode = selectValue;
            }
        }
    }


    private void setAudioplayerStatusPayload(AudioplayerStatusPayload audioplayerStatusPayload) {
        if (null != audioplayerStatusPayload) {
            // The status offset replaces the local one, so the one-second tick restarts from the
            // device's value.
            mOffsetInMilliseconds = audioplayerStatusPayload.getOffsetInMilliseconds();
            updateProgress(mOffsetInMilliseconds);
            PlayerActivityEnum playerActivityEnum = audioplayerStatusPayload.getPlayerActivity();
            if (PlayerActivityEnum.PLAYING == playerActivityEnum) {
                mIsPlaying = true;
            } else {
                mIsPlaying = false;
            }
            //更新播放按钮
            setPlay(isPlaying());
        }
    }

    private void setPlaybackInfoPayloadPlusEvent(PlaybackInfoPayloadPlusEvent playbackInfoPayloadPlusEvent) {
        if (null != playbackInfoPayloadPlusEvent) {
            // A wrapper without a payload resets the position to 0.
            mOffsetInMilliseconds = playbackInfoPayloadPlusEvent.getPlaybackInfoPayload() != null ? playbackInfoPayloadPlusEvent.getPlaybackInfoPayload().getOffsetInMilliseconds() : 0;
            updateProgress(mOffsetInMilliseconds);
            String s = playbackInfoPayloadPlusEvent.getS();
            LogX.e(TAG, "setPlaybackInfoPayloadPlusEvent  s  " + s);
            // Uses the same four playing event names as MyDCSRenderPlayerObserver.
            if ("PlaybackStarted".equals(s) || "PlaybackResumed".equals(s) || "PlaybackStutterFinished".equals(s) || "ProgressReportIntervalElapsed".equals(s)) {
                mIsPlaying = true;
            } else {
                mIsPlaying = false;
            }
            //更新播放按钮
            setPlay(isPlaying());
        }
    }

    private boolean isPlaying() {
        return mIsPlaying;
    }


    private void setPlay(boolean isPlaying) {
        // The pending tick is always removed first, so repeated reports never start two one-second
        // chains.
        mHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
        if (isPlaying) {
            // A playing report cancels the timeout armed when play was tapped.
            mHandler.removeMessages(MESSAGE_CHECK_PLAY_RESULT);
            startCoverAnimator();
            // The first tick comes one second later. handleMessage keeps the chain going only
            // while the observer's mPlaying is true.
            mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, DateUtils.SECOND_IN_MILLIS);
            mPlayView.setImageLevel(1);
        } else {
            pauseCoverAnimator();
            mPlayView.setImageLevel(0);
        }
        // Keeps the highlighted row and its playing state in step with the button.
        changePlayListPosition();
    }

    /**
     * Asks the device to push the list for the current token; the reply arrives through
     * MyRenderPlayListObserver. It calls mControllerManager directly, so the manager must already
     * be set.
     */
    private void getPlayList() {
        mControllerManager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, mToken);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Otherwise the loading state lasts
     * until setPlayList runs.
     */
    private void showPlayListView() {
        if (isFinish()) {
            return;
        }
        showLoading();
        getPlayList();
    }

    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void initPlayView() {
        volumeIv = findViewById(R.id.volume_iv);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) volumeIv.getLayoutParams();
        layoutParams.topMargin = WindowUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.dp_12);
        SongPlayActivity activity = this;
        volumeIv.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            if (!NetWorkUtil.isNetworkConnected(activity.mActivity)) {
                ToastUtil.shortToast(activity.mActivity, R.string.common_network_exception);
                return;
            }
            // The volume popup opens only with a manager and a connected device; otherwise the
            // disconnect dialog is shown.
            if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                setVolumeView();
            } else {
                DisconnectDialogManager.getInstance().showDialog(activity.mActivity, false);
            }
        });
        mProgressTimeView = findViewById(R.id.progress_time);
        mSeekBarView = findViewById(R.id.seek_bar);
        // The seek bar only displays progress; it never takes touch input.
        mSeekBarView.setEnabled(false);
        mTotalTimeView = findViewById(R.id.total_time);
        mPlayModeView = findViewById(R.id.play_mode);
        mPlayModeView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.shortToast(mActivity, R.string.common_network_exception);
                        return;
                    }
                    if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                        // The next mode cycles REPEAT_ALL to REPEAT_ONE to SHUFFLE and back to
                        // REPEAT_ALL. The icon changes at once, but mCurrentPlayMode waits for
                        // doControl to confirm the new mode.
                        mCurrentPlayModeNew = REPEAT_ALL_PLAY_MODE;//默认赋值列表循环,
                        if (REPEAT_ALL_PLAY_MODE.equals(mCurrentPlayMode)) {
                            StaticUtils.setElementNo("003002007");
                            mCurrentPlayModeNew = REPEAT_ONE_PLAY_MODE;
                            mPlayModeView.setImageDrawable(getResources().getDrawable(R.drawable.loop_mode_single_select));
                        } else if (REPEAT_ONE_PLAY_MODE.equals(mCurrentPlayMode)) {
                            StaticUtils.setElementNo("003002009");
                            mCurrentPlayModeNew = SHUFFLE_PLAY_MODE;
                            mPlayModeView.setImageDrawable(getResources().getDrawable(R.drawable.loop_mode_random_select));
                        } else if (SHUFFLE_PLAY_MODE.equals(mCurrentPlayMode)) {
                            StaticUtils.setElementNo("003002008");
                            mCurrentPlayModeNew = REPEAT_ALL_PLAY_MODE;
                            mPlayModeView.setImageDrawable(getResources().getDrawable(R.drawable.loop_mode_order_select));
                        }
                        mControllerManager.radioBtnClickCommand(RadioButtonClicked.REPEAT, mToken, mCurrentPlayModeNew);
                    } else {
                        DisconnectDialogManager.getInstance().showDialog(mActivity, false);
                    }
                }
            });
        mPreviousView = findViewById(R.id.previous);
        mPreviousView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.shortToast(mActivity, R.string.common_network_exception);
                        return;
                    }
                    StaticUtils.setElementNo("003002005");
                    if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                        mControllerManager.btnClickedCommand(ButtonClicked.PREVIOUS, mToken);
                    } else {
                        DisconnectDialogManager.getInstance().showDialog(mActivity, false);
                    }
                }
            });
        mPlayView = findViewById(R.id.play);
        mPlayView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.shortToast(mActivity, R.string.common_network_exception);
                        return;
                    }
                    if (isPlaying()) {
                        StaticUtils.setElementNo("003002003");
                    } else {
                        StaticUtils.setElementNo("003002004");
                    }
                    if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                        // Shows the waiting image until a report calls setPlay or the timeout
                        // fires.
                        mPlayView.setImageLevel(2);
                        // The timeout is armed only when starting playback. After a pause request,
                        // the button waits for a report to set level 0.
                        if (!mIsPlaying) {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_PLAY_RESULT, CHECK_PLAY_RESULT_DELAYED);
                        }
                        mControllerManager.btnClickedCommand(ButtonClicked.PLAY_PAUSE, mToken);
                    } else {
                        DisconnectDialogManager.getInstance().showDialog(mActivity, false);
                    }
                }
            });
        mNextView = findViewById(R.id.next);
        mNextView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.shortToast(mActivity, R.string.common_network_exception);
                        return;
                    }
                    StaticUtils.setElementNo("003002006");
                    if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                        mControllerManager.btnClickedCommand(ButtonClicked.NEXT, mToken);
                    } else {
                        DisconnectDialogManager.getInstance().showDialog(mActivity, false);
                    }
                }
            });

        mPlayListView = findViewById(R.id.play_list);
        mPlayListView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.shortToast(mActivity, R.string.common_network_exception);
                        return;
                    }
                    if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
                        showPlayListView();
                    } else {
                        DisconnectDialogManager.getInstance().showDialog(mActivity, false);
                    }

                }
            });
        // Controls stay disabled until setPlayerMessage gets a message.
        setEnabled(false);
    }

    private void setTotalTime(int totalTime) {
        mTotalTimeView.setText(DateTimeUtil.formatTime(totalTime));
    }

    private void setProgressTime(long progressTime) {
        // Position and length are both formatted with DateTimeUtil.formatTime as ints.
        mProgressTimeView.setText(DateTimeUtil.formatTime((int) progressTime));
    }

    private void setSeekbar(long progress) {
        int pro = 0;
        if (mDuration != 0) {
            // The position as a percentage of the length. 90,000 ms of a 180,000 ms track gives
            // 50.
            pro = (int) progress * 100 / mDuration;
        }
        mSeekBarView.setProgress(pro);
    }

    /**
     * Rotation starts when playing is reported. pauseCoverAnimator passes false instead, and
     * cancelCoverAnimator calls stopRotate on track reset and on destroy.
     */
    private void startCoverAnimator() {
        if (mCoverView != null) {
            mCoverView.startRotate(true);
        }
    }

    private void pauseCoverAnimator() {
        if (mCoverView != null) {
            mCoverView.startRotate(false);
        }
    }

    private void cancelCoverAnimator() {
        if (mCoverView != null) {
            mCoverView.stopRotate();
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches every listener and removes every handler message, so no tick or timeout runs
        // after destroy.
        super.onDestroy();
        cancelCoverAnimator();
        EventBusUtils.unregister(this);
        if (mControllerManager != null) {
            mControllerManager.unregisterAudioPlayerObserver(mDCSRenderPlayerObserver);
            mControllerManager.unregisterPlayListObserver(mRenderPlayListObserver);
            mControllerManager.unregisterSpeakerObserver(mSpeakerDCSDataObserver);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private void setVolumeView() {
        // The popup is built once. Its listener's boolean result comes from setVolume.
        if (playerVolumePopupWindow == null) {
            playerVolumePopupWindow = new PlayerVolumePopupWindow(this);
            playerVolumePopupWindow.setPlayerVolumeListener(new PlayerVolumePopupWindow.PlayerVolumeListener() {
                @Override
                public boolean playerVolume(boolean isMuted, int volume) {
                    return setVolume(isMuted, volume);
                }
            });
        }
        // The cached speaker state is shown immediately; getVolumn then asks for fresh state,
        // which reaches the open popup through MyDCSSpeakerObserver.
        playerVolumePopupWindow.updateVolume(mSpeakerMessage);
        // The x offset centres the popup over the root view: with a root 1080 px wide and a popup
        // 600 px wide, the offset is 540 - 300 = 240.
        playerVolumePopupWindow.showAsDropDown(volumeIv, findViewById(R.id.root).getWidth() / 2 - playerVolumePopupWindow.getWidth() / 2, (int) getResources().getDimension(R.dimen.dp_9), Gravity.TOP);
        getVolumn();
    }

    //获取当前音量
    private void getVolumn() {
        // Speaker status is requested only when connected and a track message is known.
        if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
            if (mPlayerMessage != null) {
                mControllerManager.getSpeakerStatus();
            }
        }
    }


    /**
     * Sends the volume level and then the mute flag. It returns true only when both commands were
     * sent, and false after the network toast or the disconnect dialog.
     */
    private boolean setVolume(boolean isMuted, int volume) {
        if (!NetWorkUtil.isNetworkConnected(mActivity)) {
            ToastUtil.shortToast(mActivity, R.string.common_network_exception);
            return false;
        }
        if (mControllerManager != null && SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected()) {
            mControllerManager.setVolume(volume);
            mControllerManager.setSpeakerMute(isMuted);
            return true;
        } else {
            DisconnectDialogManager.getInstance().showDialog(mActivity, false);
            return false;
        }
    }

    private boolean isFinish() {
        // A null mActivity, which is the case before initData, also counts as finished.
        boolean result = mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
        LogX.d(TAG, "isFinish=" + result);
        return result;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_UPDATE_PROGRESS) {
            // Adds a second while it stays below the length; otherwise it shows the full length
            // and keeps the offset. For a length of 180,000 and an offset of 179,500, 180,500 is
            // not below 180,000, so 180,000 is shown.
            if (mOffsetInMilliseconds + DateUtils.SECOND_IN_MILLIS < mDuration) {
                mOffsetInMilliseconds = mOffsetInMilliseconds + DateUtils.SECOND_IN_MILLIS;
                updateProgress(mOffsetInMilliseconds);
            } else {
                updateProgress(mDuration);
            }
            // The observer's flag starts false, so a playing state replayed from the intent gets
            // one tick until a live event arrives.
            if (mDCSRenderPlayerObserver.isPlaying()) {
                mHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
                mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, DateUtils.SECOND_IN_MILLIS);
            }
        } else if (msg.what == MESSAGE_CHECK_PLAY_RESULT) {
            mHandler.removeMessages(MESSAGE_CHECK_PLAY_RESULT);
            // No playing report came within the delay: the button returns to level 0, and a toast
            // asks the user to start playback by voice or with the device's play key.
            mPlayView.setImageLevel(0);
            com.mivaro.aiheadset.utils.ToastUtil.showToast(this, "请使用语音指令或轻按音箱播放键播放");
        }
    }
}
