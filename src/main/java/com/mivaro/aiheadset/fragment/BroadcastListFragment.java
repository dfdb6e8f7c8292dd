/*
 * Shows a list of audio items fetched through a bound content-resolver service, and plays a tapped
 * item through a bound player service. onCreate reads the arguments and fills the city into the
 * query command. onActivityCreated binds both services: the resolver connection starts the query,
 * and the query callback fills the list and shows one of the loading, list, content-fail or
 * network-fail views. disPatchOnConnectSuccess registers for player events and highlights the
 * playing row once both the list and the controller exist, so it is called from whichever of the
 * two arrives last. Player callbacks come in on binder threads and are posted to MsgHandler, which
 * updates the views on the main thread. Rows are highlighted only while playerAudioListId matches
 * the id of this fragment's audioList.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.BroadcastBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.BroadcastListAdapter;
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
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BroadcastListFragment extends SimpleIntegratedFragment implements View.OnClickListener, PullRecyclerViewGroup.SlideListener {

    /**
     * Message codes posted by PlayStatusListener. Each callback removes pending messages of its
     * own code before posting, so at most one of each kind waits in the queue.
     */
    private static final int MSG_ON_MUSIC_PLAY_STATUS_CHANGE = 1;
    private static final int MSG_ON_MUSIC_PLAY_ERROR = 2;
    private static final int MSG_ON_AUDIO_LIST_CHANGED = 3;
    /**
     * Built in onCreate with no Looper argument, so it is tied to the main thread's looper and
     * handles messages there.
     */
    private MsgHandler mHandler;

    @Override
    public void groupPullUp() {

    }

    /**
     * Binder stub registered with the player service. It holds the fragment only weakly, so the
     * remote registration does not keep a destroyed fragment alive. Its methods run on binder
     * threads, so they only post messages and leave view work to MsgHandler.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<BroadcastListFragment> weak;

        PlayStatusListener(BroadcastListFragment object) {
            weak = new WeakReference<>(object);
        }

        @Override
        public void onPreparing(AudioItem audioItem) throws RemoteException {

        }

        @Override
        public void onPrepared() throws RemoteException {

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
        public void onStarted() throws RemoteException {
            BroadcastListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("player_status", "onStarted");
            // Drops any pending status message so a burst of start, pause and complete callbacks
            // collapses into one refresh that reads the player's current state.
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onPause() throws RemoteException {
            BroadcastListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("player_status", "onPause");
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onStopped() throws RemoteException {
            // A stop only logs. No refresh is posted, so the row highlighting stays as it was.
            Log.d("player_status", "onStopped");
        }

        @Override
        public void onComplete(int repeatMode) throws RemoteException {
            BroadcastListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            // Completion is treated like start and pause: the handler re-reads the play state and
            // index from the controller.
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            BroadcastListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("player_status", "onError");
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_ERROR);
            // The player's error code travels in arg1, and arg2 is unused.
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_ERROR,
                    errorCode, 0).sendToTarget();
        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            BroadcastListFragment fragment = weak.get();
            if (fragment == null) {
                return;
            }
            Log.d("player_status", "onAudioListChanged");
            fragment.mHandler.removeMessages(MSG_ON_AUDIO_LIST_CHANGED);
            // The player's new list travels in obj and is compared by id in the handler.
            Message.obtain(fragment.mHandler, MSG_ON_AUDIO_LIST_CHANGED, audioList).sendToTarget();
        }

        @Override
        public void onLoopModeChanged(int loopMode) throws RemoteException {

        }

        @Override
        public void onPlaySpeedChanged(String playSpeed) throws RemoteException {

        }

        /**
         * Clears the weak reference so callbacks that arrive after onDestroy return early at their
         * null check.
         */
        private void clean() {
            weak.clear();
        }
    }

    private Context mContext;
    /**
     * The fragment's own copy of the items handed to the adapter. onSuccess appends to it, and
     * notifyAdapterChange clears and rebuilds it.
     */
    private List<AudioItem> list = new ArrayList<>();
    /**
     * Null until the player service connects and again after it disconnects, so every use checks
     * it first.
     */
    @Nullable
    private IMediaController mMediaController;

    private IMusicContentResolver musicContentResolver;
    private String title, actCmd, city;
    /**
     * List returned by the last successful query. The handler swaps it for the player's list when
     * both have the same id but different sizes.
     */
    private AudioList audioList;
    /**
     * Id of the list the player currently holds. Comparing it with audioList's id decides whether
     * rows are highlighted and whether a tap replays the current item.
     */
    private String playerAudioListId;
    private PlayStatusListener mPlayStatusListener;
    private ServiceConnection mMediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMediaController = IMediaController.Stub.asInterface(service);
            // Syncs only if the query has already produced items. Otherwise onSuccess calls
            // disPatchOnConnectSuccess once the list arrives.
            if (audioList != null && audioList.size() > 0) {
                disPatchOnConnectSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaController = null;
        }
    };

    private RelativeLayout loadingBar;
    private TextView categoryTv, tvContentTry, tvNetworkTry;

    private View llContentFail, llNetworkFail;
    private ImageView mIconBack;
    private RecyclerView recyclerView;
    private BroadcastListAdapter adapter;
    private PullRecyclerViewGroup pullRecyclerViewGroup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUseLightStatusBar(true);

        mContext = getContext();
        mHandler = new MsgHandler(this);
        mPlayStatusListener = new PlayStatusListener(this);
        // getData needs arguments holding non-null "actCmd" and "city" strings, because
        // actCmd.replace is called with city.
        getData();
    }

    private void getData() {
        title = getArguments().getString("title");
        actCmd = getArguments().getString("actCmd");
        city = getArguments().getString("city");
        LogUtils.debug("actCmd" + actCmd + ",  city" + city);
        // Every literal "${local}" in the command is replaced by the city. For example, "news
        // ${local}" with city "Paris" becomes "news Paris".
        actCmd = actCmd.replace("${local}", city);
        LogUtils.debug("replace actCmd" + actCmd);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_list, container, false);
        // initView must run before setRv, because setRv uses the recyclerView that initView looks
        // up.
        initView(view);
        setRv();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of MainFragment is created");
        if (getActivity() != null) {
            // Both services are bound only while the fragment is attached to an activity. Each
            // intent is limited to this app's package, and both connections are unbound in
            // onDestroy.
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MUSIC_CONTENT_RESOLVER");
            intent.setPackage(mContext.getPackageName());
            mContext.bindService(intent, broadcastResolverConnection, Context.BIND_AUTO_CREATE);

            Intent intent1 = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            intent1.setPackage(mContext.getPackageName());
            mContext.bindService(intent1, mMediaServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void setRv() {
        // The adapter and the click handling are created only once.
        if (adapter == null) {
            adapter = new BroadcastListAdapter(mContext);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // A row tap passes three checks in turn: a network connection, the package being
            // installed, then ApkUtils' installed-version check. The first check that fails shows
            // a toast or an install/update dialog and stops the tap.
            adapter.setOnViewClickListener((object, intData, view) -> {
                if (!checkNet()) {
                    return;
                }
                if (!ApkUtils.isAppInstalled(mContext, "com.tencent.qqmusic")) {
                    showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                    return;
                }
                if (!ApkUtils.isQQMusicAppInstalled(mContext, "com.tencent.qqmusic")) {
                    showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                    return;
                }

                onItemClick(object, intData, view);

            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * There are three outcomes. If the player holds this list and the tapped row is its current
     * index, the player screen opens. If it holds this list but another row was tapped, it jumps
     * to that index. If it holds another list, this whole list is loaded from the tapped position.
     * For example, with the player on index 2 of this list, tapping row 2 opens the player and
     * tapping row 4 calls playIndex(4). A click log is sent only when playback is requested, and
     * nothing happens while the controller is null.
     */
    private void onItemClick(AudioItem audioItem, int position, View view) {
        try {
            if (mMediaController != null) {
                if (audioList != null && audioList.getId().equals(playerAudioListId)) {
                    if (position == mMediaController.getCurrentIndex()) {
                        gotoPlayerActivity();
                    } else {
                        mMediaController.playIndex(position);
                        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_BROADCAST);
                    }
                } else {
                    mMediaController.playAudioList(audioList, position);
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_BROADCAST);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean checkNet() {
        // Shows the no-network toast before returning false, so callers just return.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, R.string.no_net);
            return false;
        }
        return true;
    }

    private ServiceConnection broadcastResolverConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // The binder is cast directly rather than wrapped, so this works only when the service
            // hands back an object that implements IMusicContentResolver itself.
            musicContentResolver = (IMusicContentResolver) service;
            // The query starts as soon as the resolver connects. Retries go through onClick.
            queryBroadcast(actCmd);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicContentResolver = null;
        }
    };

    private void queryBroadcast(String actCmd) {
        LogUtils.debug("Query broadcast by actCmd:" + actCmd);
        // The result comes back through musicContentResolverCallback, not as a return value.
        musicContentResolver.queryMusicAsync(actCmd, musicContentResolverCallback);
    }

    private MusicContentResolverCallback musicContentResolverCallback = new MusicContentResolverCallback() {
        @Override
        public void onSuccess(String queryString, AudioList list) {
            LogUtils.debug("Query broadcast by " + queryString + " success.");
            LogUtils.debug("return audio list is: " + list);
            audioList = list;
            loadingBar.setVisibility(View.GONE);
            // A null or empty result hides the list and shows the content-fail view.
            if (list == null || list.size() < 1) {
                pullRecyclerViewGroup.setVisibility(View.GONE);
                llContentFail.setVisibility(View.VISIBLE);
                llNetworkFail.setVisibility(View.GONE);
            } else {
                pullRecyclerViewGroup.setVisibility(View.VISIBLE);
                llContentFail.setVisibility(View.GONE);
                llNetworkFail.setVisibility(View.GONE);
                // The footer state depends on the item count. 22 or more items set NO_MORE and let
                // the pull group move. For example, 21 items set NO_FOOTER and lock the pull
                // group.
                if (list.size() > 21) {
                    adapter.setLoadState(BroadcastBaseLoadMoreAdapter.NO_MORE);
                    pullRecyclerViewGroup.setCanMove(true);
                } else {
                    adapter.setLoadState(BroadcastBaseLoadMoreAdapter.NO_FOOTER);
                    pullRecyclerViewGroup.setCanMove(false);
                }
                // The returned items are appended to the fragment's list and not cleared first.
                for (int i = 0; i < list.size(); i++) {
                    BroadcastListFragment.this.list.add(list.get(i));
                }
                adapter.setData(BroadcastListFragment.this.list);
                adapter.notifyDataSetChanged();
                // Syncs the player state now that the list exists. This covers the case where the
                // player service connected before the query finished.
                disPatchOnConnectSuccess();
            }
        }

        @Override
        public void onFailed(String queryString, int errorCode, @Nullable String message) {
            loadingBar.setVisibility(View.GONE);
            // Error code 1 shows the network-fail view. Code 3 leaves every view as it was, with
            // only the loading bar hidden. Any other code shows the content-fail view.
            if (errorCode == 1) {
                pullRecyclerViewGroup.setVisibility(View.GONE);
                llContentFail.setVisibility(View.GONE);
                llNetworkFail.setVisibility(View.VISIBLE);
            } else if (errorCode == 3) {

            } else {
                pullRecyclerViewGroup.setVisibility(View.GONE);
                llContentFail.setVisibility(View.VISIBLE);
                llNetworkFail.setVisibility(View.GONE);
            }
            LogUtils.debug("Query broadcast by " + queryString + " failed with error(" + errorCode + "): " + message);
        }
    };

    private void initView(View view) {
        // Sizes the status bar spacer before the other views are looked up.
        setStatusBarHeight(view);

        loadingBar = (RelativeLayout) view.findViewById(R.id.data_loading_progressbar);
        llContentFail = view.findViewById(R.id.ll_content_fail);
        llNetworkFail = view.findViewById(R.id.ll_network_fail);
        tvContentTry = (TextView) view.findViewById(R.id.tv_content_try);
        tvNetworkTry = (TextView) view.findViewById(R.id.tv_network_try);
        tvContentTry.setOnClickListener(this);
        tvNetworkTry.setOnClickListener(this);
        categoryTv = (TextView) view.findViewById(R.id.category_tv);
        categoryTv.setText(title);

        recyclerView = (RecyclerView) view.findViewById(R.id.album_detail_rv);
        mIconBack = (ImageView) view.findViewById(R.id.icon_back);

        pullRecyclerViewGroup = (PullRecyclerViewGroup) view.findViewById(R.id.audio_more_list_pullview);
        pullRecyclerViewGroup.setSlideListener(this);
        mIconBack.setOnClickListener(this);
    }

    /**
     * Sets a spacer view to the status bar's height. It returns quietly when the layout has no
     * such view or the fragment has no context. The spacer's layout params must be RelativeLayout
     * params for the cast to hold.
     */
    private void setStatusBarHeight(View v) {
        View statusBar;
        try {
            statusBar = v.findViewById(R.id.status_bar_height);
        } catch (Exception e) {
            return;
        }
        if (v == null || statusBar == null || getContext() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
        layoutParams.height = WindowUtils.getStatusBarHeight(getContext());
        statusBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == mIconBack) {
            finish();

        } else if (v == tvContentTry || v == tvNetworkTry) {
            // A retry is dropped if it repeats within 2000 ms or the resolver is not yet
            // connected. When offline it is dropped with no toast. Otherwise the query runs again.
            if (ButtonUtils.isFastDoubleClick(v.getId(), 2000L)) {
                return;
            }
            if (musicContentResolver == null) {
                return;
            }
            if (NetworkUtils.isNetworkConnected(getContext())) {
                queryBroadcast(actCmd);
            }
        } else {
            // Any other clicked view goes through the same network, controller and package checks
            // as a row tap, but starts no playback.
            if (!checkNet()) {
                return;
            }
            if (mMediaController == null) {
                return;
            }
            if (!ApkUtils.isAppInstalled(mContext, "com.tencent.qqmusic")) {
                showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                return;
            }
            if (!ApkUtils.isQQMusicAppInstalled(mContext, "com.tencent.qqmusic")) {
                showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                return;
            }
        }
    }

    /**
     * Registers the status listener and reads the player's list. If that list is null or empty,
     * playerAudioListId keeps its old value and no sync happens.
     */
    private void disPatchOnConnectSuccess() {
        try {
            if (mMediaController != null) {
                mMediaController.registerPlayStatusListener(mPlayStatusListener);
                AudioList getAudioList = mMediaController.getAudioList();
                if (getAudioList != null && !getAudioList.getList().isEmpty()) {
                    playerAudioListId = getAudioList.getId();
                    // The player's index is used only when it holds this list; otherwise -1 marks
                    // no row as current. The play state is shown right away.
                    int index = audioList != null && audioList.getId().equals(playerAudioListId)
                            ? mMediaController.getCurrentIndex() : -1;
                    // For example, if the player holds a different list, the index is -1 and
                    // isPlaying is still passed. syncPlayerStatus then skips scrolling, because
                    // the ids differ.
                    syncPlayerStatus(index, mMediaController.isPlaying());
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void gotoPlayerActivity() {
        // Opens the player screen through an action limited to this app's package.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
        intent.setPackage(mContext.getPackageName());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The steps run in order. The weak reference is cleared so in-flight callbacks return
        // early, and the handler queue is emptied so no queued message touches the torn-down
        // views. The listener is then unregistered remotely, and both services are unbound.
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
     * Marks row index with the play state and redraws all rows. It scrolls to that row only while
     * the player holds this fragment's list.
     */
    private void syncPlayerStatus(int index, boolean isPlaying) {
        adapter.setCurrPlayingMusicIndexAndIsPlaying(index, isPlaying);
        adapter.notifyDataSetChanged();
        if (audioList != null && audioList.getId().equals(playerAudioListId)) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    private void notifyAdapterChange(AudioList list) {
        // Returns without changes when the adapter, the list, or its inner item list is null. An
        // empty list closes the fragment.
        if (adapter == null || list == null || list.getList() == null) {
            return;
        } else if (list.size() == 0) {
            finish();
        }
        // This fragment's own items are rebuilt from the list passed in, then fed to the adapter.
        this.list.clear();
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }
        adapter.setData(this.list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread. Each case fetches the fragment again through weak.get() after the
     * null check at the top. RemoteExceptions from the controller are caught once around the whole
     * switch.
     */
    private class MsgHandler extends Handler {
        private WeakReference<BroadcastListFragment> weak;

        MsgHandler(BroadcastListFragment object) {
            weak = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (weak.get() == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_ON_MUSIC_PLAY_ERROR:
                        // Only ERROR_NO_PLAYABLE, and only while the player holds this list, shows
                        // a toast and closes the fragment. Other error codes are ignored.
                        if (msg.arg1 == ErrorCode.ERROR_NO_PLAYABLE && weak.get().audioList.getId().equals(weak.get().playerAudioListId)) {
                            ToastUtil.showToast(weak.get().mContext, "音频已失效，请重发语音指令");
                            weak.get().finish();
                        }
                        break;
                    case MSG_ON_MUSIC_PLAY_STATUS_CHANGE:
                        // When the player holds this list and the controller is connected, its
                        // play state and index are read and shown. Otherwise no row is marked,
                        // because the index is -1 and isPlaying is false.
                        if (weak.get().audioList.getId().equals(weak.get().playerAudioListId)
                                && weak.get().mMediaController != null) {
                            boolean isPlaying = weak.get().mMediaController.isPlaying();
                            int currIndex = weak.get().mMediaController.getCurrentIndex();

                            LogUtils.debug("isPlaying = " + isPlaying + " currIndex = " + currIndex);
                            weak.get().syncPlayerStatus(currIndex, isPlaying);
                        } else {
                            weak.get().adapter.setCurrPlayingMusicIndexAndIsPlaying(-1, false);
                            weak.get().adapter.notifyDataSetChanged();
                        }
                        break;
                    case MSG_ON_AUDIO_LIST_CHANGED:
                        AudioList audioList = (AudioList) msg.obj;
                        // The player's list id is recorded even when it differs from this
                        // fragment's list, so later status messages compare against it.
                        weak.get().playerAudioListId = audioList.getId();
                        // The list is replaced only when the ids match and the sizes differ. For
                        // example, if this list has 10 items and the player reports the same id
                        // with 15, the adapter is rebuilt with all 15. If both hold 10, nothing
                        // changes.
                        if (weak.get().audioList != null && weak.get().audioList.getId().equals(audioList.getId())) {
                            if (weak.get().audioList.getList().size() != audioList.getList().size()) {
                                weak.get().audioList = audioList;
                                BroadcastListFragment.this.notifyAdapterChange(audioList);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Shows the install or update dialog for the package checked by the click handlers, depending
     * on category.
     */
    private void showDialog(ApkInstallDialog.CategoryEnum category) {
        new ApkInstallDialog(getActivity(), R.style.permission_dialog, category).show();

    }

}
