/*
 * Shows a paged ranking list inside a PullRecyclerViewGroup, loading pages from
 * AudioDataManager.getAudioMoreRanking. initArguments reads the ranking id, title and marker flag,
 * initView builds the list and adapter, and initData requests page 1. Each reply moves to the main
 * thread, where setMoreRankingList advances pageNo, sets the adapter's footer state and passes on
 * the rows. Further pages are requested when scrolling reaches the end or the group is pulled up,
 * and errors go to probableNoData together with whether the list is still empty.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioMoreListAdapter;
import com.mivaro.aiheadset.adapter.widget.AudioItemDecorations;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AudioMoreRankingFragment extends AudioBaseFragment implements PullRecyclerViewGroup.SlideListener{


    private PullRecyclerViewGroup pullRecyclerViewGroup;
    private AudioMoreListAdapter audioMoreListAdapter;

    /**
     * pageNo is the next page to request; pageTotal -1 means the page count is not yet known, so
     * the first request always goes out.
     */
    private int pageNo = 1;
    private int pageTotal = -1;

    private String rankingListId = null;
    private String categoryTitle;
    private boolean isHaveMarker;
    private String fr_style;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_audio_more_ranking;
    }


    @Override
    protected void initWindow() {
        super.initWindow();
        setUseLightStatusBar(true);
    }

    @Override
    protected void initArguments() {
        // Without an arguments bundle the ranking id and title stay null and the marker flag stays
        // false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            rankingListId = bundle.getString("rankingListId");
            categoryTitle = bundle.getString("categoryTitle");
            isHaveMarker = bundle.getBoolean("isHaveMarker", false);
            fr_style = bundle.getString("fr_style", "5");
        }
    }

    @Override
    protected void initData() {
        getMoreRankingListData();
    }

    @Override
    protected void initView(View view) {
        setViewHeight(view);
        ImageView audioMoreTopMenuBackIv = view.findViewById(R.id.audio_top_menu_back_iv);
        TextView audioMoreTopMenuCategoryTv = view.findViewById(R.id.audio_top_menu_category_tv);
        // Uses a fixed fallback title when no category title was passed.
        audioMoreTopMenuCategoryTv.setText(categoryTitle != null ? categoryTitle : "排行榜");

        audioMoreTopMenuBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView refreshRecyclerView = view.findViewById(R.id.audio_more_list_rv);
        pullRecyclerViewGroup = view.findViewById(R.id.audio_more_list_pullview);
        audioMoreTopMenuBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullRecyclerViewGroup.setSlideListener(this);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Plain list, one item per row, spaced by a 24 dp decoration.
        refreshRecyclerView.addItemDecoration(new AudioItemDecorations(1, DisplayUtils.dp2px(getContext(),24)));

        // Reaching the end of the list requests the next page; the pageNo check in
        // getMoreRankingListData stops requests after the last page.
        refreshRecyclerView.addOnScrollListener(new AudioBaseLoadMoreAdapter.EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                getMoreRankingListData();
            }
        });
        // Mode 1 with the marker flag from the arguments; the special fragment uses mode 2 without
        // markers.
        audioMoreListAdapter = new AudioMoreListAdapter(this, 1, isHaveMarker);
        refreshRecyclerView.setAdapter(audioMoreListAdapter);
    }

    private void getMoreRankingListData() {

        // With pageTotal 4, accepting page 4 raises pageNo to 5, so later scrolls and pulls return
        // here without a request.
        if (pageTotal != -1 && pageNo > pageTotal) {
            return;
        }
        AudioDataManager.getInstance().getAudioMoreRanking(String.valueOf(pageNo), rankingListId
                , new AudioDataManagerImpl.AudioMoreRankingImpl() {


                    @Override
                    public void audioMoreRankingList(final AudioPageBase<AudioMoreInfo> audioPageBase) {

                        // Moves the reply to the main thread before views change. Any exception
                        // thrown while handling it is turned into audioError(-2).
                        Observable.just(audioPageBase).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioPageBase<AudioMoreInfo>>() {
                            @Override
                            public void accept(AudioPageBase<AudioMoreInfo> audioMoreInfoAudioPageBase) throws Exception {
                                setMoreRankingList(audioPageBase);

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                audioError(-2);
                            }
                        });
                    }

                    @Override
                    public void audioError(int error) {

                        // probableNoData is told whether the list is still empty, alongside the
                        // error code.
                        probableNoData((audioMoreListAdapter == null || audioMoreListAdapter.getItemCount() == 0),error);

                    }
                });
    }

    private void setMoreRankingList(AudioPageBase<AudioMoreInfo> audioPageBase) {
        setHaveData();
        // pageTotal is stored before the page check, so even a reply for another page updates it.
        pageTotal = audioPageBase.getTotal_pages();

        // A reply for a page other than pageNo is dropped, which keeps repeated load triggers from
        // adding a page twice.
        if (audioPageBase.getCurrent_page() != pageNo) {
            return;
        }
        // When more pages remain the footer keeps LOADING; on the last page it switches to
        // LOADING_END. With pageTotal 3, page 2 gives pageNo 3 and page 3 gives pageNo 4.
        if (pageNo < pageTotal) {
            this.pageNo = this.pageNo + 1;
            audioMoreListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING);
        } else if (pageNo == pageTotal) {
            this.pageNo = this.pageNo + 1;
            audioMoreListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_END);
        }

        // A single page means nothing more to load: pulling is disabled and the footer hidden,
        // replacing the state set above.
        if (pageTotal == 1) {
            pullRecyclerViewGroup.setCanMove(false);
            audioMoreListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_END_GONE);

        }
        List<AudioMoreInfo> audioMoreInfos = audioPageBase.getList();
        audioMoreListAdapter.setData(audioMoreInfos);

    }

    @Override
    public void groupPullUp() {
        getMoreRankingListData();
    }
}
