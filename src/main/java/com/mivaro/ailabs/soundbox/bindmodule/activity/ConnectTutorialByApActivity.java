/*
 * Runs the access-point pairing tutorial screen: it plays a step video from the "stepOneUrl"
 * intent extra, picks instruction texts by the "modelId" extra, and sends the user onward when
 * they tap the scan text. The tap either opens ConnectingActivity with the devices already found,
 * or waits for hasDuerDevices with a 30-second timeout, or opens ConnectThirdStepActivity when
 * isNewConnect is false. The click handler, hasDuerDevices and mTimeHandler share the flags
 * mIsHasDuerDeiver and isWaitDiscoeryAp. Discovery is created in onResume and stopped in onStop
 * and onDestroy.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectTutorialDialog;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.DisconnectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ConnectTutorialByApActivity extends ConnectBaseApActivity {
    private static final String TAG = ConnectTutorialByApActivity.class.getSimpleName();
    /**
     * Delay in milliseconds for sendMessageDelayed, so 30*1000 gives 30 seconds of waiting for
     * discovery before the not-connected dialog opens.
     */
    private static final int TIME_OUT = 30*1000;
    /**
     * Message code for the discovery timeout on mTimeHandler; the scan click schedules it and
     * hasDuerDevices removes it.
     */
    private final static int ONE = 0x222;
    /**
     * True until the first onResume ends, so that resume does not restart the video onCreate has
     * just started.
     */
    private boolean isFistComeIn = true;
    private static final int SHOW_VIDEO_THUMBNAIL_SUCCESS = 2;
    private static final int SHOW_VIDEO_THUMBNAIL_EXCEPTION = 3;
    private Bitmap videoThumbnailBitmap;
    private GetVideoThumbnailThread videoThumbnailThread = null;
    private ConnectTutorialByApActivity mContext;
    private String mStepOneUrl;
    private String mModelId;
    private ImageView mSwitchView;
    private TextView mTitleView;
    private TextView mHintView;
    private TextView mScanView;
    private TextView mResultView;
    private Resources mResources;
    /**
     * Set once hasDuerDevices has run; lets a scan click go straight to the connecting screen
     * instead of waiting.
     */
    private boolean mIsHasDuerDeiver = false;
    private VideoView mVideoView;
    private LinearLayout mVideoLayout;
    private ProgressBar mProgressBar;
    private ImageView mPlay;
    /**
     * Video duration in milliseconds, stored on completion; while it is 0 createVideoThumbnail
     * asks for the frame at time 0.
     */
    private int longtime=0;
    private ArrayList<DuerApDevice> mDuerApDevices;
    /**
     * True only while the discovery loading view is shown; hasDuerDevices moves on only when it is
     * set, and the timeout clears it.
     */
    private boolean isWaitDiscoeryAp =false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_connect_tutorial);
        mContext = this;
        initToolbar(true);
        setTitle(getResources().getString(R.string.bind_begin_connect));
        // initData must come before initUi, which picks texts by mModelId, and initVideoPlayer
        // before switchVideoPlayer, which uses mPlay and mVideoView.
        initData();
        initUi();
        setUiClick();
        initVideoPlayer();
        // Passing true skips the pause, as the player has no URI yet on first start.
        switchVideoPlayer( true,mStepOneUrl);
    }

    private void initData() {
        mContext = this;
        mResources = mContext.getResources();
        Intent intent = getIntent();
        // A missing extra leaves its field null: a null URL makes switchVideoPlayer return without
        // playing, and a null model id keeps the layout's texts.
        if (intent != null) {
            mStepOneUrl = intent.getStringExtra("stepOneUrl");
            mModelId = intent.getStringExtra("modelId");
        }
    }


    private void initVideoPlayer() {
        mVideoView = (VideoView) findViewById(R.id.common_myvideo);
        // Returning true marks the error as handled by this listener after playback is stopped and
        // a toast is shown.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
                mVideoView.stopPlayback();
                ToastUtil.shortToast(ConnectTutorialByApActivity.this, R.string.bind_cannot_play);
                return true;
            }
        });
        // Once prepared, the spinner that onResume showed is hidden and the video area is shown.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mProgressBar.setVisibility(View.GONE);
                mVideoLayout.setVisibility(View.VISIBLE);
            }
        });
        mVideoLayout = (LinearLayout) findViewById(R.id.bind_video_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.bind_video_pb);
        mPlay = (ImageView) findViewById(R.id.common_detail_iv_play);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon only starts playback while visible; the completion listener makes it
                // visible again for a replay.
                if (v.getVisibility() == View.VISIBLE) {
                    mPlay.setVisibility(View.GONE);
                    mVideoView.start();
                }
            }
        });
    }
    /**
     * Returns without touching the player on an empty URL or no network, so the progress bar that
     * onResume made visible stays as it is.
     */
    private void switchVideoPlayer(boolean isFistComin , String url) {
        if (TextUtils.isEmpty(url))
            return;
        if (!NetWorkUtil.isNetworkConnected(ConnectTutorialByApActivity.this))
            return;
        mPlay.setVisibility(View.GONE);
        Uri videoPath = Uri.parse(url);
        // On later resumes the current video is paused, then the same URI is loaded again and
        // started from the start.
        if(!isFistComin)
                mVideoView.pause();
        mVideoView.setVideoURI(videoPath);
        mVideoView.start();
        // Set again on each call, replacing the previous completion listener.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                longtime = mp.getDuration();
                mPlay.setVisibility(View.VISIBLE);
                if(mVideoView.isPlaying()){
                    mVideoView.pause();
                }
            }
        });

    }

    private void initUi() {
        mSwitchView = (ImageView) findViewById(R.id.bind_connect_tutorial_switch);
        mTitleView = (TextView) findViewById(R.id.bind_connect_tutorial_title);
        mHintView = (TextView) findViewById(R.id.bind_connect_tutorial_hint);
        mScanView = (TextView) findViewById(R.id.bind_connect_tutorial_scan);
        mResultView = (TextView) findViewById(R.id.bind_connect_tutorial_result);
        // Model ids are matched as fixed strings; any other id, or null, keeps the layout texts,
        // the same as the first listed id.
        if ("0073006400020000".equals(mModelId)){
            // this model keeps the layout's default texts
        } else if ("0078006400010000".equals(mModelId)){
            mTitleView.setText("设备开机10秒后，长按");
            mHintView.setText("直到设备蓝色灯光已闪烁");
        }else if("0078006400020000".equals(mModelId)){
            mTitleView.setText("设备开机20秒后，长按");
            mHintView.setText("直到语音提示进入配网模式");
            mScanView.setText("已提示进入配网模式");
            mResultView.setText("语音没有任何提示");
        }
    }

    /**
     * Builds a DisconnectDialog titled with the given text, three fixed tips, a retry confirm text
     * and the settings entry hidden.
     */
    private void showRetryDialog(String title) {
        DisconnectDialog dialog = new DisconnectDialog(mContext, R.style.CommonDialogStyle, false);
        dialog.showView();
        dialog.setTitle(title);
        dialog.setTipOne("确认音箱已接通电源");
        dialog.setTipTwo("确认音箱在开机状态");
        dialog.setTipThree("长按音箱底部WiFi按键3秒，直到蓝色灯光闪烁");
        dialog.setSettingVisibility(View.GONE);
        dialog.setConfirmText("重试");
    }

    private void setUiClick() {
        mScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("007002001");
                // isNewConnect comes from the base class and picks between the device-list flow
                // and the third-step screen.
                if(isNewConnect){
                    if(mIsHasDuerDeiver){
                        //如果有了设备列表
                        toConnectingActivity();
                    }else{
                        //没有设备列表 等待
                        Message message=mTimeHandler.obtainMessage();
                        message.what=ONE;
                        mTimeHandler.sendMessageDelayed(message,TIME_OUT);
                        String searchHint=getResources().getString(R.string.bind_search_box_ap);
                        showLoading(searchHint);
                        isWaitDiscoeryAp=true;
                    }

                }else{
                    ActivityUtil.gotoActivity(mContext, ConnectThirdStepActivity.class, false);
                }
            }
        });
        mResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("007002002");
                showNotConnectDialog();
            }
        });

    }

    /**
     * Reads the frame closest to longtime, turned from milliseconds into microseconds; the 1000L
     * keeps the product in long, since for example 3,000,000 ms times 1000 is past the int
     * maximum. Returns null if setDataSource or getFrameAtTime throws, and the retriever is
     * released in any case.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap createVideoThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From API 14 the overload that takes request headers is used, here with an empty
                // map.
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            bitmap = retriever.getFrameAtTime(longtime * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception ex) {
            LogX.e(TAG, "----获取第一帧失败----");
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }

    private void startVideoThumbnailThread(String mp4Path) {
        videoThumbnailThread = new GetVideoThumbnailThread(mp4Path);
        videoThumbnailThread.start();
    }

    private class GetVideoThumbnailThread extends Thread {

        private String videoUrl;

        public GetVideoThumbnailThread(String videoPath) {
            this.videoUrl = videoPath;
        }

        /**
         * Builds the thumbnail on this worker thread and reports to mHandler after 100 ms; the
         * failure path checks mHandler for null because onDestroy sets it to null.
         */
        public void run() {
            try {
                int screenWidth = DensityUtil.getScreenWidth(ConnectTutorialByApActivity.this);
                // The height is the 16:9 height for the screen width by integer division, for
                // example 1080 * 9 / 16 = 607.
                videoThumbnailBitmap = createVideoThumbnail(videoUrl, screenWidth, screenWidth * 9 / 16);
                mHandler.sendEmptyMessageDelayed(SHOW_VIDEO_THUMBNAIL_SUCCESS, 100);
            } catch (Exception e) {
                LogX.e(TAG, "------GetThumbnailThread e = " + e.toString());
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(SHOW_VIDEO_THUMBNAIL_EXCEPTION, 100);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is paused before stopPlayback and the field cleared, so later code sees no
        // view.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mVideoView.stopPlayback();
            mVideoView = null;
        }

        mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL_SUCCESS);
        mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL_EXCEPTION);
        // Clears every message and callback, including the two codes removed above.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Drops a pending timeout so the not-connected dialog does not open after the screen is
        // destroyed.
        mTimeHandler.removeCallbacksAndMessages(null);
        stopDiscoveryManage();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Discovery is created on each resume to pair with stopDiscoveryManage in onStop.
        createDiscoveryManager();
        // The spinner stays until onPrepared hides it and shows the video area.
        mProgressBar.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.INVISIBLE);
        if (!isFistComeIn){
            switchVideoPlayer(false ,mStepOneUrl);
        }
        isFistComeIn = false;
    }

    /**
     * Receives the thumbnail thread's messages on the main thread; only the success code is
     * matched.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_VIDEO_THUMBNAIL_SUCCESS:
                    if (videoThumbnailBitmap != null) {

                    }
                    break;
            }
        }
    };
    /**
     * Overrides dispatchMessage, so the ONE check runs after the default dispatch; on timeout it
     * hides loading, clears the wait flag and shows the not-connected dialog.
     */
    private Handler mTimeHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what==ONE){
                hideLoading();
                isWaitDiscoeryAp=false;
                showNotConnectDialog();
            }
        }
    };



    @Override
    protected void onStop() {
        super.onStop();
        stopDiscoveryManage();
    }

    @Override
    public void startDiscovery() {
        // Discovery is started through the base class with false.
        startApDiscovery(false);
    }

    @Override
    protected void hasDuerDevices(Set<DuerApDevice> duerApDevices) {
            mIsHasDuerDeiver=true;
            LogX.i(TAG,"hasDuerDevices size is "+duerApDevices.size());
            // A new list is built on each call, so it holds only the latest set; an empty or null
            // set leaves it empty.
            mDuerApDevices = new ArrayList<>();
            if (duerApDevices != null && duerApDevices.size() > 0) {
                for (DuerApDevice device : duerApDevices) {
                    mDuerApDevices.add(device);
                    LogX.i(TAG,"hasDuerDevices | ssid is in hasDuerDevices "+device.getSsid());
                }
            }
            // While waiting, the timeout is removed before moving on so the dialog cannot open
            // after navigation.
            if (isWaitDiscoeryAp){
                mTimeHandler.removeMessages(ONE);
                hideLoading();
                toConnectingActivity();
            }
    }

    /**
     * Passes the model id and the latest device list, under "ap_device", to ConnectingActivity.
     */
    void toConnectingActivity(){
        Intent intent = new Intent(mContext, ConnectingActivity.class);
        intent.putExtra("modelId",mModelId);
        intent.putParcelableArrayListExtra("ap_device",mDuerApDevices);
        ActivityUtil.startActivity(mContext, intent, true);
    }

    void showNotConnectDialog(){
        // The dialog gets the model id, so its content can depend on the device model.
        ConnectTutorialDialog dialog=new ConnectTutorialDialog(mContext,R.style.CommonDialogStyle,false,mModelId);
       dialog.showView();
    }
}
