/*
 * Shows a list of broadcast programmes loaded for the resource id passed in the fragment
 * arguments, and plays the one the user taps. In onActivityCreated it binds two services from its
 * own package: a content resolver that turns an item's command text into an AudioList, and a
 * player controller. A tap passes a network check and two app checks. It then either opens the
 * player screen, when the player already holds the list last fetched for that item, or queries the
 * resolver. The resolver's result plays the first track, stores the list id on the item and
 * registers a status listener. Player callbacks arrive on binder threads and are forwarded through
 * MsgHandler to the main thread. onDestroy removes the listener and unbinds both services.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.BroadcastBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.BroadcastOperateAdapter;
import com.mivaro.aiheadset.recognition.IMusicContentResolver;
import com.mivaro.aiheadset.recognition.MusicContentResolverCallback;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.broadcast.BroadcastDataManager;
import com.mivaro.cloud.broadcast.BroadcastOperateInfo;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class BroadcastOperateListFragment extends BroadcastBaseLazyFragment implements View.OnClickListener, PullRecyclerViewGroup
        .SlideListener {

    /**
     * Message codes that PlayStatusListener posts to MsgHandler. Each sender first removes any
     * pending message with the same code, so a burst of callbacks leaves only the latest one
     * queued.
     */
    private static final int MSG_ON_MUSIC_PLAY_STATUS_CHANGE = 0x01;
    private static final int MSG_ON_MUSIC_PLAY_ERROR = 0x02;
    private static final int MSG_ON_AUDIO_LIST_CHANGED = 0x03;

    private BroadcastOperateAdapter adapter;

    private View rootView;
    private ImageView iconBack;
    private TextView tvContentTry;
    private TextView tvNetworkTry;
    private View llContentFail, llNetworkFail;
    private RelativeLayout loadingBar;
    private PullRecyclerViewGroup pullRvView;
    private RecyclerView broadcastRv;

    private String title;

    /**
     * Read from the "resId" argument in onCreate and passed to loadBroadcastOperateListData on
     * every load and retry.
     */
    private int resId;//广播id

    private MsgHandler mHandler;
    /**
     * Assigned only by the load success callback and null until then. onItemClick and the resolver
     * callback both index into it by the tapped position.
     */
    private List<BroadcastOperateInfo> broadcastInfos;
    private PlayStatusListener mPlayStatusListener;
    private IMediaController mMediaController;
    private IMusicContentResolver musicContentResolver;
    /**
     * Id of the list the player held right after this fragment last started playback. Comparing it
     * with audioData's id decides whether to scroll the list and whether a no-playable error
     * closes the screen.
     */
    private String playerAudioListId;
    private Context mContext;
    private boolean connectMusicService = false;

    /**
     * Holds only the single track sent to the player, tagged with the resolver list's id.
     */
    private AudioList audioData = new AudioList();

    /**
     * Stays -1 until the first tap. The resolver callback writes the fetched list id into
     * broadcastInfos at this index, so a result always lands on the most recently tapped row.
     */
    private int position = -1;//记录点击的item

    // 底层播放service接口
    private ServiceConnection mMediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stays null until the player service binds, and onItemClick does nothing while it is
            // null.
            mMediaController = IMediaController.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaController = null;
        }
    };

    //语义service接口
    private ServiceConnection broadcastResolverConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // The binder is cast directly, so the object the service returns must itself implement
            // IMusicContentResolver. connectMusicService is the flag queryBroadcast checks before
            // using it.
            musicContentResolver = (IMusicContentResolver) service;
            connectMusicService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connectMusicService = false;
            musicContentResolver = null;
        }
    };

    /**
     * Turns a resolver result into playback. Suppose it returns five tracks with id "x": audioData
     * then holds track 0 with id "x", and the tapped row is tagged "x". A later tap on that row
     * while the player still holds "x" opens the player screen instead of querying again.
     */
    private MusicContentResolverCallback musicContentResolverCallback = new MusicContentResolverCallback() {
        @Override
        public void onSuccess(String text, AudioList data) {
            LogUtils.debug("return data is " + data);
            if (data != null && data.size() >= 1) {
                audioData.clear();
                for (int i = 0; i < 1; i++) {//只播第一首歌
                    audioData.add(data.get(i));
                }
                audioData.setId(data.getId());
                LogUtils.debug("Set id to RecyclerView item , position:" + position + ",  id:" + audioData.getId());
                broadcastInfos.get(position).setAudioListId(audioData.getId());
                try {
                    // Starts at index 0 of the one-track list.
                    mMediaController.playAudioList(audioData, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Runs after playAudioList, so the list id it reads from the player is the list
                // that was just sent.
                disPatchOnConnectSuccess();
            } else {
                ToastUtil.showToast(getActivity(), R.string.no_resourse);
            }
        }

        @Override
        public void onFailed(String text, int errorCode, @Nullable String errorMessage) {
            // A failed query shows the same toast as an empty result. The error details only go to
            // the log.
            ToastUtil.showToast(getActivity(), R.string.no_resourse);
            LogUtils.debug("Query broadcast by " + text + " failed with error(" + errorCode + "): " + errorMessage);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(true);
        mContext = getContext();
        // getArguments() must be non-null here. If "resId" is absent, getInt returns 0.
        title = getArguments().getString("title");
        resId = getArguments().getInt("resId");
        LogUtils.debug("resId:  "+resId);
        // Created on the main thread in onCreate, so the Handler uses the main looper. This lets
        // binder-thread callbacks reach the UI through it.
        mHandler = new MsgHandler(this);
        mPlayStatusListener = new PlayStatusListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_broadcast_operate_list, container, false);
        LogUtils.debug("====onCreateView");
        initView(rootView);
        // Loads the data each time the view is created. onClick calls initData again for retries.
        initData();
        return rootView;

    }

    private void initData() {

        BroadcastDataManager.getInstance().initContext(getContext());
        BroadcastDataManager.getInstance().loadBroadcastOperateListData(resId, new BroadcastDataManager.LoadOperateListCallback() {
            @Override
            public void onSuccess(List<BroadcastOperateInfo> broadcastOperateInfos) {
                broadcastInfos = broadcastOperateInfos;
                LogUtils.debug("broadcastInfos===  " + broadcastInfos);
                // Each success first resets the footer to NO_FOOTER and turns pulling off; the
                // branches below may turn them back on.
                adapter.setLoadState(BroadcastBaseLoadMoreAdapter.NO_FOOTER);
                pullRvView.setCanMove(false);
                loadingBar.setVisibility(View.GONE);
                if (broadcastInfos.size() > 0) {
                    llContentFail.setVisibility(View.GONE);
                    llNetworkFail.setVisibility(View.GONE);
                    pullRvView.setVisibility(View.VISIBLE);
                    // With 22 items the footer shows NO_MORE and pulling is enabled. With 1 to 21
                    // items there is no footer and pulling stays off.
                    if (broadcastInfos.size() > 21) {
                        adapter.setLoadState(BroadcastBaseLoadMoreAdapter.NO_MORE);
                        pullRvView.setCanMove(true);
                    }
                } else {
                    // An empty list is shown with the content failure panel, the same as a content
                    // load error.
                    pullRvView.setVisibility(View.GONE);
                    llContentFail.setVisibility(View.VISIBLE);
                    llNetworkFail.setVisibility(View.GONE);
                }

                // Runs even for an empty list, which clears any rows from an earlier load.
                adapter.setAdapterData(broadcastInfos);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                loadingBar.setVisibility(View.GONE);
                pullRvView.setVisibility(View.GONE);
                // Error code 4 shows the network failure panel; any other code shows the content
                // failure panel.
                if (errorCode != 4) {
                    llContentFail.setVisibility(View.VISIBLE);
                    llNetworkFail.setVisibility(View.GONE);
                } else {
                    llContentFail.setVisibility(View.GONE);
                    llNetworkFail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView(View rootView) {
        setStatusBarHeight(rootView);
        iconBack = rootView.findViewById(R.id.icon_back);
        iconBack.setOnClickListener(this);
        TextView tvTitle = rootView.findViewById(R.id.category_tv);
        tvTitle.setText(title);
        loadingBar = rootView.findViewById(R.id.data_loading_progressbar);
        llContentFail = rootView.findViewById(R.id.ll_content_fail);
        llNetworkFail = rootView.findViewById(R.id.ll_network_fail);
        tvContentTry = rootView.findViewById(R.id.tv_content_try);
        tvNetworkTry = rootView.findViewById(R.id.tv_network_try);
        tvContentTry.setOnClickListener(this);
        tvNetworkTry.setOnClickListener(this);

        pullRvView = rootView.findViewById(R.id.pull_rv_view);
        pullRvView.setSlideListener(this);

        broadcastRv = rootView.findViewById(R.id.broadcast_rv);
        // The adapter and its click handling are built once per fragment instance.
        if (adapter == null) {
            adapter = new BroadcastOperateAdapter(mContext);
            broadcastRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // The checks run in order: network, then the app-installed check, then the second
            // ApkUtils check. The first check that fails shows a toast or dialog and stops the
            // tap.
            adapter.setOnViewClickListener((broadcastOperateInfo, position, view) -> {
                if (!checkNet()) {
                    return;
                }
                // A missing app opens the install dialog, while a failed second check opens the
                // update dialog. Both use the same package name.
                if (!ApkUtils.isAppInstalled(mContext, "com.tencent.qqmusic")) {
                    showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                    return;
                }
                if (!ApkUtils.isQQMusicAppInstalled(mContext, "com.tencent.qqmusic")) {
                    showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                    return;
                }
                onItemClick(broadcastOperateInfo, position, view);
            });
            broadcastRv.setAdapter(adapter);
        }
    }

    /**
     * Static with a weak reference, so the player service, which holds this stub, does not keep
     * the fragment alive. Each forwarding callback returns early once the fragment is gone.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {

        private WeakReference<BroadcastOperateListFragment> weak;

        PlayStatusListener(BroadcastOperateListFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void onPreparing(AudioItem audioItem) throws RemoteException {

        }

        @Override
        public void onPrepared() throws RemoteException {

        }

        @Override
        public void onStarted() throws RemoteException {
            BroadcastOperateListFragment fragment = weak.get();
            if (fragment == null) return;
            Log.d("10000000", "onStarted");
            // Removing before posting collapses repeated status callbacks into one queued message.
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onPause() throws RemoteException {
            BroadcastOperateListFragment fragment = weak.get();
            if (fragment == null) return;
            Log.d("10000000", "onPause");
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onStopped() throws RemoteException {
            Log.d("10000000", "onStopped");
        }

        @Override
        public void onComplete(int what) throws RemoteException {
            BroadcastOperateListFragment fragment = weak.get();
            if (fragment == null) return;
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onError(int what) throws RemoteException {
            BroadcastOperateListFragment fragment = weak.get();
            if (fragment == null) return;
            Log.d("10000000", "onError");
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_ERROR);
            // The player's error code travels in arg1 for MsgHandler to compare.
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_ERROR, what, 0).sendToTarget();
        }

        @Override
        public void onBufferStart() throws RemoteException {

        }

        @Override
        public void onBufferUpdated(int pos) throws RemoteException {

        }

        @Override
        public void onBufferEnd() throws RemoteException {

        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            BroadcastOperateListFragment fragment = weak.get();
            if (fragment == null) return;
            Log.d("10000000", "onAudioListChanged");
            fragment.mHandler.removeMessages(MSG_ON_AUDIO_LIST_CHANGED);
            Message.obtain(fragment.mHandler, MSG_ON_AUDIO_LIST_CHANGED, audioList).sendToTarget();
        }

        @Override
        public void onLoopModeChanged(int mode) throws RemoteException {

        }

        @Override
        public void onPlaySpeedChanged(String speed) throws RemoteException {

        }

        /**
         * Called in onDestroy. It makes any later player callbacks find no fragment and return.
         */
        private void clean() {
            weak.clear();
        }

    }

    /**
     * Sizes a spacer view to the status bar height. The cast requires the spacer's parent to be a
     * RelativeLayout.
     */
    private void setStatusBarHeight(View view) {
        View statusBar;
        try {
            statusBar = view.findViewById(R.id.status_bar_height);
        } catch (Exception e) {
            return;
        }
        if (view != null && statusBar != null && getContext() != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            lp.height = WindowUtils.getStatusBarHeight(getContext());
            statusBar.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.icon_back) {
            finish();
        } else if (view.getId() == R.id.tv_content_try || view.getId() == R.id.tv_network_try) {
            // Ignores a second tap on the same retry view within 2000 ms.
            if (ButtonUtils.isFastDoubleClick(view.getId(), 2000L)) {
                return;
            }
            initData();
        }
    }

    private class MsgHandler extends Handler {
        private WeakReference<BroadcastOperateListFragment> weak;

        MsgHandler(BroadcastOperateListFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Each case reads the fragment through the weak reference, and every case does
                // nothing once the fragment has been collected.
                if (weak.get() == null) return;
                switch (msg.what) {
                    case MSG_ON_MUSIC_PLAY_STATUS_CHANGE:
                        LogUtils.debug("playing state changed ");
                        break;
                    case MSG_ON_MUSIC_PLAY_ERROR:
                        // A no-playable error closes the screen only when the list this fragment
                        // sent is still the list the player reported after playback started.
                        if (msg.arg1 == ErrorCode.ERROR_NO_PLAYABLE) {
                            if (weak.get().audioData.getId().equals(weak.get().playerAudioListId)) {
                                weak.get().finish();
                            }
                        }
                        break;
                    // The highlight uses the last tapped position and always passes playing as
                    // true. isPlaying() is only logged.
                    case MSG_ON_AUDIO_LIST_CHANGED:
                        if (weak.get().mMediaController != null) {
                            LogUtils.debug("isPlaying : " + weak.get().mMediaController.isPlaying() + " position : " + position);
                            weak.get().syncPlayerStatus(position, true);
                        }
                        break;
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Registers the status listener. It updates playerAudioListId only when the player's list is
     * non-null and non-empty; otherwise the previous id is kept.
     */
    private void disPatchOnConnectSuccess() {
        try {
            if (mMediaController != null) {
                mMediaController.registerPlayStatusListener(mPlayStatusListener);
                AudioList audioList = mMediaController.getAudioList();

                if (audioList != null && !audioList.getList().isEmpty()) {
                    playerAudioListId = audioList.getId();
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always updates the adapter's highlight. It scrolls only when the list this fragment sent
     * matches the player's recorded list.
     */
    private void syncPlayerStatus(int playIndex, boolean isPlaying) {
        adapter.setCurrPlayingMusicIndexAndIsPlaying(playIndex, isPlaying);
        adapter.notifyDataSetChanged();
        if (audioData != null && audioData.getId().equals(playerAudioListId)) {
            broadcastRv.smoothScrollToPosition(playIndex);
        }
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of TabBroadcastFragment is created");

        // Both binds use BIND_AUTO_CREATE, and setPackage limits each intent to this app's own
        // package. onDestroy unbinds both connections.
        if (getActivity() != null) {
            Intent resolverIntent = new Intent("com.mivaro.ailabs.soundbox.action.MUSIC_CONTENT_RESOLVER");
            resolverIntent.setPackage(mContext.getPackageName());
            mContext.bindService(resolverIntent, broadcastResolverConnection, Context.BIND_AUTO_CREATE);


            Intent playerIntent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            playerIntent.setPackage(mContext.getPackageName());
            mContext.bindService(playerIntent, mMediaServiceConnection, Context.BIND_AUTO_CREATE);
        }


    }

    /**
     * Example: a row tagged "x" while the player's list id is "x" opens the player screen. A row
     * tagged "y", an untagged row, or a player with no list sends the row's command text to the
     * resolver instead.
     */
    private void onItemClick(BroadcastOperateInfo broadcastOperateInfo, int position, View v) {
        this.position = position;

        try {

            // Nothing happens before the player service binds or while the loaded list is empty.
            if (mMediaController != null && broadcastInfos.size() > 0) {

                AudioList audioList = mMediaController.getAudioList();
                if (audioList == null) {
                    queryBroadcast(broadcastOperateInfo.getActCmd());
                } else {
                    String broadcastInfoId = broadcastInfos.get(position).getAudioListId();

                    LogUtils.debug("broadcastInfoId:   " + broadcastInfoId + ",    audioListId:   " + audioList.getId());

                    // An empty tag means no list was fetched for this row yet, so the resolver is
                    // queried.
                    if (!TextUtils.isEmpty(broadcastInfoId)) {
                        if (broadcastInfoId.equals(audioList.getId())) {
                            goToPlayerActivity();
                        } else {
                            queryBroadcast(broadcastOperateInfo.getActCmd());
                        }
                    } else {
                        queryBroadcast(broadcastOperateInfo.getActCmd());
                    }

                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean checkNet() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, R.string.no_net);
            return false;
        }
        return true;
    }

    /**
     * Logs the click statistic before checking the connection. If the resolver is not bound, the
     * query is dropped with a log line and no message to the user.
     */
    private void queryBroadcast(String text) {
        LogUtils.debug("Query broadcast by text:" + text);
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_BROADCAST);
        if (connectMusicService) {
            musicContentResolver.queryMusicAsync(text, musicContentResolverCallback);
        } else {
            LogUtils.debug("not connected Music Service");
        }
    }

    /**
     * Opens the player screen through an implicit action limited to this app's package.
     */
    private void goToPlayerActivity() {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
        intent.setPackage(mContext.getPackageName());
        startActivity(intent);
    }

    @Override
    public void groupPullUp() {

    }

    /**
     * Clears the listener's reference first and drops queued messages, so nothing reaches the
     * fragment during teardown. It then unregisters from the player and unbinds both services.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayStatusListener.clean();
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaController != null) {
            try {
                mMediaController.unregisterPlayStatusListener(mPlayStatusListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        mContext.unbindService(mMediaServiceConnection);
        mContext.unbindService(broadcastResolverConnection);
    }

    /**
     * Builds a new dialog on each call with the permission_dialog style. The category chooses
     * install or update.
     */
    private void showDialog(ApkInstallDialog.CategoryEnum categoryEnum) {
        ApkInstallDialog installDialog = new ApkInstallDialog(getActivity(), R.style.permission_dialog, categoryEnum);
        installDialog.show();
    }
}
