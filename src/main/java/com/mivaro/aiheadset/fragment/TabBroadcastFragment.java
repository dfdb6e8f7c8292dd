/*
 * Shows one tab of broadcast entries taken from the "list" argument, split into up to three
 * station shortcut views and a scrolling list. In onActivityCreated the fragment binds two
 * services in its own package: a content resolver that turns a text command into an AudioList, and
 * a player controller. A list click either reopens the player screen, when the entry's stored
 * audio list id matches the player's current list, or queries the resolver and plays the first
 * result, tagging the entry with the returned id. Player callbacks are posted to MsgHandler, which
 * refreshes the highlighted row and closes the screen on an unplayable-audio error. Station clicks
 * open list fragments, using a city from LocationManager for action 1.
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

import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.BroadcastBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.TabBroadcastAdapter;
import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.location.LocationListener;
import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.recognition.IMusicContentResolver;
import com.mivaro.aiheadset.recognition.MusicContentResolverCallback;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.BroadcastStationView;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.broadcast.BroadcastInfo;
import com.mivaro.cloud.broadcast.BroadcastInfoList;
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

/**
 * Handles clicks on the three station views and the slide callback of the pull container; most
 * fields are filled in onCreate, onCreateView or the service connections, so they are null before
 * those run.
 */
public class TabBroadcastFragment extends SimpleIntegratedFragment implements View.OnClickListener, PullRecyclerViewGroup.SlideListener {
    /**
     * Codes posted by PlayStatusListener to MsgHandler; each sender removes pending messages of
     * its code first, so at most one of each kind waits in the queue.
     */
    private static final int MSG_ON_MUSIC_PLAY_STATUS_CHANGE = 1;
    private static final int MSG_ON_MUSIC_PLAY_ERROR = 2;
    private static final int MSG_ON_AUDIO_LIST_CHANGED = 3;

    private View rootView;
    private Context mContext;
    private RecyclerView broadcastRv;
    private TabBroadcastAdapter adapter;
    private PullRecyclerViewGroup pullRvView;
    /**
     * Stays null when the "list" argument is absent or of another type, in which case initData
     * fills nothing.
     */
    private BroadcastInfoList infoList;
    private MsgHandler mHandler;
    private PlayStatusListener mPlayStatusListener;

    private BroadcastStationView station_view1, station_view2, station_view3;
    /**
     * stationInfos collects entries with style id 7 for the station views, broadcastInfos those
     * with style id 6 for the list.
     */
    private List<BroadcastInfo> stationInfos;
    private List<BroadcastInfo> broadcastInfos;
    private List<BroadcastInfoList> dataList;
    /**
     * Command from the last style-7 entry with action id 1, forced to contain the ${local}
     * placeholder; station clicks do nothing while it is empty.
     */
    private String actCmd;

    private IMusicContentResolver musicContentResolver;
    /**
     * True between the resolver connecting and disconnecting; queryBroadcast checks it before
     * touching musicContentResolver.
     */
    private boolean connectMusicService = false;
    /**
     * One-item list built from the resolver's latest result and handed to the player; its id is
     * compared with playerAudioListId to tell whether the player holds what this tab started.
     */
    private AudioList audioData = new AudioList();
    /**
     * Id of the player's current list, read right after this tab asks the player to play; stays
     * null until then.
     */
    private String playerAudioListId;
    /**
     * Adapter index of the last clicked list entry, -1 before any click; the resolver callback
     * tags that entry and MsgHandler highlights it.
     */
    private int position = -1;
    /**
     * Starts true and is set again on every pause; updateHighlightState clears it only when it
     * walks the whole list without finding a match.
     */
    private boolean isFirstResume = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (getArguments().getSerializable("list") instanceof BroadcastInfoList) {
            infoList = (BroadcastInfoList) getArguments().getSerializable("list");
        }
        LogUtils.debug("broadcastInfoList" + infoList);
        mHandler = new MsgHandler(this);
        mPlayStatusListener = new PlayStatusListener(this);
    }

    /**
     * Binder stub registered with the player; calls may arrive off the main thread, so the
     * callbacks that matter only post a message to the fragment's handler, and the weak reference
     * lets the fragment be collected while the player still holds this stub.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<TabBroadcastFragment> weak;

        PlayStatusListener(TabBroadcastFragment media) {
            weak = new WeakReference<>(media);
        }

        @Override
        public void onPlaySpeedChanged(String s) throws RemoteException {

        }

        @Override
        public void onLoopModeChanged(int i) throws RemoteException {

        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {
            // Returns quietly once the fragment has been collected or clean() has run.
            TabBroadcastFragment fragment = weak.get();
            if (fragment == null) return;
            Log.d("18047721", "onAudioListChanged");
            // Replaces any queued list-change message with one carrying the new list.
            fragment.mHandler.removeMessages(MSG_ON_AUDIO_LIST_CHANGED);
            Message.obtain(fragment.mHandler, MSG_ON_AUDIO_LIST_CHANGED, audioList)
                    .sendToTarget();
        }

        @Override
        public void onBufferStart() throws RemoteException {

        }

        @Override
        public void onBufferUpdated(int i) throws RemoteException {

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
            TabBroadcastFragment fragment = weak.get();
            if (fragment == null) return;
            Log.d("18047721", "onStarted");
            // Started, paused and completed all collapse into the same status message, so a burst
            // of them leaves only one queued.
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onPause() throws RemoteException {
            TabBroadcastFragment fragment = weak.get();
            if (fragment == null) return;
            Log.d("18047721", "onPause");
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onStopped() throws RemoteException {
            Log.d("18047721", "onStopped");
        }

        @Override
        public void onComplete(int i) throws RemoteException {
            TabBroadcastFragment fragment = weak.get();
            if (fragment == null) return;
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onError(int i) throws RemoteException {
            TabBroadcastFragment fragment = weak.get();
            if (fragment == null) return;
            Log.d("18047721", "onError");
            // The error code travels in arg1; MsgHandler compares it with
            // ErrorCode.ERROR_NO_PLAYABLE.
            fragment.mHandler.removeMessages(MSG_ON_MUSIC_PLAY_ERROR);
            Message.obtain(fragment.mHandler, MSG_ON_MUSIC_PLAY_ERROR, i, 0)
                    .sendToTarget();
        }

        /**
         * Called from onDestroy so any later callback finds no fragment and returns early, even if
         * unregistering from the player fails.
         */
        private void clean() {
            weak.clear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_broadcast_tab, container, false);
        LogUtils.debug("====onCreateView");
        // initView must run before initData, because initData writes into the station views,
        // adapter and pull container that initView looks up.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        LogUtils.debug("onVisibilityChanged: " + visible);
        // Refreshes the highlight each time the tab becomes visible, alongside the resume path.
        if (visible) {
            updateHighlightState();
        }
    }

    /**
     * Marks the list entry whose stored audio list id equals the player's current list id.
     * Example: entries A (no id) and B (id x) with the player on list x: A sets index -1, B sets
     * index 1 and the method returns. Does nothing until the player is bound and the list is
     * filled.
     */
    public void updateHighlightState() {
        try {
            String curAudioList;
            if (mMediaController != null && broadcastInfos != null && broadcastInfos.size() > 0) {
                AudioList audioList = mMediaController.getAudioList();
                LogUtils.debug("highLightItem broadcastInfos: " + broadcastInfos.size());
                for (int i = 0; i < broadcastInfos.size(); i++) {
                    curAudioList = broadcastInfos.get(i).getAudioListId();
                    if (!TextUtils.isEmpty(curAudioList) && null != audioList) {
                        if (curAudioList.equals(audioList.getId())) {
                            LogUtils.debug("need highLightItem, id=: " + broadcastInfos.get(i).getAudioListId() + ",  title=: " + broadcastInfos.get(i).getResTitle());
                            adapter.setCurrPlayingMusicIndexAndIsPlaying(i, mMediaController.isPlaying());
                            adapter.notifyItemChanged(i);
                            // Returning on the first match skips clearing isFirstResume, so the
                            // next resume runs this again.
                            return;
                        } else {
                            LogUtils.debug("do not highLightItem ");
                            // Each non-matching entry resets the playing index and redraws its
                            // row, clearing a highlight left from an earlier match.
                            adapter.setCurrPlayingMusicIndexAndIsPlaying(-1, mMediaController.isPlaying());
                            adapter.notifyItemChanged(i);
                        }
                    } else {
                        adapter.setCurrPlayingMusicIndexAndIsPlaying(-1, mMediaController.isPlaying());
                        adapter.notifyItemChanged(i);
                    }
                }
                isFirstResume = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume" + isFirstResume);
        // Because onPause sets the flag back, a resume that follows a pause always refreshes the
        // highlight.
        if (isFirstResume) {
            updateHighlightState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirstResume = true;
    }

    /**
     * Splits infoList by style id: 7 goes to the station views, 6 to the list, any other id is
     * dropped. When infoList is null or empty nothing is built and broadcastInfos stays null.
     */
    private void initData() {
        if (null != infoList && infoList.size() > 0) {
            LogUtils.debug("broadcastInfoList" + infoList.size());
            broadcastInfos = new ArrayList<>();
            stationInfos = new ArrayList<>();
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_img).error(R.mipmap.default_img);
            for (int i = 0; i < infoList.size(); i++) {
                BroadcastInfo info = infoList.get(i);
                if (info.getStyleId() == 7) {
                    stationInfos.add(info);
                    // The same action-1 check runs for every station entry, so the last such entry
                    // decides actCmd.
                    if (info.getActId() == 1) {
                        actCmd = info.getActCmd();
                        // A command lacking the ${local} placeholder is replaced by a fixed
                        // template that contains it.
                        if (!actCmd.contains("${local}")) {
                            actCmd = "我想听${local}电台";
                        }
                    } else if (info.getActId() == 4) {

                    }
                } else if (info.getStyleId() == 6) {
                    broadcastInfos.add(info);
                }
            }

            // Only the first three station entries are shown, one per view in order; extra entries
            // are ignored and views without an entry are left untouched.
            if (stationInfos.size() > 0) {
                for (int i = 0; i < stationInfos.size(); i++) {
                    switch (i) {
                        case 0:
                            LogUtils.debug("stationInfos.get(0).getActId()===" + stationInfos.get(0).getActId());
                            station_view1.setStationImage(stationInfos.get(0).getIcon());
                            station_view1.setStationText(stationInfos.get(0).getResTitle());
                            station_view1.setActId(stationInfos.get(0).getActId());
                            station_view1.setResId(stationInfos.get(0).getResId());
                            break;
                        case 1:
                            LogUtils.debug("stationInfos.get(1).getResTitle()===" + stationInfos.get(1).getActId());
                            station_view2.setStationImage(stationInfos.get(1).getIcon());
                            station_view2.setStationText(stationInfos.get(1).getResTitle());
                            station_view2.setActId(stationInfos.get(1).getActId());
                            station_view2.setResId(stationInfos.get(1).getResId());
                            break;
                        case 2:
                            LogUtils.debug("stationInfos.get(2).getActId()===" + stationInfos.get(2).getActId());
                            station_view3.setStationImage(stationInfos.get(2).getIcon());
                            station_view3.setStationText(stationInfos.get(2).getResTitle());
                            station_view3.setActId(stationInfos.get(2).getActId());
                            station_view3.setResId(stationInfos.get(2).getResId());
                            break;
                        default:
                            break;
                    }

                }
                LogUtils.debug("stationInfos.get===" + station_view1.getActId());
            }
            for (int i = 0; i < broadcastInfos.size(); i++) {
                LogUtils.debug("list " + broadcastInfos.get(i).getResTitle());
            }

            // With more than 21 list entries a no-more footer is shown and the container may be
            // pulled; with 21 or fewer there is no footer and pulling is disabled.
            if (broadcastInfos.size() > 21) {
                adapter.setLoadState(BroadcastBaseLoadMoreAdapter.NO_MORE);
                pullRvView.setCanMove(true);
            } else {
                adapter.setLoadState(BroadcastBaseLoadMoreAdapter.NO_FOOTER);
                pullRvView.setCanMove(false);
            }
            adapter.setAdapterData(broadcastInfos);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        pullRvView = view.findViewById(R.id.pull_rv_view);
        pullRvView.setSlideListener(this);
        station_view1 = view.findViewById(R.id.station_view1);
        station_view2 = view.findViewById(R.id.station_view2);
        station_view3 = view.findViewById(R.id.station_view3);
        station_view1.setOnClickListener(this);
        station_view2.setOnClickListener(this);
        station_view3.setOnClickListener(this);

        broadcastRv = view.findViewById(R.id.broadcast_rv);
        broadcastRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter is created once per fragment instance, so a recreated view reuses it with
        // its click listener and data.
        if (adapter == null) {
            adapter = new TabBroadcastAdapter(mContext);
            // An item click must pass three gates before playing: a connected network, the music
            // app package installed, and that install accepted by ApkUtils.isQQMusicAppInstalled;
            // each failure shows a toast or an install or update dialog and stops.
            adapter.setOnViewClickListener((info, position, view1) -> {
                if(!checkNet()){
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
                onItemClick(info, position, view1);
            });
        }
        broadcastRv.setAdapter(adapter);
    }

    /**
     * Hides the three station views as a group; callers must wait until initView has found them.
     */
    public void setStationGone() {
        station_view1.setVisibility(View.GONE);
        station_view2.setVisibility(View.GONE);
        station_view3.setVisibility(View.GONE);
    }

    /**
     * Shows the three station views as a group; same precondition as setStationGone.
     */
    public void setStationVisible() {
        station_view1.setVisibility(View.VISIBLE);
        station_view2.setVisibility(View.VISIBLE);
        station_view3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks ButtonUtils treats as a double click within 2000 ms are dropped, and nothing
        // happens until initData has found an action-1 station command.
        if (ButtonUtils.isFastDoubleClick(v.getId(), 2000L)) return;
        if (TextUtils.isEmpty(actCmd)) return;
        if (v.getId() == R.id.station_view1) {
            jumpStationList(station_view1);
        } else if (v.getId() == R.id.station_view2) {
            jumpStationList(station_view2);
        } else if (v.getId() == R.id.station_view3) {
            jumpStationList(station_view3);
        }

    }

    /**
     * Opens a list fragment chosen by the station's action id: 1 opens BroadcastListFragment with
     * title, command and city; 4 opens BroadcastOperateListFragment with title and resource id;
     * any other id only sends the click statistic.
     */
    private void jumpStationList(BroadcastStationView stationView) {
        LogUtils.debug("jumpStationList===" + stationView.getActId());
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_BROADCAST_RECOMMEND_TYPE);
        switch (stationView.getActId()) {
            case 1:
                BroadcastListFragment broadcastListFragment = new BroadcastListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", stationView.getStationText());
                bundle.putString("actCmd", actCmd);
                LogUtils.debug("actCmd::::" + actCmd);
                // Navigation waits for the location callback; when the fix has no city or locating
                // fails, the city of the last stored location goes into the bundle instead.
                LocationManager.getInstance().getLocation(new LocationListener() {
                    @Override
                    public void onLocateSuccess(Location location) {
                        String city = location != null ? location.getCity() : null;
                        if (location != null && city != null) {
                            bundle.putString("city", city);
                        } else {
                            bundle.putString("city", LocationManager.getInstance().getLastLocation().getCity());

                        }
                        broadcastListFragment.setArguments(bundle);
                        jumpToFragment(broadcastListFragment);
                    }

                    @Override
                    public void onLocateFailed() {
                        LogUtils.debug("onLocateFailed:  " + LocationManager.getInstance().getLastLocation());
                        bundle.putString("city", LocationManager.getInstance().getLastLocation().getCity());
                        broadcastListFragment.setArguments(bundle);
                        jumpToFragment(broadcastListFragment);
                    }
                });
                break;
            case 4: //跳转到运营列表页
                BroadcastOperateListFragment operateListFragment = new BroadcastOperateListFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", stationView.getStationText());
                bundle1.putInt("resId", stationView.getResId());
                operateListFragment.setArguments(bundle1);
                jumpToFragment(operateListFragment);
                LogUtils.debug("station name：" + stationView.getStationText() + ",  resId" + stationView.getResId());
                break;
        }
    }

    /**
     * Registers the status listener and records the player's current list id; it runs from the
     * resolver success callback right after playAudioList, and the id is updated only when the
     * player's list is non-empty.
     */
    private void disPatchOnConnectSuccess() {
        try {
            if (null != mMediaController) {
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
     * Set when the player service binds and cleared on disconnect; onItemClick and
     * updateHighlightState check it for null because clicks can come before binding finishes.
     */
    private IMediaController mMediaController;
    private ServiceConnection mMediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mMediaController = IMediaController.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mMediaController = null;
        }
    };

    /**
     * Marks position as the playing row and redraws the whole list, but scrolls to it only when
     * the player's list id equals the one this tab last resolved, so playback started elsewhere
     * does not move the list.
     */
    private void syncPlayerStatus(int position, boolean isPlaying) {
        adapter.setCurrPlayingMusicIndexAndIsPlaying(position, isPlaying);
        adapter.notifyDataSetChanged();
        if (null != audioData && audioData.getId().equals(playerAudioListId)) {
            broadcastRv.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of TabBroadcastFragment is created");
        // Binds both services by action, restricted to this app's package with BIND_AUTO_CREATE;
        // onDestroy unbinds both, so the two calls must stay paired.
        if (getActivity() != null) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MUSIC_CONTENT_RESOLVER");
            intent.setPackage(mContext.getPackageName());
            mContext.bindService(intent, broadcastResolverConnection, Context.BIND_AUTO_CREATE);
            Intent mediaIntent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            mediaIntent.setPackage(mContext.getPackageName());
            mContext.bindService(mediaIntent, mMediaServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private ServiceConnection broadcastResolverConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.debug("onServiceConnected " + iBinder);
            // A plain cast rather than an asInterface conversion, so it holds only when the
            // service returns a binder object that itself implements the interface, as happens in
            // the same process.
            musicContentResolver = (IMusicContentResolver) iBinder;
            connectMusicService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            connectMusicService = false;
            musicContentResolver = null;
        }
    };

    private MusicContentResolverCallback musicContentResolverCallback = new MusicContentResolverCallback() {
        // Keeps only the first item of the result, tags the clicked list entry with the result's
        // id so a later click on it opens the player instead of querying again, then starts
        // playback at index 0.
        @Override
        public void onSuccess(String condition, AudioList list) {
            LogUtils.debug("return data is " + list);
            // Null or empty results show the no-resource toast and leave the player and the entry
            // tags untouched.
            if (null == list || list.size() < 1) {
                ToastUtil.showToast(getActivity(), R.string.no_resourse);
                return;
            }
            audioData.clear();
            audioData.add(list.get(0));
            audioData.setId(list.getId());
            LogUtils.debug("Set id to RecyclerView item , position:" + position + ",  id:" + audioData.getId());
            // Relies on position still holding the index set by onItemClick when this query was
            // issued.
            broadcastInfos.get(position).setAudioListId(audioData.getId());
            try {
                mMediaController.playAudioList(audioData, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            disPatchOnConnectSuccess();
        }

        @Override
        public void onFailed(String s, int i, @Nullable String s1) {
            ToastUtil.showToast(getActivity(), R.string.no_resourse);
            LogUtils.debug("Query broadcast by " + s + " failed with error(" + i + "): " + s1);
        }
    };

    /**
     * Chooses between reopening playback and a new query. Example: entry 3 was tagged with id x by
     * an earlier success and the player's list id is x, so the player screen opens; if the player
     * holds y, the entry has no id yet, or the player has no list, the entry's command is queried.
     * Nothing happens before the player binds or while the list is empty.
     */
    private void onItemClick(BroadcastInfo info, int positionIndex, View itemView) {
        // Stored before querying so the asynchronous success callback knows which entry to tag.
        this.position = positionIndex;
        try {
            if (mMediaController != null && broadcastInfos.size() > 0) {
                AudioList audioList = mMediaController.getAudioList();
                if (audioList == null) {
                    queryBroadcast(info.getActCmd());
                } else {
                    String broadcastInfoId = broadcastInfos.get(positionIndex).getAudioListId();
                    LogUtils.debug("broadcastInfoId:   " + broadcastInfoId + ",    audioListId:   " + audioList.getId());
                    if (!TextUtils.isEmpty(broadcastInfoId)) {
                        if (broadcastInfoId.equals(audioList.getId())) {
                            goToPlayerActivity();
                        } else {
                            queryBroadcast(info.getActCmd());
                        }
                    } else {
                        queryBroadcast(info.getActCmd());
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the no-network toast and returns false when there is no connection.
     */
    private boolean checkNet() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, R.string.no_net);
            return false;
        }
        return true;
    }

    /**
     * Sends a click statistic, then asks the resolver to turn the command text into an audio list;
     * the answer arrives in musicContentResolverCallback. While the resolver is unbound the
     * request is only logged, with no message to the user.
     */
    private void queryBroadcast(String content) {
        LogUtils.debug("Query broadcast by text:" + content);
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_BROADCAST);
        if (connectMusicService) {
            musicContentResolver.queryMusicAsync(content, musicContentResolverCallback);
        } else {
            LogUtils.debug("not connected Music Service");
        }
    }

    /**
     * Opens the player screen by action within this app's package.
     */
    private void goToPlayerActivity() {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
        intent.setPackage(mContext.getPackageName());
        startActivity(intent);
    }

    @Override
    public void groupPullUp() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy===");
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
     * Shows the install or update dialog for the given category.
     */
    private void showDialog(ApkInstallDialog.CategoryEnum category) {
        ApkInstallDialog installDialog = new ApkInstallDialog(getActivity(), R.style.permission_dialog, category);
        installDialog.show();
    }

    /**
     * Created in onCreate on the main thread, so its messages are handled there and view updates
     * happen here rather than in the binder callbacks.
     */
    private class MsgHandler extends Handler {
        private WeakReference<TabBroadcastFragment> weak;

        MsgHandler(TabBroadcastFragment activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Messages that arrive after the fragment is gone are ignored.
                if (weak.get() == null) return;
                switch (msg.what) {
                    case MSG_ON_MUSIC_PLAY_STATUS_CHANGE:
                        LogUtils.debug("Playing state changed ");
                        break;
                    case MSG_ON_MUSIC_PLAY_ERROR:
                        // An unplayable-audio error closes this screen with a toast only when the
                        // player's list is the one this tab resolved; errors for other lists are
                        // only dropped.
                        if (msg.arg1 == ErrorCode.ERROR_NO_PLAYABLE) {
                            if (weak.get().audioData.getId().equals(weak.get().playerAudioListId)) {
                                ToastUtil.showToast(weak.get().mContext, "音频已失效，请重发语音指令");
                                weak.get().finish();
                            }
                        }
                        break;
                    case MSG_ON_AUDIO_LIST_CHANGED:
                        // Highlights the last clicked row and, when the list is this tab's,
                        // scrolls to it; the row is passed as playing whatever isPlaying reports.
                        if (weak.get().mMediaController != null) {
                            LogUtils.debug("isPlaying : " + weak.get().mMediaController.isPlaying() + " position : " + position);
                            syncPlayerStatus(position, true);
                        }
                    default:
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }

    }

}
