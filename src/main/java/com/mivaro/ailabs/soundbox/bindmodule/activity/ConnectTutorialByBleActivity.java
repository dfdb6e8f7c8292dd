/*
 * Shows a device connection tutorial. It plays an instruction video from a URL passed in the
 * intent, then lets the user continue to device selection or open a tutorial dialog. onCreate
 * reads the intent extras, binds the views, registers the VideoView listeners and starts playback.
 * onResume restarts playback on later visits, and the isFistComeIn flag keeps the first resume
 * from starting it twice. When a video completes, its duration is stored in longtime, which
 * createVideoThumbnail uses as the frame time; the thumbnail worker thread reports back through
 * mHandler on the main thread.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.annotation.SuppressLint;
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

import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectTutorialDialog;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

import java.util.HashMap;

public class ConnectTutorialByBleActivity extends BaseActivity {

	private ConnectTutorialByBleActivity mContext;
	private Resources mResources;
	private TextView mTitleView;
	private TextView mHintView;
	private TextView mScanView;
	private TextView mResultView;

	/**
	 * Chooses the prompt text in initUi and is forwarded to SelectDeviceActivity and
	 * ConnectTutorialDialog; it stays null when the intent lacks the extra.
	 */
	private String mModelId;
	/**
	 * Null when the intent lacks the extra, in which case switchVideoPlayer returns without
	 * playing anything.
	 */
	private String mStepOneUrl;
	//视频播放控件
	private VideoView mVideoView;
	private LinearLayout mVideoLayout;
	private Bitmap videoThumbnailBitmap;
	private ProgressBar mProgressBar;
	private ImageView mPlay;
	/**
	 * Message codes for mHandler; the thumbnail thread posts them with a 100 ms delay.
	 */
	private static final int SHOW_VIDEO_THUMBNAIL_SUCCESS = 2;
	private static final int SHOW_VIDEO_THUMBNAIL_EXCEPTION = 3;
	private static final String TAG = ConnectTutorialByBleActivity.class.getSimpleName();
	/**
	 * isFistComeIn, 是否是第一次进入该界面
	 * 第一次进入时由onCreate()开始播放, 之后再回到该界面时由onResume()重新播放
	 */
	private boolean isFistComeIn = true;
	/*视频播放部分*/
	private GetVideoThumbnailThread videoThumbnailThread = null;
	private ImageView mSwitchView;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_activity_connect_tutorial);

		mContext = this;
		initToolbar(true);
		setTitle(getResources().getString(R.string.bind_begin_connect));

		// initData must run before initUi, because initUi branches on mModelId.
		initData();
		initUi();
		setUiClick();
		// initVideoPlayer must run before switchVideoPlayer, which uses mPlay and mVideoView;
		// passing true skips the pause before the first URI is set.
		initVideoPlayer();
		switchVideoPlayer(true, mStepOneUrl);
	}

	private void initData() {
		mContext = this;
		mResources = mContext.getResources();
		Intent intent = getIntent();
		if (null != intent) {
			mStepOneUrl = intent.getStringExtra("stepOneUrl");
			mModelId = intent.getStringExtra("modelId");
		}
	}

	private void initVideoPlayer() {
		mVideoView = ((VideoView) findViewById(R.id.common_myvideo));
		// Returning true marks the error as handled, so VideoView does not go on to call the
		// completion listener.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mVideoView.stopPlayback();
				ToastUtil.shortToast(mContext, R.string.bind_cannot_play);
				return true;
			}
		});
		// Hides the spinner that onResume shows and reveals the video area once the source is
		// ready.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mProgressBar.setVisibility(View.GONE);
				mVideoLayout.setVisibility(View.VISIBLE);
			}
		});
		mVideoLayout = (LinearLayout) findViewById(R.id.bind_video_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.bind_video_pb);
		mPlay = (ImageView) findViewById(R.id.common_detail_iv_play);
		mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button only acts while visible; the completion listener shows it, and a tap
				// hides it again and replays the video.
				if (view.getVisibility() == View.VISIBLE) {
					mPlay.setVisibility(View.GONE);
					mVideoView.start();
				}
			}
		});
	}


	/**
	 * Duration in ms recorded at the last completion. It stays 0 until a video finishes, so any
	 * earlier thumbnail request takes the frame at time 0.
	 */
	private int longtime = 0;
	/**
	 * 切换视频资源的方法
	 */
	private void switchVideoPlayer(boolean firstPlay, String url) {
		// With a null or empty URL, or no network, playback never starts, so onPrepared never
		// fires and the spinner shown by onResume stays visible.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!NetWorkUtil.isNetworkConnected(this)) {
			return;
		}


		mPlay.setVisibility(View.GONE);
		Uri uri = Uri.parse(url);

		// On a replay the current playback is paused before the new URI is set.
		if (!firstPlay) {
			mVideoView.pause();
		}
		mVideoView.setVideoURI(uri);
		mVideoView.start();

		// Registered again on every call, so each call replaces the previous listener.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// For example, a 45-second video gives longtime = 45000, and createVideoThumbnail
				// then asks for the frame at 45,000,000 µs.
				longtime = mediaPlayer.getDuration();
				mPlay.setVisibility(View.VISIBLE);
				if(mVideoView.isPlaying()) {
					mVideoView.pause();
				}
			}
		});
	}



	/**
	 * initialize Views
	 */
	private void initUi() {
		mSwitchView = (ImageView) findViewById(R.id.bind_connect_tutorial_switch);
		mTitleView = (TextView) findViewById(R.id.bind_connect_tutorial_title);
		mHintView = (TextView) findViewById(R.id.bind_connect_tutorial_hint);
		mScanView = (TextView) findViewById(R.id.bind_connect_tutorial_scan);
		mResultView = (TextView) findViewById(R.id.bind_connect_tutorial_result);

		// Only these three model ids change the text; the first and any unlisted id keep the
		// layout's default wording.
		if ("0073006400020000".equals(mModelId)) {
			//使用布局中的默认文案
		} else if ("0078006400010000".equals(mModelId)) {
			mTitleView.setText("设备开机10秒后，长按");
			mHintView.setText("直到设备蓝色灯光已闪烁");
		} else if ("0078006400020000".equals(mModelId)) {
			mTitleView.setText("设备开机20秒后，长按");
			mHintView.setText("直到语音提示进入配网模式");
			mScanView.setText("已提示进入配网模式");
			mResultView.setText("语音没有任何提示");
		}
	}

	/**
	 * setting ui onClick
	 */
	private void setUiClick() {
		mScanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an element number for behavior reporting before the click is acted on.
				StaticUtils.setElementNo("007002001");
				toConnectingBleActivity();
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

	/**获取视频在 longtime 处的一帧, 失败时返回 null*/
	@TargetApi(14)
	private Bitmap createVideoThumbnail(String url,  int width, int height) {
		Bitmap bitmap;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The API 14+ overload takes a header map (empty here) and accepts network URLs.
			if (Build.VERSION.SDK_INT >= 14)
				retriever.setDataSource(url, new HashMap<String, String>());
			else
				retriever.setDataSource(url);
			// getFrameAtTime expects microseconds, hence ms × 1000L; the long multiplication
			// cannot overflow int. OPTION_CLOSEST picks the frame nearest that time, not just a
			// sync frame.
			bitmap = retriever.getFrameAtTime(longtime * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
		} catch (Exception e) {
			LogX.e(TAG, "----获取第一帧失败----");
			e.printStackTrace();
			return null;
		} finally {
			// release runs on success and on failure, and its own exceptions are swallowed so the
			// returned bitmap or null stands.
			try {
				retriever.release();
			} catch (Exception ex) {}
		}
		return bitmap;
	}

	/**
	 * 获取视频缩略图的线程
	 *
	 */
	private class GetVideoThumbnailThread extends Thread {
		private String videoUrl;
		public GetVideoThumbnailThread(String url) {
			this.videoUrl = url;
		}
		@Override
		public void run() {
			try {
				// The height is a 16:9 share of the width using integer division, e.g. 1080 × 9 /
				// 16 = 607.
				int screenWidth = DensityUtil.getScreenWidth(ConnectTutorialByBleActivity.this);
				videoThumbnailBitmap =
						createVideoThumbnail(videoUrl,  screenWidth,
								(screenWidth * 9 / 16));
				// createVideoThumbnail catches its own errors and returns null, so this success
				// message is also sent when no frame was obtained.
				mHandler.sendEmptyMessageDelayed(SHOW_VIDEO_THUMBNAIL_SUCCESS,100);
			} catch (Exception e) {
				LogX.e(TAG, "------GetThumbnailThread e = " + e.toString());
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(SHOW_VIDEO_THUMBNAIL_EXCEPTION,100);
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pausing, then stopPlayback, releases the player before the reference is dropped.
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}
			mVideoView.stopPlayback();
			mVideoView = null;
		}

		// Clears pending thumbnail messages, then every other callback, so nothing queued runs
		// after destruction.
		mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL_SUCCESS);
		mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL_EXCEPTION);
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading state stays in place until onPrepared reveals the video.
		mProgressBar.setVisibility(View.VISIBLE);
		mVideoLayout.setVisibility(View.INVISIBLE);
		// On the first resume onCreate has already started playback; on later resumes the video
		// restarts from mStepOneUrl.
		if (!isFistComeIn) {
			switchVideoPlayer(false, mStepOneUrl);
		}
		isFistComeIn = false;
	}


	/**启动到蓝牙连接界面*/
	void toConnectingBleActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, SelectDeviceActivity.class);
		// Forwards the model id together with a true CONNECT_TYPE flag to the device selection
		// screen.
		intent.putExtra("modelId", mModelId);
		intent.putExtra("CONNECT_TYPE", true);
		ActivityUtil.startActivity(mContext, intent, false);
	}

	private boolean isWaitDiscoeryAp = false;

	/**
	 * 30 seconds, in milliseconds.
	 */
	private static final int TIME_OUT = 1000 * 30;
	private static final int MSG_CONNECT_TIMEOUT = 0x222;

	/**模式切换指引*/
	void showNotConnectDialog() {
		// Builds a new dialog on every call, passing the model id so it can tailor its guide.
		ConnectTutorialDialog mConnectTutorialDialog = new ConnectTutorialDialog(mContext, R.style.CommonDialogStyle, false, mModelId);
		mConnectTutorialDialog.showView();
	}

	/**
	 * On MSG_CONNECT_TIMEOUT this hides the loading view, clears the wait flag and shows the
	 * tutorial dialog, all after normal dispatch.
	 */
	private Handler mTimeHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == MSG_CONNECT_TIMEOUT) {
				hideLoading();
				isWaitDiscoeryAp = false;
				showNotConnectDialog();
			}
		};
	};


	@SuppressLint("HandlerLeak")
	protected Handler   mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap currentBitmap;
			switch (msg.what) {
				case SHOW_VIDEO_THUMBNAIL_SUCCESS:
					currentBitmap = videoThumbnailBitmap;
					break;
			}
		}
	};



}
