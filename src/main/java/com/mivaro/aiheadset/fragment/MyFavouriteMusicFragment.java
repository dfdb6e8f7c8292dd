/*
 * Shows the user's saved music as a list, plays it through a bound player service, and highlights
 * the track now playing. Loading goes through MediaCollectionManager: loadFavouriteMusic either
 * starts a load at once or, while the manager's database is updating, waits for a broadcast before
 * loading. The load callback refills mMusicCollectionList in place, and the adapter renders that
 * same list. Play status arrives through MyMediaStatusListener, which posts messages to MyHandler;
 * the handler then updates the adapter's playing item and play state. The service connection sets
 * mediaController and reads the current track once, so the highlight is right even before any
 * status event arrives.
 */
package com.mivaro.aiheadset.fragment;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.MyFavouriteMusicRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.recognition.RecognitionUtils;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:  我的收藏-音乐收藏fragment
 */
public class MyFavouriteMusicFragment extends SimpleIntegratedFragment implements MyFavouriteMusicRecyclerViewAdapter.OnItemActionLitener {

    private View rootView;
    private TextView items_number;
    /**
     * Message code for highlighting a track: obj carries the AudioItem to mark as playing.
     */
    private final static int UPDATE_CURRENT_PLAY_ITEM = 3;
    /**
     * Message code for play state: arg1 == 1 means playing and any other value means not playing.
     * Every sender in this class passes 0.
     */
    private final static int UPDATE_PLAY_STATUS = 4;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null before binding
     * completes; every use checks for null first.
     */
    private IMediaController mediaController;

    private RecyclerView recyclerView;
    private MyFavouriteMusicRecyclerViewAdapter adapter;

    /** 是否正在加载音乐收藏 */
    private boolean isLoading;

    private RelativeLayout data_loading_progressbar;

    private RelativeLayout rl_no_content;

    private ImageView iv_no_content;

    private TextView tv_no_content_tips;

    private TextView tv_no_content_suggest;

    private TextView tv_suggest_action;

    private RelativeLayout content_container;

    /**
     * One shared instance: the adapter is built with this same reference, so loads must clear and
     * refill it rather than assign a new list. It also feeds createAudioList and the manage
     * screen.
     */
    private List<MusicCollection> mMusicCollectionList = new ArrayList<>();

    /**
     * The listener only posts messages here, and handleMessage touches the adapter. The handler
     * uses the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * 监听mediaStatus的变化，及时通知UI刷新
     */
    private MyMediaStatusListener mediaStatusListener;

    /**
     * 每次开始播放歌单时，返回的歌单ID
     */
    private String audioListId;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("onActivityCreated");
        if (getActivity() != null) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            // Created before bindService because onServiceConnected registers this listener as
            // soon as the binder arrives.
            mediaStatusListener = new MyMediaStatusListener(this);
            // BIND_AUTO_CREATE creates the service if needed; the binder comes back asynchronously
            // through musicServiceConnection.
            getActivity().bindService(intent, musicServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // The listener is unregistered before unbindService, while mediaController can still reach
        // the service. The receiver registered in onCreateView is released here too.
        super.onDestroy();
        LogUtils.debug("onDestroy");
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
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played, container, false);
        // initView must run before the receiver is registered, because a broadcast can start a
        // load whose callback writes to the views it assigns.
        initView();

        //注册广播接收器
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH"));

        initData();
        return rootView;
    }

    private void initData() {
    }


    private void initView() {
        iv_no_content = (ImageView) rootView.findViewById(R.id.iv_no_content);
        tv_no_content_tips = (TextView) rootView.findViewById(R.id.tv_no_content_tips);
        tv_no_content_suggest = (TextView) rootView.findViewById(R.id.tv_no_content_suggest);
        tv_suggest_action = (TextView) rootView.findViewById(R.id.tv_suggest_action);

        // The suggestion button is visible only on the failure screen, so this acts as a retry.
        tv_suggest_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFavouriteMusic();
            }
        });

        data_loading_progressbar = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        // Hidden at first; showLoadingProgressbar toggles it around each load.
        data_loading_progressbar.setVisibility(View.GONE);

        rootView.findViewById(R.id.play_all_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_play_all_bar).setVisibility(View.GONE);
        items_number = (TextView) rootView.findViewById(R.id.play_all_items_number);


        //没有内容的时候的提示页面
        rl_no_content = (RelativeLayout) rootView.findViewById(R.id.rl_no_content);
        rl_no_content.setVisibility(View.GONE);

        //列表内容区域的父容器。当没有内容或内容加载失败，此容器为隐藏，正常显示数据时，此容器为显示状态
        content_container = (RelativeLayout) rootView.findViewById(R.id.content_container);



        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Gets the fragment's own mMusicCollectionList, so the callback's notifyDataSetChanged
        // shows whatever was refilled into it.
        adapter = new MyFavouriteMusicRecyclerViewAdapter(getActivity(), mMusicCollectionList, false);
        recyclerView.setAdapter(adapter);

        // The divider is 1dp, converted to pixels, and uses the same left and right inset resource
        // on both sides.
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                DimenUtils.dip2px(getContext(), 1.0f), getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding)
                , true));

        adapter.setOnItemActionLitener(this);


        //全部播放
        rootView.findViewById(R.id.iv_play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onPlayAllClick");
                // Checked first: offline shows a toast and skips the app check, so the install
                // dialog never appears while offline.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    ToastUtil.showToast(getContext(), getString(R.string.network_connect_tip));
                    return;
                }

                // isQQAvailable shows its own dialog when it fails, so this only has to stop.
                if (!isQQAvailable()) {
                    return;
                }

                if (mediaController != null) {
                    try {
                        // Stores the new list's id so onAudioListChanged can tell when the service
                        // has switched to a list started here.
                        AudioList audioList = RecognitionUtils.createAudioList(mMusicCollectionList);
                        audioListId = audioList.getId();
                        // Index 0 starts playback from the first saved track.
                        mediaController.playAudioList(audioList, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //管理
        rootView.findViewById(R.id.manage_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onMultipleSelectClick");

                MyFavouriteMusicManagerFragment fragment = new MyFavouriteMusicManagerFragment();
                Bundle extras = new Bundle();

                // The same list object goes to the manage screen; the cast holds because the field
                // is always an ArrayList.
                extras.putSerializable("collectionList", (Serializable)mMusicCollectionList);
                fragment.setArguments(extras);
                jumpToFragment(fragment);
            }
        });
    }



    @Override
    public void onItemClick(MusicCollection musicCollection, int position) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getString(R.string.network_connect_tip));
            return;
        }

        if (!isQQAvailable()) {
            return;
        }
        LogUtils.debug("onItemClick position " + position);
        if (mediaController != null) {
            try {
                AudioList audioList = RecognitionUtils.createAudioList(mMusicCollectionList);

                //单曲循环模式下，切换到另外一个播放列表需要先将循环模式改为列表循环。监听器中去实现
                mediaController.playAudioList(audioList, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemMoreClick(MusicCollection musicCollection, View v, int position) {
        LogUtils.debug("onItemMoreClick");
    }

    @Override
    public void onItemSelected(MusicCollection musicCollection, boolean isSelected, int position) {

    }


    /**
     * 监听音频播放器的状态变化，及时更新UI刷新
     */
    private static class MyMediaStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<MyFavouriteMusicFragment> weak;

        public MyMediaStatusListener(MyFavouriteMusicFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            LogUtils.debug("onAudioListChanged");
            MyFavouriteMusicFragment fragment = weak.get();
            if (fragment != null) {
                //如果切换到本页面播放的歌单，且是单曲循环，则切为列表循环
                if (audioList.getId().equals(fragment.audioListId)) {
                    // Loop modes are exchanged as ordinals. If the current index equals
                    // SINGLE.ordinal(), it is replaced with LIST.ordinal().
                    if (fragment.mediaController != null && fragment.mediaController.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal()) {
                        LogUtils.debug("change loop mode to LoopMode.LIST ");
                        fragment.mediaController.setLoopMode(LoopMode.LIST.ordinal());
                    }
                }
            }
        }

        @Override
        public void onPlaySpeedChanged(String speedId) throws RemoteException {
            // 收藏没有倍速切换条，也不需要处理
        }

        @Override
        public void onPreparing(AudioItem audioItem) throws RemoteException {
            LogUtils.debug("onPreparing");
            MyFavouriteMusicFragment fragment = weak.get();
            if (fragment != null) {
                Message message = fragment.mHandler.obtainMessage();
                message.what = UPDATE_CURRENT_PLAY_ITEM;
                //todo 只有在当前fragment做音乐播放时处理（播放列表ID匹配）？
                message.obj = audioItem;
                fragment.mHandler.sendMessage(message);
            }
        }

        @Override
        public void onPrepared() throws RemoteException {
            LogUtils.debug("onPrepared");
            MyFavouriteMusicFragment fragment = weak.get();
            if (fragment != null) {
                final AudioItem audioItem = fragment.getCurrentPlayItem();
                if (audioItem != null) {
                    Message message = fragment.mHandler.obtainMessage();
                    message.what = UPDATE_CURRENT_PLAY_ITEM;
                    //todo 只有在当前fragment做音乐播放时处理（播放列表ID匹配）？
                    message.obj = audioItem;
                    fragment.mHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onStarted() throws RemoteException {
            LogUtils.debug("onStarted");
            MyFavouriteMusicFragment fragment = weak.get();
            if (fragment != null) {
                final AudioItem audioItem = fragment.getCurrentPlayItem();
                if (audioItem != null) {
                    Message message = fragment.mHandler.obtainMessage();
                    message.what = UPDATE_CURRENT_PLAY_ITEM;
                    //只有在当前fragment做音乐播放时处理（播放列表ID匹配）？
                    message.obj = audioItem;
                    fragment.mHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onPause() throws RemoteException {
            LogUtils.debug("onPause");
        }

        @Override
        public void onStopped() throws RemoteException {
            LogUtils.debug("onStopped");
            MyFavouriteMusicFragment fragment = weak.get();
            if (fragment != null) {
                final AudioItem audioItem = fragment.getCurrentPlayItem();
                if (audioItem != null) {
                    Message message = fragment.mHandler.obtainMessage();
                    message.what = UPDATE_CURRENT_PLAY_ITEM;
                    //todo 只有在当前fragment做音乐播放时处理（播放列表ID匹配）？
                    message.obj = audioItem;
                    fragment.mHandler.sendMessage(message);
                    Message statusMessage = fragment.mHandler.obtainMessage();
                    statusMessage.what = UPDATE_PLAY_STATUS;
                    statusMessage.arg1 = 0; //stop play
                    fragment.mHandler.sendMessage(statusMessage);
                } else {
                    Message message = fragment.mHandler.obtainMessage();
                    message.what = UPDATE_PLAY_STATUS;
                    message.arg1 = 0; //stop play
                    fragment.mHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onComplete(int index) throws RemoteException {
            LogUtils.debug("onComplete");
            MyFavouriteMusicFragment fragment = weak.get();
            if (fragment != null) {
                Message message = fragment.mHandler.obtainMessage();
                message.what = UPDATE_PLAY_STATUS;
                message.arg1 = 0; //stop play
                fragment.mHandler.sendMessage(message);
            }
        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {
            LogUtils.debug("onBufferUpdated");
        }

        @Override
        public void onBufferStart() throws RemoteException {
            LogUtils.debug("onBufferStart");
        }

        @Override
        public void onBufferEnd() throws RemoteException {
            LogUtils.debug("onBufferEnd");
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            LogUtils.debug("onError");
        }

        @Override
        public void onLoopModeChanged(int playMode) throws RemoteException {
            LogUtils.debug("onLoopModeChanged " + playMode);
        }

    }


    /**
     * react to changes on ui
     */
    private static class MyHandler extends Handler {
        private WeakReference<MyFavouriteMusicFragment> weak;

        MyHandler(MyFavouriteMusicFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (weak != null && weak.get() != null) {
                Object obj = msg.obj;
                switch (msg.what) {
                    case UPDATE_CURRENT_PLAY_ITEM:
                        LogUtils.debug("to setCurrentPlayMusicItem");
                        // obj is always an AudioItem for this code, because every sender of
                        // UPDATE_CURRENT_PLAY_ITEM puts one there.
                        weak.get().setCurrentPlayMusicItem((AudioItem)obj);
                        break;
                    case UPDATE_PLAY_STATUS:
                        LogUtils.debug("to setPlayingStatus" + msg.arg1);
                        weak.get().setPlayingStatus(msg.arg1);
                        break;
                }
            }
        }
    }


    /**
     * Only items whose type equals TYPE_MUSIC change the highlight; any other type leaves the
     * adapter untouched. A match sets the playing id, marks it playing and redraws every row.
     */
    private void setCurrentPlayMusicItem(AudioItem audioItem) {
        if (adapter != null && audioItem != null) {
            if (AudioType.TYPE_MUSIC.equals(audioItem.getType())) {
                LogUtils.debug("set current play music id is " + audioItem.getId() + ", title is " + audioItem.getTitle());
                adapter.setPlayingItem(audioItem.getId());
                adapter.updatePlayStatus(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps the int flag to a boolean: 1 becomes true and 0, as every current sender passes,
     * becomes false.
     */
    private void setPlayingStatus(int play) {
        if (adapter != null) {
            adapter.updatePlayStatus(play == 1);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 与播放器服务的连接
     */
    private ServiceConnection musicServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //与媒体播放器建立连接成功,注册播放器状态监听
            mediaController = IMediaController.Stub.asInterface(service);
            try {
                mediaController.registerPlayStatusListener(mediaStatusListener);

                //主动向Service拿一次数据 并传给mediaStatusListener，处理选中状态
                AudioItem audioItem = getCurrentPlayItem();
                if (audioItem != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = UPDATE_CURRENT_PLAY_ITEM;
                    message.obj = audioItem;
                    mHandler.sendMessage(message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared. Later clicks and status reads skip the service until
            // onServiceConnected runs again and registers the listener once more.
            mediaController = null;
        }
    };

    /**
     * Makes two service calls, one for the list and one for the index, and returns null on failure
     * or if the index is out of range. With 5 items, index 2 returns the third item, while index 5
     * or -1 returns null.
     */
    private AudioItem getCurrentPlayItem() {
        AudioItem audioItem = null;
        if (mediaController != null) {
            try {
                AudioList audioList = mediaController.getAudioList();
                if (audioList != null && audioList.size() > 0) {
                    int playIndex = mediaController.getCurrentIndex();
                    if (playIndex >= 0 && playIndex < audioList.size()) {
                        audioItem = audioList.get(playIndex);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return audioItem;
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        // onVisibilityChanged and onResume can both ask for a load; the isLoading check in
        // loadFavouriteMusic collapses requests that overlap.
        if (visible) {
            loadFavouriteMusic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume()");

        if (getVisibility()) {
            loadFavouriteMusic();
        }
    }


    private void updateAllNumber() {
        if (items_number != null) {
            // The count shown always equals the size of the list after cloning, which can be
            // smaller than the totalCount reported by the manager.
            // Read through the view: a load may return after the fragment is detached.
            items_number.setText(items_number.getContext().getString(R.string.count_number, mMusicCollectionList.size()));
        }
    }


    private void showLoadingProgressbar(boolean loading) {
        if (loading) {
            data_loading_progressbar.setVisibility(View.VISIBLE);
        } else {
            data_loading_progressbar.setVisibility(View.GONE);
        }
    }


    /**
     * 显示数据加载/刷新失败后的提示
     * @param networkError true 网络错误  false 其他错误
     */
    private void showDataLoadFail(boolean networkError) {
        content_container.setVisibility(View.GONE);
        rl_no_content.setVisibility(View.VISIBLE);

        if (networkError) {
            iv_no_content.setImageResource(R.mipmap.no_network);
            tv_no_content_tips.setText(R.string.no_network);
            tv_no_content_suggest.setText(R.string.no_network_suggest);
        } else {
            iv_no_content.setImageResource(R.mipmap.load_failure);
            tv_no_content_tips.setText(R.string.load_data_fail);
            tv_no_content_suggest.setText(R.string.load_data_fail_suggest);
        }

        tv_suggest_action.setText(R.string.try_to_refresh);
        tv_suggest_action.setVisibility(View.VISIBLE);
    }

    /**
     * 当收藏中无内容时 显示的UI
     */
    private void showNoData() {
        // The action button is hidden because an empty result is not an error and there is nothing
        // to retry.
        content_container.setVisibility(View.GONE);
        rl_no_content.setVisibility(View.VISIBLE);

        tv_suggest_action.setVisibility(View.GONE);
        iv_no_content.setImageResource(R.mipmap.no_content);
        tv_no_content_tips.setText(R.string.no_favourites);
        tv_no_content_suggest.setText(R.string.no_favourites_suggest);
    }

    /**
     * 加载全部收藏的音乐数据
     */
    private void loadFavouriteMusic() {
        //网络不可用
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            // Offline shows the failure screen at once and does not touch isLoading, so a later
            // retry can still start.
            showDataLoadFail(true);
            return;
        }

        //正在加载收藏
        if (isLoading) {
            return;
        }

        isLoading = true;
        showLoadingProgressbar(true);


        // If the manager's database is updating, no load starts. isLoading and the spinner stay on
        // until mReceiver starts the load and the callback ends it.
        if (!MediaCollectionManager.getInstance().isUpdatingDatabase()) {
            LogUtils.debug("start to load favourite music");
            MediaCollectionManager.getInstance().loadMusicCollections(callback);

        } else {
            LogUtils.debug("waiting favourite database updating...");
            isWaitingDatabaseUpdated = true;
        }

    }


    /**
     * Set only when a load is deferred, and cleared once the receiver starts it.
     */
    private boolean isWaitingDatabaseUpdated;

    // 等待接收广播 "update media collection finish" 后再加载数据
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive when no load is deferred are ignored, so a finished update
            // alone never reloads the list.
            if (isWaitingDatabaseUpdated) {
                LogUtils.debug("received broadcast " + intent.getAction() + ", start to load favourite music data");
                MediaCollectionManager.getInstance().loadMusicCollections(callback);
                isWaitingDatabaseUpdated = false;
            }
        }
    };


    private MediaCollectionManager.LoadCollectionsCallback<MusicCollection> callback = new MediaCollectionManager.LoadCollectionsCallback<MusicCollection>() {
        @Override
        public void onLoadCollectionsSuccess(@NonNull List<MusicCollection> musicCollectionList, int totalCount) {

            LogUtils.debug("load favourite music succeed, size " + musicCollectionList.size() + ", totalSize " + totalCount);

            //注意 复制列表数据 用于adapter成员的显示
            mMusicCollectionList.clear();
            ArrayList<MusicCollection> collectionList = cloneList(musicCollectionList);
            mMusicCollectionList.addAll(collectionList);

            updateAllNumber();

            // The count is updated before this branch, so an empty result shows zero next to the
            // empty-state page.
            if (mMusicCollectionList.size() == 0) {
                //显示没有内容的提示页面
                showNoData();
            } else {
                //显示content_container
                rl_no_content.setVisibility(View.GONE);
                // Both visibilities are reset because an earlier failure or empty result may have
                // swapped the panels.
                content_container.setVisibility(View.VISIBLE);
                //刷新数据
                adapter.notifyDataSetChanged();
            }

            showLoadingProgressbar(false);
            // Reset last, after the views are updated; a failed load takes the same two steps in
            // the other callback.
            isLoading = false;
        }

        @Override
        public void onLoadCollectionsFailed(int type, String error_msg) {
            LogUtils.debug("load favourite music fail, error msg  " + error_msg);
            //关闭progressbar
            showLoadingProgressbar(false);
            isLoading = false;

            //显示加载失败的提示信息
            if (type == MediaCollectionManager.ERROR_CODE_SERVER_ERROR_RESPONSE) {
                showDataLoadFail(false);
            } else {
                showDataLoadFail(true);
            }
        }
    };


    /**
     * 将list中每个item 生成新的实例，并复制数据源，以好用于底层播放器或自己作为adapter成员使用
     */
    private ArrayList<MusicCollection> cloneList(List<MusicCollection> list) {
        if (list == null) {
            return null;
        }
        ArrayList<MusicCollection> result = new ArrayList<>();
        MusicCollection musicCollection;
        for (MusicCollection collection : list) {
            musicCollection = (MusicCollection) collection.clone();
            if (musicCollection != null) {
                result.add(musicCollection);
            }
        }
        return result;
    }

    /**
     * Two checks on the same fixed package name: the first failing shows the install variant of
     * the dialog, the second the update variant. It returns true only when both pass.
     */
    private boolean isQQAvailable() {
        //带版本判断
        if (!ApkUtils.isAppInstalled(getContext(), "com.tencent.qqmusic")) {
            showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
            return false;
        } else if (!ApkUtils.isQQMusicAppInstalled(getContext(), "com.tencent.qqmusic")) {
            showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
            return false;
        }
        return true;
    }

    private void showDialog(ApkInstallDialog.CategoryEnum categoryEnum) {
        // Each failed check opens a new dialog with the given variant, using the permission_dialog
        // style.
        new ApkInstallDialog(getActivity(), R.style.permission_dialog, categoryEnum).show();
    }
}
