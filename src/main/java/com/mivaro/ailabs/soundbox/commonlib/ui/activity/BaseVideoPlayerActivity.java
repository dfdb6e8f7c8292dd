/*
 * Drives a VideoView with a custom control bar (play/pause icon, elapsed and total time labels,
 * seek bar, fullscreen icon) for subclasses whose layout holds the expected view ids.
 * initVideoPlayer must run first to bind the views and create the orientation helper, then
 * initVideoUri attaches the media listeners and starts loading the source. Player callbacks and
 * clicks talk through mHandler: a self-reposting PROGRESS_CHANGED message keeps the seek bar and
 * elapsed label in step, HIDE_CONTROLER hides the controls after five seconds, and VIDEO_END
 * resets the UI. The flags isPaused, isCompletion, isFullScreen and isControllerShow carry state
 * between these paths, and orientation changes resize the video area and call the subclass's
 * hideViews or showViews.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.activity;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LoadingDialogUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ScreenOrientationHelper;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

public abstract class BaseVideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BaseVideoPlayerActivity";

    /**
     * Size of the video container captured on its first layout after initVideoUri; portrait mode
     * restores both the container and the VideoView to it, so these stay 0 until that layout has
     * happened.
     */
    protected int originalVideoLayoutWidth = 0;
    protected int originalVideoLayoutHeight = 0;

    /**
     * Message codes for mHandler; HIDE_DELAY_TIME is in milliseconds.
     */
    private static final int PROGRESS_CHANGED = 0;
    private static final int HIDE_CONTROLER = 1;
    private static final int HIDE_DELAY_TIME = 5000;
    private static final int SHOW_VIDEO_THUMBNAIL_SUCCESS = 2;
    private static final int SHOW_VIDEO_THUMBNAIL_EXCEPTION = 3;
    private static final int VIDEO_END = 4;

    private RelativeLayout mRLayoutVideo;
    private VideoView mVideoView;
    private TextView mTvVideoHasPlayed;
    private TextView mTvVideoDuration;
    private ImageView mIvFullscreen;
    private SeekBar mVideoSeekbar;
    private ImageView mIvVideoThumbnail;
    private ProgressBar mProgressbarVideoPrepare;
    private ImageView mIvPlay;
    private LinearLayout mVideoControlLLayout;
    private boolean isControllerShow = false;

    /**
     * isPaused starts true so the first play press starts playback; isCompletion starts true so
     * the fullscreen icon does nothing before playback begins.
     */
    private boolean isPaused = true;
    private boolean isFullScreen = false;
    private boolean isCompletion = true;

    /**
     * Set in landscape when DensityUtil.hasPermanentKey returns true; it is only logged and does
     * not change the layout.
     */
    private int bottomNavigationBarHeight = 0;//底部栏的高度

    /**
     * Last position in ms shown by the progress loop; labels update only when the position
     * differs, and it is zeroed on completion and on error.
     */
    private int previousTime = 0;

    protected View mTopVideoView;

    public ScreenOrientationHelper mScreenOrientationHelper;
    /**
     * Last orientation reported to onConfigurationChanged; the back key and the layout code branch
     * on it.
     */
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScreenOrientationHelper = null;
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            // Playback is paused before stopPlayback, and mVideoView is nulled so the progress
            // loop and pauseVideo see the null and do nothing.
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        mHandler.removeMessages(VIDEO_END);
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(HIDE_CONTROLER);
        mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL_SUCCESS);
        mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL_EXCEPTION);
        // removeCallbacksAndMessages(null) clears everything still queued, including runnables;
        // mHandler is then nulled, so nothing may post to it after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = newConfig.orientation;
        LogX.d(TAG,"------onConfigurationChanged = " + mOrientation);
        onOrientationChanged();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // In landscape the back key only returns to portrait (performFullScreen(true) requests
            // portrait) and resets isFullScreen so the next fullscreen tap goes landscape again;
            // otherwise it closes the activity. Both branches consume the event.
            if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
                performFullScreen(true);
                isFullScreen = false;
                return true;
            }else{
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void initVideoPlayer(){
        // Needs the subclass's content view set first, since every view is looked up by id here.
        mRLayoutVideo = (RelativeLayout) findViewById(R.id.common_video_rlayout_video);
        mRLayoutVideo.setOnClickListener(this);
        mVideoView = (VideoView) findViewById(R.id.common_video_view);
        mIvVideoThumbnail = (ImageView) findViewById(R.id.common_iv_video_thumbnail);
        mProgressbarVideoPrepare = (ProgressBar) findViewById(R.id.common_video_pb);
        mIvPlay = (ImageView) findViewById(R.id.common_video_iv_play);
        mIvPlay.setOnClickListener(this);
        mVideoControlLLayout = (LinearLayout) findViewById(R.id.common_video_control_llayout);
        mTvVideoHasPlayed = (TextView) findViewById(R.id.common_video_tv_has_played);
        mTvVideoDuration = (TextView) findViewById(R.id.common_video_tv_duration);
        mVideoSeekbar = (SeekBar) findViewById(R.id.common_video_video_seekbar);
        mIvFullscreen = (ImageView) findViewById(R.id.common_video_iv_fullscreen);
        mIvFullscreen.setOnClickListener(this);
        mScreenOrientationHelper = new ScreenOrientationHelper(this);
    }

    protected void showVideoView(){
        mRLayoutVideo.setVisibility(View.VISIBLE);
    }

    protected void hideVideoView(){
        mRLayoutVideo.setVisibility(View.GONE);
    }

    protected void initVideoUri(String videoUrl){
        hideController();
        // The listener removes itself on the first layout pass, so the saved size is the one from
        // the first layout after this call and later resizes do not overwrite it.
        mRLayoutVideo.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mRLayoutVideo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                originalVideoLayoutWidth = mRLayoutVideo.getWidth();
                originalVideoLayoutHeight = mRLayoutVideo.getHeight();
                LogX.d(TAG, "-----------mRLayoutVideo originalVideoLayoutWidth = " + originalVideoLayoutWidth);
                LogX.d(TAG, "-----------mRLayoutVideo originalVideoLayoutHeight = " + originalVideoLayoutHeight);
            }
        });
        final Uri videoUri = Uri.parse(videoUrl);
        //视频时间显示处理
        mVideoSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar max is the duration in ms (set in onPrepared), so progress is
                // already a position in ms for seekTo; updates from the progress loop have
                // fromUser false and do not seek.
                if (fromUser) mVideoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the controls visible while dragging; onStopTrackingTouch restarts the
                // five-second hide timer on release.
                mHandler.removeMessages(HIDE_CONTROLER);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER,HIDE_DELAY_TIME);
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Worked example: a duration of 3725000 ms gives i 3725 s, minute 62, hour 1,
                // second 5, then minute 2; the log gets 01:02:05 while the label shows only 02:05.
                int i = mp.getDuration();//毫秒ms
                LogX.d(TAG, "------onPrepared getDuration i = " + i);
                mVideoSeekbar.setMax(i);
                i /= 1000;//秒
                int minute = i / 60;//分
                int hour = minute / 60;//小时
                int second = i % 60;//秒
                minute %= 60;//分
                String total = String.format("%02d:%02d:%02d", hour,minute,second);  //秒
                LogX.d(TAG, "------onPrepared getDuration total = " + total);
                mTvVideoDuration.setText(String.format("%02d:%02d", minute,second));
                // Playback starts as soon as the source is prepared; state then moves to playing,
                // the hide timer is reset and the progress loop begins.
                mVideoView.start();
                isPaused = false;
                isCompletion = false;
                mIvPlay.setImageResource(R.drawable.common_video_pause);
                cancelDelayHide();
                hideControllerDelay();
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Toasts only for the server-died case and for the unknown case with IO or timeout
                // extras; every error still resets previousTime and posts VIDEO_END so the UI
                // returns to its stopped state. Returning false reports the error as not handled.
                if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED){
                    //网络服务错误
                    ToastUtil.showToast(BaseVideoPlayerActivity.this,"播放视频失败，网络服务错误");
                }else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {//未指定错误
                    if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                        ToastUtil.showToast(BaseVideoPlayerActivity.this,"播放视频失败，网络文件错误");
                    }else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        ToastUtil.showToast(BaseVideoPlayerActivity.this,"播放视频失败，网络超时");
                    }
                }
                previousTime = 0;
                mHandler.sendEmptyMessage(VIDEO_END);
                return false;
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info events are not handled.
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // isCompletion true makes the fullscreen icon ignore taps until playback starts
                // again.
                previousTime = 0;
                isCompletion = true;
                mHandler.sendEmptyMessage(VIDEO_END);
            }
        });
        // The spinner stays visible until the progress loop sees at least one second of playback.
        mProgressbarVideoPrepare.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(videoUri);
    }

    protected void showController(){
        isControllerShow = true;
        mIvPlay.setVisibility(View.VISIBLE);
        mVideoControlLLayout.setVisibility(View.VISIBLE);
    }

    protected void hideController(){
        isControllerShow = false;
        mIvPlay.setVisibility(View.GONE);
        mVideoControlLLayout.setVisibility(View.GONE);
    }

    protected void hideControllerDelay(){
        // doPlayOrPause and onPrepared call cancelDelayHide before this, so an earlier pending
        // hide does not fire early.
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER,HIDE_DELAY_TIME);
    }

    protected void cancelDelayHide(){
        mHandler.removeMessages(HIDE_CONTROLER);
    }

    protected void doPlayOrPause(){
        // isPaused decides the direction and is flipped at the end; starting clears isCompletion,
        // re-arms the hide timer and restarts the progress loop, while pausing stops the loop and,
        // since the hide was just cancelled, leaves the controls shown.
        cancelDelayHide();
        if(isPaused){
            mVideoView.start();
            isCompletion = false;
            mIvPlay.setImageResource(R.drawable.common_video_pause);
            hideControllerDelay();
            mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        }else{
            mVideoView.pause();
            mIvPlay.setImageResource(R.drawable.common_video_play);
            mHandler.removeMessages(PROGRESS_CHANGED);
        }
        isPaused = !isPaused;
    }

    /**
     * The parameter is the current fullscreen state: true requests portrait, false requests
     * landscape; resizing is done by onOrientationChanged, which runs from onConfigurationChanged.
     */
    protected void performFullScreen(boolean isFullscreen) {
        LogX.d(TAG, "-----------performFullScreen isFullscreen = " + isFullscreen);
        if (isFullscreen) {
            mScreenOrientationHelper.portrait();
        } else {
            mScreenOrientationHelper.landscape();
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * every case below runs on that thread.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_CONTROLER:
                    hideController();
                    break;
                case PROGRESS_CHANGED:
                    if(mVideoView == null){
                        return;
                    }
                    // Worked example: a position of 65500 ms gives i 65, minute 1, second 5, label
                    // 01:05; hour is computed but the label omits it.
                    int i = mVideoView.getCurrentPosition();
                    if(i != previousTime){
                        previousTime = i;
                        mVideoSeekbar.setProgress(i);
                        i /= 1000;
                        int minute = i / 60;
                        int hour = minute / 60;
                        int second = i % 60;
                        minute %= 60;
                        mTvVideoHasPlayed.setText(String.format("%02d:%02d", minute,second));
                        // The thumbnail and spinner hide once the seconds field reaches 1, about
                        // one second into playback.
                        if(second >= 1){
                            mProgressbarVideoPrepare.setVisibility(View.GONE);
                            mIvVideoThumbnail.setVisibility(View.GONE);
                        }
                    }
                    // Re-posts itself with no delay, so the loop runs until
                    // removeMessages(PROGRESS_CHANGED) in pause, reset or destroy, or until
                    // mVideoView is null.
                    mHandler.sendEmptyMessage(PROGRESS_CHANGED);
                    break;
                case SHOW_VIDEO_THUMBNAIL_SUCCESS:
                    showController();
                    break;
                case SHOW_VIDEO_THUMBNAIL_EXCEPTION:
                    // Besides showing the controls, this case also drops the thumbnail and
                    // spinner.
                    showController();
                    mIvVideoThumbnail.setVisibility(View.GONE);
                    mProgressbarVideoPrepare.setVisibility(View.GONE);
                    break;
                case VIDEO_END:
                    reset();
                    break;
            }
        }
    };

    protected void onOrientationChanged() {
        // Portrait restores the saved sizes by editing the existing layout params of both views;
        // landscape sizes the container to the screen and gives the VideoView new match-parent
        // params aligned to all four parent edges, so the video fills the container.
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
            showViews();
            ViewGroup.LayoutParams params251 = mRLayoutVideo.getLayoutParams();
            params251.width = originalVideoLayoutWidth;
            params251.height = originalVideoLayoutHeight;
            //video widget 与 video view 之差为黑条
            ViewGroup.LayoutParams params2 = mVideoView.getLayoutParams();
            params2.width = originalVideoLayoutWidth;
            params2.height = originalVideoLayoutHeight;
            //切换图标
            mIvFullscreen.setImageResource(R.drawable.common_icon_fullscreen);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//清除全屏
        }else if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            hideViews();
            int screenWidth = DensityUtil.getScreenWidth(this);
            LogX.d(TAG, "---------screenWidth = " + screenWidth);
            int screenHeight = DensityUtil.getScreenHeight(this);
            if(DensityUtil.hasPermanentKey(this)){
                bottomNavigationBarHeight = DensityUtil.getBottomNavigationBarHeight(this);
            }
            LogX.d(TAG, "---------bottomNavigationBarHeight = " + bottomNavigationBarHeight);
            ViewGroup.LayoutParams params1 = mRLayoutVideo.getLayoutParams();
            params1.width = screenWidth;
            params1.height = screenHeight;
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(params2);
            mIvFullscreen.setImageResource(R.drawable.common_icon_fullscreen_back);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        }
    }

    protected abstract void hideViews();
    protected abstract void showViews();

    public void reset() {
        // Returns the UI to the stopped state: zeroed label and seek bar, play icon, visible
        // controls, and isPaused plus isCompletion true so the next play press starts playback and
        // fullscreen taps are ignored; pending end, progress and hide messages are dropped so the
        // controls stay shown.
        mTvVideoHasPlayed.setText("00:00");
        mVideoSeekbar.setProgress(0);
        mIvPlay.setImageResource(R.drawable.common_video_play);
        showController();
        isPaused = true;
        isCompletion = true;
        mHandler.removeMessages(VIDEO_END);
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(HIDE_CONTROLER);
    }

    @Override
    public void onClick(View v) {
        // A tap on the video area toggles the controls; showing them arms the auto-hide timer,
        // hiding cancels it.
        if(R.id.common_video_rlayout_video == v.getId()){
            if(isControllerShow){
                cancelDelayHide();
                hideController();
            }else{
                showController();
                hideControllerDelay();
            }
        }else if(R.id.common_video_iv_play == v.getId()){
            doPlayOrPause();
        }else if(R.id.common_video_iv_fullscreen == v.getId()){
            if(isCompletion){//全屏播放按钮，播放完之前点击才生效
                return;
            }
            // isFullScreen starts false, so the first tap requests landscape and flips the flag;
            // the next tap requests portrait.
            performFullScreen(isFullScreen);
            isFullScreen = !isFullScreen;
        }
    }

    @Override
    public void showLoading() {
        // The loading dialog calls all delegate to LoadingDialogUtil.
        LoadingDialogUtil.showLoadingDialog(this);
    }

    @Override
    public void showLoading(String msg) {
        LoadingDialogUtil.showLoadingDialog(this,msg);
    }

    @Override
    public void hideLoading() {
        LoadingDialogUtil.hideLoading();
    }

    /**
     * Pauses, stops the progress loop and shows the play icon. The next doPlayOrPause call will
     * start playback again.
     */
    public void pauseVideo() {
        // Guards against calls after onDestroy has nulled the view; unlike doPlayOrPause, it
        // leaves any pending hide of the controls in place.
        if (mVideoView != null) {
            mVideoView.pause();
            mIvPlay.setImageResource(R.drawable.common_video_play);
            mHandler.removeMessages(PROGRESS_CHANGED);
            isPaused = true;
        }
    }
}
