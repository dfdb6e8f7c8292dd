/*
 * Shows the user's recently played audio list, marks which entries are favourites, and highlights
 * the track the player is currently on. A load starts when the fragment becomes visible or
 * resumes, guarded by isLoadingHistory. The history callback posts a message to MyHandler, which
 * refills mList. If the list is non-empty, getFavouriteStatus either checks favourites now or
 * waits for the collection-update broadcast, and onFavouriteStatusGotten then refreshes the UI and
 * ends the load. mList is the same list object the adapter displays, so every path updates it in
 * place. The bound player service reports the current item through MyMediaStatusListener, and
 * favourite toggles that need a login are parked in mPendingFavouiteItem until the login result or
 * broadcast arrives.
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
import com.mivaro.aiheadset.adapter.RecentPlayedAudioRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.fragment.audio.JumpClassification;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.IDTransformUtils;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the adapter's item listener; taps reach onItemClick and onItemMoreClick.
 */
public class RecentPlayedAudioFragment extends SimpleIntegratedFragment implements RecentPlayedAudioRecyclerViewAdapter.OnItemActionLitener {
    /**
     * The adapter receives this exact instance in initView, so it is only cleared and refilled,
     * never reassigned; a new list object would leave the adapter showing stale rows.
     */
    private final List<AudioHistoryBean> mList = new ArrayList<>();
    /**
     * Message codes handled by MyHandler; the first two end a history load, the third moves the
     * playing-item highlight.
     */
    private static final int HISTORY_LIST_LOAD_SUCCEED = 1;
    private static final int HISTORY_LIST_LOAD_FAIL = 2;
    private static final int UPDATE_CURRENT_PLAY_ITEM = 3;
    /**
     * Milliseconds the login-needed toast stays up before the login request is started in
     * onItemMoreClick.
     */
    private final int TOAST_DURATION = 1500;
    private View rootView;
    private RelativeLayout content_container;
    private RelativeLayout rl_no_content;
    private TextView tv_no_content_tips;
    private TextView tv_no_content_suggest;
    private TextView tv_suggest_action;
    private ImageView iv_no_content;
    private RelativeLayout data_loading_progressbar;
    private TextView items_number;

    private RecyclerView recyclerView;
    private RecentPlayedAudioRecyclerViewAdapter adapter;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so all
     * messages posted here are handled on that thread.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Set at the start of a load and cleared only when the load ends: empty list, failure, or
     * onFavouriteStatusGotten. While it stays true, every further call to loadAudioPlayHistory
     * returns at once.
     */
    private boolean isLoadingHistory;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; onDestroy checks it
     * before unregistering.
     */
    private IMediaController mediaController;
    private BroadcastReceiver mReceiver;
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the player's remote interface; every call on it can throw
            // RemoteException.
            mediaController = IMediaController.Stub.asInterface(service);
            try {
                // Registering before reading the current index means a track change that happens
                // between the two calls still reaches the listener.
                mediaController.registerPlayStatusListener(mediaStatusListener);

                AudioList audioList = mediaController.getAudioList();
                if (audioList != null && audioList.size() > 0) {
                    int index = mediaController.getCurrentIndex();
                    // The index is checked against the list size because the service's index may
                    // be negative or out of range for the list it returns.
                    if (index >= 0 && index < audioList.size()) {
                        AudioItem audioItem = audioList.get(index);
                        // Routed through mHandler in the same way as listener callbacks, so the
                        // adapter is only touched on the handler's thread.
                        Message message = mHandler.obtainMessage();
                        message.what = UPDATE_CURRENT_PLAY_ITEM;
                        message.obj = audioItem;
                        mHandler.sendMessage(message);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaController = null;
        }
    };
    /**
     * Created in onActivityCreated just before bindService, so it is already set when
     * onServiceConnected registers it.
     */
    private MyMediaStatusListener mediaStatusListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug( "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played, container, false);
        initView();
        // This broadcast marks the end of a collection database update; the receiver then runs
        // whichever deferred check or add was waiting for it.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH"));
        // initData has an empty body; loading is driven by onVisibilityChanged and onResume
        // instead.
        initData();
        return rootView;
    }

    private void initView() {
        iv_no_content = (ImageView) rootView.findViewById(R.id.iv_no_content);
        tv_no_content_tips = (TextView) rootView.findViewById(R.id.tv_no_content_tips);
        tv_no_content_suggest = (TextView) rootView.findViewById(R.id.tv_no_content_suggest);
        tv_suggest_action = (TextView) rootView.findViewById(R.id.tv_suggest_action);
        // The empty-state action opens the discovery screen through an implicit activity intent.
        tv_suggest_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO");
                getActivity().startActivity(i);
            }
        });
        data_loading_progressbar = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        data_loading_progressbar.setVisibility(View.GONE);

        rootView.findViewById(R.id.play_all_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.no_play_all_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.manage_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug( "onMultipleSelectClick");
                RecentPlayedAudioManagerFragment recentPlayedAudioManagerFragment = new RecentPlayedAudioManagerFragment();
                Bundle bundle = new Bundle();
                // mList is declared as an ArrayList, so the cast to Serializable succeeds and the
                // manager fragment receives the current history list.
                bundle.putSerializable("recentPlayedList", (Serializable) RecentPlayedAudioFragment.this.mList);
                recentPlayedAudioManagerFragment.setArguments(bundle);
                jumpToFragment(recentPlayedAudioManagerFragment);
            }
        });
        items_number = (TextView) rootView.findViewById(R.id.tv_items_number);

        rl_no_content = (RelativeLayout) rootView.findViewById(R.id.rl_no_content);
        rl_no_content.setVisibility(View.GONE);

        content_container = (RelativeLayout) rootView.findViewById(R.id.content_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter keeps this same mList instance; the handler and favourite callbacks mutate
        // it, then notify the adapter.
        adapter = new RecentPlayedAudioRecyclerViewAdapter(getActivity(), mList, false);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                DimenUtils.dip2px(getContext(), 0),
                getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), true));

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Registered last, after the adapter is attached, so item callbacks only start once the
        // list view is fully set up.
        adapter.setOnItemActionLitener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Binds to the player service once an activity is available; the connection callbacks then
        // register the status listener.
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("onActivityCreated");

        if (getActivity() != null) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            // Restricting the intent to this app's package makes it explicit enough for
            // bindService, which rejects purely implicit service intents on newer Android
            // versions.
            intent.setPackage(getActivity().getPackageName());
            mediaStatusListener = new MyMediaStatusListener(this);
            // BIND_AUTO_CREATE starts the service if it is not already running; the matching
            // unbind is in onDestroy.
            getActivity().bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate");

        // The receiver handles two deferred tasks, each set only while the collection database was
        // busy. The favourite check runs first, then a pending add, and each flag is cleared after
        // its task so a later broadcast does not repeat it.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug("received broadcast " + intent.getAction());
                if (isWaitingFavouriteDatabaseUpdatedForCheck) {
                    checkFavouriteStatus();
                    isWaitingFavouriteDatabaseUpdatedForCheck = false;
                }

                if (isWaitingFavouriteDatabaseUpdatedForAdd) {
                    // Passing -1 as the position makes switchFavouriteStatus use the pending item
                    // instead of a list index.
                    switchFavouriteStatus(-1, mPendingFavouiteItem);
                    mPendingFavouiteItem = null;
                    isWaitingFavouriteDatabaseUpdatedForAdd = false;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy");

        try {
            if (mediaController != null) {
                // Unregistering comes before unbinding, while the controller connection is still
                // live.
                mediaController.unregisterPlayStatusListener(mediaStatusListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (getActivity() != null) {
            getActivity().unbindService(audioServiceConnection);
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private void initData() {

    }

    /**
     * Starts one history load at a time. Both outcomes are posted to mHandler, and the flag is
     * cleared only by the handler path or by onFavouriteStatusGotten.
     */
    private void loadAudioPlayHistory() {
        if (isLoadingHistory) {
            return;
        }

        LogUtils.debug( "start to load audio play history");
        isLoadingHistory = true;
        showLoadingProgressbar(true);

        HistoryManager.getInstance().loadHistory(new HistoryManager.LoadHistoryListener<AudioHistoryBean>() {
            @Override
            public void onLoadSuccess(List<AudioHistoryBean> list) {
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        AudioHistoryBean item = list.get(i);
                        // Favourite flags are reset here because checkFavouriteStatus recomputes
                        // them from the collection; without the reset, stale true values would
                        // remain for items that are no longer favourites.
                        item.setIsFavourite(false);
                    }
                }
                Message message = mHandler.obtainMessage();
                message.what = HISTORY_LIST_LOAD_SUCCEED;
                // mList receives clones, so later changes to favourite flags in the fragment do
                // not touch the history manager's own objects. A null list becomes a null obj,
                // which the handler treats as empty.
                message.obj = cloneList(list);
                mHandler.sendMessage(message);
            }

            @Override
            public void onLoadFailed() {
                Message message = mHandler.obtainMessage();
                message.what = HISTORY_LIST_LOAD_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive; once it has been
     * collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RecentPlayedAudioFragment> weak;

        MyHandler(RecentPlayedAudioFragment activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weak == null || weak.get() == null) {
                return;
            }

            Object obj = msg.obj;
            switch (msg.what) {
                case HISTORY_LIST_LOAD_SUCCEED:
                    LogUtils.debug( "audio play history load success");
                    // Cleared and refilled in place because the adapter shares this list instance.
                    weak.get().mList.clear();
                    if (obj != null) {
                        weak.get().mList.addAll((List<AudioHistoryBean>) obj);
                    }
                    // An empty result ends the load right here; a non-empty one leaves
                    // isLoadingHistory true until the favourite lookup finishes.
                    if (weak.get().mList.size() == 0) {
                        weak.get().showNoData();
                        weak.get().showLoadingProgressbar(false);
                        weak.get().isLoadingHistory = false;
                    } else {
                        weak.get().getFavouriteStatus();
                    }
                    break;
                case HISTORY_LIST_LOAD_FAIL:
                    LogUtils.debug( "audio play history load fail");
                    weak.get().showNoData();
                    weak.get().showLoadingProgressbar(false);
                    weak.get().isLoadingHistory = false;
                    break;
                case UPDATE_CURRENT_PLAY_ITEM:
                    LogUtils.debug( "to setCurrentPlayAudioItem");
                    weak.get().setCurrentPlayAudioItem((AudioItem) obj);
                    break;
            }
        }
    }

    /**
     * Linear scan that returns the first row whose program id matches, or -1 when none does; used
     * to re-find a row after asynchronous work.
     */
    private int findPosition(long id) {
        for (int i = 0; i < mList.size(); i++) {
            AudioHistoryBean item = mList.get(i);
            if (item.getProgramId() == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sends every row's program id as a string to the collection manager. Each id in the returned
     * set marks its row as favourite, and both success and failure end with
     * onFavouriteStatusGotten, which finishes the load.
     */
    private void checkFavouriteStatus() {
        LogUtils.debug( "start to check favourite status from database");
        final ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            AudioHistoryBean item = mList.get(i);
            list.add(String.valueOf(item.getProgramId()));
        }

        MediaCollectionManager.getInstance().batchCheckAudioCollection(list, new MediaCollectionManager.BatchCheckCollectionCallback() {
            @Override
            public void onSuccess(HashSet<String> collectionSet) {
                LogUtils.debug( "succeed to check audio collection status");
                if (collectionSet != null && !collectionSet.isEmpty()) {
                    Iterator<String> iterator = collectionSet.iterator();
                    while (iterator.hasNext()) {
                        String id = iterator.next();
                        // Ids come back as strings and are parsed to long to compare with
                        // getProgramId. For example, the id "42" marks the row whose program id is
                        // 42.
                        int position = findPosition(Long.parseLong(id));
                        if (position >= 0 && position < mList.size()) {
                            mList.get(position).setIsFavourite(true);
                        }
                    }
                }
                onFavouriteStatusGotten();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                LogUtils.debug( "fail to check audio collection status, " +
                        ", errorCode " + errorCode + ",errorMessage " + errorMessage);
                // On failure the list is still shown, with every favourite flag left false from
                // the reset in loadAudioPlayHistory.
                onFavouriteStatusGotten();
            }
        });
    }

    /**
     * Three cases. Logged out: finish now with no favourites. Database idle: check now. Database
     * updating: set a flag so the broadcast receiver runs the check later, keeping
     * isLoadingHistory true until then.
     */
    private void getFavouriteStatus() {
        if (!SuningAuthManager.getInstance().isLogin()) {
            onFavouriteStatusGotten();
        } else if (!MediaCollectionManager.getInstance().isUpdatingDatabase()) {
            checkFavouriteStatus();
        } else {
            LogUtils.debug( "waiting favourite database updating...then load audio list");
            isWaitingFavouriteDatabaseUpdatedForCheck = true;
        }
    }

    @Override
    public void onItemSelected(AudioHistoryBean chatMessageEntity, boolean isSelected, int position) {

    }

    /**
     * Opens the detail view at the saved playback position; curPosition is cast from long to int
     * for the jump call.
     */
    @Override
    public void onItemClick(AudioHistoryBean item, int position) {
        LogUtils.debug( "onItemClick");

        LogUtils.debug( "jump to audio detail fragment with history " + item);
        new JumpClassification().jumpToDetailFromHistory(this, "" + item.getProgramId(), item.getProgramTitle(), (int) item.getCurPosition(), item.getSort(), item.getCurIndex());
    }

    /**
     * Request code passed to the login request; onActivityResult matches it to resume a pending
     * favourite toggle.
     */
    private static final int REQUEST_CODE_SWITCH_FAVORITE_STATUS = 1;
    /**
     * Set when a post-login add finds the database updating; the broadcast receiver consumes and
     * clears it.
     */
    private boolean isWaitingFavouriteDatabaseUpdatedForAdd;
    /**
     * Set by getFavouriteStatus while the database updates; the broadcast receiver consumes and
     * clears it.
     */
    private boolean isWaitingFavouriteDatabaseUpdatedForCheck;
    /**
     * The row the user tried to favourite while logged out; used after login by onActivityResult
     * or the receiver, then cleared.
     */
    private AudioHistoryBean mPendingFavouiteItem;
    /**
     * True during the toast delay before a login request; extra taps in that window are ignored so
     * only one login request is posted.
     */
    private boolean isPrepareToLogin;

    @Override
    public void onItemMoreClick(AudioHistoryBean audioCollection, View view, int position) {
        LogUtils.debug("onItemMoreClick position" + position);
        if (SuningAuthManager.getInstance().isLogin()) {
            switchFavouriteStatus(position, null);
        } else {
            if (isPrepareToLogin) {
                LogUtils.debug("isPrepareToLogin is true, ignore click");
                return;
            }

            isPrepareToLogin = true;
            LogUtils.debug("set isPrepareToLogin true");
            mPendingFavouiteItem = mList.get(position);
            showToast();
            // Posted on the thread that handles the click, so the delayed runnable and the flag
            // reset run there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideToast();
                    SuningAuthManager.getInstance().requestLogin(RecentPlayedAudioFragment.this, REQUEST_CODE_SWITCH_FAVORITE_STATUS);
                    isPrepareToLogin = false;
                    LogUtils.debug("set isPrepareToLogin false");
                }
            }, TOAST_DURATION);
        }
    }

    /**
     * Only two audio types are mapped to the group id the adapter compares against; a null item or
     * any other type leaves id at -1, which is still passed to setPlayingItem.
     */
    private void setCurrentPlayAudioItem(AudioItem audioItem) {
        long id = -1;
        if (audioItem != null) {
            AudioType audioType = audioItem.getType();
            if (AudioType.TYPE_QT_FM.equals(audioType)) {
                id = IDTransformUtils.getQTAudioGroupId(audioItem.getId());
            } else if (AudioType.TYPE_THIRD_URL.equals(audioType)) {
                id = IDTransformUtils.getThirdAudioGroupId(audioItem.getId());
            }
        }

        if (adapter != null) {
            if (id == -1) {
                LogUtils.debug("set current play audio item  null");
            } else {
                LogUtils.debug("set current play audio item id is " + id + ", title is " + audioItem.getTitle());
            }
            adapter.setPlayingItem(id);
            // A full refresh is used because both the previously playing row and the new one
            // change appearance.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            loadAudioPlayHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume()");

        if (getVisibility()) {
            loadAudioPlayHistory();
        }
    }

    /**
     * Shows the row count; returns early if the view was never bound.
     */
    private void updateAllNumber() {
        if (items_number == null) {
            return;
        }

        // Read through the view: a load may return after the fragment is detached.
        items_number.setText(items_number.getContext().getString(R.string.count_number, mList.size()));
    }

    private void showLoadingProgressbar(boolean show) {
        if (show) {
            data_loading_progressbar.setVisibility(View.VISIBLE);
        } else {
            data_loading_progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Final step of a non-empty load. It shows the list, updates the count, hides the spinner,
     * repaints all rows with their favourite flags, and then allows new loads.
     */
    private void onFavouriteStatusGotten() {
        rl_no_content.setVisibility(View.GONE);
        content_container.setVisibility(View.VISIBLE);

        updateAllNumber();
        showLoadingProgressbar(false);
        adapter.notifyDataSetChanged();

        isLoadingHistory = false;
    }

    public void showToast() {
        ToastUtil.showToast(getContext(), getString(R.string.need_login));
    }

    public void hideToast() {
        ToastUtil.hideToast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SWITCH_FAVORITE_STATUS && resultCode == Activity.RESULT_OK) {
            if (!MediaCollectionManager.getInstance().isUpdatingDatabase()) {
                switchFavouriteStatus(-1, mPendingFavouiteItem);
                mPendingFavouiteItem = null;
            } else {
                LogUtils.debug( "waiting favourite database updating...then add to favourite");
                isWaitingFavouriteDatabaseUpdatedForAdd = true;
            }
        }
    }

    /**
     * Works in two modes: by position (item null) for direct taps, or by item (position -1) after
     * login. It builds a collection record from the row and deletes or adds it based on the row's
     * current favourite flag.
     */
    private void switchFavouriteStatus(final int position, final AudioHistoryBean item) {
        AudioHistoryBean historyBean = item;
        if (item == null) {
            // In position mode, an out-of-range position returns without doing anything.
            if (position < 0 || position >= mList.size()) {
                return;
            }
            historyBean = mList.get(position);
        }

        final AudioHistoryBean audioHistoryBean = historyBean;
        final AudioCollection audioCollection = new AudioCollection();
        audioCollection.setCollectionTime(System.currentTimeMillis());
        audioCollection.setImageUrl(audioHistoryBean.getImageUrl());
        audioCollection.setMediaId(String.valueOf(audioHistoryBean.getProgramId()));
        audioCollection.setTitle(audioHistoryBean.getCurChannelTitle());
        audioCollection.setAudioType(audioHistoryBean.getType());
        audioCollection.setSubtitle(audioHistoryBean.getProgramTitle());

        // The current flag selects the action, so the same tap undoes a previous add.
        if (audioHistoryBean.getIsFavourite()) {
            UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "取消收藏",
                    "有声", "登录");
            MediaCollectionManager.getInstance().deleteCollection(audioCollection, new MediaCollectionManager.OperateCollectionCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.debug( "succeed to delete audio collection, mediaId " + audioCollection.getMediaId());
                    ToastUtil.showToast(getContext(), R.string.collection_delete_success);
                    audioHistoryBean.setIsFavourite(false);

                    // In item mode the row is found again by program id; for example, a pending
                    // item with program id 42 now at index 3 refreshes row 3.
                    int updatePosition = position;
                    if (item != null) {
                        updatePosition = findPosition(item.getProgramId());
                    }
                    adapter.notifyItemChanged(updatePosition);
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    LogUtils.debug( "fail to delete audio collection, mediaId " + audioCollection.getMediaId() + ", errorCode " + errorCode + ",errorMessage " + errorMessage);
                    ToastUtil.showToast(getContext(), R.string.collection_delete_failed);
                }
            });
        } else {
            // The statistics label differs between a direct tap (item null) and the post-login
            // path (item set).
            if (item == null) {
                UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏",
                        "有声", "登录");
            } else {
                UmengStatisticsUtils.getInstance().sendClickThreeParamsLog(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏",
                        "有声", "未登录");
            }
            MediaCollectionManager.getInstance().addAudioCollection(audioCollection, new MediaCollectionManager.AddCollectionCallback<AudioCollection>() {
                @Override
                public void onSuccess(AudioCollection object) {
                    LogUtils.debug( "succeed to add audio collection, mediaId " + audioCollection.getMediaId());
                    ToastUtil.showToast(getContext(), R.string.collection_add_success);
                    audioHistoryBean.setIsFavourite(true);

                    // In item mode the pending bean may no longer be in mList if a reload replaced
                    // the list with clones. The row is therefore looked up by program id and its
                    // own flag is set as well.
                    int updatePosition = position;
                    if (item != null) {
                        updatePosition = findPosition(item.getProgramId());
                        if (updatePosition >= 0) {
                            mList.get(updatePosition).setIsFavourite(true);
                        }
                    }
                    adapter.notifyItemChanged(updatePosition);
                }

                @Override
                public void onFailed(AudioCollection object, int errorCode, String errorMessage) {
                    LogUtils.debug( "fail to add audio collection, mediaId " + audioCollection.getMediaId() + ", errorCode " + errorCode + ",errorMessage " + errorMessage);
                    ToastUtil.showToast(getContext(), R.string.collection_add_failed);
                }
            });
        }
    }

    /**
     * Replaces the list with the empty-history panel and its discovery action; it does not reset
     * the loading spinner or flag, so callers do that.
     */
    private void showNoData() {
        content_container.setVisibility(View.GONE);
        rl_no_content.setVisibility(View.VISIBLE);
        iv_no_content.setImageResource(R.mipmap.no_play);
        tv_no_content_tips.setText(R.string.no_play_history);
        tv_no_content_suggest.setText(R.string.no_play_history_suggest_audio);
        tv_suggest_action.setVisibility(View.VISIBLE);
        tv_suggest_action.setText(R.string.go_to_discovery);
    }

    /**
     * A null input gives null, and items whose clone returns null are skipped, so the result can
     * be shorter than the input.
     */
    private ArrayList<AudioHistoryBean> cloneList(List<AudioHistoryBean> list) {
        if (list == null) {
            return null;
        }

        ArrayList<AudioHistoryBean> clone = new ArrayList<>();
        for (AudioHistoryBean item : list) {
            AudioHistoryBean newItem = (AudioHistoryBean) item.clone();
            if (newItem != null) {
                clone.add(newItem);
            }
        }

        return clone;
    }

    /**
     * Player callbacks arrive here through the binder. Only onPreparing acts: it forwards the new
     * item to mHandler so the highlight changes on the handler's thread, and it holds the fragment
     * weakly so late callbacks are dropped once the fragment is gone.
     */
    private static class MyMediaStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<RecentPlayedAudioFragment> weak;

        public MyMediaStatusListener(RecentPlayedAudioFragment activity) {
            this.weak = new WeakReference<>(activity);
        }

        @Override
        public void onPreparing(AudioItem playItem) throws RemoteException {
            RecentPlayedAudioFragment activity = weak.get();
            if (activity != null) {
                Message message = activity.mHandler.obtainMessage();
                message.what = UPDATE_CURRENT_PLAY_ITEM;
                message.obj = playItem;
                activity.mHandler.sendMessage(message);
            }
        }

        @Override
        public void onPrepared() throws RemoteException {

        }

        @Override
        public void onPause() throws RemoteException {

        }

        @Override
        public void onStopped() throws RemoteException {

        }

        @Override
        public void onStarted() throws RemoteException {

        }

        @Override
        public void onAudioListChanged(AudioList audioList) throws RemoteException {

        }

        @Override
        public void onError(int errorCode) throws RemoteException {

        }

        @Override
        public void onComplete(int type) throws RemoteException {

        }

        @Override
        public void onPlaySpeedChanged(String name) throws RemoteException {

        }

        @Override
        public void onLoopModeChanged(int mode) throws RemoteException {

        }

        @Override
        public void onBufferStart() throws RemoteException {

        }

        @Override
        public void onBufferUpdated(int progress) throws RemoteException {

        }

        @Override
        public void onBufferEnd() throws RemoteException {

        }
    }

}
