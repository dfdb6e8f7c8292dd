/*
 * Shows the user's recently played songs from the local play history, marks the song the player
 * service is currently playing, and lets the user play all of them or one of them and toggle a
 * song's favourite state. Each time the page becomes visible, the history is loaded through a
 * listener, cloned and posted to the handler, and then the favourite flags are filled from the
 * collection database before the list is shown. Player events arrive through a bound service and
 * are forwarded as handler messages, so the adapter is only updated on the handler's thread.
 * Favouriting while logged out stores the chosen row, requests login, and completes in
 * onActivityResult, or in the broadcast receiver once the collection database has finished
 * updating.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.RecentPlayedMusicRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 最近听的列表页面（最近播放音乐列表）
 */
public class RecentPlayedMusicFragment extends SimpleIntegratedFragment implements RecentPlayedMusicRecyclerViewAdapter.OnItemActionLitener {

    private View rootView;

    /**
     * Message codes handled by MyHandler: 1 and 2 are posted by the history load, 3 and 4 by
     * player callbacks and by the service connection.
     */
    private static final int HISTORY_LIST_LOAD_SUCCEED = 1;
    private static final int HISTORY_LIST_LOAD_FAIL = 2;
    private static final int UPDATE_CURRENT_PLAY_ITEM = 3;
    private static final int UPDATE_PLAY_STATUS = 4;

    /**
     * Passed with the login request and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SWITCH_FAVORITE_STATUS = 1;
    /**
     * Delay in milliseconds between showing the need-login toast and hiding it to open login.
     */
    private final int TOAST_DURATION = 1500;

    /**
     * 是否正在从数据库中加载历史，true表示正在加载中
     */
    private boolean isLoadingHistory;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so every use checks for
     * null first.
     */
    private IMediaController mediaController;
    /**
     * Created in onActivityCreated just before binding, so it already exists when
     * onServiceConnected registers it.
     */
    private MyMediaStatusListener mediaStatusListener;
    /**
     * 数据源
     */
    private final List<MusicHistoryBean> mMusicList = new ArrayList<>();
    private RelativeLayout data_loading_progressbar;//进度条
    private TextView items_number;//歌曲数量
    private ImageView iv_no_content;//无内容图标
    private TextView tv_no_content_tips;//无内容文字提示
    private TextView tv_no_content_suggest;//无内容推荐文字提示
    private TextView tv_suggest_action; //无内容推荐文字前往
    private RelativeLayout rl_no_content;
    private RelativeLayout content_container;

    private RecyclerView recyclerView;
    private RecentPlayedMusicRecyclerViewAdapter adapter;

    /**
     * Id of the list last started by play-all. onAudioListChanged compares against it, and lists
     * started by an item click never update it.
     */
    private String audioListId;
    /**
     * Row chosen while logged out. switchFavouriteStatus uses it after login, and it is cleared
     * once that call has been made.
     */
    private MusicHistoryBean mPendingFavouiteItem;

    /**
     * True during the toast delay before login opens, so repeated favourite clicks in that window
     * are ignored.
     */
    private boolean isPrepareToLogin;
    /**
     * 是否正在等待收藏本地数据库更新完成（检查数据库时使用），true表示正在等待
     */
    private boolean isWaitingFavouriteDatabaseUpdatedForCheck;
    /**
     * 是否正在等待收藏本地数据库更新完成（登录成功后添加收藏时使用），true表示正在等待
     */
    private boolean isWaitingFavouriteDatabaseUpdatedForAdd;

    /**
     * Created at field initialisation, so it runs on the thread that constructs the fragment.
     * Background callbacks post here instead of touching the list or views directly.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message that arrives
     * after the fragment is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RecentPlayedMusicFragment> weak;

        MyHandler(RecentPlayedMusicFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RecentPlayedMusicFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }

            Object msgObj = msg.obj;
            switch (msg.what) {
                case HISTORY_LIST_LOAD_SUCCEED:
                    LogUtils.debug("music play history load success");
                    // Replaces the contents in place. The adapter was built on this same list
                    // object, so it sees the new rows once notified.
                    fragment.mMusicList.clear();
                    fragment.mMusicList.addAll((List<MusicHistoryBean>) msgObj);
                    // An empty history ends loading here. Otherwise loading ends later in
                    // onFavouriteStatusGotten, after the favourite flags are fetched.
                    if (fragment.mMusicList.size() == 0) {
                        fragment.showNoData();
                        //隐藏进度条
                        fragment.showLoadingProgressbar(false);
                        fragment.isLoadingHistory = false;
                    } else {
                        fragment.getFavouriteStatus();
                    }
                    break;
                case HISTORY_LIST_LOAD_FAIL:
                    LogUtils.debug("music play history load fail");
                    fragment.showNoData();
                    fragment.showLoadingProgressbar(false);
                    fragment.isLoadingHistory = false;
                    break;
                case UPDATE_CURRENT_PLAY_ITEM:
                    LogUtils.debug("to setCurrentPlayMusicItem");
                    fragment.setCurrentPlayMusicItem((AudioItem) msgObj);
                    break;
                case UPDATE_PLAY_STATUS:
                    LogUtils.debug("to setPlayingStatus" + msg.arg1);
                    // arg1 is 1 for playing and anything else for not playing; the listener
                    // callbacks only ever send 0.
                    fragment.setPlayingStatus(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binder callback object given to the player service. It only posts messages to the handler
     * rather than touching views, and any call on mediaController from here is a remote call.
     */
    private static class MyMediaStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<RecentPlayedMusicFragment> weak;

        public MyMediaStatusListener(RecentPlayedMusicFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void onAudioListChanged(AudioList list) throws RemoteException {
            RecentPlayedMusicFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }

            // When the play-all list becomes current while the player is in single-loop mode, the
            // mode is switched to list loop. For example, after play-all the ids match and SINGLE
            // becomes LIST, while a list started by an item click has a different id and keeps its
            // mode.
            if (list.getId().equals(fragment.audioListId) && fragment.mediaController != null && fragment.mediaController.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal()) {
                fragment.mediaController.setLoopMode(LoopMode.LIST.ordinal());
            }
        }

        @Override
        public void onPreparing(AudioItem item) throws RemoteException {
            LogUtils.debug("onPreparing");
            RecentPlayedMusicFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }

            // The preparing item is passed on directly instead of being read back from the
            // controller.
            Message msg = fragment.mHandler.obtainMessage();
            msg.what = UPDATE_CURRENT_PLAY_ITEM;
            msg.obj = item;
            fragment.mHandler.sendMessage(msg);
        }

        @Override
        public void onPrepared() throws RemoteException {
            LogUtils.debug("onPrepared");
            RecentPlayedMusicFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }

            // Reads the current item back from the controller. It is null when the list is empty
            // or the index is out of range, and then nothing is posted.
            AudioItem audioItem = fragment.getCurrentPlayItem();
            if (audioItem != null) {
                Message msg = fragment.mHandler.obtainMessage();
                msg.what = UPDATE_CURRENT_PLAY_ITEM;
                msg.obj = audioItem;
                fragment.mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onStarted() throws RemoteException {
            LogUtils.debug("onStarted");
            RecentPlayedMusicFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }

            AudioItem audioItem = fragment.getCurrentPlayItem();
            if (audioItem != null) {
                Message msg = fragment.mHandler.obtainMessage();
                msg.what = UPDATE_CURRENT_PLAY_ITEM;
                msg.obj = audioItem;
                fragment.mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onPause() throws RemoteException {
            LogUtils.debug("onPause");
        }

        @Override
        public void onStopped() throws RemoteException {
            LogUtils.debug("onStopped");
            RecentPlayedMusicFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }

            // Posts the highlight and then the not-playing status. The handler processes them in
            // order, so the status message overrides the playing flag that setCurrentPlayMusicItem
            // sets.
            AudioItem audioItem = fragment.getCurrentPlayItem();
            if (audioItem != null) {
                Message msg = fragment.mHandler.obtainMessage();
                msg.what = UPDATE_CURRENT_PLAY_ITEM;
                msg.obj = audioItem;
                fragment.mHandler.sendMessage(msg);
                Message statusMsg = fragment.mHandler.obtainMessage();
                statusMsg.what = UPDATE_PLAY_STATUS;
                statusMsg.arg1 = 0;
                fragment.mHandler.sendMessage(statusMsg);
            } else {
                // With no current item, only the playing flag is cleared.
                Message msg = fragment.mHandler.obtainMessage();
                msg.what = UPDATE_PLAY_STATUS;
                msg.arg1 = 0;
                fragment.mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onComplete(int index) throws RemoteException {
            LogUtils.debug("onComplete");
            RecentPlayedMusicFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }

            // Completion only clears the playing flag; the highlighted row stays until another
            // item message arrives.
            Message msg = fragment.mHandler.obtainMessage();
            msg.what = UPDATE_PLAY_STATUS;
            msg.arg1 = 0;
            fragment.mHandler.sendMessage(msg);
        }

        @Override
        public void onBufferEnd() throws RemoteException {
        }

        @Override
        public void onBufferStart() throws RemoteException {
        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
        }

        @Override
        public void onLoopModeChanged(int loopMode) throws RemoteException {
        }

        @Override
        public void onPlaySpeedChanged(String speed) throws RemoteException {
        }

    }

    /**
     * Connection for the player service that is bound in onActivityCreated and unbound in
     * onDestroy.
     */
    private ServiceConnection musicServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaController = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaController = IMediaController.Stub.asInterface(service);
            try {
                // The listener is registered first, and then the current item is posted, so a song
                // that is already playing when the page opens gets highlighted.
                mediaController.registerPlayStatusListener(mediaStatusListener);

                AudioItem item = getCurrentPlayItem();
                if (item != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_CURRENT_PLAY_ITEM;
                    msg.obj = item;
                    mHandler.sendMessage(msg);
                }
            } catch (RemoteException e) {
                // A remote failure is only logged; mediaController stays assigned.
                e.printStackTrace();
            }

        }
    };

    /**
     * Returns null when the service is unbound, when the list is null or empty, when the index is
     * outside the list, or when a remote call fails.
     */
    private AudioItem getCurrentPlayItem() {
        if (mediaController == null) {
            return null;
        }

        AudioItem item = null;
        try {
            AudioList audioList = mediaController.getAudioList();
            if (audioList != null && audioList.size() > 0) {
                int index = mediaController.getCurrentIndex();
                if (index >= 0 && index < audioList.size()) {
                    item = audioList.get(index);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Receiver for the collection-update-finished broadcast. It completes whichever step was
     * deferred because the collection database was still updating.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("received broadcast " + intent.getAction());
            // Resumes the favourite check that getFavouriteStatus deferred, and then clears the
            // flag.
            if (isWaitingFavouriteDatabaseUpdatedForCheck) {
                checkFavouriteStatus();
                isWaitingFavouriteDatabaseUpdatedForCheck = false;
            }

            // Resumes the favourite add deferred by onActivityResult after login. Both flags may
            // be set, and both are handled by the same broadcast.
            if (isWaitingFavouriteDatabaseUpdatedForAdd) {
                // 位置信息设置为-1，由待收藏条目定位
                switchFavouriteStatus(-1, mPendingFavouiteItem);
                mPendingFavouiteItem = null;
                isWaitingFavouriteDatabaseUpdatedForAdd = false;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("onActivityCreated");
        if (getActivity() != null) {
            // The service is bound by action, with the package set to this app's own package, so
            // only a service inside this app can match the intent.
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            mediaStatusListener = new MyMediaStatusListener(this);
            // BIND_AUTO_CREATE starts the service if it is not running, and onServiceConnected
            // arrives later on the main thread.
            getActivity().bindService(intent, musicServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy");
        // The listener is unregistered before unbinding so the service stops calling back into
        // this fragment.
        try {
            if (mediaController != null) {
                mediaController.unregisterPlayStatusListener(mediaStatusListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (getActivity() != null) {
            getActivity().unbindService(musicServiceConnection);
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("onCreateView");
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played, container, false);
        initView();
        // Registered after initView, so that when the receiver runs checkFavouriteStatus or
        // switchFavouriteStatus, the views it updates already exist.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH"));
        initData();
        return rootView;
    }

    private void initData() {
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 无内容的视图
        iv_no_content = rootView.findViewById(R.id.iv_no_content);
        tv_no_content_tips = rootView.findViewById(R.id.tv_no_content_tips);
        tv_no_content_suggest = rootView.findViewById(R.id.tv_no_content_suggest);
        tv_suggest_action=rootView.findViewById(R.id.tv_suggest_action);
        tv_suggest_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往「发现音乐」
                Intent mIntent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC");
                getActivity().startActivity(mIntent);
            }
        });
        // 加载中进度条
        data_loading_progressbar = rootView.findViewById(R.id.data_loading_progressbar);
        // Stays hidden until loadMusicPlayHistory starts a load.
        data_loading_progressbar.setVisibility(View.GONE);

        rootView.findViewById(R.id.play_all_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_play_all_bar).setVisibility(View.GONE);
        rl_no_content = rootView.findViewById(R.id.rl_no_content);
        rl_no_content.setVisibility(View.GONE);
        items_number = rootView.findViewById(R.id.play_all_items_number);
        content_container = rootView.findViewById(R.id.content_container);

        recyclerView = rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter shares mMusicList by reference, so every change to the list must be followed
        // by a notify call.
        adapter = new RecentPlayedMusicRecyclerViewAdapter(getActivity(), mMusicList, false);
        recyclerView.setAdapter(adapter);
        // 添加分割线
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1), getResources().getColor(R.color.backgroud_color), getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), true));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemActionLitener(this);

        //点击播放全部
        rootView.findViewById(R.id.iv_play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onPlayAllClick");
                // When offline, only a toast is shown. Otherwise the external music app must pass
                // isQQAvailable before anything plays.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    ToastUtil.showToast(getContext(), getString(R.string.network_connect_tip));
                } else {
                    if (!isQQAvailable()) {
                        return;
                    }
                    if (mediaController != null) {
                        try {
                            // true saves the new list's id for the loop-mode check in
                            // onAudioListChanged, and playback starts at index 0.
                            mediaController.playAudioList(createAudioListForPlayer(true), 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        //管理音乐
        rootView.findViewById(R.id.manage_music).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.debug("onMultipleSelectClick");

                RecentPlayedMusicManagerFragment toFragment = new RecentPlayedMusicManagerFragment();
                Bundle bundle = new Bundle();
                // The live list is passed; this relies on ArrayList being Serializable for the
                // cast to succeed.
                bundle.putSerializable("recentPlayedList", (Serializable) mMusicList);
                toFragment.setArguments(bundle);
                jumpToFragment(toFragment);

            }
        });
    }

    /**
     * 加载最近听的音乐播放历史。Loads the music play history.
     */
    private void loadMusicPlayHistory() {
        // Prevents overlapping loads, since onVisibilityChanged and onResume can both trigger one.
        // The flag is cleared on the handler's empty and failure paths and in
        // onFavouriteStatusGotten.
        if (isLoadingHistory) {
            return;
        }
        LogUtils.debug("start to load music play history");
        isLoadingHistory = true;
        //显示进度条
        showLoadingProgressbar(true);
        HistoryManager.getInstance().loadHistory(new HistoryManager.LoadHistoryListener<MusicHistoryBean>() {

            @Override
            public void onLoadSuccess(List<MusicHistoryBean> resultList) {
                LogUtils.debug("original music play history size is " + resultList.size());

                // Every flag is reset to false before the hand-off; the real values are set
                // afterwards by checkFavouriteStatus.
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        resultList.get(i).setIsFavourite(false);
                    }
                }

                Message msg = mHandler.obtainMessage();
                msg.what = HISTORY_LIST_LOAD_SUCCEED;
                // A cloned list is posted, so the page holds copies of the loaded beans; any bean
                // whose clone returns null is dropped.
                msg.obj = cloneList(resultList);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoadFailed() {
                // The failure message carries no payload; the handler shows the empty state and
                // hides the progress bar.
                Message msg = mHandler.obtainMessage();
                msg.what = HISTORY_LIST_LOAD_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Linear search by song id that returns the first match or -1. When a song appears twice, only
     * the first row is found.
     */
    private int findPosition(long mediaId) {
        for (int i = 0; i < mMusicList.size(); i++) {
            if (mMusicList.get(i).getSongId() == mediaId) {
                return i;
            }
        }

        return -1;
    }

    private void checkFavouriteStatus() {
        LogUtils.debug("start to check favourite status from database");

        // Song ids are sent as strings and parsed back with Long.parseLong when the result set
        // returns.
        ArrayList<String> mediaIdList = new ArrayList<>();
        for (int i = 0; i < mMusicList.size(); i++) {
            mediaIdList.add(String.valueOf(mMusicList.get(i).getSongId()));
        }

        MediaCollectionManager.getInstance().batchCheckMusicCollection(mediaIdList, new MediaCollectionManager.BatchCheckCollectionCallback() {

            @Override
            public void onSuccess(HashSet<String> mediaIdSet) {
                LogUtils.debug("succeed to check music collection status");
                if (mediaIdSet != null && !mediaIdSet.isEmpty()) {
                    for (String s : mediaIdSet) {
                        // Each favourite id maps to its first matching row. An id not present in
                        // the list gives -1 and is skipped.
                        int position = findPosition(Long.parseLong(s));
                        if (position >= 0 && position < mMusicList.size()) {
                            mMusicList.get(position).setIsFavourite(true);
                        }
                    }
                }
                // Called on both success and failure so loading always ends and the list is shown;
                // after a failure, every flag stays false.
                onFavouriteStatusGotten();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                LogUtils.debug("fail to check music collection status, " + ", errorCode " + errorCode + ",errorMessage " + message);
                onFavouriteStatusGotten();
            }
        });
    }

    /**
     * 获取当前歌曲是不是收藏过的。Gets the favourite status.
     */
    private void getFavouriteStatus() {
        // There are three paths. When logged out, the list is shown with all flags false. When the
        // database is idle, the check runs now. When the database is updating, the check waits for
        // the broadcast receiver.
        if (!SuningAuthManager.getInstance().isLogin()) {
            onFavouriteStatusGotten();
        } else if (!MediaCollectionManager.getInstance().isUpdatingDatabase()) {
            checkFavouriteStatus();
        } else {
            LogUtils.debug("waiting favourite database updating...then load music list");
            isWaitingFavouriteDatabaseUpdatedForCheck = true;
        }
    }

    @Override
    public void onItemClick(MusicHistoryBean musicSDKBean, int position) {
        // Applies the same network and external-app checks as play-all.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getString(R.string.network_connect_tip));
        } else {
            if (!isQQAvailable()) {
                return;
            }
            LogUtils.debug("onItemClick");
            if (mediaController != null) {
                try {
                    // false leaves audioListId untouched, so loop mode is not adjusted. Rows map
                    // one to one onto the created list, so clicking the third row starts playback
                    // at index 2.
                    mediaController.playAudioList(createAudioListForPlayer(false), position);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemMoreClick(MusicHistoryBean musicSDKBean, View view, int position) {
        LogUtils.debug("onItemMoreClick position" + position);
        // When logged in, the row is toggled at once by position. When logged out, the row is
        // stored, a toast is shown, and after 1500 ms the toast is hidden and login is requested.
        if (SuningAuthManager.getInstance().isLogin()) {
            switchFavouriteStatus(position, null);
        } else {
            if (isPrepareToLogin) {
                LogUtils.debug("isPrepareToLogin is true, ignore click");
                return;
            }
            isPrepareToLogin = true;
            LogUtils.debug("set isPrepareToLogin true");
            // 临时保存用于等待收藏收藏数据库的更新
            mPendingFavouiteItem = mMusicList.get(position);
            showToast();

            //跳转登录页的视图
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideToast();
                    SuningAuthManager.getInstance().requestLogin(RecentPlayedMusicFragment.this, REQUEST_CODE_SWITCH_FAVORITE_STATUS);
                    isPrepareToLogin = false;
                    LogUtils.debug("set isPrepareToLogin false");
                }
            }, TOAST_DURATION);
        }
    }

    @Override
    public void onItemSelected(MusicHistoryBean musicSDKBean, boolean isChecked, int position) {
    }

    /**
     * 创建一个列表用于播放
     *
     * @param saveId 是否记录该列表的id
     */
    private AudioList createAudioListForPlayer(boolean saveId) {
        // The id is read from the freshly created list, so each play-all replaces the id saved
        // before.
        AudioList list = new AudioList();
        if (saveId) {
            audioListId = list.getId();
        }
        // One AudioItem per history row, in the same order, so row positions double as playback
        // indexes. Each item id is the song id as a string, which setCurrentPlayMusicItem parses
        // back.
        for (MusicHistoryBean musicSDKBean : mMusicList) {
            AudioItem audioItem = new AudioItem();
            audioItem.setId(String.valueOf(musicSDKBean.getSongId()));
            audioItem.setAlbum(musicSDKBean.getAlbum());
            audioItem.setArtist(musicSDKBean.getAuthor());
            audioItem.setTitle(musicSDKBean.getSongName());
            audioItem.setImageUrl(musicSDKBean.getImageUrl());
            audioItem.setType(AudioType.TYPE_MUSIC);
            list.add(audioItem);
        }

        return list;
    }

    /**
     * @param item 设置当前播放歌曲。Sets the playing item.
     */
    private void setCurrentPlayMusicItem(AudioItem item) {
        // Only music items are highlighted. Their id must be numeric, because it is parsed as a
        // long to match a song id.
        if (adapter != null && item != null && AudioType.TYPE_MUSIC.equals(item.getType())) {
            LogUtils.debug("set current play music id is " + item.getId() + ", title is " + item.getTitle());
            adapter.setPlayingItem(Long.parseLong(item.getId()));
            // Any current-item update also marks the song as playing; a later status message can
            // clear that.
            adapter.updatePlayStatus(true);
            adapter.notifyDataSetChanged();
        }
    }


    private void setPlayingStatus(int isPlaying) {
        if (adapter != null) {
            // Only 1 counts as playing; 0 and every other value mean stopped.
            adapter.updatePlayStatus(isPlaying == 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

        // Reloads every time the page becomes visible; loadMusicPlayHistory drops the call when a
        // load is already running.
        if (visible) {
            loadMusicPlayHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume()");
        // On resume, such as after returning from another activity, the list is reloaded only when
        // the page is visible.
        if (getVisibility()) {
            loadMusicPlayHistory();
        }

    }

    // 更新总数
    private void updateAllNumber() {
        // Null before onCreateView has run initView.
        if (items_number != null) {
            // Read through the view: a load may return after the fragment is detached.
            items_number.setText(items_number.getContext().getString(R.string.count_number, mMusicList.size()));
        }

    }

    /**
     * 显示/隐藏读取数据库的进度条
     *
     * @param show true为显示
     */
    private void showLoadingProgressbar(boolean show) {
        // There is no null check here, so this must only be called after initView.
        if (show) {
            data_loading_progressbar.setVisibility(View.VISIBLE);
        } else {
            data_loading_progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * 用户是否处于收藏状态回调
     *
     */
    private void onFavouriteStatusGotten() {
        // Reached only with a non-empty list, or from the receiver; it swaps the empty state for
        // the content.
        rl_no_content.setVisibility(View.GONE);
        content_container.setVisibility(View.VISIBLE);

        updateAllNumber();
        showLoadingProgressbar(false);
        adapter.notifyDataSetChanged();
        // Clears the loading guard at the end of the favourite-check path.
        isLoadingHistory = false;
    }

    public void showToast() {
        ToastUtil.showToast(getContext(), getString(R.string.need_login));
    }

    public void hideToast() {
        ToastUtil.hideToast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.debug("onActivityResult");
        // Only a successful login with this request code continues. After a cancelled login,
        // mPendingFavouiteItem stays set until the next logged-out click replaces it.
        if (requestCode == REQUEST_CODE_SWITCH_FAVORITE_STATUS) {
            if (resultCode == Activity.RESULT_OK) {
                if (!MediaCollectionManager.getInstance().isUpdatingDatabase()) {
                    // 位置信息设置为-1，由待收藏条目定位
                    switchFavouriteStatus(-1, mPendingFavouiteItem);
                    mPendingFavouiteItem = null;
                } else {
                    LogUtils.debug("waiting favourite database updating...then add to favourite");
                    // mPendingFavouiteItem is kept until the broadcast receiver uses it.
                    isWaitingFavouriteDatabaseUpdatedForAdd = true;
                }
            }
        }
    }

    /**
     * 切换是否收藏状态
     *
     * @param position    列表中的位置，historyItem为空时使用
     * @param historyItem 待切换的条目，可为空
     */
    private void switchFavouriteStatus(final int position, MusicHistoryBean historyItem) {
        // Resolves the target item. When historyItem is null, the row at position is used, and an
        // out-of-range position returns without doing anything. Otherwise the given item is used.
        MusicHistoryBean item = null;
        if (historyItem == null) {
            if (position < 0 || position >= mMusicList.size()) {
                return;
            }
            item = mMusicList.get(position);
        } else {
            item = historyItem;
        }

        final MusicHistoryBean finalItem = item;
        // Builds the collection record from the history row, using the current time as the
        // collection time.
        MusicCollection collection = new MusicCollection();
        collection.setCollectionTime(System.currentTimeMillis());
        collection.setImageUrl(finalItem.getImageUrl());
        collection.setMediaId(String.valueOf(finalItem.getSongId()));
        collection.setTitle(finalItem.getSongName());
        collection.setAlbum(finalItem.getAlbum());
        collection.setArtist(finalItem.getAuthor());
        // The item's current flag decides the direction: true deletes the favourite and false adds
        // it.
        if (finalItem.getIsFavourite()) {
            UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "取消收藏","音乐","登录");
            MediaCollectionManager.getInstance().deleteCollection(collection, new MediaCollectionManager.OperateCollectionCallback() {

                @Override
                public void onSuccess() {
                    ToastUtil.showToast(getContext(), R.string.collection_delete_success);
                    finalItem.setIsFavourite(false);
                    int notifyPosition = position;
                    if (historyItem != null) {
                        // For a pending item, the row is found again by song id, because the
                        // stored object may no longer be in the reloaded list.
                        notifyPosition = findPosition(historyItem.getSongId()) ;
                    }
                    adapter.notifyItemChanged(notifyPosition);
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    LogUtils.debug("fail to delete music collection errorCode " + errorCode + ",errorMessage " + message);
                    ToastUtil.showToast(getContext(), R.string.collection_delete_failed);
                }
            });
        } else {
            // Logged-in clicks pass a null item, while completions after login pass the stored
            // item; each case sends a different statistics label.
            if (historyItem == null) {
                //点击收藏
                UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏","音乐","登录");
            } else {
                //未登录状态点击登录弹框并且登录后收藏
                UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏","音乐","未登录");
            }
            MediaCollectionManager.getInstance().addMusicCollection(collection, new MediaCollectionManager.AddCollectionCallback<MusicCollection>() {

                @Override
                public void onSuccess(MusicCollection data) {
                    ToastUtil.showToast(getContext(), R.string.collection_add_success);
                    // The pending object's flag is set, and so is the flag on the row found by
                    // song id, because after a reload those can be different objects.
                    finalItem.setIsFavourite(true);
                    int notifyPosition = position;
                    if (historyItem != null) {
                        notifyPosition = findPosition(historyItem.getSongId()) ;
                        // The song is no longer in the list, so there is no row to refresh.
                        if (notifyPosition < 0) {
                            return;
                        }
                        mMusicList.get(notifyPosition).setIsFavourite(true);
                    }
                    adapter.notifyItemChanged(notifyPosition);
                }

                @Override
                public void onFailed(MusicCollection data, int errorCode, String message) {
                    // A full collection selects the limit-reached message; any other code shows
                    // the generic failure.
                    if (errorCode == MediaCollectionManager.ERROR_CODE_COLLECTIONS_FULL) {
                        ToastUtil.showToast(getContext(), getString(R.string.favourite_num_reach_max, MediaCollectionManager.MAX_MUSIC_COLLECTION_SIZE));
                    } else {
                        ToastUtil.showToast(getContext(), R.string.collection_add_failed);
                    }

                    LogUtils.debug("fail to add music collection errorCode " + errorCode + ",errorMessage " + message);
                }
            });
        }
    }

    /**
     * 无数据关闭其他界面显示无内容界面
     */
    private void showNoData() {
        // Hides the content and shows the empty state, with a link to the discovery page.
        content_container.setVisibility(View.GONE);
        rl_no_content.setVisibility(View.VISIBLE);
        iv_no_content.setImageResource(R.mipmap.no_play);
        tv_no_content_tips.setText(R.string.no_play_history);
        tv_no_content_suggest.setText(R.string.no_play_history_suggest_music);
        tv_suggest_action.setVisibility(View.VISIBLE);
        tv_suggest_action.setText(R.string.go_to_discovery);
    }

    /**
     * QQ音乐APP是否安装且版本可用
     *
     * @return true表示可用
     */
    private boolean isQQAvailable() {
        // Performs two checks by package name. If the app is not installed, the install dialog is
        // shown; if it is installed but fails the version check, the update dialog is shown. In
        // both cases the method returns false.
        if (!ApkUtils.isAppInstalled(getContext(), "com.tencent.qqmusic")) {
            //QQ音乐APP未安装
            showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
            return false;
        } else {
            //QQ音乐APP已安装，检查版本是否满足要求
            if (!ApkUtils.isQQMusicAppInstalled(getContext(), "com.tencent.qqmusic")) {
                showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                return false;
            }
        }
        return true;
    }

    private void showDialog(ApkInstallDialog.CategoryEnum type) {
        // A new dialog is created and shown on each call.
        ApkInstallDialog dialog = new ApkInstallDialog(getActivity(), R.style.permission_dialog, type);
        dialog.show();
    }

    /**
     * Returns null for null input and skips any bean whose clone returns null, so the result can
     * be shorter than the input.
     */
    private ArrayList<MusicHistoryBean> cloneList(List<MusicHistoryBean> resultList){
        if(resultList==null){
            return null;
        }
        ArrayList<MusicHistoryBean> cloneList = new ArrayList<>();
        for (MusicHistoryBean bean:resultList){
            MusicHistoryBean historyBean = (MusicHistoryBean)bean.clone();
            if(historyBean!=null){
                cloneList.add(historyBean);
            }
        }
        return  cloneList;
    }
}
