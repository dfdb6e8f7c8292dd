/*
 * Runs the home screen: it shows a banner and function list (cached first, then fetched), loads
 * the account's bound devices from local storage and from DuerSDK, picks a current device,
 * connects to it and listens for its player, playlist, speaker, authentication and device-info
 * data. Device lists flow from getDeviceList through doDevices into SoundBoxManager. Then connect
 * registers the observers and subConnect opens the link, and a successful user verification leads
 * to doConnected, which queries player state and starts a one-second progress ticker. Playback
 * data is kept in fields and forwarded over EventBus only while the song play screen is open; that
 * screen's commands come back as events and go to the device through ControllerManager. Every
 * device switch, bind or unbind runs disconnect before initPlay, because disconnect still needs
 * the controller and device that initPlay clears.
 */
package com.mivaro.ailabs.soundbox.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.activity.SongPlayActivity;
import com.mivaro.ailabs.soundbox.adapter.HomeAdapter;
import com.mivaro.ailabs.soundbox.adapter.HomeBannerAdapter;
import com.mivaro.ailabs.soundbox.adapter.HomeSoundBoxListAdapter;
import com.mivaro.ailabs.soundbox.bean.HomeBanner;
import com.mivaro.ailabs.soundbox.bean.HomeBannerList;
import com.mivaro.ailabs.soundbox.bean.SyncListReq;
import com.mivaro.ailabs.soundbox.bean.SyncListReqItem;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.AuthBean;
import com.mivaro.ailabs.soundbox.commonlib.bean.MockDuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.bean.RefreshFinishBean;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.ConnectEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeleteAllDeviceEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBind;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.SwitchDeviceEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.SwitchDeviceHomeEvent;
import com.mivaro.ailabs.soundbox.commonlib.receiver.SetDeviceNameReceiver;
import com.mivaro.ailabs.soundbox.commonlib.receiver.UnbindDuerDeviceReceiver;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.DownloadInfo;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.DownloadObserver;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.FileDownloadManager;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.Updater;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.UpdaterConfig;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DisconnectDialogManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.FileUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.MyLocationClient;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.banner.BannerLayout;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;
import com.mivaro.ailabs.soundbox.event.GetLrcEvent;
import com.mivaro.ailabs.soundbox.event.GetPlayListEvent;
import com.mivaro.ailabs.soundbox.event.GetVolumeEvent;
import com.mivaro.ailabs.soundbox.event.LrcEvent;
import com.mivaro.ailabs.soundbox.event.LrcLabelEvent;
import com.mivaro.ailabs.soundbox.event.PlayModeEvent;
import com.mivaro.ailabs.soundbox.event.PlaybackInfoPayloadPlusEvent;
import com.mivaro.ailabs.soundbox.event.SameSongLrcEvent;
import com.mivaro.ailabs.soundbox.event.SetVolumeEvent;
import com.mivaro.ailabs.soundbox.event.SongPlayProgressEvent;
import com.mivaro.ailabs.soundbox.event.SongVisibilityEvent;
import com.mivaro.ailabs.soundbox.task.FindHomePageListTask;
import com.mivaro.ailabs.soundbox.task.SyncListTask;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Deprecated
public class HomeFragment extends SimpleIntegratedFragment {

    private static final String TAG = "HomeFragment";

    /**
     * Preferences key for the raw function-list response. doQueryFunListSuccess writes it on every
     * result, and initFunList reads it back, so the page can render before the network answers.
     */
    private static final String FUN_LIST = "fun_list";
    private RecyclerView mRecyclerView;
    private HomeAdapter mHomeAdapter;
    private Toolbar mToolbarView;
    private RelativeLayout mAddRootView;
    private LinearLayout mTitleRootView;
    private TextView mTitleView;
    private View mDropdownView;
    private ImageView mSongPlayEnterNoPlayView;
    private RelativeLayout mSongPlayRootView;
    private ImageView mSongPlayEnterPlayingView;
    private Activity mActivity;
    private BannerLayout mBannerLayout;
    private ImageView mBannerBlur;
    private PopupWindow mPopupWindow;
    private ListView mSoundListView;
    private HomeSoundBoxListAdapter mHomeSoundBoxListAdapter;
    private SetDeviceNameReceiver mSetDeviceNameReceiver = new SetDeviceNameReceiver();
    private UnbindDuerDeviceReceiver mUnbindDuerDeviceReceiver = new UnbindDuerDeviceReceiver();
    /**
     * Read by the banner click and scroll listeners. It is replaced only when a parsed response
     * carries a banner list, so a response without one leaves the previous banners in place.
     */
    private List<HomeBanner> mHomeBanners;

    /**
     * Serves both as the tick period of mGetAudioPlayerProgressRunnable and as the amount added to
     * mOffsetInMilliseconds on each tick, so the local offset advances at real-time speed between
     * device reports.
     */
    private static final int GET_AUDIO_PLAYER_PROGRESS_DELAY = 1000;
    private DuerDevice mCurrentDevice;
    private ControllerManager mControllerManager;
    /**
     * Last render message from the device, set only when its JSON differs from the previous one.
     * Its token is sent with every button command, and while it is null doCommandErrorTip refuses
     * all commands.
     */
    private RenderPlayerMessage mPlayerMessage;
    private AudioplayerStatusPayload mAudioplayerStatusPayload;
    private PlaybackInfoPayloadPlusEvent mPlaybackInfoPayloadPlusEvent;
    private DCSDataObserver<RenderPlayListMessage> mPlayListDCSDataObserver;
    private AuthenticationObserver mAuthenticationObserver;
    private DCSDataObserver<SpeakerMessage> mSpeakerDCSDataObserver;
    private DCSRenderPlayerObserver mAudioPlayerObserver;
    private DCSDataObserver<DeviceInfoPayLoad> mDCSDataObserver;

    /**
     * Playback position in milliseconds. The playback-info and status payloads overwrite it, and
     * the progress runnable advances it locally between those reports.
     */
    private long mOffsetInMilliseconds = 0;

    /**
     * Guards connection notices against repeats. doConnected sets it to "0" and doDisconnected
     * sets it to "-1", each acting only when the value changes. initPlay resets it to an empty
     * string, so whichever transition comes first after a switch is always reported.
     */
    private String mLastConnection;
    /**
     * When true, the player observers dump each incoming payload to the log as Gson JSON.
     */
    private boolean isLog = true;
    /**
     * Makes only the first getDeviceList call of this instance render the list cached on disk.
     * Later calls rely on DuerSDK alone.
     */
    private boolean isFirstReadLocal = true;
    private RenderPlayListMessage mRenderPlayListMessage;
    /**
     * Raw JSON of the last device list that doDevices fully processed. An identical new list while
     * the current device is connected takes the short path in doDevices.
     */
    private String mDevices;
    /**
     * Set by onEventBind. While it is true, resume skips refresh. The next syncDevices call clears
     * it and skips that one sync.
     */
    private boolean isBindDevice = false;
    private NetChangeReceiver mNetChangeReceiver;

    /**
     * Set when the unbind broadcast arrives. doDisconnected then skips the automatic reconnect and
     * clears it, and resume skips refresh while it is still set.
     */
    private boolean isUnbindDevice = false;
    /**
     * While true, doDisconnected neither shows the disconnect dialog nor reconnects. onDestroyView
     * and a failed user verification set it, and onViewCreated clears it.
     */
    private boolean mIsDestroy = false;
    /**
     * Updated from SyncListTask results through mHandler. A false value makes doDevices resend the
     * sync even when the device list is unchanged.
     */
    private boolean mIsSyncListSuccess = true;
    private boolean mIsSyncList = false;
    /**
     * True from goSongPlay until the next resume of this fragment. Every forward of player data,
     * lyrics and connection state to the song play screen is gated on it.
     */
    private boolean mIsEnterSongPlay = false;


    /**
     * Song id taken from the lyric URL. It doubles as the lyric download id and file name, and
     * doComplete accepts only downloads whose token matches it.
     */
    private String mSongId;
    private String mLrc;
    private String mLrcUrl;
    /**
     * Cleared just before a deliberate disconnect (device switch or bind) so doDisconnected does
     * not reconnect the old device. doDisconnected then sets it back to true.
     */
    private boolean mIsNeedReconnect = true;
    /**
     * Used only to stop connect from running again while a connection attempt is already in
     * progress. The listener and disconnect update it.
     */
    private ConnectionStatus mConnectionStatus = ConnectionStatus.IDLE;
    /**
     * Token of the current render message. Playback-info and status payloads that carry any other
     * token are dropped, so reports for an old track cannot move the state.
     */
    private String mToken;
    private boolean mIsPlaying = false;
    /**
     * Media length in milliseconds from the render message. It caps the local progress ticking. At
     * 0 the ticker never advances, because the offset must be below the duration.
     */
    private int mDuration;

    /**
     * Makes the expired-login dialog appear at most once for the lifetime of this fragment
     * instance.
     */
    private boolean mIsShownBaiduLoginInvalid = false;

    public static final String DEVICES_KEY = "devices";

    /**
     * Main-thread handler. FindHomePageListTask, SyncListTask and the lyric downloader report to
     * it by message code, and it also runs the progress runnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 256:首页列表返回, -100/100:同步设备列表结果, 201:歌词下载完成
            switch (msg.what) {
                case FindHomePageListTask.QUERY_HOME_FUN_LIST_SUCCESS_WHAT:
                    doQueryFunListSuccess(msg.obj);
                    break;
                case SyncListTask.SYNC_LIST_FAIL_WHAT:
                    mIsSyncListSuccess = false;
                    break;
                case SyncListTask.SYNC_LIST_SUCCESS_WHAT:
                    mIsSyncListSuccess = true;
                    break;
                case DownloadObserver.COMPLETE_WHAT:
                    doComplete(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isPlaying() {
        return mIsPlaying;
    }
    /**
     * Runs once per second while the device is connected. When playing and within the track, it
     * adds one second to the offset; for example 5000 ms into a 200000 ms track becomes 6000 ms,
     * and the new value is posted to the song play screen only if that screen is open.
     */
    private Runnable mGetAudioPlayerProgressRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isConnected = isConnected();
            if (!isConnected) {
                // Returning here without reposting ends the chain. A later getAudioPlayerProgress
                // call is needed to start ticking again.
                return;
            }
            if (isPlaying()) {
                if (mOffsetInMilliseconds >= 0 && mOffsetInMilliseconds < mDuration *  1.0) {
                    mOffsetInMilliseconds += GET_AUDIO_PLAYER_PROGRESS_DELAY;
                    if (isEnterSongPlay()) {
                        SongPlayProgressEvent songPlayProgressEvent = new SongPlayProgressEvent();
                        songPlayProgressEvent.setOffsetInMilliseconds(mOffsetInMilliseconds);
                        EventBusUtils.post(songPlayProgressEvent);
                    }
                }
            }
            // Reposts itself even when paused, so the chain keeps running until
            // removeAudioPlayerProgress cancels it or the device disconnects.
            mHandler.postDelayed(this, GET_AUDIO_PLAYER_PROGRESS_DELAY);
        }
    };
    /**
     * Connection callbacks from the current DuerDevice. A link being up is not enough to use it:
     * onConnected starts user verification, and doConnected runs only after
     * mAuthenticationObserver sees a successful VerifyUserReturn.
     */
    private IConnectionListener mIConnectionListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            LogX.d(TAG, "onConnected");
            mConnectionStatus = ConnectionStatus.CONNECTED;
            if (mControllerManager != null) {
                String baiduUid = AiSoundboxApplication.getInstance().getBaiduUid();
                LogX.d(TAG, "onConnected:baiduUid=" + baiduUid);
                // The answer to this verification arrives in mAuthenticationObserver as a
                // VerifyUserReturn message.
                mControllerManager.verifyUser(baiduUid);
            }
            if (mCurrentDevice != null) {
                // Devices with this client id have their device info requested right on
                // connection. The reply is handled by mDCSDataObserver, which stores the version.
                if ("YOUR_DUER_CLIENT_ID_3".equals(mCurrentDevice.getClientId())) {
                    getDeviceVersion();
                }
            }
        }

        @Override
        public void onLocalConnected() {
            LogX.d(TAG, "onLocalConnected");

        }

        @Override
        public void onConnectionFailed() {
            LogX.d(TAG, "onConnectionFailed.................");
            // Only the status changes here; reconnect attempts come from doDisconnected and
            // NetChangeReceiver.
            mConnectionStatus = ConnectionStatus.CONNECTE_FAIL;
        }

        @Override
        public void onDisconnected() {
            LogX.d(TAG, "onDisconnected.................");
            mConnectionStatus = ConnectionStatus.DISCONNECTED;
        }
    };
    /**
     * Handles the function-list response from either the cache or the network. It stores the raw
     * text, rebuilds the banner carousel and its blurred background from the first banner, then
     * has HomeLogicUtil parse the hot list and rebuilds the list adapter.
     */
    private void doQueryFunListSuccess(Object obj) {
        // The value is written before the null check, so a null result stores an empty string and
        // the next initFunList passes "" back in.
        SharedPreferencesUtils.setParam(mActivity, FUN_LIST, obj != null ? obj.toString() : "");
        if (obj == null){
            return;
        }
        List<HomeBanner> list = null;
        HomeBannerList homeBannerList = HomeLogicUtil.getInstance().getAllHomeList(obj).getHomeBannerList();
        if (homeBannerList != null) {
            list = homeBannerList.getList();
            mHomeBanners = list;
        }
        // The size check keeps the adapter from being set with no banners. The blurred background
        // is seeded from position 0 to match oldLoc in the scroll listener.
        if (mHomeBanners != null && mHomeBanners.size() > 0) {
            HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(mActivity, mHomeBanners);
            homeBannerAdapter.setOnBannerItemClickListener(mOnBannerItemClickListener);
            mBannerLayout.setAdapter(homeBannerAdapter);
            mBannerLayout.setOnBannerItemScrollListener(mOnBannerItemScrollListener);
            String bannerUrl = HomeLogicUtil.getInstance().getBannerUrl(mHomeBanners,0);
            ImageLoaderUtil.getInstance().displayBannerBlurImage(0, bannerUrl, mBannerBlur);
        }
        // Must run before notifyHomeFunList, which reads the parsed per-client list from
        // HomeLogicUtil.
        HomeLogicUtil.getInstance().parseHotListFromHomeListByClient();
        notifyHomeFunList();
    }

    private HomeBannerAdapter.OnBannerItemClickListener mOnBannerItemClickListener = new HomeBannerAdapter.OnBannerItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position comes from HomeBannerAdapter and indexes mHomeBanners directly.
            HomeLogicUtil.getInstance().gotoBannerDetailActivity(mActivity, mHomeBanners.get(position));
        }
    };

    private BannerLayout.OnBannerItemScrollListener mOnBannerItemScrollListener = new BannerLayout.OnBannerItemScrollListener() {

        // Starts at 0 because doQueryFunListSuccess already drew the blur for banner 0, so
        // scrolling to the first banner does not reload it.
        private int oldLoc = 0;

        @Override
        public void onItemScroll(int loc) {
            // The carousel can report positions past the end. With 3 banners, position 3 wraps to
            // 0, and the next check skips the reload when that banner is already shown.
            if (loc >= mHomeBanners.size()) {
                loc = 0;
            }
            if (oldLoc == loc) {
                return;
            }
            oldLoc = loc;
            LogX.e(TAG, "oldLoc:" + oldLoc);
            String bannerUrl = HomeLogicUtil.getInstance().getBannerUrl(mHomeBanners,loc);
            // Unlike the first draw, which passes 0, scroll updates pass a colour resource to
            // ImageLoaderUtil alongside the URL.
            ImageLoaderUtil.getInstance().displayBannerBlurImage(R.color.app_color_f6f6f6, bannerUrl, mBannerBlur);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogX.d(TAG, "onCreate");
        // The activity is cached here because the view setup, receivers, dialogs and SDK calls all
        // use mActivity, and onCreate runs before onViewCreated.
        mActivity = getActivity();
        //用于行为上报 : 设备首页
        StaticUtils.setElementNo("003001");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogX.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.app_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogX.d(TAG, "onViewCreated");
        mToolbarView = view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams layoutParams = mToolbarView.getLayoutParams();
        // The toolbar is stretched by the status-bar height so it can sit under a translucent bar.
        // With a 72 px offset and 40 dp at density 3 (120 px), the height becomes 192 px and the
        // top padding 72 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断当前版本在4.4以上
            layoutParams.height = TranslucentBarUtil.getStatusBarOffsetPx(mActivity) + DensityUtil.dip2px(mActivity, 40);
            mToolbarView.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(mActivity), 0, 0);
        } else {
            layoutParams.height = TranslucentBarUtil.getStatusBarOffsetPx2(mActivity) + DensityUtil.dip2px(mActivity, 40);
        }
        AppBarLayout abl = view.findViewById(R.id.abl);

        abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha is the share of the collapse range already scrolled. With verticalOffset
                // -150 and a 300 px range, the toolbar colour gets alpha 0.5; fully collapsed it
                // is opaque.
                mToolbarView.setBackgroundColor(HomeLogicUtil.changeAlpha(mActivity.getResources().getColor(R.color.app_color_30abef), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
            }
        });
        mAddRootView = view.findViewById(R.id.add_root);
        mAddRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that arrives too soon after the first, so the bind flow is
                // not opened twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                //用于行为上报 : 加号
                StaticUtils.setElementNo("003001003");
                doAdd();
            }
        });
        mTitleRootView = view.findViewById(R.id.title_root);
        mTitleRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                showSoundBoxListView();
            }
        });
        mTitleView = view.findViewById(R.id.title);
        mDropdownView = view.findViewById(R.id.dropdown);
        mSongPlayEnterNoPlayView = view.findViewById(R.id.song_play_enter_no_play);
        mSongPlayEnterPlayingView = view.findViewById(R.id.song_play_enter_playing);
        // The animated GIF is loaded once. setSongPlayEnter then swaps between this view and the
        // static one rather than reloading.
        Glide.with(mActivity)
                .asGif()
                .load(R.drawable.app_home_song_play_enter)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mSongPlayEnterPlayingView);
        mSongPlayRootView = view.findViewById(R.id.song_play_root);
        mSongPlayRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                //用于行为上报 : 唱吧入口
                StaticUtils.setElementNo("003001002");
                goSongPlay();
            }
        });
        mBannerLayout = view.findViewById(R.id.banner_layout);
        mBannerLayout.setItemSpace((int)mActivity.getResources().getDimension(R.dimen.x30));
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mBannerLayout.getLayoutParams();
        // A negative left margin shifts the carousel left by the x145 dimension, which lets
        // neighbouring banners peek in from the edge.
        layoutParams2.leftMargin = - (int)mActivity.getResources().getDimension(R.dimen.x145);
        layoutParams2.topMargin = (int)mActivity.getResources().getDimension(R.dimen.y118);
        mBannerBlur = view.findViewById(R.id.banner_blur);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The cached list renders first; queryFunList then replaces it when the network answer
        // reaches mHandler.
        initFunList();
        queryFunList();
        // EventBus is unregistered in onDestroyView, and the three receivers in onDestroy.
        // NetChangeReceiver is skipped when it already exists.
        EventBusUtils.register(this);
        registerNetReceiver();
        registerSetDeviceNameReceiver();
        registerUnbindDuerDeviceReceiver();
        // Reset on each view creation so a re-created view can again show disconnect dialogs and
        // reconnect.
        mIsDestroy = false;
        isPrivacyRuleUpdate();

        view.findViewById(R.id.switch_mode).setOnClickListener(v -> {
            Intent i = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_SMART");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        });

        // The client is constructed here and no reference is kept.
        new MyLocationClient(mActivity);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogX.d(TAG, "onHiddenChanged:hidden=" + hidden);
        // The fragment may be hidden and shown rather than resumed, so becoming visible runs the
        // same resume path as onResume.
        if (!hidden) {
            resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogX.d(TAG, "onResume");
        resume();
    }
    /**
     * Shows, at most once per instance and only while visible, a dialog that the account login has
     * expired. It appears only when the authorization check fails while an access token is still
     * stored.
     */
    private void doBaiduLoginInvalid() {
        LogX.d(TAG, "doBaiduLoginInvalid:mIsShownBaiduLoginInvalid=" + mIsShownBaiduLoginInvalid);
        boolean isVisible = isVisible();
        if (!isVisible) {
            return;
        }
        if (mIsShownBaiduLoginInvalid) {
            return;
        }
        mIsShownBaiduLoginInvalid = true;
        // Passing null here only queries the state. The dialog's onLeft passes the activity
        // instead to start the login flow again.
        boolean isBaiduAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        LogX.d(TAG, "doBaiduLoginInvalid:isBaiduAuth=" + isBaiduAuth);
        if (!isBaiduAuth) {
            String accessToken = AiSoundboxApplication.getInstance().getmAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                String title = getString(R.string.common_baidu_account_is_expired);

                String right = getString(R.string.common_auth_login_title);

                GenericDialog dialog = new GenericDialog(mActivity, R.style.CommonDialogStyle);
                dialog.setOnListener(new GenericDialog.OnListener() {
                    @Override
                    public void onLeft() {
                        //用于行为上报 : 更改百度账号
                        StaticUtils.setElementNo("003001011");
                        AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(mActivity);
                    }

                    @Override
                    public void onRight() {
                    }

                });
                dialog.showView();
                dialog.setContent(title);
                dialog.setTitleVisibility(View.VISIBLE);
                dialog.setTitle(right);
                // Only the left action stays, so the dialog offers re-login or dismissal.
                dialog.hideRight();
            }
        }
    }

    /**
     * Shared by onResume and onHiddenChanged. The device list is reloaded unless a bind or unbind
     * is still being processed, since those paths call refresh themselves.
     */
    private void resume() {
        LogX.d(TAG, "resume() | isBindDevice:" + isBindDevice + ",isUnBindDevice:" + isUnbindDevice);
        if (!isBindDevice && !isUnbindDevice) {
            refresh();
        }
        // Coming back to this screen means the song play screen has closed, so forwarding to it
        // stops.
        mIsEnterSongPlay = false;
        doBaiduLoginInvalid();
    }
    private boolean isEnterSongPlay() {
        return mIsEnterSongPlay;
    }

    private void doSongPlayEnter() {
        setSongPlayEnter(isPlaying());
    }
    /**
     * Starts or stops local progress ticking from mIsPlaying. A PlaybackStarted event also asks
     * for render info, so a new track's duration and lyric URL arrive.
     */
    private void doProgressTimer() {
        if (isPlaying()) {
            if (mPlaybackInfoPayloadPlusEvent != null && "PlaybackStarted".equals(mPlaybackInfoPayloadPlusEvent.getS())) {
                getRenderPlayerInfoStatus();
            }
            getAudioPlayerProgress();
        } else {
            removeAudioPlayerProgress();
        }
    }

    private void setSongPlayEnter(boolean isPlaying) {
        if (isPlaying) {
            mSongPlayEnterPlayingView.setVisibility(View.VISIBLE);
            mSongPlayEnterNoPlayView.setVisibility(View.INVISIBLE);
        } else {
            mSongPlayEnterNoPlayView.setVisibility(View.VISIBLE);
            mSongPlayEnterPlayingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both login checks must pass before devices are fetched. If either fails, the view falls back
     * to the unbound state and any connection is dropped.
     */
    private void refresh() {
        boolean isSuningLogin = AiSoundboxApplication.getInstance().isSuningLogin(null);
        boolean isBaiduAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        LogX.d(TAG, "refresh:isSuningLogin=" + isSuningLogin + ";isBaiduAuth=" + isBaiduAuth);
        if (isSuningLogin && isBaiduAuth) {
            getDeviceList();
        } else {
            doUnbindView();
        }
    }

    /**
     * Clears the manager's device list and current device, and this fragment's own current device.
     */
    private void initDevice() {
        initSoundBoxManager();
        mCurrentDevice = null;
    }

    private void initSoundBoxManager() {
        LogX.d(TAG, "initSoundBoxManager() |");
        LogX.d(TAG, "setCurrentDevice invoke . arg:null");
        SoundBoxManager.getInstance().setCurrentDevice(null);
        SoundBoxManager.getInstance().clearDuerDeviceList();
    }

    /**
     * On the first call it renders the cached list at once, then asks DuerSDK for the live list.
     * The SDK result is turned back into JSON and goes through doDevices as well, so both sources
     * share one path and can be compared as strings.
     */
    private void getDeviceList() {
        if (isFirstReadLocal) {
            isFirstReadLocal = false;
            String devices = readDevicesFromLocal();
            doDevices(devices);
        }
        String clientIds[] = { "YOUR_DUER_CLIENT_ID_1", "YOUR_DUER_CLIENT_ID_2", "YOUR_DUER_CLIENT_ID_3" };
        DuerSDK.getDeviceListByClientId(mActivity, clientIds,
                new IResponseWithParamCallback<List<DeviceBean>>() {

                    @Override
                    public void onSuccess(List<DeviceBean> deviceBeans) {
                        Gson gson = new Gson();
                        String s = gson.toJson(deviceBeans);
                        LogX.d(TAG, "onSuccess:deviceBeans=" + s);
                        // Serializing to JSON lets the result be compared with mDevices and saved
                        // as it is.
                        doDevices(s);
                    }

                    @Override
                    public void onError(long l, String s) {
                        // On error the current device, title and connection are left untouched.
                        LogX.d(TAG, "getDeviceList:onError:l=" + l + ";s" + s);
                    }
                });
    }



    /**
     * Applies a device list JSON. An unchanged list while connected only retries a failed sync. An
     * empty list switches to the unbound view. Otherwise the manager is rebuilt, the previous
     * current device is kept if it is still listed (else the first one), the title is updated, and
     * a connect starts if needed.
     */
    private void doDevices(String s) {
        LogX.d(TAG, "doDevices() | ");
        List<DeviceBean> list = parseSoundBoxList(s);
        // Checked before mDevices is updated, so only a repeat of the last list while its device
        // is still connected takes this path.
        if (s.equals(mDevices) && mCurrentDevice != null && mCurrentDevice.isConnected()) {
            if (!mIsSyncListSuccess
                    || !mIsSyncList) {
                syncDevices(list);
            }
            LogX.d(TAG, "s=mDevices");
            return;
        }

        // mDevices and the cache are written before the list is checked, so an empty list is
        // remembered too.
        mDevices = s;
        mIsSyncList = true;
        saveDevicesToLocal(s);

        // Covers both null, from empty or unparsable JSON, and an empty list. The sync still runs
        // with no items, and DeleteAllDeviceEvent with refresh set tells other listeners that
        // every device is gone.
        if (list == null || list.isEmpty()) {
            doUnbindView();
            syncDevices(list);
            DeleteAllDeviceEvent deleteAllDeviceEvent = new DeleteAllDeviceEvent();
            deleteAllDeviceEvent.setRefresh(true);
            EventBusUtils.post(deleteAllDeviceEvent);
            return;
        }

        syncDevices(list);

        // Clears the manager, including its current device, so the list below is rebuilt only from
        // this response.
        initSoundBoxManager();

        for(DeviceBean deviceBean : list){
            DuerDevice device = DuerSDK.getDuerDevice(deviceBean.getCuid(), deviceBean.getClientId());
            SoundBoxManager.getInstance().addDuerDevice(device);
        }

        List<DuerDevice> deviceList = SoundBoxManager.getInstance().getDuerDeviceList();

        // Keeps the same device selected across refreshes. With devices [A, B, C] and current B,
        // index becomes 1; if B is no longer listed, index stays 0 and A becomes current.
        int index = 0;
        if (mCurrentDevice != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                DuerDevice sonbBoxEntity = deviceList.get(i);
                if (sonbBoxEntity.getDeviceId().equals(mCurrentDevice.getDeviceId())) {
                    index = i;
                    break;
                }
            }
        }

        if (deviceList != null && deviceList.size() > index) {
            LogX.d(TAG, "setCurrentDevice invoke . arg :" + deviceList.get(index));
            SoundBoxManager.getInstance().setCurrentDevice(deviceList.get(index));

            mCurrentDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        }

        doBindView();
        if (mCurrentDevice != null) {
            LogX.d(TAG, "isConnected:" + mCurrentDevice.isConnected());
        }
        // SwitchDeviceEvent is posted before connecting, so listeners learn the new device even
        // while the link is still coming up. An already connected device is left as it is.
        if (mCurrentDevice != null) {
            if (!mCurrentDevice.isConnected()) {
                SwitchDeviceEvent switchDeviceEvent = new SwitchDeviceEvent();
                switchDeviceEvent.setDuerDevice(mCurrentDevice);
                EventBusUtils.post(switchDeviceEvent);
                connect();
            }
        }
        // The function list depends on the current device's client, so it is rebuilt after every
        // device change.
        notifyHomeFunList();
    }

    /**
     * Returns the devices with status 0, an empty list for an empty JSON array, and null for null,
     * empty or unparsable input. doDevices treats null and empty alike.
     */
    private List<DeviceBean> parseSoundBoxList(String sonbBoxJson) {
        if (TextUtils.isEmpty(sonbBoxJson)) {
            sonbBoxJson = "";
        }

        if (TextUtils.isEmpty(sonbBoxJson)) {
            return null;
        }

        List<DeviceBean> deviceBeans = null;
        try {
            Gson gson = new Gson();
            deviceBeans = gson.fromJson(sonbBoxJson, new TypeToken<List<DeviceBean>>() {
            }.getType());
        } catch (Exception e) {
            LogX.e(TAG, "getDeviceList:e=" + e);
        }
        if (deviceBeans == null) {
            return null;
        }
        List<DeviceBean> result = new ArrayList<>();
        for (DeviceBean elem : deviceBeans) {
            // Entries with any status other than 0 are dropped before display and sync.
            if (elem.getStatus() == 0) {
                result.add(elem);
            }
        }
        return result;
    }

    /**
     * The cache is keyed per account pair. Customer number A and uid B give the key devices_A_B,
     * so switching accounts never reads another account's list.
     */
    private void saveDevicesToLocal(String s) {
        LogX.d(TAG, "saveDevicesToLocal:s=" + s);
        String custNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        String baiduUid = AiSoundboxApplication.getInstance().getBaiduUid();
        LogX.d(TAG, "saveDevicesToLocal:custNum=" + custNum + ";baiduUid=" + baiduUid);
        SharedPreferencesUtils.setParam(mActivity, DEVICES_KEY + "_" + custNum + "_" + baiduUid, s);
    }

    private String readDevicesFromLocal() {
        String custNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        String baiduUid = AiSoundboxApplication.getInstance().getBaiduUid();
        LogX.d(TAG, "readDevicesFromLocal:custNum=" + custNum + ";baiduUid=" + baiduUid);
        // An empty string is the default when nothing is cached yet, which parseSoundBoxList turns
        // into null.
        String devices = (String) SharedPreferencesUtils.getParam(mActivity, DEVICES_KEY + "_" + custNum + "_" + baiduUid, new String());
        LogX.d(TAG, "readDevicesFromLocal:devices=" + devices);
        return devices;
    }

    /**
     * Sends the device list to the backend through SyncListTask, which reports through mHandler
     * and updates mIsSyncListSuccess.
     */
    private void syncDevices(List<DeviceBean> list) {
        //绑定设备后跳过一次同步
        if (isBindDevice) {
            isBindDevice = false;
            return;
        }

        SyncListReq syncListReq = new SyncListReq();
        syncListReq.setIp(DeviceUtils.getIp());
        List<SyncListReqItem> syncListReqItems = new ArrayList<>();
        // A null or empty list still sends a request, with an empty item list.
        if (list != null && !list.isEmpty()) {
            for (DeviceBean elem : list) {
                SyncListReqItem syncListReqItem = new SyncListReqItem();
                syncListReqItem.setDeviceId(elem.getCuid());
                syncListReqItem.setMac(elem.getMac());
                String name = elem.getName();
                // A device without a name is synced under the default home title string.
                if (TextUtils.isEmpty(name)) {
                    name = mActivity.getString(R.string.common_home_title);
                }
                syncListReqItem.setName(name);
                syncListReqItem.setThirdPartyModelId(elem.getClientId());
                syncListReqItems.add(syncListReqItem);
            }
        }
        syncListReq.setList(syncListReqItems);
        Gson gson = new Gson();
        String json = gson.toJson(syncListReq);
        SyncListTask task = new SyncListTask(mActivity, mHandler);
        task.syncList(json);
    }

    /**
     * EventBus is unregistered only after disconnect, and mIsDestroy is set first so that the
     * disconnect neither shows a dialog nor reconnects.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogX.d(TAG, "onDestroyView");
        mIsDestroy = true;
        disconnect();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.d(TAG, "onDestroy");
        // The receivers are registered against mActivity in onViewCreated and removed here, after
        // the view is gone.
        unregisterNetReceiver();
        unregisterSetDeviceNameReceiver();
        unregisterUnbindDuerDeviceReceiver();
    }

    //设备绑定成功后同步设备列表 + 当前设备
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBind(EventBind eventBind) {
        // A new device was bound. The old device is dropped, the new one becomes current at once,
        // and the list is reloaded so the manager contains it.
        LogX.d(TAG, "onEventBind | onDuerDevice:event=" + eventBind);
        if (eventBind == null) {
            return;
        }
        // These flags make the coming disconnect skip reconnecting the old device, make resume
        // skip its refresh, and make the next syncDevices skip one sync.
        mIsNeedReconnect = false;
        isBindDevice = true;

        // disconnect must come before initPlay: it unregisters the observers from
        // mControllerManager and disconnects mCurrentDevice, both of which initPlay sets to null.
        disconnect();
        initPlay();
        mCurrentDevice = DuerSDK.getDuerDevice(eventBind.getDeviceId(), eventBind.getClientId());
        LogX.d(TAG, "setCurrentDevice invoke . arg :" + mCurrentDevice);
        SoundBoxManager.getInstance().setCurrentDevice(mCurrentDevice);
        LogX.d(TAG, "setTitle invoke 1 ..");
        setTitle(false);
        // refresh then runs doDevices, which keeps this device selected if it appears in the
        // fetched list.
        refresh();
    }

    //百度or苏宁登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthBean(AuthBean authBean) {
        LogX.d(TAG, "onAuthBean");
        // Reloads devices after a login and then posts RefreshFinishBean with the message
        // RefreshFinish to other listeners.
        refresh();
        RefreshFinishBean refreshFinishBean = new RefreshFinishBean();
        refreshFinishBean.setMessage("RefreshFinish");
        EventBusUtils.post(refreshFinishBean);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onButtonClicked(ButtonClicked buttonClicked) {
        LogX.d(TAG, "onButtonClicked");
        // Ticking stops first. PLAY_PAUSE leaves it stopped until the next playback report
        // restarts it, and previous and next also stop it inside btnClickedCommand.
        removeAudioPlayerProgress();
        btnClickedCommand(buttonClicked);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPlayList(GetPlayListEvent playListEvent) {
        LogX.d(TAG, "onGetPlayList");
        getPlayList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLrc(GetLrcEvent event) {
        LogX.d(TAG, "onGetLrc");
        // The current song id serves as the download id and as the file name stem, so song 123 is
        // saved as 123.lrc.
        loadLrc(mSongId, mSongId + ".lrc", mLrcUrl);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVolume(GetVolumeEvent event) {
        LogX.d(TAG, "onGetVolume");
        getVolumn();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetVolume(SetVolumeEvent setVolumeEvent) {
        LogX.d(TAG, "onSetVolume");
        // The local named isConnected holds doCommandErrorTip's result, which is true when a
        // command cannot be sent, so this branch is the not-ready path; it tells an open song play
        // screen that the device is not connected.
        boolean isConnected = doCommandErrorTip();
        if (isConnected) {
            if (isEnterSongPlay()) {
                ConnectEvent connectEvent = new ConnectEvent();
                connectEvent.setConnected(false);
                EventBusUtils.post(connectEvent);
            }
            return;
        }
        if (mControllerManager != null) {
            if (setVolumeEvent != null) {
                boolean isMute = setVolumeEvent.isMute();
                int volume = setVolumeEvent.getVolume();
                LogX.d(TAG, "onSetVolume:isMute=" + isMute + ";volume=" + volume);
                // Mute wins over volume. Otherwise -1 only unmutes and any other value is sent as
                // the new volume; for example isMute false with volume 30 sets volume 30.
                if (isMute) {
                    mControllerManager.setSpeakerMute(true);
                } else {
                    if (volume == -1) {
                        mControllerManager.setSpeakerMute(false);
                    } else {
                        mControllerManager.setVolume(volume);
                    }
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListItem(RenderPlayListMessage.ListItem listItem) {
        LogX.d(TAG, "onListItem");
        if (listItem == null) {
            return;
        }
        // An item with an empty URL is ignored.
        String url = listItem.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        removeAudioPlayerProgress();
        if (mControllerManager != null) {
            if (mRenderPlayListMessage != null) {
                // Playing a playlist entry needs the token of the last playlist message; without
                // one received since connecting, the click is dropped.
                mControllerManager.linkClicked(url, mRenderPlayListMessage.getToken());
            }
        }
    }

    private void initFunList() {
        // Renders the last cached function list at once, before the network query.
        String string = (String) SharedPreferencesUtils.getParam(mActivity, FUN_LIST, new String());
        LogX.d(TAG, "initFunList:data=" + string);
        doQueryFunListSuccess(string);
    }

    private void queryFunList() {
        // The result arrives in mHandler as QUERY_HOME_FUN_LIST_SUCCESS_WHAT and goes to
        // doQueryFunListSuccess.
        FindHomePageListTask bindSmartDeviceTask = new FindHomePageListTask(mActivity, mHandler);
        bindSmartDeviceTask.queryHomeFunList();
    }

    /**
     * Listens for the broadcast sent after a device is unbound. The listener tears the connection
     * down, clears the current device, shows the unbound title and reloads the list.
     */
    private void registerUnbindDuerDeviceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.ailabs.soundbox.unbind.baidu.success");
        mActivity.registerReceiver(mUnbindDuerDeviceReceiver, intentFilter);
        mUnbindDuerDeviceReceiver.setOnUnbindDuerSuccess(new UnbindDuerDeviceReceiver.UnbindDuerSuccessListener() {
            @Override
            public void onUnbindDuerDeviceSuccess(String cuid, String clientId) {
                // Set before disconnect so that doDisconnected, run inside it, skips reconnecting
                // and then clears the flag again.
                isUnbindDevice = true;

                disconnect();
                initPlay();
                mCurrentDevice = null;
                LogX.d(TAG, "registerUnbindDuerDeviceReceiver | setCurrentDevice invoke . arg:null");
                SoundBoxManager.getInstance().setCurrentDevice(null);
                LogX.d(TAG, "setTitle invoke 2 ..");
                setTitle(true);
                refresh();
            }
        });
    }

    private void unregisterUnbindDuerDeviceReceiver() {
        if (mUnbindDuerDeviceReceiver != null) {
            mActivity.unregisterReceiver(mUnbindDuerDeviceReceiver);
        }
    }

    private void registerSetDeviceNameReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.ailabs.soundbox.setname.success");
        mActivity.registerReceiver(mSetDeviceNameReceiver, intentFilter);
        // Any successful rename triggers a title refresh for the current device; the type and name
        // values are not used.
        mSetDeviceNameReceiver.setOnSuccess(new SetDeviceNameReceiver.SetSuccessListener() {
            @Override
            public void onSetSuccess(int type, String name) {
                LogX.d(TAG, "setTitle invoke 3 ..");
                setTitle(false);
            }
        });
    }

    private void unregisterSetDeviceNameReceiver() {
        if (mSetDeviceNameReceiver != null) {
            mActivity.unregisterReceiver(mSetDeviceNameReceiver);
        }
    }

    private void registerNetReceiver() {
        // The null check keeps a re-created view from registering a second network receiver.
        if (mNetChangeReceiver != null) {
            return;
        }
        mNetChangeReceiver = new NetChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mNetChangeReceiver, intentFilter);
    }

    private void unregisterNetReceiver() {
        if (mNetChangeReceiver != null) {
            mActivity.unregisterReceiver(mNetChangeReceiver);
        }
    }

    /**
     * Reconnects the current device when the network comes back.
     */
    private class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogX.d(TAG, "onReceive:action=" + intent.getAction());
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            boolean isNetworkConnected = false;
            boolean isAvailable = false;
            if (netInfo != null) {
                isNetworkConnected = netInfo.isConnected();
                isAvailable = netInfo.isAvailable();
            }
            LogX.d(TAG, "onReceive:isNetworkConnected=" + isNetworkConnected + ";isAvailable=" + isAvailable);
            if (isAvailable) {
                if (mCurrentDevice != null) {
                    if (!mCurrentDevice.isConnected()) {
                        // Calls the device's connect directly instead of connect(), so the
                        // observers already registered stay in place and mConnectionStatus is not
                        // changed.
                        mCurrentDevice.connect(mActivity, mIConnectionListener);
                        LogX.d(TAG, "被动重连-网络");
                    }
                }
            }
        }
    }

    /**
     * Creates the device picker popup the first time, then toggles it. Picking an entry performs a
     * full switch: mark it checked, disconnect the old device, reset playback, set the new current
     * device and title, announce it, connect, rebuild the function list and close the popup.
     */
    private void showSoundBoxListView() {
        if (mPopupWindow == null) {
            View popupView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.app_view_sound_box, null);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSoundListView = popupView.findViewById(R.id.list);
            mHomeSoundBoxListAdapter = new HomeSoundBoxListAdapter(mActivity);
            mSoundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //用于行为上报 : 弹窗中切换设备
                    StaticUtils.setElementNo("003001010");
                    mHomeSoundBoxListAdapter.setCheckedPosition(i);
                    mHomeSoundBoxListAdapter.notifyDataSetChanged();

                    // The flag stops doDisconnected from reconnecting the old device during this
                    // switch.
                    mIsNeedReconnect = false;
                    disconnect();
                    initPlay();
                    // Read after initPlay has cleared mCurrentDevice, from the adapter position
                    // that was clicked.
                    mCurrentDevice = mHomeSoundBoxListAdapter.getItem(i);
                    LogX.d(TAG, "setOnItemClickListener setCurrentDevice invoke . arg :" + String.valueOf(mCurrentDevice));
                    SoundBoxManager.getInstance().setCurrentDevice(mCurrentDevice);
                    LogX.d(TAG, "setTitle invoke 4 ..");
                    setTitle(false);

                    SwitchDeviceEvent switchDeviceEvent = new SwitchDeviceEvent();
                    switchDeviceEvent.setDuerDevice(mCurrentDevice);
                    EventBusUtils.post(switchDeviceEvent);

                    connect();
                    notifyHomeFunList();

                    mPopupWindow.dismiss();
                }
            });
            mSoundListView.setAdapter(mHomeSoundBoxListAdapter);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            // A background drawable is set together with outside-touchable so that a tap outside
            // closes the popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mDropdownView.setBackgroundResource(R.drawable.common_icon_home_dropdown);
                }
            });
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mDropdownView.setBackgroundResource(R.drawable.common_icon_home_dropup);
            // Centres the list under the toolbar. A 1080 px toolbar at left 0 with a 600 px list
            // gives an x offset of 240.
            int lx = (mToolbarView.getWidth() - mSoundListView.getLayoutParams().width) / 2 + mToolbarView.getLeft();
            mPopupWindow.showAsDropDown(mToolbarView, lx, 0);
            // The list is refreshed after showing, so the popup always reflects the manager's
            // current devices and selection.
            setSoundBoxList();
        }
    }

    /**
     * Marks the current device in the picker by matching device ids, falling back to the first row
     * when it is missing, then loads the manager's list.
     */
    private void setSoundBoxList() {
        List<DuerDevice> list = SoundBoxManager.getInstance().getDuerDeviceList();
        int index = 0;
        if (mCurrentDevice != null) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getDeviceId().equals(mCurrentDevice.getDeviceId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        mHomeSoundBoxListAdapter.setCheckedPosition(index);
        mHomeSoundBoxListAdapter.setDatas(SoundBoxManager.getInstance().getDuerDeviceList());
        mHomeSoundBoxListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchDeviceEvent(SwitchDeviceHomeEvent switchDeviceHomeEvent) {
        LogX.d(TAG, "onSwitchDeviceEvent");

        mIsNeedReconnect = false;
        disconnect();
        initPlay();
        mCurrentDevice = switchDeviceHomeEvent.getDuerDevice();
        LogX.d(TAG, "setOnItemClickListener setCurrentDevice invoke . arg :" + mCurrentDevice);
        SoundBoxManager.getInstance().setCurrentDevice(mCurrentDevice);
        LogX.d(TAG, "setTitle invoke 4 ..");
        setTitle(false);

        SwitchDeviceEvent switchDeviceEvent = new SwitchDeviceEvent();
        switchDeviceEvent.setDuerDevice(mCurrentDevice);
        EventBusUtils.post(switchDeviceEvent);

        connect();
        notifyHomeFunList();
    }

    /**
     * Opens the song play screen only when the account is authorized, a device is bound and
     * connected. Each failing check shows its own prompt instead.
     */
    private void goSongPlay() {
        boolean isBaiduAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        if (!isBaiduAuth) {
            BaseViewUtils.showBaiduAuth(mActivity);
            return;
        }

        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice == null) {
            BaseViewUtils.showBindDialog(mActivity);
            return;
        }

        boolean isConnected = isConnected();
        if (!isConnected) {
            DisconnectDialogManager.getInstance().showDialog(mActivity, false);
            if (mCurrentDevice != null) {
                // For devices with this client id, the first tip layout of the disconnect dialog
                // is hidden.
                if ("YOUR_DUER_CLIENT_ID_2".equals(mCurrentDevice.getClientId())) {
                    DisconnectDialogManager.getInstance().hideTipOneLayout();
                }
            }
            return;
        }
        // Set before starting the activity, so player updates that arrive meanwhile are already
        // forwarded.
        mIsEnterSongPlay = true;
        Intent intent = new Intent();
        intent.setClass(mActivity, SongPlayActivity.class);
        ActivityUtil.startActivity(mActivity, intent, false);
    }
    /**
     * False when there is no current device.
     */
    private boolean isConnected() {
        boolean isConnected = false;
        if (mCurrentDevice != null) {
            isConnected = mCurrentDevice.isConnected();
        }
        return isConnected;
    }

    /**
     * The unbound case shows the plain home title and posts a sticky mock device. Otherwise
     * SoundBoxManager fills the title with the device name and announces the change; with no
     * device the mock is posted.
     */
    private void setTitle(boolean isUnBind) {
        LogX.d(TAG, "setTitle | isUnBind:" + isUnBind);
        String title = mActivity.getString(R.string.app_menu_home);
        if (isUnBind) {
            mTitleView.setText(title);
            EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(new MockDuerDeviceBean()));
        } else {
            if (mCurrentDevice != null) {
                SoundBoxManager.getInstance().getDeviceName(mCurrentDevice, mTitleView, mActivity, null);
                SoundBoxManager.getInstance().notifyDeviceChanged(mActivity, mCurrentDevice);
            } else {
                EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(new MockDuerDeviceBean()));
            }
        }
    }

    /**
     * Drops the connection, clears devices and shows the unbound title. The dropdown then hides,
     * because the manager list is now empty.
     */
    private void doUnbindView() {
        disconnect();
        initDevice();
        LogX.d(TAG, "setTitle invoke 5 ..");
        setTitle(true);
        doDropdownView();
    }
    private void doAdd() {
        // Without authorization the prompt appears instead of the bind screen.
        boolean isBaiduAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        if (!isBaiduAuth) {
            BaseViewUtils.showBaiduAuth(mActivity);
            return;
        }
        ActivityUtil.gotoBindNetActivity(mActivity, false);
    }

    private void doBindView() {
        LogX.d(TAG, "setTitle invoke 6 ..");
        setTitle(false);
        doDropdownView();
    }
    private void showDropdownView() {
        mDropdownView.setVisibility(View.VISIBLE);
    }

    private void hideDropdownView() {
        mDropdownView.setVisibility(View.GONE);
    }

    /**
     * Switching is offered only with two or more devices. With zero or one the arrow hides and the
     * title stops taking clicks.
     */
    private void doDropdownView() {
        List<DuerDevice> datas = SoundBoxManager.getInstance().getDuerDeviceList();
        if (datas != null && datas.size() > 1) {
            showDropdownView();
            mTitleRootView.setClickable(true);
        } else {
            hideDropdownView();
            mTitleRootView.setClickable(false);
        }
    }

    /**
     * Resets all per-device playback state, so data from the previous device cannot leak into the
     * next. It must run after disconnect, because it clears mControllerManager and mCurrentDevice.
     */
    private void initPlay() {
        mPlayerMessage = null;
        mAudioplayerStatusPayload = null;
        mPlaybackInfoPayloadPlusEvent = null;
        mControllerManager = null;
        mCurrentDevice = null;

        mSongId = "";
        mOffsetInMilliseconds = 0;
        mDuration = 0;
        mLrc = "";
        mLrcUrl = "";
        mLastConnection = "";
        mIsPlaying = false;
    }

    /**
     * Returns true when a command cannot be sent: no connection, no render message yet, or no
     * controller. The checks run in that order and stop at the first failure.
     */
    private boolean doCommandErrorTip() {
        boolean isError = false;
        boolean isConnected = isConnected();
        if (!isConnected) {
            isError = true;
            LogX.d(TAG, "current device is disConnect");
            return isError;
        }
        if (mPlayerMessage == null) {
            isError = true;
            LogX.d(TAG, "current player is empty");
            return isError;
        }
        if (mControllerManager == null) {
            isError = true;
            LogX.d(TAG, "current controllerManager is empty");
            return isError;
        }
        return isError;
    }

    /**
     * Sends previous, play/pause or next with the current track token; any other button is
     * ignored.
     */
    private void btnClickedCommand(ButtonClicked buttonClicked) {
        boolean isConnected = doCommandErrorTip();
        if (isConnected) {
            if (isEnterSongPlay()) {
                ConnectEvent connectEvent = new ConnectEvent();
                connectEvent.setConnected(false);
                EventBusUtils.post(connectEvent);
            }
            return;
        }
        if (buttonClicked == ButtonClicked.PREVIOUS) {
            // Previous and next stop ticking, because the offset will reset for the new track. The
            // new track's reports restart it through doProgressTimer.
            removeAudioPlayerProgress();
            mControllerManager.btnClickedCommand(ButtonClicked.PREVIOUS, mPlayerMessage.getToken());
        } else if (buttonClicked == ButtonClicked.PLAY_PAUSE) {
            mControllerManager.btnClickedCommand(ButtonClicked.PLAY_PAUSE, mPlayerMessage.getToken());
        } else if (buttonClicked == ButtonClicked.NEXT) {
            removeAudioPlayerProgress();
            mControllerManager.btnClickedCommand(ButtonClicked.NEXT, mPlayerMessage.getToken());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayMode(PlayModeEvent playModeEvent) {
        boolean isConnected = doCommandErrorTip();
        if (isConnected) {
            if (isEnterSongPlay()) {
                ConnectEvent connectEvent = new ConnectEvent();
                connectEvent.setConnected(false);
                EventBusUtils.post(connectEvent);
            }
            return;
        }
        // Sends the requested repeat mode as a radio-button command on the current track token.
        mControllerManager.radioBtnClickCommand(RadioButtonClicked.REPEAT, mPlayerMessage.getToken(), playModeEvent.getMode());
    }

    /**
     * With no lyric URL, the song play screen gets the no-lyrics label. Otherwise a download
     * starts whose completion comes back to mHandler as COMPLETE_WHAT, carrying the token set
     * here.
     */
    private void loadLrc(String token, String filename, String url) {
        if (TextUtils.isEmpty(url)) {
            sendLrcLabelEvent(mActivity.getString(R.string.app_no_lrc));
            return;
        }
        UpdaterConfig config = new UpdaterConfig.Builder(mActivity)
                .setFileUrl(url)
                .setId(token)
                .setFilename(filename)
                .setIsUpdate(false)
                .setHandler(mHandler)
                .build();
        Updater.get().download(config);
    }

    /**
     * Runs when a lyric download finishes. A result whose token differs from the current song id
     * is from an earlier song and is discarded; a result without a token is still accepted.
     */
    private void doComplete(Object obj) {
        if (obj == null) {
            return;
        }
        DownloadInfo downloadInfo = (DownloadInfo) obj;
        long downloadId = downloadInfo.getDownId();
        String downToken = downloadInfo.getToken();
        LogX.d(TAG, "doComplete:downloadId=" + downloadId);
        LogX.d(TAG, "doComplete:downToken=" + downToken + ";mSongId=" + mSongId);
        if (!TextUtils.isEmpty(downToken)) {
            if (!downToken.equals(mSongId)) {
                return;
            }
        }

        Uri uri = FileDownloadManager.get().getDownloadUri(mActivity, downloadId);
        doLrc(uri);
    }

    /**
     * Expects the file to hold JSON with data.lycContent. Any missing step (no URI, empty file,
     * bad JSON, no data object, empty content) ends with the no-lyrics label.
     */
    private void doLrc(Uri uri) {
        if (uri != null) {
            String jsonContent = FileUtils.read(mActivity, uri);
            if (!TextUtils.isEmpty(jsonContent)) {
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonContent);
                } catch (Exception e) {
                    LogX.e(TAG, "doComplete:e=" + e);
                }
                if (json == null) {
                    sendLrcLabelEvent(mActivity.getString(R.string.app_no_lrc));
                } else {
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        sendLrcLabelEvent(mActivity.getString(R.string.app_no_lrc));
                    } else {
                        mLrc = data.optString("lycContent");
                        // The content is sent even when empty, so the screen clears old lyrics
                        // before the no-lyrics label arrives.
                        if (isEnterSongPlay()) {
                            LrcEvent lrcEvent = new LrcEvent();
                            lrcEvent.setContent(mLrc);
                            EventBusUtils.post(lrcEvent);
                        }
                        if (TextUtils.isEmpty(mLrc)) {
                            sendLrcLabelEvent(mActivity.getString(R.string.app_no_lrc));
                        }
                    }
                }
            } else {
                sendLrcLabelEvent(mActivity.getString(R.string.app_no_lrc));
            }
        } else {
            sendLrcLabelEvent(mActivity.getString(R.string.app_no_lrc));
        }
    }

    private void sendLrcLabelEvent(String output) {
        // Labels are dropped when the song play screen is not open.
        if (isEnterSongPlay()) {
            LrcLabelEvent lrcLabelEvent = new LrcLabelEvent();
            lrcLabelEvent.setLabel(output);
            EventBusUtils.post(lrcLabelEvent);
        }
    }

    /**
     * Takes the controller of the current device, registers the authentication, player, playlist,
     * speaker and device-info observers on it, then opens the link. The observers are created once
     * and reused, and disconnect unregisters them, so each connect registers one set.
     */
    private void connect() {
        LogX.d(TAG, "connect | mCurrentDeviceIsNull:" + (mCurrentDevice == null));
        if (mCurrentDevice == null) {
            return;
        }
        // A second call while a connection attempt is in progress does nothing.
        if (mConnectionStatus == ConnectionStatus.CONNECTTING) {
            LogX.d(TAG, "connect:mConnectionStatus=正在连接");
            return;
        }
        LogX.d(TAG, "connect:mCurrentDevice=" + mCurrentDevice);
        mConnectionStatus = ConnectionStatus.CONNECTTING;
        mControllerManager = mCurrentDevice.getControllerManager();
        if (mControllerManager == null) {
            return;
        }
        if (mAuthenticationObserver == null) {
            mAuthenticationObserver = new AuthenticationObserver() {
                @Override
                public void onDataChanaged(String s, AuthenticationMessage authenticationMessage) {
                    Gson gson = new Gson();
                    LogX.d(TAG, "onDataChanaged:s=" + s + ";authenticationMessage=" + gson.toJson(authenticationMessage));
                    // Only a VerifyUserReturn message is acted on. A successful verification marks
                    // the device, asks for its version and runs doConnected. Any other message
                    // type counts as a failure.
                    if ("VerifyUserReturn".equals(s)) {
                        if (authenticationMessage != null) {
                            if (authenticationMessage.isVerifySucc()) {
                                if (mCurrentDevice != null) {
                                    mCurrentDevice.setVerifySucc();
                                }
                                getDeviceVersion();
                                doConnected();
                            } else {
                                // Status 2 repeats the verification with the same uid. Any other
                                // failing status shows a toast and disconnects.
                                if (authenticationMessage.getStatus() == 2) {
                                    if (mControllerManager != null) {
                                        String baiduUid = AiSoundboxApplication.getInstance().getBaiduUid();
                                        mControllerManager.verifyUser(baiduUid);
                                    }
                                } else {
                                    ToastUtil.shortToast(mActivity, R.string.app_verify_fail);
                                    // Setting mIsDestroy before disconnect keeps doDisconnected
                                    // from showing the dialog or reconnecting after a rejected
                                    // verification.
                                    mIsDestroy = true;
                                    disconnect();
                                }
                            }
                        }
                    }else {
                        ToastUtil.shortToast(mActivity, R.string.app_verify_fail);
                        mIsDestroy = true;
                        disconnect();
                    }
                }

                @Override
                public void onDeviceCodePairReturn(DeviceCodePairReturnPayload deviceCodePairReturnPayload) {

                }
            };
        }
        mControllerManager.registerAuthenticationObserver(mAuthenticationObserver);
        if (mAudioPlayerObserver == null) {
            mAudioPlayerObserver = new DCSRenderPlayerObserver() {
                @Override
                public void onRenderPlayInfoDataChanged(String s, RenderPlayerMessage renderPlayerMessage) {
                    if (isLog) {
                        Gson gson = new Gson();
                        LogX.d(TAG, "onRenderPlayInfoDataChanged:s=" + s + ";renderPlayerMessage=" + gson.toJson(renderPlayerMessage));
                    }
                    if (renderPlayerMessage == null || TextUtils.isEmpty(renderPlayerMessage.getToken())) {
                        return;
                    }
                    // This local shadows the field; the field is reached through
                    // HomeFragment.this. The local starts empty, so a message without a lyric URL
                    // yields an empty id.
                    String mSongId = "";
                    Gson gson = new Gson();
                    // Messages are compared by their Gson JSON, so a repeat of the same content is
                    // ignored even when it is a new object.
                    if (gson.toJson(renderPlayerMessage).equals(gson.toJson(mPlayerMessage))) {
                        LogX.d(TAG, "onRenderPlayInfoDataChanged:歌曲信息相同");
                        return;
                    }
                    mPlayerMessage = renderPlayerMessage;
                    if (isEnterSongPlay()) {
                        EventBusUtils.post(renderPlayerMessage);
                    }
                    // Stored before the checks below, so the playback and status observers accept
                    // reports for this track from now on.
                    mToken = renderPlayerMessage.getToken();
                    doBindView();
                    String lrcUrl = "";
                    RenderPlayerMessage.Content content = renderPlayerMessage.getContent();
                    if (content != null) {
                        mDuration = content.getMediaLengthInMilliseconds();
                        RenderPlayerMessage.Content.LyricStructure lyric = content.getLyric();
                        if (lyric != null) {
                            lrcUrl = lyric.getUrl();
                            if (!TextUtils.isEmpty(lrcUrl)) {
                                // Takes everything after the last song_id= in the URL. A URL
                                // ending in song_id=123 gives 123, and one without the marker
                                // leaves the id empty.
                                String s2 = "song_id=";
                                int l = lrcUrl.lastIndexOf(s2);
                                if (l >= 0) {
                                    mSongId = lrcUrl.substring(l + s2.length());
                                }
                            }
                        }
                    }

                    LogX.d(TAG, "onRenderPlayInfoDataChanged:mSongId=" + HomeFragment.this.mSongId + ";songId=" + mSongId);
                    if (isEnterSongPlay()) {
                        SongVisibilityEvent songVisibilityEvent = new SongVisibilityEvent();
                        // A duration of 0 or less sets the song visibility event to true, any
                        // positive duration to false.
                        if (mDuration <= 0) {
                            songVisibilityEvent.setVisible(true);
                        } else {
                            songVisibilityEvent.setVisible(false);
                        }
                        EventBusUtils.post(songVisibilityEvent);
                    }
                    if (!mSongId.equals(HomeFragment.this.mSongId)) {
                        LogX.d(TAG, "onRenderPlayInfoDataChanged:切换歌曲了");
                        // Ticking stops only when a previous song existed. The offset of the old
                        // song would otherwise run into the new one.
                        if (!TextUtils.isEmpty(HomeFragment.this.mSongId)) {
                            removeAudioPlayerProgress();
                        }
                        HomeFragment.this.mSongId = mSongId;
                        mLrc = "";
                        mLrcUrl = lrcUrl;
                        if (isEnterSongPlay()) {
                            LrcEvent lrcEvent = new LrcEvent();
                            lrcEvent.setContent(mLrc);
                            EventBusUtils.post(lrcEvent);
                        }
                        // The loading label goes out before the download starts; doComplete or
                        // loadLrc later replaces it.
                        sendLrcLabelEvent(mActivity.getString(R.string.app_loading_lrc));
                        if (isEnterSongPlay()) {
                            loadLrc(mSongId, mSongId + ".lrc", mLrcUrl);
                        }
                    } else {
                        if (isEnterSongPlay()) {
                            SameSongLrcEvent sameSongLrcEvent = new SameSongLrcEvent();
                            sameSongLrcEvent.setContent(mLrc);
                            EventBusUtils.post(sameSongLrcEvent);
                        }
                    }
                }

                @Override
                public void onPlaybackInfoDataChanged(String s, PlaybackInfoPayload playbackInfoPayload) {
                    if (isLog) {
                        Gson gson = new Gson();
                        LogX.d(TAG, "onPlaybackInfoDataChanged:s=" + s + ";playbackInfoPayload=" + gson.toJson(playbackInfoPayload));
                    }
                    // Reports without a token, or for a token other than the current track's, are
                    // ignored.
                    if (playbackInfoPayload == null || TextUtils.isEmpty(playbackInfoPayload.getToken())
                            || !playbackInfoPayload.getToken().equals(mToken)) {
                        LogX.d(TAG, "onPlaybackInfoDataChanged:token与歌曲信息不一致");
                        return;
                    }
                    mPlaybackInfoPayloadPlusEvent = new PlaybackInfoPayloadPlusEvent();
                    mPlaybackInfoPayloadPlusEvent.setS(s);
                    mPlaybackInfoPayloadPlusEvent.setPlaybackInfoPayload(playbackInfoPayload);
                    if (isEnterSongPlay()) {
                        EventBusUtils.post(mPlaybackInfoPayloadPlusEvent);
                    }
                    if (playbackInfoPayload != null) {
                        mOffsetInMilliseconds = playbackInfoPayload.getOffsetInMilliseconds();
                    }
                    // These four events count as playing; every other playback event stops ticking
                    // through doProgressTimer.
                    if ("PlaybackStarted".equals(s)
                            || "PlaybackResumed".equals(s)
                            || "PlaybackStutterFinished".equals(s)
                            || "ProgressReportIntervalElapsed".equals(s)) {
                        mIsPlaying = true;
                    } else {
                        mIsPlaying = false;
                    }
                    // The entry icon updates first, then the ticker starts or stops from the same
                    // flag.
                    doSongPlayEnter();
                    doProgressTimer();
                }

                @Override
                public void onDataChanaged(String s, AudioplayerStatusPayload audioplayerStatusPayload) {
                    if (isLog) {
                        Gson gson = new Gson();
                        LogX.d(TAG, "onDataChanaged:s=" + s + ";audioplayerStatusPayload=" + gson.toJson(audioplayerStatusPayload));
                    }
                    // Status replies pass the same token filter as playback reports.
                    if (audioplayerStatusPayload == null || TextUtils.isEmpty(audioplayerStatusPayload.getToken())
                            || !audioplayerStatusPayload.getToken().equals(mToken)) {
                        LogX.d(TAG, "onDataChanaged:token与歌曲信息不一致");
                        return;
                    }
                    mAudioplayerStatusPayload = audioplayerStatusPayload;

                    if (isEnterSongPlay()) {
                        EventBusUtils.post(audioplayerStatusPayload);
                    }

                    // The status reply sets the offset and playing flag, but unlike playback
                    // events it does not start or stop ticking.
                    mOffsetInMilliseconds = mAudioplayerStatusPayload.getOffsetInMilliseconds();
                    PlayerActivityEnum playerActivityEnum = mAudioplayerStatusPayload.getPlayerActivity();
                    if (PlayerActivityEnum.PLAYING == playerActivityEnum) {
                        mIsPlaying = true;
                    } else {
                        mIsPlaying = false;
                    }
                    doSongPlayEnter();
                }
            };
        }
        mControllerManager.registerAudioPlayerObserver(mAudioPlayerObserver);

        if (mPlayListDCSDataObserver == null) {
            mPlayListDCSDataObserver = new DCSDataObserver<RenderPlayListMessage>() {
                @Override
                public void onDataChanaged(String s, RenderPlayListMessage playListMessage) {
                    Gson gson = new Gson();
                    LogX.d(TAG, "onDataChanaged:s=" + s + ";renderPlayListMessage=" + gson.toJson(playListMessage));
                    // The latest playlist is kept for onListItem, which needs its token to play an
                    // entry.
                    mRenderPlayListMessage = playListMessage;
                    if (isEnterSongPlay()) {
                        EventBusUtils.post(playListMessage);
                    }
                }
            };
        }
        mControllerManager.registerPlayListObserver(mPlayListDCSDataObserver);
        if (mSpeakerDCSDataObserver == null) {
            mSpeakerDCSDataObserver = new DCSDataObserver<SpeakerMessage>() {
                @Override
                public void onDataChanaged(String s, SpeakerMessage speakerMessage) {
                    Gson gson = new Gson();
                    LogX.d(TAG, "onDataChanaged:speakerMessage=" + gson.toJson(speakerMessage));
                    if (isEnterSongPlay()) {
                        EventBusUtils.post(speakerMessage);
                    }
                }
            };
        }
        mControllerManager.registerSpeakerObserver(mSpeakerDCSDataObserver);
        if (mDCSDataObserver == null) {
            mDCSDataObserver = new DCSDataObserver<DeviceInfoPayLoad>() {
                @Override
                public void onDataChanaged(String s, DeviceInfoPayLoad deviceInfoPayLoad) {
                    // An empty reply is ignored.
                    if (deviceInfoPayLoad == null) {
                        return;
                    }
                    LogX.d(TAG, "DeviceInfoPayLoad onDataChanaged: s="+ s);
                    Gson gson = new Gson();
                    LogX.d(TAG, "onDataChanaged:deviceInfoPayLoad=" + gson.toJson(deviceInfoPayLoad));
                    String version = deviceInfoPayLoad.getSoftwareVersion();
                    String deviceId = deviceInfoPayLoad.getDeviceId();
                    String clientId = deviceInfoPayLoad.getClientId();
                    String mac = deviceInfoPayLoad.getMac();

                    // The MAC from the device is written into both the local device and the
                    // manager's current device.
                    if (mCurrentDevice != null) {
                        mCurrentDevice.setMacAddress(mac);
                    }

                    if (SoundBoxManager.getInstance().getCurrentDuerDevice() != null) {
                        SoundBoxManager.getInstance().getCurrentDuerDevice().setMacAddress(mac);
                    }

                    // The cached list gets this MAC on the matching entry and is synced again. The
                    // cache itself is not rewritten.
                    String devices = readDevicesFromLocal();
                    List<DeviceBean> list = parseSoundBoxList(devices);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (mCurrentDevice.getDeviceId().equals(list.get(i).getCuid())) {
                                list.get(i).setMac(mac);
                                break;
                            }
                        }
                        syncDevices(list);
                    }

                    // Only devices with this client id have their version stored; a changed record
                    // rebuilds the function list.
                    if ("YOUR_DUER_CLIENT_ID_3".equals(clientId)) {
                        boolean isUpdate = DaoUtil.updateDeviceAndVersion(deviceId, clientId, version);
                        if (isUpdate) {
                            notifyHomeFunList();
                        }
                    }

                }
            };
        }
        mControllerManager.registerDeviceInfoObserver(mDCSDataObserver);
        // Observers are in place before the link opens, so no early reply is missed.
        subConnect();
    }

    /**
     * Opens the link with the shared listener. An exception is logged and leaves the state
     * unchanged.
     */
    private void subConnect() {
        if (mCurrentDevice != null) {
            try {
                mCurrentDevice.connect(mActivity, mIConnectionListener);
            } catch (Exception e) {
                LogX.e(TAG, "subConnect:e=" + e);
            }
        }
    }

    private void getRenderPlayerInfoStatus() {
        if (mControllerManager == null) {
            return;
        }
        mControllerManager.getRenderPlayerInfoStatus();
    }

    private void getAudioPlayerStatus() {
        if (mControllerManager == null) {
            return;
        }
        mControllerManager.getAudioPlayerStatus();
    }
    /**
     * Removing first means a second call restarts the chain instead of running two at once, which
     * would advance the offset twice per second.
     */
    private void getAudioPlayerProgress() {
        removeAudioPlayerProgress();
        mHandler.post(mGetAudioPlayerProgressRunnable);
    }

    private void removeAudioPlayerProgress() {
        mHandler.removeCallbacks(mGetAudioPlayerProgressRunnable);
    }
    /**
     * Asks the device to show its playlist. The reply reaches mPlayListDCSDataObserver.
     */
    private void getPlayList() {
        boolean isConnected = doCommandErrorTip();
        if (isConnected) {
            if (isEnterSongPlay()) {
                ConnectEvent connectEvent = new ConnectEvent();
                connectEvent.setConnected(false);
                EventBusUtils.post(connectEvent);
            }
            return;
        }
        if (mControllerManager != null) {
            if (mPlayerMessage != null) {
                mControllerManager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, mPlayerMessage.getToken());
            }
        }
    }

    /**
     * No notice is posted to the song play screen when the request cannot be sent. The reply
     * arrives in mSpeakerDCSDataObserver.
     */
    private void getVolumn() {
        boolean isConnected = doCommandErrorTip();
        if (isConnected) {
            return;
        }
        if (mControllerManager != null) {
            if (mPlayerMessage != null) {
                mControllerManager.getSpeakerStatus();
            }
        }
    }
    /**
     * Runs after a successful verification. It reports the connection once per transition (to an
     * open song play screen, or by closing the disconnect dialog), then asks for render info and
     * player status and restarts ticking.
     */
    private void doConnected() {
        if (!"0".equals(mLastConnection)) {
            mLastConnection = "0";
            if (isEnterSongPlay()) {
                ConnectEvent connectEvent = new ConnectEvent();
                connectEvent.setConnected(true);
                EventBusUtils.post(connectEvent);
            } else {
                DisconnectDialogManager.getInstance().dismissDialog(mActivity);
            }
        }
        getRenderPlayerInfoStatus();
        getAudioPlayerStatus();
        getAudioPlayerProgress();
    }

    /**
     * Runs at the end of every disconnect. It reports the loss once per transition unless the
     * fragment is being torn down, resets the entry icon and ticker, and may reconnect. The
     * one-shot flags are restored at the end.
     */
    private void doDisconnected() {
        if (!mIsDestroy) {
            if (!"-1".equals(mLastConnection)) {
                mLastConnection = "-1";
                if (isEnterSongPlay()) {
                    ConnectEvent connectEvent = new ConnectEvent();
                    connectEvent.setConnected(false);
                    EventBusUtils.post(connectEvent);
                } else {
                    // The dialog is shown only when the app is in sound box mode.
                    if (AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                        DisconnectDialogManager.getInstance().showDialog(mActivity, false);
                    }
                }
            }
        }

        setSongPlayEnter(false);
        removeAudioPlayerProgress();
        if (!mIsDestroy) {
            // Reconnects only when the drop was not requested (no switch or bind), not an unbind,
            // the phone has a network, and the device still reports disconnected.
            if (mIsNeedReconnect) {
                if (!isUnbindDevice) {
                    boolean network = NetWorkUtil.isNetworkConnected(mActivity);
                    if (network) {
                        if (mCurrentDevice != null) {
                            if (!mCurrentDevice.isConnected()) {
                                subConnect();
                                LogX.d(TAG, "被动重连-SDK");
                            }
                        }
                    }
                }
            }
        }
        // Restored after every disconnect, so a switch or bind suppresses only one reconnect.
        if (!mIsNeedReconnect) {
            mIsNeedReconnect = true;
        }

        if (isUnbindDevice) {
            isUnbindDevice = false;
        }
    }
    /**
     * Always ends in subDisconnect and doDisconnected, even with no controller or device, so the
     * flags are reset on every path.
     */
    private void disconnect() {
        mConnectionStatus = ConnectionStatus.DISCONNECTED;
        if (mControllerManager != null) {
            if (mAuthenticationObserver != null) {
                mControllerManager
                        .unregisterAuthenticationObserver(mAuthenticationObserver);
            }
            if (mPlayListDCSDataObserver != null) {
                mControllerManager.unregisterPlayListObserver(mPlayListDCSDataObserver);
            }
            if (mSpeakerDCSDataObserver != null) {
                mControllerManager.unregisterSpeakerObserver(mSpeakerDCSDataObserver);
            }
            if (mAudioPlayerObserver != null) {
                mControllerManager.unregisterAudioPlayerObserver(mAudioPlayerObserver);
            }
            if (mDCSDataObserver != null) {
                mControllerManager.unregisterDeviceInfoObserver(mDCSDataObserver);
            }
        }
        subDisconnect();
    }

    /**
     * The connection listener is removed before the device disconnects. doDisconnected is then run
     * directly here.
     */
    private void subDisconnect() {
        LogX.d(TAG, "subDisconnect");
        removeAudioPlayerProgress();
        if (mCurrentDevice != null) {
            try {
                mCurrentDevice.unregisterConnectionListener(mIConnectionListener);

                mCurrentDevice.disconnect();
            } catch (Exception e) {
                LogX.e(TAG, "subDisconnect:e=" + e);
            }
        }
        doDisconnected();
    }
    /**
     * 获取设备版本信息，并更新到数据库
     */
    private void getDeviceVersion() {
        if (mCurrentDevice == null) {
            LogX.e(TAG, "getDeviceVersion() mCurrentDevice is null");
            return;
        }

        // The reply goes to mDCSDataObserver; without a connection and a controller nothing is
        // requested.
        if (isConnected() && mControllerManager != null) {
            mControllerManager.getDeviceInfoStatus();
            LogX.i(TAG, "getDeviceInfoStatus");
        } else {
            LogX.e(TAG, "getDeviceVersion() mCurrentDevice is not connect");
        }
    }
    /**
     * Connection state of the current device. connect reads only CONNECTTING to skip a second
     * attempt; the other values are written by the listener and disconnect.
     */
    private enum ConnectionStatus {
        IDLE, CONNECTTING, CONNECTED, DISCONNECTED, CONNECTE_FAIL
    }
    /**
     * A new adapter is built each time from the per-client home list that HomeLogicUtil currently
     * holds.
     */
    private void notifyHomeFunList() {
        mHomeAdapter = new HomeAdapter(mActivity, this);
        mHomeAdapter.setData(HomeLogicUtil.getInstance().getAllHomeListByClient());
        mRecyclerView.setAdapter(mHomeAdapter);
    }

    private void isPrivacyRuleUpdate() {
    }

}
