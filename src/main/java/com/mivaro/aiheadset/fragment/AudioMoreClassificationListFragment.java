/*
 * One tab of the classification pager. It loads a program type's list for one subtype, page by
 * page, into a three-column grid, and appends the next page when the list is scrolled to its end
 * or pulled up. pageNo and pageTotal track the next page to ask for and the last one, and
 * orderFlag tracks the sort of the items shown. The sort is read from the parent fragment before
 * each request and whenever the visibility hint changes. A sort change clears the list and
 * restarts at page 1, and responses for an outdated sort or page are not shown.
 */
package com.mivaro.aiheadset.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioMoreListAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 更多分类列表
 */
public class AudioMoreClassificationListFragment extends AudioBaseLazyFragment implements PullRecyclerViewGroup.SlideListener {

    /**
     * Next page to request, starting at 1. pageTotal stays -1 until the first response, which lets
     * the first request through the guard.
     */
    private int pageNo = 1;
    private String programType = null;
    private String subType = null;
    private String orderFlag = null;
    private AudioMoreListAdapter audioMoreListAdapter;
    private RecyclerView moreListRv;
    /**
     * Sort last read from the parent in isNeedChangeSortType.
     */
    private String audioMoreClassificationOrderFlag = null;
    private AudioMoreClassificationFragment audioMoreClassificationFragment;
    private int pageTotal = -1;
    private PullRecyclerViewGroup pullRecyclerViewGroup;

    /* 获取实例
    *
    * @param audioMoreClassificationFragment 强引用tabLayout父fragment
    * @param programType 节目类型
    * @param subType 节目子类型
    * @param orderFlag 节目排序标识
    * @return fragment实例
    * */
    public static AudioMoreClassificationListFragment getInstance(AudioMoreClassificationFragment
                                                                          audioMoreClassificationFragment,
                                                                  String programType, String subType,
                                                                  String orderFlag) {
        // Settings are written straight into the new instance's fields rather than into a Bundle.
        AudioMoreClassificationListFragment fragment = new AudioMoreClassificationListFragment();
        fragment.programType = programType;
        fragment.subType = subType;
        fragment.orderFlag = orderFlag;
        fragment.audioMoreClassificationFragment = audioMoreClassificationFragment;
        return fragment;
    }

    public String getTitle() {
        return subType;
    }

    @Override
    protected void initData() {
        getMoreClassificationListData();
    }

    @Override
    protected void initView(View view) {
        moreListRv = view.findViewById(R.id.audio_more_list_rv);
        pullRecyclerViewGroup = view.findViewById(R.id.audio_more_list_pullview);
        pullRecyclerViewGroup.setSlideListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        moreListRv.setLayoutManager(layoutManager);
        // Both scrolling to the end and the pull-up gesture request the next page. The guard in
        // getMoreClassificationListData stops them after the last page.
        moreListRv.addOnScrollListener(new AudioBaseLoadMoreAdapter.EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                getMoreClassificationListData();
            }
        });
        audioMoreListAdapter = new AudioMoreListAdapter(this,
                2, false);
        moreListRv.setAdapter(audioMoreListAdapter);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_audio_more_classification_list;
    }

    @Override
    public void groupPullUp() {
        getMoreClassificationListData();
    }

    // 获取网络数据
    private void getMoreClassificationListData() {
        // With pageTotal 3, loading page 3 moves pageNo to 4, so every later call returns here.
        if (pageTotal != -1) {
            // 当前为最后一页,不再进行查询
            if (pageNo > pageTotal) {
                return;
            }
        }
        // The sort is read from the parent just before the request, so the request uses the order
        // selected at this moment.
        if (audioMoreClassificationFragment != null) {
            orderFlag = audioMoreClassificationFragment.getOrderFlag();
        }

        AudioDataManager.getInstance().getAudioMoreClassificationList(programType, String.valueOf(pageNo),
                subType, orderFlag, new AudioDataManagerImpl.AudioMoreClassificationListImpl() {
            @Override
            public void audioMoreClassificationList(final AudioPageBase<AudioMoreInfo> audioMorePageInfo,
                                                    final String searchOrderFlag) {
                Observable.just(audioMorePageInfo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AudioPageBase<AudioMoreInfo>>() {
                            @Override
                            public void accept(AudioPageBase<AudioMoreInfo> audioMorePageInfo) throws Exception {
                                if (audioMoreClassificationFragment != null) {
                                    // A response for an older sort is not shown. The adapter is
                                    // also cleared when its items were loaded under a sort other
                                    // than the current one.
                                    if (searchOrderFlag.equals(audioMoreClassificationFragment.getOrderFlag())) {
                                        // 返回数据与当前排序内容一致时,才展示数据
                                        setMoreClassificationList(audioMorePageInfo, searchOrderFlag);
                                    } else {
                                        if (audioMoreListAdapter != null) {
                                            if (!audioMoreListAdapter.getFlag().equals(audioMoreClassificationFragment.getOrderFlag())) {
                                                // 列表原来暂存该分类数据与当前排序不一致时,清空原数据
                                                audioMoreListAdapter.clear();
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }

            @Override
            public void audioError(int errCode) {
                LogUtils.debug("audioError  " + (audioMoreListAdapter == null ||
                        audioMoreListAdapter.getItemCount() == 0) + "    " + errCode);
                // The no-data panel appears only when the list is empty, so a failing later page
                // leaves the loaded items in place.
                probableNoData(audioMoreListAdapter == null || audioMoreListAdapter.getItemCount() == 0, errCode);
            }
        });
    }

    /*
    * 设置全部分类一级界面列表布局数据
    *
    * @param audioMorePageInfo 具体分类页的查询结果内容
    * @param audioMoreClassificationOrderFlag 排序标识
    * */
    private void setMoreClassificationList(AudioPageBase<AudioMoreInfo> audioMorePageInfo,
                                           String audioMoreClassificationOrderFlag) {
        setHaveData();
        // pageTotal is stored even when the page is then dropped. A response whose current_page
        // differs from pageNo is discarded, so only the page just asked for is appended.
        pageTotal = audioMorePageInfo.getTotal_pages();
        if (audioMorePageInfo.getCurrent_page() != pageNo) {
            // 返回页不是当前请求页，丢弃数据
            return;
        }
        // With 3 pages, page 1 moves pageNo to 2 and shows the loading footer, while page 3 moves
        // it to 4 and shows the end footer.
        if (pageNo < pageTotal) {
            pageNo++;

            audioMoreListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING);
        } else if (pageNo == pageTotal) {
            pageNo++;

            audioMoreListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_END);
        }
        // A single page goes through the == branch, then has its footer replaced by
        // LOADING_END_GONE, and pulling is turned off.
        if (pageTotal == 1) {
            //当只有一页的时候，让组件不能上拉或者下拉。
            pullRecyclerViewGroup.setCanMove(false);
            audioMoreListAdapter.setResreshLoadState(AudioBaseLoadMoreAdapter.loadState.LOADING_END_GONE);
        }

        // The flag records which sort the shown items came from, for the comparison in the
        // response handler.
        audioMoreListAdapter.setFlag(audioMoreClassificationOrderFlag);
        audioMoreListAdapter.setData(audioMorePageInfo.getList());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-checks the sort whenever the visibility hint changes, catching changes made while
        // this page was not next to the current one.
        isNeedChangeSortType();
    }

    /*
    * 切换分类标签
    * */
    public void setCheckedChange() {
        isNeedChangeSortType();
    }

    /*
    * 查询条件变化
    * */
    private void isNeedChangeSortType() {
        if (audioMoreClassificationFragment != null) {
            audioMoreClassificationOrderFlag = audioMoreClassificationFragment.getOrderFlag();
        }

        // A null orderFlag always counts as a change, even when the parent's flag is also null.
        if (orderFlag != null && orderFlag.equals(audioMoreClassificationOrderFlag)) {
            // 排序方式未发生变化
        } else {
            // 排序方式发生变化
            orderFlag = audioMoreClassificationOrderFlag;
            // Before initView the adapter is null, so only orderFlag is updated and the first load
            // is left to initData. Setting pageTotal to 2, above pageNo 1, lets the page 1 request
            // pass the guard.
            if (audioMoreListAdapter != null) {
                audioMoreListAdapter.clear();
                // 重新从第一页开始加载
                pageNo =1;
                pageTotal = 2;

                getMoreClassificationListData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without the parent, later responses skip the display branch and are ignored, and new
        // requests reuse the last stored orderFlag.
        if (audioMoreClassificationFragment != null) {
            audioMoreClassificationFragment = null;
        }
    }
}
