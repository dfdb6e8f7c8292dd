/*
 * Shows the detail page for one skill. onCreate reads the skill from the launching intent and
 * queries the detail endpoint, and parseSkillDetailData then fills in an icon or intro video, the
 * description, the example commands and an optional setup button. The VideoView's listeners are
 * attached only when the SET_VIDEO_URI_OK message is handled. A handler that holds the activity
 * weakly runs progress polling, the auto-hide of the controls, and the resets after the end of the
 * video or an error, all on the main thread. The paused, finished, controls-shown, full-screen and
 * reload flags are shared by click handlers, media callbacks and the message switch, so any new
 * path must keep them in step. Full screen works by rotating the screen, and onOrientationChanged
 * resizes the video area, restoring the size captured at first layout.
 */
package com.mivaro.ailabs.soundbox.skillmodule.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ScreenOrientationHelper;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.bean.PitListBean;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillDetailData;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillDetailResp;
import com.mivaro.ailabs.soundbox.skillmodule.widget.CustomFontTextView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handles clicks for the video area, the play button and the fullscreen button. goEBuySet is
 * public and takes a View, which is the signature Android uses for onClick handlers named in a
 * layout.
 */
public class SkillDetailNewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SkillDetailNewActivity";

    private FrameLayout mSkillTopFLayout;
    private ImageView mSkillIcon, mIvTitleBackground;

    private RelativeLayout mRLayoutVideo;
    private VideoView mVideoView;
    private ImageView mIvVideoThumbnail;
    private ProgressBar mProgressbarVideoPrepare;
    private ImageView mIvPlay;

    private LinearLayout mVideoControlLLayout;
    private TextView mTvVideoHasPlayed, mTvVideoDuration;
    private SeekBar mVideoSeekbar;
    private ImageView mIvFullscreen;


    private LinearLayout mSkillDetailLLayout01;
    private TextView mSkillDescTv;
    private CustomFontTextView mSkillTalkTv;

    private LinearLayout ll_skill_set;
    private Button btn_skill_set;

    private String mVideoUrl;
    private String mSkillId;
    private PitListBean pitListBean;


    /**
     * Size of the video container captured at its first layout. It stays 0 until then, and the
     * portrait branch of onOrientationChanged restores exactly these values.
     */
    private int originalVideoLayoutWidth = 0;
    private int originalVideoLayoutHeight = 0;
    private int bottomNavigationBarHeight = 0;

    /**
     * Tracks whether the play button and control bar are shown; tapping the video area toggles it.
     */
    private boolean isControllerShow = false;
    /**
     * True whenever the video is not playing. It starts true, so the first tap on the play button
     * calls start.
     */
    private boolean isPaused = true;
    private boolean isFullScreen = false;
    /**
     * True before the first start and again after completion or error. While true, the fullscreen
     * button is ignored.
     */
    private boolean isCompletion = true;
    /**
     * Set when an error triggers a reload of the source and cleared in onPrepared. An error during
     * that reload therefore resets the UI without starting another reload, which prevents endless
     * retries.
     */
    private boolean isReloadAfterError = false;

    /**
     * Message codes for mHandler; handleMessage dispatches on them.
     */
    private static final int PROGRESS_CHANGED = 0X00;
    private static final int HIDE_CONTROLER = 0X01;
    private static final int SHOW_VIDEO_THUMBNAIL_SUCCESS = 0X02;
    private static final int SHOW_VIDEO_THUMBNAIL_EXCEPTION = 0X03;
    private static final int VIDEO_END = 0X04;
    private static final int VIDEO_PLAY_ERROR = 0X05;
    private static final int SET_VIDEO_URI_OK = 0X06;
    /**
     * Milliseconds the controls stay visible before HIDE_CONTROLER hides them.
     */
    private static final int HIDE_DELAY_TIME = 5000;


    private CustomDefualtHandler mHandler;
    /**
     * Last playback position in ms pushed to the seek bar. The poller redraws only when the
     * position differs, and completion and errors set it back to 0.
     */
    private int previousTime = 0;

    public ScreenOrientationHelper mScreenOrientationHelper = null;
    /**
     * Written in onConfigurationChanged and read by onOrientationChanged and the back key.
     */
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    public static final String TAG_QUERY_SKILL_DETAIL = "querySkillDetail.do";


    /**
     * Setup link and its type from the detail response, read by goEBuySet. Type 1 treats the link
     * as a web page, and type 2 treats it as an activity class name.
     */
    private String skillUrl;
    private int urlType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skill_activity_skill_detail_new);

        // Intent data must be read first, because initTitle and querySkillDetail both use
        // pitListBean or mSkillId.
        getIntentData();
        initTitle();
        initView();
        // Created before the query, because the response callback skips parsing while mHandler is
        // null, and parsing may post SET_VIDEO_URI_OK.
        mHandler = new CustomDefualtHandler(SkillDetailNewActivity.this);

        mScreenOrientationHelper = new ScreenOrientationHelper(this);
        querySkillDetail();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mOrientation = newConfig.orientation;
        LogX.d(TAG, "------onConfigurationChanged = " + mOrientation);
        onOrientationChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticUtils.onStop(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Code 0 is not VIDEO_PLAY_ERROR, so playback stops without the reload that releaseThread
        // performs after errors.
        releaseThread(0);
        mScreenOrientationHelper = null;
        mHandler.removeMessages(VIDEO_END);
        mHandler.removeMessages(VIDEO_PLAY_ERROR);
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(HIDE_CONTROLER);
        mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL_SUCCESS);
        mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL_EXCEPTION);
        mHandler.removeMessages(SET_VIDEO_URI_OK);

        // A null token removes every remaining callback and message, not only the codes listed
        // above.
        mHandler.removeCallbacksAndMessages(null);
        // With the field null, a detail response arriving after this point is ignored by the null
        // check in onSuccess.
        mHandler = null;
        mVideoView = null;
    }


    private void getIntentData() {

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A missing extra leaves the field null. initTitle then falls back to the default
                // title, and querySkillDetail falls back to the SKILL_ID extra.
                pitListBean = (PitListBean) intent.getSerializableExtra("ITEM_SKILL");
                mSkillId = intent.getStringExtra("SKILL_ID");
            } catch (Exception e) {
                LogX.d(TAG, e.toString());
                finish();
                return;
            }
        }
    }


    private void initTitle() {
        initToolbar(true);

        if (pitListBean != null && !TextUtils.isEmpty(pitListBean.getPitName()))
            setTitle(pitListBean.getPitName());
        else
            setTitle(getResources().getString(R.string.skill_detail_title));
    }


    private void initView() {


        mSkillTopFLayout = (FrameLayout) findViewById(R.id.skill_detail_top_flayout);
        mSkillIcon = (ImageView) findViewById(R.id.skill_detail_iv_icon);
        mIvTitleBackground = (ImageView) findViewById(R.id.skill_detail_iv_bg);

        mRLayoutVideo = (RelativeLayout) findViewById(R.id.skill_detail_rlayout_video);
        mRLayoutVideo.setOnClickListener(this);
        mVideoView = (VideoView) findViewById(R.id.skill_detail_video_view);
        mIvVideoThumbnail = (ImageView) findViewById(R.id.skill_detail_iv_video_thumbnail);
        mProgressbarVideoPrepare = (ProgressBar) findViewById(R.id.skill_detail_video_pb);
        mIvPlay = (ImageView) findViewById(R.id.skill_detail_iv_play);
        mIvPlay.setOnClickListener(this);

        mVideoControlLLayout = (LinearLayout) findViewById(R.id.skill_detail_video_control_llayout);
        mTvVideoHasPlayed = (TextView) findViewById(R.id.skill_detail_tv_has_played);
        mTvVideoDuration = (TextView) findViewById(R.id.skill_detail_tv_duration);
        mVideoSeekbar = (SeekBar) findViewById(R.id.skill_detail_video_seekbar);
        mIvFullscreen = (ImageView) findViewById(R.id.skill_detail_iv_fullscreen);
        mIvFullscreen.setOnClickListener(this);

        mSkillDetailLLayout01 = (LinearLayout) findViewById(R.id.skill_detail_llayout01);
        mSkillDescTv = (TextView) this.findViewById(R.id.skill_detail_tv_desc);
        mSkillTalkTv = (CustomFontTextView) this.findViewById(R.id.skill_detail_tv_talk);

        ll_skill_set = (LinearLayout) findViewById(R.id.ll_skill_set);
        btn_skill_set = (Button) findViewById(R.id.btn_skill_set);
    }


    private void querySkillDetail() {
        RequestParams params = new RequestParams();
        // When an item was passed, its id (converted to a string) is used; otherwise the SKILL_ID
        // extra is used.
        if (pitListBean != null && !TextUtils.isEmpty(pitListBean.getPitId() + ""))
            params.put("skillId", pitListBean.getPitId() + "");
        else
            params.put("skillId", mSkillId);

        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG_QUERY_SKILL_DETAIL,
                SoundBoxConfig.getInstance().mQuerySkillDetailUrl,
                params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The cast holds because SkillDetailResp.class is handed to
                        // DisposeDataHandle as the parse target.
                        SkillDetailResp skillDetailResp = (SkillDetailResp) responseObj;
                        SkillDetailData skillDetailData = skillDetailResp.getData();
                        // Both parts are needed: the data to display, and a live handler, since
                        // parsing may start the video and post messages.
                        if (skillDetailData != null && mHandler != null) {
                            parseSkillDetailData(skillDetailData);
                        }
                    }

                    @Override
                    public void onFailure(Object responseObj) {
                        // On failure only an error message appears; the views keep their layout
                        // defaults.
                        ResponseUtils.showErroMsg(responseObj);
                    }

                    @Override
                    public void onCommonResponse(Object responseObj) {

                    }
                }, SkillDetailResp.class));

    }

    /**
     * Intro type 1 shows an icon and type 2 an intro video; any other value shows neither. The
     * description, commands and setup row are filled whatever the type.
     */
    private void parseSkillDetailData(SkillDetailData skillData) {
        if (skillData.getSkillIntroductType() == 1) {
            ImageLoaderUtil.getInstance().displayImage(this,
                    R.drawable.common_ic_default,
                    skillData.getSkillIcon(),
                    mSkillIcon);
        } else if (skillData.getSkillIntroductType() == 2) {
            mSkillIcon.setVisibility(View.GONE);

            String skillIntroduceUrl = skillData.getSkillIntroduceUrl();
            if (!TextUtils.isEmpty(skillIntroduceUrl)) {
                // The controls start hidden, so the first tap on the video area shows them.
                isControllerShow = true;
                hideController();
                mIvPlay.setImageResource(R.drawable.skill_video_play);
                mRLayoutVideo.setVisibility(View.VISIBLE);
                // The container's size is known only after layout, so this one-shot listener
                // records it. It removes itself on the first callback, so later fullscreen resizes
                // never overwrite the portrait size.
                mRLayoutVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRLayoutVideo.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        originalVideoLayoutWidth = mRLayoutVideo.getWidth();
                        originalVideoLayoutHeight = mRLayoutVideo.getHeight();
                        LogX.d(TAG, "-----------mRLayoutVideo originalVideoLayoutWidth = " + originalVideoLayoutWidth);
                        LogX.d(TAG, "-----------mRLayoutVideo originalVideoLayoutHeight = " + originalVideoLayoutHeight);
                    }
                });

                // initVideoUri returns early on an empty URL; otherwise it calls setVideoURI.
                mVideoUrl = skillIntroduceUrl;
                initVideoUri();
            }

        }
        if (!TextUtils.isEmpty(skillData.getSkillDesc())) {
            mSkillDescTv.setText(skillData.getSkillDesc());
        }
        List<String> commandDescList = skillData.getCommandDescList();
        if (commandDescList != null && commandDescList.size() > 0) {
            // Each command is wrapped in the common_colon_left and common_colon_right strings,
            // with a newline between entries and none after the last. For example, "A","B" gives
            // left A right, newline, left B right.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < commandDescList.size(); i++) {
                sb.append(getResources().getString(R.string.common_colon_left) + commandDescList.get(i));
                if (i < commandDescList.size() - 1)
                    sb.append(getResources().getString(R.string.common_colon_right) + "\n");
                else if (i == commandDescList.size() - 1)
                    sb.append(getResources().getString(R.string.common_colon_right));
            }
            mSkillTalkTv.setText(sb.toString());
        }
        // Setup type 0 hides the setup row. Any other value shows it and stores the type and link
        // for goEBuySet.
        if (skillData.getSetupType() == 0) {
            ll_skill_set.setVisibility(View.GONE);
        } else {
            ll_skill_set.setVisibility(View.VISIBLE);

            urlType = skillData.getSetupType();
            skillUrl = skillData.getSetupLinkUrl();

            String setupName = skillData.getSetupName();
            // Falls back to a fixed label when the response gives no setup name.
            if (TextUtils.isEmpty(setupName))
                btn_skill_set.setText("技能设置");
            else
                btn_skill_set.setText(setupName);
        }

    }


    private void initVideoUri() {

        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

        setVideoURI();
    }


    /**
     * Attaches the seek bar and media listeners to the current VideoView. It runs when
     * SET_VIDEO_URI_OK is handled, 100 ms after setVideoURI.
     */
    private void getVideoData() {
        mVideoSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The poller's own setProgress calls arrive with
                // fromUser false, so they never feed back into seekTo.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is held the controls stay visible; releasing it restarts the 5 s
                // hide countdown.
                mHandler.removeMessages(HIDE_CONTROLER);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER,
                        HIDE_DELAY_TIME);
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration in ms becomes the seek bar max, so seek bar progress and seekTo
                // both work in milliseconds.
                int i = mp.getDuration();
                isReloadAfterError = false;
                LogX.d(TAG, "------onPrepared getDuration i = " + i);
                mVideoSeekbar.setMax(i);

                // Example: 125000 ms gives i=125, minute=2, hour=0, second=5, so "00:02:05" is
                // logged and "02:05" is shown. Hours appear only in the log.
                i /= 1000;
                int minute = i / 60;
                int hour = minute / 60;
                int second = i % 60;
                minute %= 60;

                String formatTotalTime = String.format("%02d:%02d:%02d",
                        hour,
                        minute,
                        second);
                LogX.d(TAG, "------onPrepared getDuration total = " + formatTotalTime);
                mTvVideoDuration.setText(String.format("%02d:%02d", minute, second));

                // Playback starts as soon as the source is prepared, without waiting for the play
                // button.
                mVideoView.start();
                isPaused = false;
                isCompletion = false;
                mIvPlay.setImageResource(R.drawable.skill_video_pause);
                // Any pending hide is cleared before a new one is posted, so only one 5 s
                // countdown is queued.
                cancelDelayHide();
                hideControllerDelay();
                // Starts the position polling loop in handleMessage.
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any other code gets no toast, but playback is still reset.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
                    ToastUtil.showToast(SkillDetailNewActivity.this, R.string.skill_video_error00);
                else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    if (extra == MediaPlayer.MEDIA_ERROR_IO)
                        ToastUtil.showToast(SkillDetailNewActivity.this, R.string.skill_video_error01);
                    else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
                        ToastUtil.showToast(SkillDetailNewActivity.this, R.string.skill_video_error02);
                }

                // Clearing the last position makes the first poll after a reload redraw the time
                // and seek bar.
                previousTime = 0;
                // The reset is posted rather than run here, so it happens on the handler's turn
                // after this callback returns.
                mHandler.sendEmptyMessage(VIDEO_PLAY_ERROR);
                return false;
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                return false;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // Marks playback finished, so fullscreen is blocked, and queues the VIDEO_END
                // reset.
                previousTime = 0;
                isCompletion = true;
                mHandler.sendEmptyMessage(VIDEO_END);
            }
        });
    }


    private void setVideoURI() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

        // The spinner stays until the poller sees at least one second of playback, or until
        // SHOW_VIDEO_THUMBNAIL_EXCEPTION.
        mProgressbarVideoPrepare.setVisibility(View.VISIBLE);

        mVideoView.setVideoURI(Uri.parse(mVideoUrl));
        // The 100 ms delay defers getVideoData, which attaches the listeners, to a later handler
        // turn.
        mHandler.sendEmptyMessageDelayed(SET_VIDEO_URI_OK, 100);
    }

    private void doPlayOrPause() {

        // The pending hide is cancelled first, so pausing leaves the controls visible; resuming
        // re-arms the timer.
        cancelDelayHide();

        if (isPaused) {
            mVideoView.start();
            isCompletion = false;
            mIvPlay.setImageResource(R.drawable.skill_video_pause);

            hideControllerDelay();
            mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        } else {
            mVideoView.pause();
            mIvPlay.setImageResource(R.drawable.skill_video_play);

            // Removing PROGRESS_CHANGED stops the polling loop while paused.
            mHandler.removeMessages(PROGRESS_CHANGED);
        }

        // Flipped last, so both branches test the state from before the tap.
        isPaused = !isPaused;

    }

    private void showController() {
        isControllerShow = true;
        mIvPlay.setVisibility(View.VISIBLE);
        mVideoControlLLayout.setVisibility(View.VISIBLE);
    }

    private void hideController() {
        isControllerShow = false;
        mIvPlay.setVisibility(View.GONE);
        mVideoControlLLayout.setVisibility(View.GONE);
    }

    private void hideControllerDelay() {
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER,
                HIDE_DELAY_TIME);
    }

    private void cancelDelayHide() {
        mHandler.removeMessages(HIDE_CONTROLER);
    }

    /**
     * true requests portrait and false requests landscape. onClick passes isFullScreen before
     * toggling it, so the first tap (false) rotates to landscape. The resizing itself happens in
     * onOrientationChanged when the configuration change arrives.
     */
    public void performFullScreen(boolean isFullscreen) {

        LogX.d(TAG, "-----------performFullScreen isFullscreen = " + isFullscreen);

        if (isFullscreen) {
            mScreenOrientationHelper.portrait();
        } else {
            mScreenOrientationHelper.landscape();
        }

    }

    private void onOrientationChanged() {

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            showToolBarView();
            mIvTitleBackground.setVisibility(View.VISIBLE);
            mSkillDetailLLayout01.setVisibility(View.VISIBLE);


            // In portrait, the top frame is the captured video height plus 12 dp, converted to
            // pixels by DensityUtil.
            mSkillTopFLayout.getLayoutParams().height = originalVideoLayoutHeight + DensityUtil.dip2px(SkillDetailNewActivity.this, 12);

            ViewGroup.LayoutParams rLayoutVideoParams = mRLayoutVideo.getLayoutParams();
            rLayoutVideoParams.width = originalVideoLayoutWidth;
            rLayoutVideoParams.height = originalVideoLayoutHeight;

            // After a landscape pass these are the MATCH_PARENT params set below; only their width
            // and height fields are overwritten here.
            ViewGroup.LayoutParams videoViewParams = mVideoView.getLayoutParams();
            videoViewParams.width = originalVideoLayoutWidth;
            videoViewParams.height = originalVideoLayoutHeight;


            mIvFullscreen.setImageResource(R.drawable.skill_icon_fullscreen);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            hideToolBarView();
            mIvTitleBackground.setVisibility(View.GONE);
            mSkillDetailLLayout01.setVisibility(View.GONE);


            // The screen width and height from DensityUtil size both the top frame and the video
            // container.
            int screenWidth = DensityUtil.getScreenWidth(this);
            LogX.d(TAG, "---------screenWidth = " + screenWidth);
            int hasNavigationHeight = DensityUtil.getScreenHeight(this);

            if (DensityUtil.hasPermanentKey(this)) {
                bottomNavigationBarHeight = DensityUtil.getBottomNavigationBarHeight(this);
            }
            LogX.d(TAG, "---------bottomNavigationBarHeight = " + bottomNavigationBarHeight);


            mSkillTopFLayout.getLayoutParams().height = hasNavigationHeight;

            ViewGroup.LayoutParams rLayoutVideoParams = mRLayoutVideo.getLayoutParams();
            rLayoutVideoParams.width = screenWidth;
            rLayoutVideoParams.height = hasNavigationHeight;


            // Replacing the video view's params makes it fill the container, pinned to all four
            // edges.
            RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(videoViewParams);

            mIvFullscreen.setImageResource(R.drawable.skill_icon_fullscreen_back);

            // Hides the status bar; the portrait branch clears the same flag.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Returns the player UI to its start state after VIDEO_END or VIDEO_PLAY_ERROR. The error case
     * also stops playback and may reload the source through releaseThread.
     */
    public void reset(int arg1) {
        if (arg1 == VIDEO_PLAY_ERROR) {
            releaseThread(VIDEO_PLAY_ERROR);
        }


        // Time, seek bar and play icon go back to their start values, and the controls stay shown.
        mTvVideoHasPlayed.setText("00:00");
        mVideoSeekbar.setProgress(0);

        mIvPlay.setImageResource(R.drawable.skill_video_play);
        showController();

        // Both flags go back to their initial values, so the next play tap starts playback and
        // fullscreen stays blocked until it does.
        isPaused = true;
        isCompletion = true;
        // Clearing the queued messages stops the polling loop and any pending hide.
        mHandler.removeMessages(VIDEO_END);
        mHandler.removeMessages(VIDEO_PLAY_ERROR);
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(HIDE_CONTROLER);
        mHandler.removeMessages(SET_VIDEO_URI_OK);
    }

    /**
     * Stops the player if the view still exists. Only the VIDEO_PLAY_ERROR code can lead to
     * reloading the source.
     */
    private void releaseThread(int errar) {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mVideoView.stopPlayback();
        }

        // after a playback error the video source is loaded again, unless that reload itself failed
        if (errar == VIDEO_PLAY_ERROR && !isReloadAfterError) {
            // The flag is set before setVideoURI, so an error during this reload is not retried.
            isReloadAfterError = true;
            setVideoURI();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the video area toggles the controls. Showing them starts the 5 s hide timer,
        // and hiding them cancels it.
        if (R.id.skill_detail_rlayout_video == v.getId()) {
            if (isControllerShow) {
                cancelDelayHide();
                hideController();
            } else {
                showController();
                hideControllerDelay();
            }
        } else if (R.id.skill_detail_iv_play == v.getId()) {
            // Records a behaviour-report element before toggling playback.
            StaticUtils.setElementNo("008002001");
            doPlayOrPause();
        } else if (R.id.skill_detail_iv_fullscreen == v.getId()) {
            // Fullscreen does nothing until playback has started, and again after the end or an
            // error.
            if (isCompletion)
                return;
            performFullScreen(isFullScreen);
            // Toggled after the call, so the flag records the state just requested.
            isFullScreen = !isFullScreen;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // In landscape, back returns to portrait and clears the flag instead of leaving the
            // page. Both paths consume the key.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                performFullScreen(true);
                isFullScreen = false;
                return true;
            }

            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * A static class holding the activity weakly, so queued messages do not keep a destroyed
     * activity reachable. Messages that arrive after the activity is collected are dropped.
     */
    private static class CustomDefualtHandler extends Handler {
        private final WeakReference<SkillDetailNewActivity> mActivity;

        public CustomDefualtHandler(SkillDetailNewActivity activity) {
            mActivity = new WeakReference<SkillDetailNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null || mActivity.get() == null) {
                return;
            }

            mActivity.get().handleMessage(msg);
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SET_VIDEO_URI_OK:
                getVideoData();
                break;
            case VIDEO_PLAY_ERROR:
                reset(VIDEO_PLAY_ERROR);
                break;
            case VIDEO_END:
                reset(VIDEO_END);
                break;
            case HIDE_CONTROLER:
                hideController();
                break;

            // Polls the position and re-posts with no delay, so the loop keeps running until
            // PROGRESS_CHANGED is removed by pause, reset or onDestroy.
            case PROGRESS_CHANGED:

                // Returns without re-posting, which ends the loop once the view is cleared.
                if (mVideoView == null)
                    return;

                // polls the playback position and re-posts itself
                int i = mVideoView.getCurrentPosition();
                if (i != previousTime) {
                    previousTime = i;
                    mVideoSeekbar.setProgress(i);

                    // Example: 61500 ms gives i=61, minute=1, second=1, so "01:01" is shown. The
                    // hour is computed but not displayed.
                    i /= 1000;
                    int minute = i / 60;
                    int hour = minute / 60;
                    int second = i % 60;
                    minute %= 60;

                    mTvVideoHasPlayed.setText(String.format("%02d:%02d", minute, second));
                    // The thumbnail and spinner go away once the seconds field reaches 1, which is
                    // first true at 1000 ms.
                    if (second >= 1) {
                        mProgressbarVideoPrepare.setVisibility(View.GONE);
                        mIvVideoThumbnail.setVisibility(View.GONE);
                    }
                }
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
                break;
            case SHOW_VIDEO_THUMBNAIL_SUCCESS:
                showController();
                break;
            // Like the success case it shows the controls, and it also removes the thumbnail and
            // spinner.
            case SHOW_VIDEO_THUMBNAIL_EXCEPTION:
                showController();
                mIvVideoThumbnail.setVisibility(View.GONE);
                mProgressbarVideoPrepare.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Acts on the stored setup link according to urlType; a type other than 1 or 2 does nothing.
     */
    public void goEBuySet(View view) {
        StaticUtils.setElementNo("013001001");

        // Type 1 opens the link in the shared web view screen, passed as the "url" extra.
        if (urlType == 1) {
            Intent intent = new Intent(this, WebViewCommonActivity.class);
            intent.putExtra("url", skillUrl);
            ActivityUtil.startActivity(this, intent, false);
        } else if (urlType == 2) {
            // Type 2 needs a logged-in, authorized user with a current device; otherwise
            // isAuthAndBind opens the missing step and this returns.
            if (!isAuthAndBind())
                return;

            // A link without ';' is ignored. For example, "a.b.SetupActivity;extra" gives split[0]
            // = "a.b.SetupActivity".
            if (!skillUrl.contains(";"))
                return;

            // the setup link holds an activity class name before the first ';'
            String[] split = skillUrl.split(";");
            if (split.length == 0)
                return;

            String clazz = split[0];

            try {
                // Checks that the class can be loaded before an intent is built; an unknown name
                // returns silently.
                Class.forName(clazz);
            } catch (ClassNotFoundException e) {
                return;
            }

            Intent intent = new Intent();
            intent.setClassName(this, clazz);
            startActivity(intent);
        }
    }


    /**
     * Returns true only when the user is authorized and a current device exists. Otherwise it
     * opens the authorization prompt or the bind screen and returns false.
     */
    boolean isAuthAndBind() {
        boolean hasAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        boolean isBind = false;
        if (!hasAuth) {
            BaseViewUtils.showBaiduAuth(SkillDetailNewActivity.this);
        } else if (SoundBoxManager.getInstance().getCurrentDuerDevice() == null) {
            ActivityUtil.gotoBindNetActivity(SkillDetailNewActivity.this, false);
        } else {
            isBind = true;
        }
        return isBind;
    }
}
