/*
 * Shows the tracks of one album passed in by the launching intent, binds to the in-app player
 * service, and keeps the list's playing marker and the beat indicator in step with the player.
 * When the service connects, the callback registers a status listener and reads the player's
 * current list id into playerAudioListId. Comparing that id with the shown album's id decides
 * whether a tap opens the player, jumps to a track or loads the whole album. Player callbacks may
 * arrive off the main thread, so the listener only posts messages to MsgHandler, which queries the
 * controller and updates views on the main thread. Both helper classes hold the activity weakly,
 * and onDestroy clears, unregisters and unbinds them.
 */
package com.mivaro.player;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.player.adapter.AlbumDetailAdapter;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.player.transformation.BlurTransformation;
import com.mivaro.player.view.BeatView;

import java.lang.ref.WeakReference;

/**
 * 专辑详情页Activity
 */

public class AlbumDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes shared by PlayStatusListener, which sends them, and MsgHandler, which handles
     * them.
     */
    private static final int MSG_ON_MUSIC_PLAY_STATUS_CHANGE = 1;
    private static final int MSG_ON_MUSIC_PLAY_ERROR = 2;
    private static final int MSG_ON_AUDIO_LIST_CHANGED = 3;

    private RecyclerView recyclerView;
    /**
     * Id of the list the player service currently holds. It stays null until the service connects
     * with a non-empty list or reports a list change. While it is null, equals() against the album
     * id is false, so the album is treated as not playing.
     */
    private String playerAudioListId;
    private AlbumDetailAdapter adapter;
    private AudioList audioList;
    private IMediaController controller;
    private PlayStatusListener listener;
    private ImageView mVagueBackground, mAlbumCover, mIconBack;
    private TextView mAlbumName, mAlbumAuthor, mTvPlayAll;
    private BeatView mBeat;
    private MsgHandler mHandler;
    private String playAll;

    /**
     * Android delivers these binding callbacks on the main thread.
     */
    private ServiceConnection myServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            controller = IMediaController.Stub.asInterface(service);
            disPatchOnConnectSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With controller null, item taps, play-all and status refreshes all do nothing until
            // the service reconnects.
            controller = null;
        }
    };

    private void disPatchOnConnectSuccess() {
        try {
            if (controller != null) {
                // The listener is registered before the snapshot is read, so a change that lands
                // during the read still triggers a later refresh through the handler.
                controller.registerPlayStatusListener(listener);
                AudioList audioList = controller.getAudioList();
                // With no list or an empty list, playerAudioListId stays unset and no initial sync
                // happens here.
                if (audioList == null || audioList.getList().isEmpty()) return;
                playerAudioListId = audioList.getId();
                syncPlayerStatus(controller.getCurrentIndex(), controller.isPlaying());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the player holds this album and is playing index 3, the adapter marks row 3 as playing
     * and the list scrolls there. If the player holds another list, index -1 clears every marker.
     * The beat view follows the playing flag in both cases.
     */
    private void syncPlayerStatus(int currPlayingIndex, boolean playing) {
        mBeat.setIsBeat(playing);
        if (audioList.getId().equals(playerAudioListId)) {//是本专辑的列表在播放
            adapter.setCurrPlayingMusicIndexAndIsPlaying(currPlayingIndex, playing);//设置播放标识
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(currPlayingIndex);//滚到当前播放的位置
        } else {
            adapter.setCurrPlayingMusicIndexAndIsPlaying(-1, false);//清除播放标识
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        WindowUtils.setStatusBarTransparent(getWindow());
        playAll = getResources().getString(R.string.play_all);
        mHandler = new MsgHandler(this);
        listener = new PlayStatusListener(this);
        audioList = new AudioList();
        findViewsAndListener();
        // The header is filled from element 0 of this list: album name, artist and art.
        audioList = getIntent().getParcelableExtra("audiolist");//传递过来的audioList
        setPageData(audioList.get(0));//第一首歌的信息
        initRv();
        // Binding by action, limited to this app's own package, targets its player service;
        // BIND_AUTO_CREATE starts the service if it is not already running.
        Intent intent = new Intent();//绑定播放器
        intent.setAction("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
        intent.setPackage(getPackageName());
        bindService(intent, myServiceConnection, Service.BIND_AUTO_CREATE);
    }

    private void initRv() {
        // The null check means the adapter and click wiring are created only once.
        if (adapter == null) {
            adapter = new AlbumDetailAdapter(audioList.getList());
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter.setOnViewClickListener(new OnViewClickListener<AudioItem>() {
                @Override
                public void onViewClick(AudioItem itemData, int position, View view) {
                    if (!checkNet()) return;
                    onItemClick(itemData, position, view);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * If the player already holds this album and the tapped row is current, the full player opens.
     * If the row is another one, the player jumps to it. If another list is loaded, the album is
     * handed over starting at the tapped row.
     */
    private void onItemClick(AudioItem itemData, int position, View view) {
        try {
            if (controller != null) {
                if (audioList.getId().equals(playerAudioListId)) {//是本专辑的列表在播放
                    if (position == controller.getCurrentIndex()) {//点击的是当前正在播放的索引
                        gotoPlayerActivity();//跳转主界面
                    } else {
                        controller.playIndex(position);//播放指定索引
                    }
                } else {
                    // playerAudioListId changes only when the service reports it through
                    // onAudioListChanged, or on reconnect.
                    controller.playAudioList(audioList, position);//播放该列表
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean checkNet() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, R.string.no_net);
            return false;
        }
        return true;
    }

    private void findViewsAndListener() {
        mVagueBackground = (ImageView) findViewById(R.id.iv_vague_background);
        mAlbumCover = (ImageView) findViewById(R.id.album_cover);
        mIconBack = (ImageView) findViewById(R.id.icon_back);
        ImageView mIconPlayAll = (ImageView) findViewById(R.id.icon_play_all);
        mAlbumName = (TextView) findViewById(R.id.album_name);
        mAlbumAuthor = (TextView) findViewById(R.id.album_author);
        mTvPlayAll = (TextView) findViewById(R.id.tv_play_all);
        recyclerView = (RecyclerView) findViewById(R.id.album_detail_rv);
        // The layout draws under a transparent status bar, so the back icon, the title and the
        // beat view are pushed down by the status bar height plus a fixed dp offset.
        int statusBarHeight = WindowUtils.getStatusBarHeight(this);
        (((ConstraintLayout.LayoutParams) mIconBack.getLayoutParams()))
                .topMargin = statusBarHeight + getResources().getDimensionPixelSize(R.dimen.dp_14);
        ((ConstraintLayout.LayoutParams) ((TextView) findViewById(R.id.tv_album_title)).getLayoutParams())
                .topMargin = statusBarHeight + getResources().getDimensionPixelSize(R.dimen.dp_15);
        mBeat = (BeatView) findViewById(R.id.album_beatView);
        (((ConstraintLayout.LayoutParams) mBeat.getLayoutParams()))
                .topMargin = statusBarHeight + getResources().getDimensionPixelSize(R.dimen.dp_3);
        mIconBack.setOnClickListener(this);
        mBeat.setOnClickListener(this);
        mIconPlayAll.setOnClickListener(this);
    }

    private void setPageData(AudioItem audioItem) {
        mTvPlayAll.setText(String.format(playAll, audioList.size()));
        mAlbumName.setText(audioItem.getAlbum());
        mAlbumAuthor.setText(audioItem.getArtist());
        // When there is no URL, the bundled drawable's resource id is used instead; Glide accepts
        // either a String or an Integer resource as the source.
        Object imageUrl = !TextUtils.isEmpty(audioItem.getImageUrl()) ? audioItem.getImageUrl() : Integer.valueOf(R.drawable.album_default_iamge);
        loadBackAndCoverImage(imageUrl);//设置背景和专辑封面
    }

    private void loadBackAndCoverImage(Object imgUrl) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.album_default_iamge)
                .error(R.drawable.album_default_iamge);
        Glide.with(this)
                .load(imgUrl)
                .apply(options)
                .into(mAlbumCover);

        // The same image is loaded twice: sharp into the cover and blurred into the background.
        // Both use the default drawable as placeholder and error image.
        RequestOptions gaussianoptions = new RequestOptions()
                .error(R.drawable.album_default_iamge)
                .placeholder(R.drawable.album_default_iamge)
                .transform(new BlurTransformation());
        Glide.with(this)
                .load(imgUrl)
                .apply(gaussianoptions)
                .into(mVagueBackground);
    }

    @Override
    public void onClick(View v) {
        // Only three views register this listener, so the final branch is the play-all icon.
        if (v == mIconBack) {
            finish();
        } else if (v == mBeat) {
            gotoPlayerActivity();
        } else {
            // playAll dereferences controller without checking it, hence this guard.
            if (!checkNet() || this.controller == null) return;
            playAll();
        }
    }

    private void gotoPlayerActivity() {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    private void playAll() {
        try {
            // Example: this album is loaded at index 5, so the player simply jumps to 0. If it is
            // already at 0, or another list is loaded, the album is reloaded from 0.
            if (audioList.getId().equals(playerAudioListId) && controller.getCurrentIndex() != 0) {
                controller.playIndex(0);
            } else {
                controller.playAudioList(audioList, 0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the weak reference first makes any callback still in flight return at its null
        // check.
        listener.clean();
        // Drops queued refresh messages so none run against a finishing activity.
        mHandler.removeCallbacksAndMessages(null);
        if (controller != null) {
            try {
                controller.unregisterPlayStatusListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Unbinding is unconditional because bindService was always called in onCreate.
        unbindService(myServiceConnection);
    }

    /**
     * Created in onCreate with the no-argument constructor, so it runs on the main thread's
     * looper.
     */
    static class MsgHandler extends Handler {
        private WeakReference<AlbumDetailActivity> weak;

        MsgHandler(AlbumDetailActivity activity) {
            this.weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // The reference is empty once the activity is collected or clean() has run, and
                // pending work is then dropped.
                if (weak.get() == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_ON_MUSIC_PLAY_STATUS_CHANGE://播放状态改变时
                        if (weak.get().controller != null) {
                            // Status messages carry no payload; the current state is read fresh
                            // from the controller.
                            boolean isPlaying = weak.get().controller.isPlaying();//是否播放状态 是true
                            int currentIndex = weak.get().controller.getCurrentIndex();//当前正在播放的音乐索引
                            weak.get().syncPlayerStatus(currentIndex, isPlaying);
                        }
                        break;
                    case MSG_ON_MUSIC_PLAY_ERROR:
                        // Acts only when the error means nothing playable and the failing list is
                        // this album; it shows a toast and closes the screen.
                        if (msg.arg1 == ErrorCode.ERROR_NO_PLAYABLE && weak.get().audioList.getId().equals(weak.get().playerAudioListId)) {
                            ToastUtil.showToast(weak.get().getApplicationContext(), "音频已失效，请重发语音指令");
                            weak.get().finish();
                        }
                        break;
                    case MSG_ON_AUDIO_LIST_CHANGED://播放列表改变时
                        // Only the id is updated here; the row marker refreshes on the next status
                        // message.
                        weak.get().playerAudioListId = (String) msg.obj;
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Callback object passed to the service. Only start, pause, completion, error and list-change
     * events do any work, and each one posts to MsgHandler.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<AlbumDetailActivity> weak;

        PlayStatusListener(AlbumDetailActivity activity) {
            this.weak = new WeakReference<>(activity);
        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {

        }

        @Override
        public void onPreparing(AudioItem item) throws RemoteException {

        }

        @Override
        public void onPrepared() throws RemoteException {

        }

        @Override
        public void onStarted() throws RemoteException {
            AlbumDetailActivity activity = weak.get();
            if (activity == null) {
                return;
            }
            // Removing a pending message of the same type before posting collapses a burst of
            // events into one refresh.
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onPause() throws RemoteException {
            AlbumDetailActivity activity = weak.get();
            if (activity == null) {
                return;
            }
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onStopped() throws RemoteException {

        }

        @Override
        public void onComplete(int errorType) throws RemoteException {
            AlbumDetailActivity activity = weak.get();
            if (activity == null) {
                return;
            }
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            AlbumDetailActivity activity = weak.get();
            if (activity == null) {
                return;
            }
            activity.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_ERROR);
            // The error code travels in arg1, which MsgHandler compares with ERROR_NO_PLAYABLE.
            Message.obtain(activity.mHandler, MSG_ON_MUSIC_PLAY_ERROR, errorCode, 0).sendToTarget();
        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            AlbumDetailActivity activity = weak.get();
            if (activity == null) {
                return;
            }
            activity.mHandler.removeMessages(MSG_ON_AUDIO_LIST_CHANGED);
            // Only the new list's id is passed to the main thread.
            Message.obtain(activity.mHandler, MSG_ON_AUDIO_LIST_CHANGED, audioList.getId()).sendToTarget();
        }

        @Override
        public void onPlaySpeedChanged(String speed_type) throws RemoteException {

        }

        @Override
        public void onLoopModeChanged(int loopMode) throws RemoteException {

        }

        @Override
        public void onBufferStart() throws RemoteException {

        }

        @Override
        public void onBufferEnd() throws RemoteException {

        }

        /**
         * Called from onDestroy; afterwards every callback returns at its null check.
         */
        private void clean() {
            weak.clear();
        }
    }
}
