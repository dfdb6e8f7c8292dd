/*
 * Fills the audio discovery tab from one AudioDataManager request, whose callbacks deliver
 * navigation blocks, banner items or an error code. The two list results are moved to the main
 * thread before they touch views. Navigation data marks the page as loaded, fills the vertical
 * navigation list and then loads play history, which is cut to at most three entries for the
 * horizontal recent-play row. History is also reloaded on every visibility change. The search
 * entry and bottom area stay hidden until setHaveData runs and are hidden again by setNoData,
 * while banner taps and the two entry rows open other fragments.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioLatelyAdapter;
import com.mivaro.aiheadset.adapter.AudioNavigationAdapter;
import com.mivaro.aiheadset.fragment.audio.JumpClassification;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.widget.AudioBanner;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DiscoveryAudioFragment extends AudioBaseFragment {

    /**
     * Banner carousel at the top; it is shown only when the banner list is non-empty.
     */
    private AudioBanner audioBanner;
    private RecyclerView latelyRv;
    private LinearLayout latelyLi;
    private LinearLayout latelyMoreLi;
    private RecyclerView navigationRv;
    /**
     * Adapter of the horizontal recent-play row, which upDateAudioLoadHistory feeds with at most
     * three history entries.
     */
    private AudioLatelyAdapter advertLatelyAdapter;
    private AudioNavigationAdapter audioNavigationAdapter;
    private LinearLayout searchLi;
    private LinearLayout bottomLi;

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.getInstance().sendVisitPageLog(Page.DISCOVERY_AUDIO_TAB);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.getInstance().sendLeavePageLog(Page.DISCOVERY_AUDIO_TAB);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_discovery_audio;
    }

    @Override
    protected void initData() {

        // The callbacks may arrive off the main thread, so the two list callbacks re-post their
        // result with observeOn(mainThread) before they update any view.
        AudioDataManager.getInstance().getDiscoveryAudio(isNeedCache(), new AudioDataManagerImpl.DiscoveryAudioImpl() {

            @Override
            public void audioNavigationList(final List<AudioNavigationBlock> result) {

                // If setNavigationData throws inside the success consumer, RxJava routes the
                // exception to the error consumer, so the page switches to the error view with
                // code -2 instead of crashing.
                Observable.just(result).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AudioNavigationBlock>>() {
                    @Override
                    public void accept(List<AudioNavigationBlock> result) throws Exception {
                        setNavigationData(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        setDataError(-2);
                    }
                });
            }

            @Override
            public void audioBannerList(final List<AudioNavigationElementInfo> mAdvlist) {

                Observable.just(mAdvlist).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AudioNavigationElementInfo>>() {
                    @Override
                    public void accept(List<AudioNavigationElementInfo> result) throws Exception {

                        setBannerData(result);
                    }
                });
            }

            @Override
            public void audioError(int errorCode) {
                // This result is not re-posted; setNoData switches the search and bottom rows
                // through runOnUiThread itself.
                setDataError(errorCode);
            }
        });
    }

    /**
     * 更新最近播放
     */
    private void upDateAudioLoadHistory() {

        // Runs after navigation data arrives and on each visibility change, so the recent-play row
        // follows new plays without reloading the whole page.
        HistoryManager.getInstance().loadHistory(new HistoryManager.LoadHistoryListener<AudioHistoryBean>() {
            @Override
            public void onLoadSuccess(List<AudioHistoryBean> result) {

                Observable<List<AudioHistoryBean>> observable = Observable.just(result);
                observable.observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {

                    // Caps the row at three items: five history entries become subList(0, 3), the
                    // first three, while three or fewer pass unchanged.
                    if (list.size() > 3) {
                        setLatelyData(list.subList(0, 3));
                    } else {
                        setLatelyData(list);
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                // Skipped when the fragment has no host activity, because runOnUiThread needs one;
                // passing null hides the recent-play section.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            setLatelyData(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置数据请求错误，加载错误显示界面
     */
    private void setDataError(int errorCode) {

        setNoData(errorCode);
    }

    /**
     * 设置发现页面音频导航数据
     */
    private void setNavigationData(List<AudioNavigationBlock> result) {

        // Order matters: the page switches to its loaded state before the adapter is filled, and
        // history is requested only once navigation data exists.
        setHaveData();
        audioNavigationAdapter.setData(result);
        upDateAudioLoadHistory();
    }

    /**
     * 设置顶部Banner数据
     */
    private void setBannerData(final List<AudioNavigationElementInfo> mAdvlist) {

        // A null or empty list hides the banner instead of starting an empty carousel; otherwise
        // the data is set, the banner started and auto-play begun.
        if (mAdvlist != null && mAdvlist.size() > 0) {
            audioBanner.setVisibility(View.VISIBLE);
            audioBanner.setBannerData(mAdvlist).start();
            audioBanner.startAutoPlay();
        } else {
            audioBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty are treated alike: both the section header and its list are hidden, so an
     * empty row is never shown.
     */
    public void setLatelyData(List<AudioHistoryBean> mAudioHistoryData) {

        if (mAudioHistoryData != null && mAudioHistoryData.size() > 0) {
            latelyLi.setVisibility(View.VISIBLE);
            latelyRv.setVisibility(View.VISIBLE);
            advertLatelyAdapter.setData(mAudioHistoryData);
        } else {
            latelyLi.setVisibility(View.GONE);
            latelyRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Runs on both showing and hiding, since the flag is not checked.
        upDateAudioLoadHistory();
    }

    @Override
    protected void initView(View view) {

        audioBanner = (AudioBanner) view.findViewById(R.id.find_audio_banner);
        audioBanner.setOnBannerListener(position -> audioBannerListener(position));

        latelyRv = (RecyclerView) view.findViewById(R.id.find_audio_lately_rv);
        latelyLi = (LinearLayout) view.findViewById(R.id.find_audio_lately_li);
        latelyMoreLi = (LinearLayout) view.findViewById(R.id.find_audio_lately_more_li);
        navigationRv = (RecyclerView) view.findViewById(R.id.find_audio_navigation_rv);
        searchLi = (LinearLayout) view.findViewById(R.id.audio_navigatin_search);
        bottomLi = (LinearLayout) view.findViewById(R.id.audio_bottom_li);

        // Both stay hidden until navigation data arrives, when setHaveData makes them visible.
        searchLi.setVisibility(View.GONE);
        bottomLi.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        latelyRv.setLayoutManager(layoutManager);
        advertLatelyAdapter = new AudioLatelyAdapter(this);
        latelyRv.setAdapter(advertLatelyAdapter);

        // Nested scrolling is turned off so the navigation list does not run its own nested
        // scroll.
        navigationRv.setNestedScrollingEnabled(false);
        navigationRv.setLayoutManager(new LinearLayoutManager(getContext()));
        audioNavigationAdapter = new AudioNavigationAdapter(this);
        navigationRv.setAdapter(audioNavigationAdapter);

        searchLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored, so only one search fragment is pushed per
                // burst.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_DISCOVER_SEARCH_ENTRY);
                AudioSearchFragment audioSearchFragment = new AudioSearchFragment();
                jumpToFragment(audioSearchFragment);
            }
        });

        latelyMoreLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                RecentPlayedFragment recentPlayedFragment = new RecentPlayedFragment();
                Bundle bundle = new Bundle();
                // The key and value must match what RecentPlayedFragment reads from its arguments.
                bundle.putInt("tab_index", 1);
                recentPlayedFragment.setArguments(bundle);
                jumpToFragment(recentPlayedFragment);
            }
        });
    }

    @Override
    protected void setHaveData() {
        super.setHaveData();
        // runOnUiThread needs the host activity, so a detached fragment skips the row updates
        // while the base-class state still changes.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchLi.setVisibility(View.VISIBLE);
                    bottomLi.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void setNoData(int errorCode) {
        super.setNoData(errorCode);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchLi.setVisibility(View.GONE);
                    bottomLi.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 播放Banner页
     */
    private void audioBannerListener(int position) {

        // Guards against a tap that arrives before initView has assigned the banner.
        if (audioBanner == null) {
            return;
        }
        // The tapped position indexes the banner's own data; its title is logged, then
        // JumpClassification opens the matching page.
        AudioNavigationElementInfo bannerData = audioBanner.getBannerData(position);
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_AUDIO_CAROUSEL, bannerData.getElement_title());
        JumpClassification jumpClassification = new JumpClassification();
        jumpClassification.jumpNaigationItem(this, bannerData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the navigation adapter release its own resources; the null check covers a destroy
        // before initView ran.
        if (audioNavigationAdapter != null) {
            audioNavigationAdapter.onDestroy();
        }
    }
}
