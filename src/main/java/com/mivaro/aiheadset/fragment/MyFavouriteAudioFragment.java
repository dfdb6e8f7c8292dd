/*
 * Shows the user's favourite audio collections as a paged list and highlights the item the player
 * service is currently preparing or playing. A full reload runs whenever the fragment resumes
 * while visible or becomes visible. Scrolling to the last row pulls the next page through
 * loadPageData, and the shared callback appends the results and picks the content, empty or
 * failure screen. While the collection database is being updated, the load waits for a broadcast
 * before it starts. Player status arrives on Binder callbacks and play-history results arrive on
 * listeners; both go through MyHandler, so adapter updates and navigation run on the handler's
 * looper thread.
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
import com.mivaro.aiheadset.adapter.MyFavouriteAudioRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.fragment.audio.JumpClassification;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.IDTransformUtils;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏音频列表页面
 */
public class MyFavouriteAudioFragment extends SimpleIntegratedFragment
        implements MyFavouriteAudioRecyclerViewAdapter.OnItemActionLitener {

    /**
     * The same list object is handed to the adapter and to the manage screen, so it is only ever
     * cleared or appended in place and never reassigned. The callback appends pages and
     * reLoadDataFromBegin empties it.
     */
    private List<AudioCollection> mCollectionList = new ArrayList<>();
    private TextView items_number;
    /**
     * Set once the list holds at least totalSize items, and cleared by a full reload. While it is
     * true, scrolling to the end requests no more pages.
     */
    private boolean mNoMore;
    //每次加载的收藏节目数
    private final int MAX_NUM_ONE_PAGE_DATA_LOAD = 20;
    /**
     * 缺省界面
     */
    private RelativeLayout rl_no_content;
    private RelativeLayout content_container;
    private ImageView iv_no_content;
    private TextView tv_no_content_tips;
    private TextView tv_no_content_suggest;
    private TextView tv_suggest_action;
    private View rootView;
    private RecyclerView recyclerView;
    private MyFavouriteAudioRecyclerViewAdapter adapter;
    /**
     * Collects work from Binder threads and history listeners so it runs on the thread whose
     * looper this handler was created on.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Set when the player service connects and cleared on disconnect. A null value makes onDestroy
     * skip unregistering the listener.
     */
    private IMediaController mediaController;
    private MyMediaStatusListener mediaStatusListener;
    /**
     * Message codes handled by MyHandler. The first clears or marks the playing row; the other two
     * open the detail page with or without saved progress.
     */
    private final static int UPDATE_CURRENT_PLAY_ITEM = 3;
    private final static int JUMP_TO_AUDIO_DETAIL_WITH_HISTORY = 4;
    private final static int JUMP_TO_AUDIO_DETAIL_WITHOUT_HISTORY = 5;

    private RelativeLayout data_loading_progressbar;
    private boolean isLoading;//防多次加载的标志
    /**
     * The offset of the page being loaded. A reload clears the list meanwhile, so a page whose
     * offset no longer matches the list size is dropped and loaded again from the new size.
     */
    private int mLoadingOffset;
    /**
     * Set when loadPageData finds the database updating. The broadcast receiver then starts the
     * parked load and clears it, and isLoading stays true until that load's callback runs.
     */
    private boolean isWaitingDatabaseUpdated;

    /**
     * The status listener is created before bindService so it already exists when
     * onServiceConnected registers it. The intent is limited to this app's package.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("onActivityCreated");
        if (getActivity() != null) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            mediaStatusListener = new MyMediaStatusListener(this);
            getActivity().bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The listener is unregistered before unbinding, because unbinding makes the controller
        // unusable. The receiver unregistered here is the one registered in onCreateView.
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
            getActivity().unbindService(audioServiceConnection);
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played, container, false);
        // Views must exist before the receiver can fire, because its callback touches the list
        // views.
        initView();
        // 若处于数据库正在删除或加入的更新中，等待更新完成后再读本地数据库。
        getActivity().registerReceiver(mReceiver,
                new IntentFilter("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION_FINISH"));

        initData();
        return rootView;
    }


    private void initView() {
        iv_no_content = rootView.findViewById(R.id.iv_no_content);
        tv_no_content_tips = rootView.findViewById(R.id.tv_no_content_tips);
        tv_no_content_suggest = rootView.findViewById(R.id.tv_no_content_suggest);
        tv_suggest_action = rootView.findViewById(R.id.tv_suggest_action);

        tv_suggest_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry continues from the current list size rather than reloading from zero.
                // Without a network connection it shows the no-network screen again.
                loadPageData();
            }
        });

        data_loading_progressbar = rootView.findViewById(R.id.data_loading_progressbar);
        data_loading_progressbar.setVisibility(View.GONE);

        rootView.findViewById(R.id.play_all_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.no_play_all_bar).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.manage_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug("onMultipleSelectClick");
                MyFavouriteAudioManagerFragment fragment =
                        new MyFavouriteAudioManagerFragment();
                Bundle bundle = new Bundle();
                // The cast works because mCollectionList is created as an ArrayList.
                bundle.putSerializable("collectionList", (Serializable) mCollectionList);
                fragment.setArguments(bundle);
                jumpToFragment(fragment);
            }
        });
        items_number = rootView.findViewById(R.id.tv_items_number);
        rl_no_content = rootView.findViewById(R.id.rl_no_content);
        rl_no_content.setVisibility(View.GONE);
        content_container = rootView.findViewById(R.id.content_container);
        recyclerView = rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the live list, so a notifyDataSetChanged call is enough to show
        // appended or cleared items.
        adapter = new MyFavouriteAudioRecyclerViewAdapter(getActivity(), mCollectionList, false);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MineRecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1.0F),
                getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                true));

        // A page is requested when the last fully visible position equals the adapter's last
        // position; with 20 items that is position 19. Repeated scroll events during a load are
        // absorbed by the isLoading guard in loadPageData.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.debug("onScrolled");
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                LogUtils.debug("lastCompletelyVisibleItemPosition is " + lastCompletelyVisibleItemPosition);
                // 加载更多
                if (lastCompletelyVisibleItemPosition == adapter.getItemCount() - 1) {
                    if (!mNoMore) {
                        loadPageData();
                    }
                }
            }
        });
        adapter.setOnItemActionLitener(this);
    }

    private void initData() {

    }

    /**
     * Holds the fragment weakly, and messages that arrive after the fragment is gone are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MyFavouriteAudioFragment> weak;

        MyHandler(MyFavouriteAudioFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weak == null || weak.get() == null) {
                return;
            }
            // For UPDATE_CURRENT_PLAY_ITEM the object may be null, sent by onStopped and
            // onComplete, and setCurrentPlayAudioItem treats null as clearing the highlight.
            Object object = msg.obj;
            switch (msg.what) {
                case UPDATE_CURRENT_PLAY_ITEM:
                    LogUtils.debug("to setCurrentPlayAudioItem");
                    AudioItem audioItem = (AudioItem) object;
                    weak.get().setCurrentPlayAudioItem(audioItem);
                    break;
                case JUMP_TO_AUDIO_DETAIL_WITH_HISTORY:
                    AudioHistoryBean historyBean = (AudioHistoryBean) object;
                    LogUtils.debug("jump to audio detail fragment with history " + historyBean);
                    JumpClassification jump = new JumpClassification();
                    // The program id is turned into a string by concatenation. The detail page
                    // opens at the saved position, sort and index.
                    jump.jumpToDetailFromHistory(weak.get(),
                            "" + historyBean.getProgramId(),
                            historyBean.getProgramTitle(),
                            (int) historyBean.getCurPosition(), historyBean.getSort(),
                            historyBean.getCurIndex());
                    break;
                case JUMP_TO_AUDIO_DETAIL_WITHOUT_HISTORY:
                    AudioCollection audio = (AudioCollection) object;
                    LogUtils.debug("jump to audio detail fragment without history " + audio);
                    JumpClassification jumpClassification = new JumpClassification();
                    jumpClassification.jumpToDetailAllPlay(weak.get(), audio.getMediaId());
                    break;
            }
        }
    }

    /**
     * Emptying the list and refreshing the adapter first removes stale rows at once. If a load is
     * still in flight, isLoading rejects the new call, and that older result is then caught by the
     * offset check in the callback and loaded again from zero.
     */
    private void reLoadDataFromBegin() {
        mCollectionList.clear();
        mNoMore = false;
        adapter.setNoMore(false);
        adapter.notifyDataSetChanged();
        loadPageData();
    }

    /**
     * The network check comes before the isLoading guard, so the no-network screen can show
     * without marking a load as started.
     */
    private void loadPageData() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showDataLoadFail(true);
            return;
        }
        if (isLoading) {
            // 上一次调用未返回，避免多次调用
            return;
        }
        // This is set before the database check, so while a load is waiting on the database, every
        // further call returns early until the callback after the broadcast clears it.
        isLoading = true;
        showLoadingProgressbar(true);
        if (!MediaCollectionManager.getInstance().isUpdatingDatabase()) {
            LogUtils.debug("start to load favourite audio");
            mLoadingOffset = mCollectionList.size();
            MediaCollectionManager.getInstance().loadAudioCollections(mCollectionList.size(),
                    MAX_NUM_ONE_PAGE_DATA_LOAD, callback);
        } else {
            LogUtils.debug("waiting favourite database updating...");
            isWaitingDatabaseUpdated = true;
        }
    }

    private MediaCollectionManager.LoadCollectionsCallback<AudioCollection> callback =
            new MediaCollectionManager.LoadCollectionsCallback<AudioCollection>() {
                @Override
                public void onLoadCollectionsSuccess(@NonNull List<AudioCollection> audioCollectionList,
                                                     int totalSize) {
                    LogUtils.debug("load favourite audio succeed, audio list size= " + audioCollectionList.size()
                            + ", totalSize=" + totalSize);
                    // Suppose a page was requested at offset 20, and then a reload cleared the
                    // list. The result sees 20 != 0, drops the page, clears isLoading and asks for
                    // offset 0.
                    if (mLoadingOffset != mCollectionList.size()) {
                        isLoading = false;
                        loadPageData();
                        return;
                    }
                    // Copies are appended, and any item whose clone returns null is skipped, so
                    // the list may grow by fewer items than were returned.
                    ArrayList<AudioCollection> newCollections = cloneList(audioCollectionList);
                    mCollectionList.addAll(newCollections);
                    updateAllNumber(totalSize);
                    // With totalSize 45, pages of 20, 20 and 5 bring the size to 45, and no more
                    // pages are requested. If a page comes back short but the size is still below
                    // the total, loading stays enabled.
                    if (mCollectionList.size() >= totalSize) {
                        mNoMore = true;
                        adapter.setNoMore(true);
                    }
                    // The size is zero only when the first page came back empty, which leads to
                    // the empty-favourites screen.
                    if (mCollectionList.size() == 0) {
                        showNoData();
                    } else {
                        rl_no_content.setVisibility(View.GONE);
                        content_container.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    showLoadingProgressbar(false);
                    isLoading = false;
                }

                @Override
                public void onLoadCollectionsFailed(int errorCode, String msg) {
                    LogUtils.debug("load favourite audio fail, error msg  " + msg);
                    showLoadingProgressbar(false);
                    isLoading = false;
                    // A server error response shows the load-failure screen. Every other code
                    // shows the no-network screen.
                    if (errorCode == MediaCollectionManager.ERROR_CODE_SERVER_ERROR_RESPONSE) {
                        //加载失败
                        showDataLoadFail(false);
                    } else {
                        //网络错误
                        showDataLoadFail(true);
                    }
                }
            };

    /**
     * Returns null for null input. Otherwise it returns a new list of clones of the non-null
     * copies, in the original order.
     */
    private ArrayList<AudioCollection> cloneList(List<AudioCollection> originList) {
        if (originList == null) {
            return null;
        }
        ArrayList<AudioCollection> newCollections = new ArrayList<>();
        for (AudioCollection audioCollection : originList) {
            AudioCollection copy = (AudioCollection) audioCollection.clone();
            if (copy != null) {
                newCollections.add(copy);
            }
        }
        return newCollections;
    }

    @Override
    public void onItemClick(AudioCollection audioCollection) {
        LogUtils.debug("onItemClick");
        // Navigation waits for the play-history lookup. getAudioItemPlayHistory decides which kind
        // of detail jump to post.
        getAudioItemPlayHistory(audioCollection);
    }

    @Override
    public void onItemSelected(AudioCollection audioCollection, boolean isChecked, int position) {
    }

    /**
     * Maps the player item's id to a collection group id for the two supported audio types. A null
     * item or any other type leaves -1, which clears the highlight. Otherwise the id goes to the
     * adapter as a decimal string.
     */
    private void setCurrentPlayAudioItem(AudioItem item) {
        long mediaId = -1;
        if (item != null) {
            AudioType type = item.getType();
            if (AudioType.TYPE_QT_FM.equals(type)) {
                mediaId = IDTransformUtils.getQTAudioGroupId(item.getId());
            } else if (AudioType.TYPE_THIRD_URL.equals(type)) {
                mediaId = IDTransformUtils.getThirdAudioGroupId(item.getId());
            }
        }
        if (adapter != null) {
            if (mediaId == -1) {
                LogUtils.debug("set current play audio item  null");
                adapter.setPlayingItem(null);
            } else {
                LogUtils.debug("set current play audio item id is " + mediaId
                        + ", title is " + item.getTitle());
                adapter.setPlayingItem(String.valueOf(mediaId));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A Binder stub whose methods run off the UI thread. Only onPreparing, onStopped and
     * onComplete act, and each posts UPDATE_CURRENT_PLAY_ITEM. Preparing passes the item, and the
     * other two pass null to clear the mark.
     */
    private static class MyMediaStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<MyFavouriteAudioFragment> weak;

        public MyMediaStatusListener(MyFavouriteAudioFragment fragment) {
            weak = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {

        }

        @Override
        public void onStarted() throws RemoteException {

        }

        @Override
        public void onPause() throws RemoteException {

        }

        @Override
        public void onStopped() throws RemoteException {
            // The weak reference lets the fragment be collected even while the service still holds
            // this listener.
            MyFavouriteAudioFragment fragment = weak.get();
            if (fragment != null) {
                Message message = fragment.mHandler.obtainMessage();
                message.what = UPDATE_CURRENT_PLAY_ITEM;
                message.obj = null;
                fragment.mHandler.sendMessage(message);
            }
        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {

        }

        @Override
        public void onBufferStart() throws RemoteException {

        }

        @Override
        public void onBufferEnd() throws RemoteException {

        }

        @Override
        public void onAudioListChanged(AudioList list) throws RemoteException {

        }

        @Override
        public void onPreparing(AudioItem item) throws RemoteException {
            MyFavouriteAudioFragment fragment = weak.get();
            if (fragment != null) {
                Message message = fragment.mHandler.obtainMessage();
                message.what = UPDATE_CURRENT_PLAY_ITEM;
                message.obj = item;
                fragment.mHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(int errorCode) throws RemoteException {

        }

        @Override
        public void onComplete(int playMode) throws RemoteException {
            MyFavouriteAudioFragment fragment = weak.get();
            if (fragment != null) {
                Message message = fragment.mHandler.obtainMessage();
                message.what = UPDATE_CURRENT_PLAY_ITEM;
                message.obj = null;
                fragment.mHandler.sendMessage(message);
            }
        }

        @Override
        public void onLoopModeChanged(int playMode) throws RemoteException {

        }

        @Override
        public void onPlaySpeedChanged(String speed) throws RemoteException {

        }
    }

    /**
     * On connect it registers for status changes and then reads the current list and index, so a
     * track already playing is marked without waiting for the next callback.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaController = IMediaController.Stub.asInterface(service);
            try {
                mediaController.registerPlayStatusListener(mediaStatusListener);
                //连接后标记当前正在播放的条目
                AudioList audioList = mediaController.getAudioList();
                if (audioList != null && audioList.size() > 0) {
                    int index = mediaController.getCurrentIndex();
                    // The index is bounds-checked because the service may report an index outside
                    // the list, for example -1 when nothing is selected.
                    if (index >= 0 && index < audioList.size()) {
                        AudioItem audioItem = audioList.get(index);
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
     * Each time the fragment becomes visible, the list is rebuilt from offset 0 so that changes
     * made elsewhere show up.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            reLoadDataFromBegin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume()");
        // Reloads only when the fragment is visible, so a resume while hidden causes no query.
        if (getVisibility()) {
            reLoadDataFromBegin();
        }
    }

    /**
     * Shows the server's total count, not the number of items loaded so far. With 45 favourites
     * and one page loaded, it shows 45.
     */
    private void updateAllNumber(int totalSize) {
        if (items_number != null) {
            // Read through the view: a load may return after the fragment is detached.
            items_number.setText(items_number.getContext().getString(R.string.count_number, totalSize));
        }
    }

    /**
     * The media id is parsed as a long, and a non-numeric id ends in the caught
     * NumberFormatException with no navigation. A successful lookup opens the detail page with the
     * first history entry. An empty or null result posts nothing, and a failed lookup opens the
     * detail page without history.
     */
    private void getAudioItemPlayHistory(final AudioCollection audioCollection) {
        LogUtils.debug("start to load audio play history");
        try {
            HistoryManager.getInstance().loadHistoryById(Long.parseLong(audioCollection.getMediaId()),
                    new HistoryManager.LoadHistoryListener<AudioHistoryBean>() {
                        @Override
                        public void onLoadSuccess(List<AudioHistoryBean> dataList) {
                            if (dataList != null && dataList.size() > 0) {
                                LogUtils.debug("loadHistoryById " + audioCollection.getMediaId() + " succeed with size "
                                        + dataList.size());
                                LogUtils.debug("loadHistoryById history " + dataList.get(0));
                                // The jump is posted to the handler, so fragment navigation runs
                                // on the handler's looper thread rather than the listener's
                                // thread.
                                Message message = mHandler.obtainMessage();
                                message.what = JUMP_TO_AUDIO_DETAIL_WITH_HISTORY;
                                message.obj = dataList.get(0);
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onLoadFailed() {
                            LogUtils.debug("loadHistoryById " + audioCollection.getMediaId() + " failed");
                            Message message = mHandler.obtainMessage();
                            message.what = JUMP_TO_AUDIO_DETAIL_WITHOUT_HISTORY;
                            message.obj = audioCollection;
                            mHandler.sendMessage(message);
                        }
                    });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with true when a load starts and with false at the end of each success or failure
     * path, except a dropped stale page, which starts a new load instead.
     */
    private void showLoadingProgressbar(boolean isShow) {
        if (isShow) {
            data_loading_progressbar.setVisibility(View.VISIBLE);
        } else {
            data_loading_progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Passing true shows the no-network image and texts, and false shows the load-failure ones.
     * Both show the retry action, which calls loadPageData again.
     */
    private void showDataLoadFail(boolean is_no_network) {
        content_container.setVisibility(View.GONE);
        rl_no_content.setVisibility(View.VISIBLE);
        if (is_no_network) {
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
     * Unlike the failure screens, this screen hides the retry action, because an empty result is
     * not an error.
     */
    private void showNoData() {
        content_container.setVisibility(View.GONE);
        rl_no_content.setVisibility(View.VISIBLE);
        tv_suggest_action.setVisibility(View.GONE);
        iv_no_content.setImageResource(R.mipmap.no_content);
        tv_no_content_tips.setText(R.string.no_favourites);
        tv_no_content_suggest.setText(R.string.no_favourites_suggest);
    }

    /**
     * Acts only when a load is parked. It loads from the current list size and clears the flag,
     * and the callback then clears isLoading and hides the progress bar.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isWaitingDatabaseUpdated) {
                LogUtils.debug("received broadcast " + intent.getAction() + ", start to load favourite audio data");
                mLoadingOffset = mCollectionList.size();
                MediaCollectionManager.getInstance().loadAudioCollections(mCollectionList.size(),
                        MAX_NUM_ONE_PAGE_DATA_LOAD, callback);
                isWaitingDatabaseUpdated = false;
            }
        }
    };

}
