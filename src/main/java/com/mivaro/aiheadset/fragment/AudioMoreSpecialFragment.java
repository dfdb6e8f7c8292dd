/*
 * Shows a paged topic list as a three-column grid inside a PullRecyclerViewGroup, loading pages
 * from AudioDataManager.getAudioMoreSpecial. initArguments reads the topic id and title, initView
 * builds the grid and adapter, and initData requests page 1. Each reply moves to the main thread,
 * where setMoreSpecialList advances pageNo, sets the adapter's footer state and passes on the
 * rows. Reaching the end of the grid or pulling the group up requests the next page, and service
 * errors go to probableNoData with whether the grid is still empty.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioMoreListAdapter;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AudioMoreSpecialFragment extends AudioBaseFragment implements PullRecyclerViewGroup.SlideListener{


    private PullRecyclerViewGroup pullRecyclerViewGroup;
    private AudioMoreListAdapter audioMoreListAdapter;

    /**
     * pageNo is the next page to request; pageTotal -1 means the page count is not yet known, so
     * the first request always goes out.
     */
    private int pageNo = 1;
    private int pageTotal = -1;

    private String topicId = null;
    private String categoryTitle;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_audio_more_special;
    }


    @Override
    protected void initWindow() {
        super.initWindow();
        setUseLightStatusBar(true);
    }


    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        // Without an arguments bundle the topic id and title stay null.
        if (bundle != null) {
            topicId = bundle.getString("topicId");
            categoryTitle = bundle.getString("categoryTitle");
        }
    }

    @Override
    protected void initData() {
        getMoreSpecialListData();
    }

    @Override
    protected void initView(View view) {
        setViewHeight(view);
        ImageView audioMoreTopMenuBackIv = view.findViewById(R.id.audio_top_menu_back_iv);
        TextView audioMoreTopMenuCategoryTv = view.findViewById(R.id.audio_top_menu_category_tv);
        // Uses a fixed fallback title when no category title was passed.
        audioMoreTopMenuCategoryTv.setText(categoryTitle != null ? categoryTitle : "专题");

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

        // Three items per row.
        refreshRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Reaching the end of the grid requests the next page; the pageNo check in
        // getMoreSpecialListData stops requests after the last page.
        refreshRecyclerView.addOnScrollListener(new AudioBaseLoadMoreAdapter.EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                getMoreSpecialListData();
            }
        });
        // Mode 2 without markers, the grid form of the adapter.
        audioMoreListAdapter = new AudioMoreListAdapter(this, 2, false);
        refreshRecyclerView.setAdapter(audioMoreListAdapter);
    }

    private void getMoreSpecialListData() {

        // With pageTotal 2, accepting page 2 raises pageNo to 3, so later triggers return here
        // without a request.
        if (pageTotal != -1 && pageNo > pageTotal) {
            return;
        }

        AudioDataManager.getInstance().getAudioMoreSpecial(String.valueOf(pageNo), topicId
                , new AudioDataManagerImpl.AudioMoreSpecialImpl() {


                    @Override
                    public void audioMoreSpecialList(final AudioPageBase<AudioMoreInfo> audioPageBase) {

                        // Moves the reply to the main thread before setMoreSpecialList changes
                        // views.
                        Observable.just(audioPageBase).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioPageBase<AudioMoreInfo>>() {
                            @Override
                            public void accept(AudioPageBase<AudioMoreInfo> audioMoreInfoAudioPageBase) throws Exception {
                                setMoreSpecialList(audioPageBase);

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                    }

                    @Override
                    public void audioError(int error) {

                        // probableNoData is told whether the grid is still empty, alongside the
                        // error code.
                        probableNoData((audioMoreListAdapter == null || audioMoreListAdapter.getItemCount() == 0),error);

                    }
                });
    }

    private void setMoreSpecialList(AudioPageBase<AudioMoreInfo> audioPageBase) {
        setHaveData();
        // pageTotal is stored before the page check, so even a reply for another page updates it.
        pageTotal = audioPageBase.getTotal_pages();

        // A reply for a page other than pageNo is dropped, which keeps repeated load triggers from
        // adding a page twice.
        if (audioPageBase.getCurrent_page() != pageNo) {
            return;
        }
        // When more pages remain the footer keeps LOADING; on the last page it switches to
        // LOADING_END. With pageTotal 2, page 1 gives pageNo 2 and page 2 gives pageNo 3.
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
        getMoreSpecialListData();
    }
}
