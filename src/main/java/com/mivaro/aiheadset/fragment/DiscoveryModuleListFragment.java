/*
 * Shows a list of audio items fetched from an in-app music content resolver service by a text
 * query, and plays them through a separately bound player service reached via IMediaController.
 * onCreate reads the "query" and "title" arguments, and onActivityCreated binds both services.
 * When the resolver connects, the query runs; its callback fills the header and adapter, then
 * registers a status listener with the player. Player callbacks arrive on PlayStatusListener,
 * which holds the fragment weakly and only posts messages, so MsgHandler updates the list on the
 * thread that created it. onDestroy unregisters the listener and unbinds both services.
 */
package com.mivaro.aiheadset.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.DiscoveryModuleListAdapter;
import com.mivaro.aiheadset.recognition.IMusicContentResolver;
import com.mivaro.aiheadset.recognition.MusicContentResolverCallback;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.lang.ref.WeakReference;

public class DiscoveryModuleListFragment extends SimpleIntegratedFragment implements View.OnClickListener {

    private Context mContext;
    private ImageView mIconBack;
    private ImageView mAlbumCover;
    private TextView mAlbumName;
    private TextView mTvNumberSongs;
    private View mCover;
    private TextView mTvPlayAll;
    private TextView mTvChange;
    private RecyclerView recyclerView;
    private IMediaController mMediaController;
    /**
     * Message codes for MsgHandler; each listener callback removes pending messages of its code
     * before posting, so a burst of events leaves one pending message.
     */
    private static final int MSG_ON_MUSIC_PLAY_STATUS_CHANGE = 1;
    private static final int MSG_ON_MUSIC_PLAY_ERROR = 2;
    private static final int MSG_ON_AUDIO_LIST_CHANGED = 3;
    private MsgHandler mHandler;
    private PlayStatusListener mPlayStatusListener;
    /**
     * Query text and header title from the fragment arguments; mText is sent again each time the
     * change button is pressed.
     */
    private String mText;
    private String mTitle;

    private DiscoveryModuleListAdapter adapter;
    /**
     * The list currently shown, replaced by each successful query and by a same-id, different-size
     * list from the player; null until the first query succeeds.
     */
    private AudioList audioList;
    private IMusicContentResolver musicContentResolver;

    /**
     * Format string from resources, filled with the list size to show the song count.
     */
    private String numberSongs;
    /**
     * Id of the list the player last reported through onAudioListChanged; stays null until that
     * first callback. Comparing it with audioList's id tells whether the shown list is the one
     * loaded in the player.
     */
    private String playerAudioListId;

    /**
     * 连接服务状态的监听
     */
    private ServiceConnection myServiceConnection = new ServiceConnection() {

        // Clearing the controller makes every later controller call in this class skip, as each
        // checks for null first.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaController = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMediaController = IMediaController.Stub.asInterface(service);
            // The query result and the player connection arrive in either order; if the list is
            // already here, registration happens now, otherwise the query callback performs it.
            if (audioList != null) {
                disPatchOnConnectSuccess();
            }
        }
    };

    private ServiceConnection musicResolverConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // The binder is cast straight to the interface, so the service must return an object
            // implementing IMusicContentResolver in this process.
            musicContentResolver = (IMusicContentResolver) service;
            // The first query is issued as soon as the resolver is available.
            queryMusic(mText);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            musicContentResolver = null;
        }
    };

    private MusicContentResolverCallback musicContentResolverCallback = new MusicContentResolverCallback() {
        @Override
        public void onSuccess(String query, AudioList list) {
            LogUtils.debug("Query music by " + query + " success.");
            audioList = list;
            // The header takes its cover from the first item, so an empty result leaves the header
            // unchanged.
            if (list.size() > 0) {
                setPageData(list.get(0));
            }
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            // Runs after every successful query, including ones started by the change button.
            disPatchOnConnectSuccess();
        }

        @Override
        public void onFailed(String query, int errorCode, @Nullable String errorMessage) {
            LogUtils.debug("Query music by " + query + " failed with error(" + errorCode + "): " + errorMessage);
        }
    };

    /**
     * Registers the status listener and, when the player already holds a non-empty list, pushes
     * its playing state to the adapter with index -1, which syncPlayerStatus never scrolls to; a
     * real index arrives later through a status-change message. The local audioList here is the
     * player's list, not the field.
     */
    private void disPatchOnConnectSuccess(){
        try {
            if (mMediaController != null) {

                    mMediaController.registerPlayStatusListener(mPlayStatusListener);
                    AudioList audioList = mMediaController.getAudioList();
                    if (audioList != null && !audioList.getList().isEmpty()) {
                        boolean isPlaying = mMediaController.isPlaying();
                        syncPlayerStatus(-1, isPlaying);
                    }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void syncPlayerStatus(int currPlayingMusicIndex, boolean isPlaying) {
        // The whole list is redrawn because both the newly and previously highlighted rows may
        // change.
        adapter.setCurrPlayingMusicIndexAndIsPlaying(currPlayingMusicIndex, isPlaying);
        adapter.notifyDataSetChanged();
        // Scrolls only for a real index on the list the player holds; e.g. index 5 with shown and
        // player ids both "A" scrolls to row 5, while shown id "B" does not scroll.
        if (currPlayingMusicIndex >= 0 && audioList != null && audioList.getId().equals(playerAudioListId)) {
            recyclerView.smoothScrollToPosition(currPlayingMusicIndex);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This context is used for both bindService and unbindService, so binding and unbinding go
        // through the same object.
        mContext = getContext();

        // The status bar becomes transparent; findViewsAndListener adds its height to the header
        // views so content is not drawn under it.
        WindowUtils.setStatusBarTransparent(getActivity().getWindow());
        numberSongs = getResources().getString(R.string.number_songs);
        mHandler = new MsgHandler(this);
        mPlayStatusListener = new PlayStatusListener(this);
        // getArguments() must be non-null and hold both keys as Strings, or the cast or call
        // throws here.
        mText = (String) getArguments().getSerializable("query");
        mTitle = (String) getArguments().getSerializable("title");
        setUseLightStatusBar(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_module_list, container, false);
        findViewsAndListener(view);
        initRv();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of MainFragment is created");
        // Both services are bound only when the fragment is attached to an activity.
        if (getActivity() != null) {

            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MUSIC_CONTENT_RESOLVER");
            // setPackage restricts the action-based intent to services in this app;
            // BIND_AUTO_CREATE starts the service if it is not running.
            intent.setPackage(mContext.getPackageName());
            mContext.bindService(intent,musicResolverConnection,Context
                    .BIND_AUTO_CREATE);

            Intent music_player = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            music_player.setPackage(mContext.getPackageName());
            mContext.bindService(music_player, myServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * 初始化rv
     */
    private void initRv() {
        // Adapter, layout manager, click handler and scroll listener are set up only on the first
        // call.
        if (adapter==null){
            adapter = new DiscoveryModuleListAdapter(mContext);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // A tap passes the network check, then the installed check, then the version check,
            // each showing a toast or dialog and stopping on failure, before reaching onItemClick.
            adapter.setOnViewClickListener((audioItem, pos, view) -> {
                if (!checkNet()) {
                    return;
                }
                boolean appInstalled = ApkUtils.isAppInstalled(mContext, "com.tencent.qqmusic");
                if (!appInstalled) {
                    showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                    return;
                }
                boolean qqMusicAppInstalled = ApkUtils.isQQMusicAppInstalled(mContext, "com.tencent.qqmusic");
                if (!qqMusicAppInstalled) {
                    showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                    return;
                }
                onItemClick(audioItem, pos, view);
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // When scrolling stops, every row is redrawn.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (adapter != null) {
                           adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void onItemClick(AudioItem audioItem, int pos, View view) {
        // With no controller, taps do nothing. If the shown list is the player's list, tapping the
        // current row opens the player screen and any other row plays that index; otherwise the
        // whole shown list is loaded. Example: player on list "A" at index 2; tapping row 2 opens
        // the player, row 4 calls playIndex(4); if list "B" is shown, row 4 calls playAudioList(B,
        // 4).
        try {
            if (mMediaController != null) {
                   if(audioList != null && audioList.getId().equals(playerAudioListId)){
                       boolean isCurrent = pos == mMediaController.getCurrentIndex();
                       if (isCurrent) {
                           gotoPlayerActivity();
                           return;
                       }
                       mMediaController.playIndex(pos);
                       return;
                   }
                   mMediaController.playAudioList(audioList,pos);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean checkNet() {
        // Shows a toast and returns false when offline, so callers just return.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, R.string.no_net);
            return false;
        }
        return true;
    }

    /*
     **调用智能内容解析服务查询音乐
    */
    private void queryMusic(String text) {
        LogUtils.debug("Query music by text:" + text);
        // Before the resolver binds, a query is dropped; the connection callback issues it once
        // binding completes.
        if (musicContentResolver == null) {
            return;
        }
        // The result is delivered to musicContentResolverCallback, not returned here.
        musicContentResolver.queryMusicAsync(text, musicContentResolverCallback);
    }
    private void findViewsAndListener(View view) {
        ImageView iconPlayAll = (ImageView) view.findViewById(R.id.icon_play_all);
        mAlbumName = (TextView) view.findViewById(R.id.album_name);
        mTvNumberSongs = (TextView) view.findViewById(R.id.tv_number_songs);
        mAlbumCover = (ImageView) view.findViewById(R.id.album_cover);
        mCover = view.findViewById(R.id.cover);
        mTvPlayAll = (TextView) view.findViewById(R.id.tv_play_all);
        mTvChange = (TextView) view.findViewById(R.id.tv_change);
        recyclerView = (RecyclerView) view.findViewById(R.id.album_detail_rv);
        mIconBack = (ImageView) view.findViewById(R.id.icon_back);

        //重新设置bar's高度和间距
        ConstraintLayout.LayoutParams lp =
                (ConstraintLayout.LayoutParams) mAlbumCover.getLayoutParams();
        // Cover and overlay heights are the status bar height plus the 196dp dimension; the back
        // icon and album name margins add 12dp and 84dp, so they clear the transparent status bar.
        // The params objects are edited in place before the view is attached, so the first layout
        // uses them.
        lp.height = WindowUtils.getStatusBarHeight(mContext) + getResources().getDimensionPixelSize(R.dimen.dp_196);
        ConstraintLayout.LayoutParams lp2 =
                (ConstraintLayout.LayoutParams) mCover.getLayoutParams();
        lp2.height = WindowUtils.getStatusBarHeight(mContext) + getResources().getDimensionPixelSize(R.dimen.dp_196);
        ConstraintLayout.LayoutParams lp3 = (ConstraintLayout.LayoutParams) mIconBack.getLayoutParams();
        lp3.topMargin = WindowUtils.getStatusBarHeight(mContext) + getResources().getDimensionPixelSize(R.dimen.dp_12);

        ConstraintLayout.LayoutParams lp4 =
                (ConstraintLayout.LayoutParams) mAlbumName.getLayoutParams();
        lp4.topMargin = WindowUtils.getStatusBarHeight(mContext) + getResources().getDimensionPixelSize(R.dimen.dp_84);
        lp4.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);

        // Besides back and change, iconPlayAll is the only registered view, so onClick's final
        // branch handles it.
        mIconBack.setOnClickListener(this);
        iconPlayAll.setOnClickListener(this);
        mTvChange.setOnClickListener(this);
    }

    private void setPageData(AudioItem audioItem) {
        if (audioList != null) {
            // The count is filled from the list size only when a list exists.
            String format = String.format(numberSongs, audioList.size());
            mTvNumberSongs.setText(format);
        }
        // The title is shown with a leading "#", e.g. "Jazz" becomes "#Jazz".
        String albumName = String.format("#%s",mTitle);
        mAlbumName.setText(albumName);
        // An empty image URL falls back to the default drawable's resource id; Glide accepts
        // either type through load(Object).
        Object url = TextUtils.isEmpty(audioItem.getImageUrl()) ? Integer.valueOf(R.drawable.album_default_iamge) : audioItem.getImageUrl();
        loadBackAndCoverImage(url);
    }

    private void loadBackAndCoverImage(Object url) {
        // The default image is used both while loading and on failure; DiskCacheStrategy.ALL
        // caches the source and the transformed image.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.album_default_iamge)
                .placeholder(R.drawable.album_default_iamge)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide.with(view) ties the request to that view's lifecycle; the new image fades in over
        // 300 ms.
        Glide.with(mAlbumCover)
                .load(url)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions()
                        .crossFade(300))                             //设置过渡效果
                .into(mAlbumCover);
    }

    @Override
    public void onClick(View v) {
        if (v == mIconBack) {
            finish();
        } else if (v == mTvChange) {
            if (!checkNet()){
                return;
            }
            // Runs the same query again and logs the click to the statistics service.
            queryMusic(mText);
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_MUSIC_CONTENT_LIST_CHANGE_BATCH);
        } else {
            // Play-all needs a network and a connected controller, then the same installed and
            // version checks as a row tap.
            if (!checkNet() || mMediaController == null) {
                return;
            }
            boolean appInstalled = ApkUtils.isAppInstalled(mContext, "com.tencent.qqmusic");
            if (!appInstalled) {
                showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                return;
            }
            //qq音乐已安装的情况下校验版本
            boolean qqMusicAppInstalled = ApkUtils.isQQMusicAppInstalled(mContext, "com.tencent.qqmusic");
            if (!qqMusicAppInstalled) {
                showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                return;
            }
            playAll();
        }
    }

    private void gotoPlayerActivity() {
        // Opens the player screen by action, limited to this app's package.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
        intent.setPackage(mContext.getPackageName());
        startActivity(intent);
    }

    /**
     * 播放按钮的点击事件
     */
    private void playAll() {
        // If the shown list is the player's list and not at index 0, it jumps to index 0;
        // otherwise, including when already at index 0, the list is loaded again from 0. The &&
        // chain only asks the controller for its index when the ids match.
        try {
            if (audioList != null && audioList.getId().equals(playerAudioListId) && mMediaController.getCurrentIndex() != 0) {
                mMediaController.playIndex(0);
            } else {
                mMediaController.playAudioList(audioList, 0);
            }
            // Single-track looping is switched to list looping so play-all continues past the
            // first item.
            if (mMediaController.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal()) {
                mMediaController.setLoopMode(LoopMode.LIST.ordinal());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /*
    注意要解除注册与回调监听 及移除中断定时任务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener's weak reference is cleared first, so callbacks still in flight find no
        // fragment and post nothing; pending messages are then dropped before unregistering and
        // unbinding.
        mPlayStatusListener.clean();
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaController != null) {
            try {
                mMediaController.unregisterPlayStatusListener(mPlayStatusListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Both connections are unbound here, matching the two bindService calls in
        // onActivityCreated.
        mContext.unbindService(myServiceConnection);
        mContext.unbindService(musicResolverConnection);
    }



    /**
     * Binder stub handed to the player service. It holds the fragment weakly so the service's
     * reference does not keep the fragment alive, and it only posts messages because binder calls
     * may arrive off the main thread. The buffer, prepare, loop-mode and speed callbacks are
     * ignored.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {

        private WeakReference<DiscoveryModuleListFragment> weak;

        PlayStatusListener(DiscoveryModuleListFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void onBufferStart() throws RemoteException {

        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {

        }

        @Override
        public void onBufferEnd() throws RemoteException {

        }

        @Override
        public void onPreparing(AudioItem audioItem) throws RemoteException {

        }

        @Override
        public void onPrepared() throws RemoteException {

        }

        @Override
        public void onStarted() throws RemoteException {
            DiscoveryModuleListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("xsr", "onStarted");
            // Start, pause, stop and completion all post the same status-change message, after
            // which the handler reads the state from the controller.
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE
            ).sendToTarget();

        }

        @Override
        public void onPause() throws RemoteException {
            DiscoveryModuleListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("xsr", "onPause");
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE
            ).sendToTarget();

        }

        @Override
        public void onStopped() throws RemoteException {
            Log.d("xsr", "onStopped");
            DiscoveryModuleListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("xsr", "onPause");
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE
            ).sendToTarget();
        }

        @Override
        public void onComplete(int id) throws RemoteException {
            DiscoveryModuleListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE
            ).sendToTarget();
        }

        @Override
        public void onError(int code) throws RemoteException {
            DiscoveryModuleListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("xsr", "onError");
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_ERROR);
            // The error code travels in arg1 for the handler to compare.
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_ERROR, code, 0
            ).sendToTarget();
        }

        @Override
        public void onLoopModeChanged(int loopModeIndex) throws RemoteException {

        }

        @Override
        public void onPlaySpeedChanged(String speed) throws RemoteException {

        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            DiscoveryModuleListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("xsr", "onAudioListChanged");
            fragment.mHandler.removeMessages(MSG_ON_AUDIO_LIST_CHANGED);
            // The player's new list travels in obj.
            Message.obtain(fragment.mHandler, MSG_ON_AUDIO_LIST_CHANGED, audioList
            ).sendToTarget();
        }

        private void clean() {
            // Called from onDestroy; after this every callback returns at its null check.
            weak.clear();
        }
    }

    private class MsgHandler extends Handler {
        private WeakReference<DiscoveryModuleListFragment> weak;

        MsgHandler(DiscoveryModuleListFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Messages arriving after the fragment is gone are ignored.
                if (weak.get() == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_ON_MUSIC_PLAY_STATUS_CHANGE: {
                        // Row state is synced only when the shown list is the player's list, using
                        // the live playing flag and current index.
                        if (weak.get().audioList.getId().equals(weak.get().playerAudioListId)&&weak.get().mMediaController != null) {
                            boolean isPlaying = weak.get().mMediaController.isPlaying();
                            int currIndex = weak.get().mMediaController.getCurrentIndex();
                            Log.d("xsr", "isPlaying = " + isPlaying + " currIndex = " + currIndex);
                            weak.get().syncPlayerStatus(currIndex, isPlaying);
                        }
                        break;
                    }
                    case MSG_ON_MUSIC_PLAY_ERROR: {

                        // Only the no-playable-item error on the shown list is acted on: a toast
                        // is shown and the page closes; other errors are ignored.
                        if (msg.arg1 != ErrorCode.ERROR_NO_PLAYABLE || !weak.get().audioList.getId().equals(weak.get().playerAudioListId)) {
                            break;
                        }
                        ToastUtil.showToast(weak.get().mContext, "音频已失效，请重发语音指令");
                        weak.get().finish();
                        break;
                    }
                    case MSG_ON_AUDIO_LIST_CHANGED: {
                        AudioList audioList = (AudioList) msg.obj;
                        // The player's list id is always recorded. The shown list is replaced only
                        // when ids match and sizes differ; e.g. shown "A" with 10 items and
                        // reported "A" with 8 replaces it, while "A" with 10 or any "B" only
                        // records the id.
                        weak.get().playerAudioListId = audioList.getId();
                        if (weak.get().audioList == null || !weak.get().audioList.getId().equals(audioList.getId()) || weak.get().audioList.getList().size() == audioList.getList().size()) {
                            break;
                        }
                        weak.get().audioList = audioList;
                        notifyAdapterChange(weak.get().audioList);
                        break;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    /*
     ** 更新列表数据
     */
    private void notifyAdapterChange(AudioList audioList) {
        // Returns early when the adapter, the list or its inner list is missing.
        if (adapter == null || audioList == null || audioList.getList() == null) {
            return;
        }
        // An empty list closes the page, though data and count are still set below.
        if (audioList.size() == 0) {
            finish();
        }
        adapter.setData(audioList);
        String format = String.format(numberSongs, audioList.size());
        mTvNumberSongs.setText(format);
    }



    /*
    ** 展示安装或更新弹窗
     */
    private void showDialog(ApkInstallDialog.CategoryEnum category) {
        // Shows the install or update dialog, chosen by category, on the hosting activity.
        new ApkInstallDialog(getActivity(), R.style.permission_dialog, category).show();
    }

}
