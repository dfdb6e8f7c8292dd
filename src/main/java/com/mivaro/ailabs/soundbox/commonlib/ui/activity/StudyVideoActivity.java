/*
 * Plays one video whose URL comes from the Intent extra "VIDEO_URL", with a tap-toggled control
 * bar, a seek bar, play/pause and a portrait/landscape switch. onCreate reads the URL and screen
 * size, wires the controls, then sets the path on a background thread. The prepared callback sizes
 * the view, shows the duration and starts playback. Progress ticks, auto-hide, completion and
 * error all go through one Handler whose message codes drive handleMessage. The click, touch and
 * message paths share a set of state booleans. onDestroy stops the player and clears every pending
 * message.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ScreenOrientationHelper;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.VideoView;

import java.lang.ref.WeakReference;

/**
 * @ Description：视频播放
 */
public class StudyVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "StudyVideoActivity";
    /**
     * Message codes handled by handleMessage. VIDEO_END and VIDEO_PLAY_ERROR are also passed to
     * reset and releaseThread as the reason, where only VIDEO_PLAY_ERROR changes behaviour.
     */
    private static final int HIDE_CONTROLER = 1;

    private static final int PROGRESS_CHANGED = 0;
    private static final int VIDEO_END = 4;
    private static final int VIDEO_PLAY_ERROR = 5;
    /*5s后隐藏控制*/
    private static final int HIDE_DELAY_TIME = 5000;

    private ImageView mIvPlay, mIvFullscreen;
    private TextView mTvVideoHasPlayed;
    private TextView mTvVideoDuration;
    private SeekBar mVideoSeekbar;
    private LinearLayout mVideoControlLLayout;
    private VideoView mLocalVideoView;

    /**
     * Filled by getScreenSize and refreshed on each configuration change.
     */
    public int screenWidth, screenHeight;
    /**
     * Height of the 16:9 area for screenWidth. For example, a width of 1080 gives 1080*9/16 = 607,
     * truncated.
     */
    public int playingZoneHeight;
    /**
     * Set only when DensityUtil reports permanent keys, so otherwise it keeps its last value,
     * starting from 0.
     */
    public int bottomNavigationBarHeight = 0;

    private String strVideoPath = "http://media.example/pvod/sample/video.mp4";
    private String mVideoUrl;

    private View mVideoBg;
    private ProgressBar mProgressbarVideoPrepare;
    private RelativeLayout mRLayoutVideo;
    private WakeLock wakeLock = null;
    public ScreenOrientationHelper mScreenOrientationHelper;
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * isPaused and isCompletion start true and are cleared once playback starts. While
     * isCompletion is true the fullscreen button does nothing. isFullScreen tracks the last
     * fullscreen button toggle, not the real orientation.
     */
    private boolean isControllerShow = false, isPaused = true, isFullScreen = false, isCompletion = true;

    /**
     * Posts and removes the message codes above. It is nulled in onDestroy after its queue is
     * cleared.
     */
    private CustomDefualtHandler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen window flag is set before setContentView so the layout is inflated
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.common_activity_study_video);
        // The URL must be read before initVideoView, which only starts loading when mVideoUrl is
        // non-null.
        getIntentData();
        mHandler = new CustomDefualtHandler(this);
        mScreenOrientationHelper = new ScreenOrientationHelper(this);
        // The screen size is read before initVideoView, whose last step sizes the playing area
        // from screenWidth and playingZoneHeight.
        getScreenSize();
        initControlBottomBar();
        initVideoView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen size is re-read and the playing area is resized for the new orientation.
        mOrientation = newConfig.orientation;
        LogX.d(TAG, "------onConfigurationChanged = " + mOrientation);

        getScreenSize();
        onOrientationChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is taken on every resume and dropped in onStop.
        acquireWakeLock();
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
        releaseWakeLock();
        StaticUtils.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoUrl = null;
        // Reason 0 is not VIDEO_PLAY_ERROR, so the player is stopped and the view field is dropped
        // rather than reloaded.
        releaseThread(0);
        mScreenOrientationHelper = null;
        mHandler.removeMessages(VIDEO_END);
        mHandler.removeMessages(VIDEO_PLAY_ERROR);
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(HIDE_CONTROLER);
        // This call already clears every queued message, so the four removeMessages calls before
        // it are redundant with it.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A missing extra leaves mVideoUrl null, so initVideoView never starts loading.
                mVideoUrl = intent.getStringExtra("VIDEO_URL");
                LogX.d(TAG, "------mVideoUrl = " + mVideoUrl);
            } catch (Exception e) {
                LogX.d(TAG, e.toString());
            }
        }
    }

    /**
     * 得到屏幕宽高
     */
    private void getScreenSize() {
        screenWidth = DensityUtil.getScreenWidth(this);
        screenHeight = DensityUtil.getScreenHeight(this);
        if (DensityUtil.hasPermanentKey(this)) {
            bottomNavigationBarHeight = DensityUtil.getBottomNavigationBarHeight(this);
        }
        // This is the portrait playing-area height: a 16:9 box as wide as the screen.
        playingZoneHeight = ((screenWidth * 9 / 16));
        LogX.d(TAG, "------screenWidth = " + screenWidth + ", -----------screenHeight = " + screenHeight + ", ---------playingZoneHeight = " + playingZoneHeight);
    }

    //底部控制条
    private void initControlBottomBar() {
        mIvPlay = (ImageView) findViewById(R.id.common_video_iv_play);
        mIvPlay.setOnClickListener(this);
        //控制条
        mVideoControlLLayout = (LinearLayout) findViewById(R.id.common_video_control_llayout);
        //已经播放
        mTvVideoHasPlayed = (TextView) findViewById(R.id.common_video_tv_has_played);
        //总播放时长
        mTvVideoDuration = (TextView) findViewById(R.id.common_video_tv_duration);
        //滚动条
        mVideoSeekbar = (SeekBar) findViewById(R.id.common_video_video_seekbar);
        // Seek bar units are milliseconds, because onPrepared sets its max to the video duration,
        // so progress goes straight to seekTo.
        mVideoSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When a drag ends, the usual 5 s auto-hide is scheduled again.
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, HIDE_DELAY_TIME);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Any pending hide is cancelled so the bar stays visible while the user drags.
                mHandler.removeMessages(HIDE_CONTROLER);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. Programmatic setProgress calls from the
                // progress tick are ignored here.
                if (fromUser) {
                    mLocalVideoView.seekTo(progress);
                }
            }
        });
        mIvFullscreen = (ImageView) findViewById(R.id.common_video_iv_fullscreen);
        mIvFullscreen.setOnClickListener(this);
    }

    private void initVideoView() {
        mProgressbarVideoPrepare = (ProgressBar) findViewById(R.id.common_video_loading_pb);
        mRLayoutVideo = (RelativeLayout) findViewById(R.id.common_video_rlayout_video);
        mVideoBg = findViewById(R.id.common_video_iv_bg);
        mLocalVideoView = (VideoView) findViewById(R.id.common_local_video_view);
        mLocalVideoView.setMyTouchEventLinstener(new VideoView.MyTouchEventLinstener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                LogX.d(TAG, "----------mLocalVideoView onTouchEvent = " + event.getAction());
                // Only ACTION_DOWN toggles the bar, so one tap flips it once. Hiding cancels the
                // pending delayed hide first, and showing schedules a hide after HIDE_DELAY_TIME.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    if (isControllerShow) {
                        cancelDelayHide();
                        hideController();
                    } else {
                        showController();
                        hideControllerDelay();
                    }
                }
            }
        });
        // The loading spinner is shown, and the path is set off the main thread. With no URL,
        // nothing loads and the spinner stays at its layout default.
        if (mVideoUrl != null) {
            mProgressbarVideoPrepare.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setVideoPath();
                }
            }).start();
        }
        mLocalVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogX.d(TAG, "----------VideoView onPrepared-----------");

                // The view is fitted to the video's aspect ratio and the controller is hidden
                // before the duration is read.
                setDefaultVideoSize();
                isFullScreen = false;
                hideController();
                int totalTime = mLocalVideoView.getDuration();
                LogX.d(TAG, "------VideoView onPrepared duration time i = " + totalTime);
                mVideoSeekbar.setMax(totalTime);
                // The duration is split into h/m/s, with hours shown only when non-zero. For
                // example, 3725000 ms gives seconds 3725, minutes 62, hour 1, so "01:02:05". 65000
                // ms gives "01:05".
                int seconds = totalTime / 1000;
                int minutes = seconds / 60;
                int hour = minutes / 60;
                int second = seconds % 60;
                int minute = minutes % 60;
                if (hour > 0) {
                    mTvVideoDuration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                } else {
                    mTvVideoDuration.setText(String.format("%02d:%02d", minute, second));
                }

                // Playback starts immediately and the state flags are updated to match. The first
                // PROGRESS_CHANGED then starts the progress-tick loop in handleMessage.
                mLocalVideoView.start();
                isPaused = false;
                isCompletion = false;
                mIvPlay.setImageResource(R.drawable.common_video_pause);
                hideControllerDelay();
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        });
        mLocalVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogX.d(TAG, "----------VideoView onCompletion-----------");
                // Completion is routed through the Handler, so reset runs in handleMessage rather
                // than in the player callback.
                mHandler.sendEmptyMessage(VIDEO_END);
            }
        });
        mLocalVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogX.d(TAG, "----------VideoView onError----------");
                // VIDEO_PLAY_ERROR leads to reset, which stops the player and sets the same path
                // again.
                mHandler.sendEmptyMessage(VIDEO_PLAY_ERROR);
                ToastUtil.showToast(StudyVideoActivity.this, "播放视频失败");
                return false;
            }
        });
        mLocalVideoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
            @Override
            public void doMyThings() {
                LogX.d(TAG, "----------VideoView SizeChanged----------");
            }
        });
        // The container gets its portrait size at once, before any video is prepared.
        setPlayingZoneFLayout(this.screenWidth, this.playingZoneHeight);
    }

    private void setVideoPath() {
        // The null check matters because releaseThread may have dropped the view. An empty or null
        // URL sets nothing.
        if (null != mLocalVideoView) {
            if (!TextUtils.isEmpty(mVideoUrl)) {
                mLocalVideoView.setVideoPath(mVideoUrl);
            }
        }
    }

    protected void showController() {
        // isControllerShow must stay in step with the visibility of the bar and play button,
        // because the touch listener decides between show and hide from this flag alone.
        isControllerShow = true;
        mIvPlay.setVisibility(View.VISIBLE);
        mVideoControlLLayout.setVisibility(View.VISIBLE);
    }

    protected void hideController() {
        isControllerShow = false;
        mIvPlay.setVisibility(View.GONE);
        mVideoControlLLayout.setVisibility(View.GONE);
    }

    protected void hideControllerDelay() {
        // Each call adds another delayed message. Callers that need only one pending hide call
        // cancelDelayHide first.
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, HIDE_DELAY_TIME);
    }

    protected void cancelDelayHide() {
        mHandler.removeMessages(HIDE_CONTROLER);
    }

    private void acquireWakeLock() {
        // A lock is created only when none exists. releaseWakeLock nulls the field, so each resume
        // after a stop gets a new lock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "powerTag");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // The field is cleared only if the lock was held. A lock that is no longer held stays in
        // the field, so acquireWakeLock creates no new one.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    protected void doPlayOrPause() {
        // The pending hide is cancelled first, so after a pause the controls stay visible until
        // the next tap.
        cancelDelayHide();
        if (isPaused) {
            mLocalVideoView.start();
            isCompletion = false;
            mIvPlay.setImageResource(R.drawable.common_video_pause);
            hideControllerDelay();
            // Resuming restarts the progress-tick loop, and pausing removes its message so the
            // loop stops.
            mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        } else {
            mLocalVideoView.pause();
            mIvPlay.setImageResource(R.drawable.common_video_play);
            mHandler.removeMessages(PROGRESS_CHANGED);
        }
        // The flag is flipped last, because both branches decide on its old value.
        isPaused = !isPaused;
    }

    public void reset(final int reason) {
        // Only the error path reloads the player. After normal completion the player is left as
        // is, and the UI returns to its start state with the controls shown.
        if (reason == VIDEO_PLAY_ERROR) {
            releaseThread(VIDEO_PLAY_ERROR);
        }
        mProgressbarVideoPrepare.setVisibility(View.GONE);
        mVideoBg.setVisibility(View.VISIBLE);
        mTvVideoHasPlayed.setText("00:00");
        mVideoSeekbar.setProgress(0);
        mIvPlay.setImageResource(R.drawable.common_video_play);
        showController();
        isPaused = true;
        isCompletion = true;
        // In landscape, reset forces portrait again and clears isFullScreen.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            performFullScreen(true);
            isFullScreen = false;
        }
        // Queued ticks, hides and end/error messages are dropped so nothing from the finished run
        // acts after the reset.
        mHandler.removeMessages(VIDEO_END);
        mHandler.removeMessages(VIDEO_PLAY_ERROR);
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(HIDE_CONTROLER);
    }

    /**
     * 销毁播放器
     */
    private void releaseThread(final int reason) {
        // Stops the player on a background thread. Outside the error path the field is dropped,
        // so PROGRESS_CHANGED returns early because the field is null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On the error path the same view is kept and setVideoPath sets mVideoUrl on it
                // again after stopPlayback.
                if (null != mLocalVideoView) {
                    if (mLocalVideoView.isPlaying()) {
                        mLocalVideoView.pause();
                    }
                    // 销毁视频
                    mLocalVideoView.stopPlayback();
                    if (reason != VIDEO_PLAY_ERROR) {
                        mLocalVideoView = null;
                    }
                }
                if (reason == VIDEO_PLAY_ERROR) {
                    setVideoPath();
                }
            }
        }).start();
    }

    /**
     * 根据宽高比设置控件实际显示宽高
     */
    private void setDefaultVideoSize() {
        int videoWidth = mLocalVideoView.getVideoWidth();
        int videoHeight = mLocalVideoView.getVideoHeight();
        // 获取屏幕的高宽
        int screenWidth = this.screenWidth;
        // The fit area is the 16:9 zone in portrait and the full screen height otherwise.
        int screenHeight = mOrientation == Configuration.ORIENTATION_PORTRAIT ? this.playingZoneHeight : this.screenHeight;
        // 根据视频的属性调整播放界面尺寸
        if (videoWidth > 0 && videoHeight > 0) {
            // Aspect-fit by comparing cross products instead of dividing ratios. Example: a
            // 1280x720 video in a 1080x607 portrait zone gives 1280*607 < 1080*720, so the width
            // becomes 607*1280/720 = 1079 and the height stays 607. If either video size is 0, the
            // full area size is passed.
            if (videoWidth * screenHeight > screenWidth * videoHeight) {
                // The video is relatively wider than the area, so the width is kept and the height
                // is shrunk to match.
                screenHeight = screenWidth * videoHeight / videoWidth;
            } else if (videoWidth * screenHeight < screenWidth * videoHeight) {
                screenWidth = screenHeight * videoWidth / videoHeight;
            }
        }
        // 设置播放器控件的尺寸
        mLocalVideoView.setVideoScale(screenWidth, screenHeight);
    }

    private void setPlayingZoneFLayout(int width, int height) {
        // Only the existing LayoutParams object is changed. No new params are set on the view
        // here.
        ViewGroup.LayoutParams params = mRLayoutVideo.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    /**
     * The parameter means "go to portrait": true calls portrait(), false calls landscape().
     */
    protected void performFullScreen(boolean orientation) {
        LogX.d(TAG, "-----------performFullScreen isFullscreen = " + orientation);
        if (orientation) {
            mScreenOrientationHelper.portrait();
        } else {
            mScreenOrientationHelper.landscape();
        }
    }

    public void onOrientationChanged() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏显示
            playingZoneHeight = ((screenWidth * 9 / 16));
            setPlayingZoneFLayout(screenWidth, playingZoneHeight);
            this.mLocalVideoView.setVideoScale(screenWidth, playingZoneHeight);
        } else {
            //横屏显示（全屏）
            playingZoneHeight = (((screenWidth - bottomNavigationBarHeight) * 9 / 16));
            setPlayingZoneFLayout(screenWidth, screenHeight);
            mLocalVideoView.setVideoScale(screenWidth, screenHeight);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.common_video_iv_play == v.getId()) {
            doPlayOrPause();
        } else if (R.id.common_video_iv_fullscreen == v.getId()) {
            // Fullscreen switching is ignored before the first prepare and after completion or
            // error.
            if (isCompletion) {
                return;
            }
            // While isFullScreen is false this passes false, so the screen turns landscape and the
            // flag becomes true. The next tap turns it back to portrait.
            performFullScreen(isFullScreen);
            isFullScreen = !isFullScreen;
        }
    }

    private void handleMessage(Message message) {
        switch (message.what) {
            case PROGRESS_CHANGED:
                // After releaseThread has dropped the view, the tick stops here and is not
                // re-posted.
                if (mLocalVideoView == null) {
                    return;
                }
                // The current position in milliseconds drives both the seek bar and the
                // elapsed-time label, formatted as in onPrepared.
                int currentPosition = mLocalVideoView.getCurrentPosition();
                mVideoSeekbar.setProgress(currentPosition);
                int seconds = currentPosition / 1000;
                int minutes = seconds / 60;
                int hour = minutes / 60;
                int second = seconds % 60;
                int minute = minutes % 60;
                if (hour > 0) {
                    mTvVideoHasPlayed.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                } else {
                    mTvVideoHasPlayed.setText(String.format("%02d:%02d", minute, second));
                }
                // The cover and spinner are hidden once second, the seconds within the current
                // minute, reaches 1.
                if (mVideoBg.isShown() && second >= 1) {
                    mProgressbarVideoPrepare.setVisibility(View.GONE);
                    mVideoBg.setVisibility(View.GONE);
                }
                // The tick re-posts itself with no delay, so it keeps running until doPlayOrPause
                // or reset removes PROGRESS_CHANGED or the view becomes null.
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
                break;
            case HIDE_CONTROLER:
                hideController();
                break;
            case VIDEO_END:
                reset(VIDEO_END);
                break;
            case VIDEO_PLAY_ERROR:
                reset(VIDEO_PLAY_ERROR);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, Back returns to portrait and is consumed. In portrait it closes the
            // activity.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                performFullScreen(true);
                isFullScreen = false;
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private static class CustomDefualtHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity reachable. Messages
         * that arrive after it is collected are dropped.
         */
        private final WeakReference<StudyVideoActivity> mActivity;

        public CustomDefualtHandler(StudyVideoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().handleMessage(msg);
            }
        }
    }

}
