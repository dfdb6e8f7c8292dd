/*
 * Shows one paged news list for a program type and sub type in a pull-to-refresh
 * RefreshLoadRecyclerView, fetching pages from AudioDataManager into an AudioMoreNewsListAdapter.
 * initData resets paging and calls getMoreNewsListData, whose callback moves to the main thread
 * and hands the page to setMoreNewsList. setMoreNewsList advances pageNo, sets the adapter's
 * footer state and reports the total on page 1. Pull-to-refresh reloads page 1 through the
 * WeakHandler after a delay, and load-more fetches the next page. Clicks turn every loaded row
 * into an AudioItem list for the AudioNewsListListener, and setCurrentPlayAudioItem highlights and
 * scrolls to the playing row.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioMoreNewsListAdapter;
import com.mivaro.aiheadset.adapter.widget.AudioItemDecorations;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.widget.RefreshLoadRecyclerView;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.IDTransformUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AudioMoreNewsListFragment extends AudioBaseLazyFragment
        implements AudioBaseLoadMoreAdapter.OnItemClickListener, WeakHandler.Callback,
       RefreshLoadRecyclerView.OnLoadMoreListener, RefreshLoadRecyclerView.OnRefreshListener {

    /**
     * Query parameters sent with every page request; they are set only by getInstance.
     */
    private String programTypeId;
    private String subType;
    private int orderFlag;
    private RefreshLoadRecyclerView refreshLoadRecyclerView;
    private AudioMoreNewsListAdapter audioMoreNewsListAdapter;
    /**
     * Number of the next page to request. It starts at 1, is reset to 1 by initData, and is raised
     * by setMoreNewsList after each accepted page.
     */
    private int pageNo = 1;
    /**
     * -1 means the page count is not yet known, so the first request always goes out. Once a reply
     * sets it, getMoreNewsListData stops once pageNo passes it.
     */
    private int pageTotal = -1;
    /**
     * Id of the row to highlight, or null when the playing item belongs to another sub type. It is
     * kept so initView can apply a highlight set before the view existed.
     */
    private String playItemTid;

    private WeakHandler weakHandler;

    /**
     * Holds the fragment itself; set by getInstance and cleared in onDestroy.
     */
    private AudioMoreNewsListFragment audioMoreNewsListFragment;

    /**
     * Total row count from the latest reply. It is reported to the listener for page 1 and passed
     * along with every play request.
     */
    private int dataTotal;

    private AudioNewsListListener audioNewsListListener;


    /**
     * Creates the fragment with its query parameters and listener assigned straight to fields
     * rather than through an arguments bundle.
     */
    public static AudioMoreNewsListFragment getInstance(String typeId, String subType, int orderFlag, AudioNewsListListener audioNewsListListener) {
        AudioMoreNewsListFragment fragment = new AudioMoreNewsListFragment();
        fragment.programTypeId = typeId;
        fragment.subType = subType;
        fragment.orderFlag = orderFlag;
        fragment.audioNewsListListener = audioNewsListListener;
        fragment.audioMoreNewsListFragment = fragment;
        return fragment;
    }

    public AudioMoreNewsListFragment() {
        // The handler exists from construction so onStartRefresh can post to it, and onDestroy
        // removes its pending posts.
        weakHandler = new WeakHandler(this);
    }

    @Override
    protected void initData() {
        // Resets paging before fetching, so both the first load and pull-to-refresh request page 1
        // with an unknown page count.
        pageNo = 1;
        pageTotal = -1;
        getMoreNewsListData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebinds all rows whenever the visibility hint changes, but only once initView has
        // created the adapter.
        if (audioMoreNewsListAdapter != null) {
            audioMoreNewsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(View view) {
        refreshLoadRecyclerView = view.findViewById(R.id.audio_more_news_item_refreshLoadRecyclerView);
        refreshLoadRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLoadRecyclerView.addItemDecoration(new AudioItemDecorations(getContext(), 2,
                DisplayUtils.dp2px(getContext(), 24), R.color.white));
        audioMoreNewsListAdapter = new AudioMoreNewsListAdapter(this);

        // The adapter builds the footer and header views for this recycler view. The same views
        // are handed to RefreshLoadRecyclerView, which drives the pull and load gestures; the
        // header is 78 dp tall.
        View footerView = audioMoreNewsListAdapter.setFooterView(getContext(), refreshLoadRecyclerView);
        View headerView = audioMoreNewsListAdapter.setHeaderView(getContext(), refreshLoadRecyclerView);
        refreshLoadRecyclerView.setFooterView(footerView);
        refreshLoadRecyclerView.setHeaderView(headerView);
        refreshLoadRecyclerView.setHeaderViewHeight(DisplayUtils.dp2px(getContext(), 78));
        refreshLoadRecyclerView.setOnRefreshListener(this);
        refreshLoadRecyclerView.setOnLoadMoreListener(this);

        audioMoreNewsListAdapter.setItemClickListener(this);

        refreshLoadRecyclerView.setAdapter(audioMoreNewsListAdapter);
        // Applies a highlight that setCurrentPlayAudioItem recorded before the view was created.
        if (playItemTid != null) {
            audioMoreNewsListAdapter.setHightId(playItemTid);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_audio_more_news_list;
    }

    /**
     * isPlayerLoad true means the fetch was asked for by the player side. Both here and in
     * setMoreNewsList the adapter's refresh and load indicators are then left untouched.
     */
    public void getMoreNewsListData(boolean isPlayerLoad) {

        // Stops after the last page: with pageTotal 3, accepting page 3 raises pageNo to 4, so 4 >
        // 3 returns without a request.
        if (pageTotal != -1 && pageNo > pageTotal) {
            return;
        }
        if (audioMoreNewsListAdapter != null && !isPlayerLoad) {
            audioMoreNewsListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.refreshState.REFRESHING_PULL);
            audioMoreNewsListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING);
        }
        // Page number and order flag are sent as strings. The reply may arrive off the main
        // thread, so both branches below switch to it before touching views.
        AudioDataManager.getInstance().getAudioMoreClassificationList(programTypeId, String.valueOf(pageNo),
                subType, String.valueOf(orderFlag), new AudioDataManagerImpl.AudioMoreClassificationListImpl() {


                    @Override
                    public void audioMoreClassificationList(AudioPageBase<AudioMoreInfo> audioMorePage, String idPath) {
                        // Observable.just with observeOn(mainThread) only delivers the reply on
                        // the UI thread; the same page object is then passed to setMoreNewsList.
                        Observable.just(audioMorePage).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioPageBase<AudioMoreInfo>>() {
                            @Override
                            public void accept(AudioPageBase<AudioMoreInfo> audioMoreInfoAudioPageBase) {
                                setMoreNewsList(audioMorePage, isPlayerLoad);
                            }
                        });
                    }

                    @Override
                    public void audioError(final int code) {
                        LogUtils.debug("audioError  " + (audioMoreNewsListAdapter == null || audioMoreNewsListAdapter.getItemCount() == 0) + "    " +code);
                        // No activity means the fragment is detached, so the error is only logged.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When rows are already shown they are kept. Only
                                    // NETWORK_ERROR raises a toast, and the refresh and load
                                    // indicators are stopped. With no rows, the no-data view
                                    // gets the code and the list is hidden.
                                    if ((audioMoreNewsListAdapter != null && audioMoreNewsListAdapter.getItemCount() != 0)) {
                                        if (code == AudioDataManagerImpl.NETWORK_ERROR) {
                                            Toast.makeText(getContext(), R.string.audio_error_title_no_network, Toast.LENGTH_SHORT).show();
                                        }

                                        audioMoreNewsListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.refreshState.REFRESHING_PULL);
                                        if (refreshLoadRecyclerView != null) {
                                            refreshLoadRecyclerView.setStateRefreshFinish();
                                            refreshLoadRecyclerView.setStateLoadFinish();
                                        }
                                        return;
                                    }
                                    // With no rows shown, the no-data view receives the error code
                                    // and the list is hidden.
                                    setNoData(code);

                                    if (refreshLoadRecyclerView.getVisibility() == View.VISIBLE) {
                                        refreshLoadRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }
                    }
                });
    }

    private void setMoreNewsList(final AudioPageBase<AudioMoreInfo> audioPageBase, final boolean isPlayerLoad) {
        setHaveData();
        // The totals are stored before the page check below, so even a reply for another page
        // updates them.
        dataTotal = audioPageBase.getTotal_datas();
        this.pageTotal = audioPageBase.getTotal_pages();

        // A reply whose page differs from pageNo is dropped, for example a late answer after a
        // refresh reset pageNo to 1.
        if (audioPageBase.getCurrent_page() != pageNo) {
            return;
        }

        if (audioPageBase != null && audioPageBase.getList() != null) {
            for (AudioMoreInfo audioMoreInfo : audioPageBase.getList()) {
                // Tags each row with the page it came from; getNewsProgramList passes this page
                // into the generated audio id.
                audioMoreInfo.setCurrentPage(pageNo);
            }
        }

        if (audioMoreNewsListAdapter == null) {
            return;
        }

        if (refreshLoadRecyclerView.getVisibility() == View.GONE) {
            refreshLoadRecyclerView.setVisibility(View.VISIBLE);
        }

        // Page 1 means a first load or a refresh, so the total goes to the listener and old rows
        // are cleared before the new ones are added.
        if (pageNo == 1) {
            if (audioNewsListListener != null) {
                audioNewsListListener.newsDataTotal(subType, dataTotal);
            }

            audioMoreNewsListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.refreshState.REFRESHING_PULL);
            audioMoreNewsListAdapter.clear();
        }

        // Moves to the next page. With pageTotal 3, page 2 gives pageNo 3 and LOADING_COMPLIETE,
        // and page 3 gives pageNo 4 and LOADING_END. If pageNo is already past pageTotal, neither
        // branch runs.
        if (pageNo < pageTotal) {
            this.pageNo = this.pageNo + 1;
            if (!isPlayerLoad) {
                audioMoreNewsListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_COMPLIETE);
            }
        } else if (pageNo == pageTotal) {
            this.pageNo = this.pageNo + 1;
            if (!isPlayerLoad) {
                audioMoreNewsListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_END);
            }
        }

        // A single page has nothing more to load. Spring-back is disabled and the footer is
        // hidden, replacing the state set above even for player loads.
        if (pageTotal == 1) {
            refreshLoadRecyclerView.setCanLoadSpringBack(false);
            audioMoreNewsListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_END_GONE);

        }

        if (!isPlayerLoad) {
            refreshLoadRecyclerView.setStateRefreshFinish();
            refreshLoadRecyclerView.setStateLoadFinish();
        }

        // Rows are handed over last, after the clear on page 1, together with the player flag.
        audioMoreNewsListAdapter.setData(audioPageBase.getList(), isPlayerLoad);

    }

    /**
     * REFRESHING reloads from page 1 after 500 ms through the handler, so onDestroy can cancel it.
     * Any other type is passed straight to the adapter as its state.
     */
    @Override
    public void onStartRefresh(int type) {
        LogUtils.debug("### onStartRefresh  " + subType + "   " + type);
        if (type == AudioBaseLoadMoreAdapter.refreshState.REFRESHING) {
            if (audioMoreNewsListAdapter != null) {
                audioMoreNewsListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.refreshState.REFRESHING);
            }
            // Posting through weakHandler instead of the view lets onDestroy cancel a refresh that
            // is still waiting.
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 500);
        } else {
            if (audioMoreNewsListAdapter != null) {
                audioMoreNewsListAdapter.setResreshLoadState(type);
            }
        }
    }

    @Override
    public void onLoadMoreStart() {
        LogUtils.debug("### onLoadMoreStart  " + subType);
        getMoreNewsListData(false);
    }

    /**
     * No messages are sent, since the handler is only used for posted runnables.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Builds a fresh AudioItem for every row currently in the adapter, across all loaded pages, in
     * adapter order.
     */
    private List<AudioItem> getNewsProgramList() {
        List<AudioMoreInfo> audioMoreNewsList = audioMoreNewsListAdapter.getList();
        List<AudioItem> audioItemNewsList = new ArrayList<>();

        // pageSize is the count of all loaded rows, not of one page, and it is passed into each
        // generated id.
        int pageSize = audioMoreNewsList.size();

        if (audioMoreNewsList != null && audioMoreNewsList.size() > 0) {
            for (int i = 0; i < pageSize; i++) {
                AudioMoreInfo audioMoreInfo = audioMoreNewsList.get(i);
                AudioItem audioItem = new AudioItem();
                audioItem.setType(AudioType.TYPE_LT_URL);
                // Falls back to 37 when the program type id is not numeric
                int programEnum = 37;
                try {
                    programEnum = Integer.parseInt(programTypeId);
                } catch (Exception e) {}
                // The id combines the program type, the fixed value 10004, the row's id and third
                // id, the order flag, the page the row came from and the row count.
                audioItem.setId(IDTransformUtils.generateThirdAudioIds(programEnum, Integer.parseInt("10004"), audioMoreInfo.getId(),
                        audioMoreInfo.getThird_id(), orderFlag, audioMoreInfo.getCurrentPage(), pageSize, -1, ""));
                audioItem.setTitle(audioMoreInfo.getTitle());
                audioItem.setSubtitle(audioMoreInfo.getTitle());
                // The artist stays empty and the album carries the sub type, so the player side
                // can tell which list the item came from.
                audioItem.setArtist("");
                audioItem.setAlbum(subType);
                audioItem.setImageUrl(audioMoreInfo.getImg());
                audioItemNewsList.add(audioItem);
            }
        }
        return audioItemNewsList;
    }
    public int getDataTotal() {
        return dataTotal;
    }
    /**
     * Sends the position, the server total and the freshly built item list to the listener;
     * nothing happens without a listener.
     */
    public void playProgram(int postion, boolean isPlay) {
        if (audioNewsListListener != null) {
            audioNewsListListener.newsListClick(subType, postion, getDataTotal(), getNewsProgramList(), isPlay);
        }
    }

    @Override
    public void onClick(int postion) {
        // A tap on a row asks for playback to start straight away.
        playProgram(postion, true);
    }

    public void setCurrentPlayAudioItem(String tag, String id) {
        // Only a tag equal to this fragment's sub type sets a highlight; any other tag clears it,
        // so only one list shows the playing row.
        if (tag.equals(subType)) {
            playItemTid = id;
        } else {
            playItemTid = null;
        }

        if (audioMoreNewsListAdapter != null) {
            audioMoreNewsListAdapter.setHightId(playItemTid);
            if (refreshLoadRecyclerView != null && playItemTid != null) {
                int index = -1;
                index = audioMoreNewsListAdapter.getIndex(playItemTid);
                int countNum = 0;
                countNum = audioMoreNewsListAdapter.getItemCount();

                // An id not found among the rows leaves the scroll position unchanged.
                if (index == -1) {
                    return;
                }
                // Scrolls one past the playing row so the row after it is brought into view too.
                // With 10 rows and index 4 it scrolls to 5; with index 9, jumpIndex 10 is not
                // below 10, so it scrolls to 9.
                int jumpIndex = index + 1;
                if (jumpIndex < countNum) {
                    refreshLoadRecyclerView.scrollToPosition(jumpIndex);
                } else if (index < countNum) {
                    refreshLoadRecyclerView.scrollToPosition(index);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending runnable so a delayed refresh cannot run initData after
        // destruction, then drops the handler.
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
        if (audioMoreNewsListFragment != null) {
            audioMoreNewsListFragment = null;
        }
    }

    /**
     * The key passed to both callbacks is this fragment's sub type, so one listener can serve
     * several news lists.
     */
    interface AudioNewsListListener {
        void newsListClick(String key, int postion, int total, List<AudioItem> newsProgramList, boolean isPlay);
        /**
         * Called only when page 1 arrives, with the server's total row count.
         */
        void newsDataTotal(String key, int total);
    }
}
