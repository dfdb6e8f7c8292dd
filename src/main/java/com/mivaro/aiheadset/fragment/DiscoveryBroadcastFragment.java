/*
 * Builds the broadcast discovery tab: a ViewPager of TabBroadcastFragment pages, one per group
 * returned by BroadcastDataManager, under a tab strip of shortened group titles. onCreateView
 * inflates the layout, wires the views, clears the lists and starts the request. The callback
 * builds titles and pages, then uses the main thread to switch the UI between the loading,
 * no-network and pager states. The retry button repeats the request, with isLoading blocking
 * overlapping retries. currentFragment is kept current by page selection and by the adapter's
 * setPrimaryItem, and it gets highlight refreshes whenever the tab becomes visible.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.widget.BroadCastTabLayoutView;
import com.mivaro.cloud.broadcast.BroadcastDataManager;
import com.mivaro.cloud.broadcast.BroadcastInfoList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryBroadcastFragment extends SimpleIntegratedFragment implements View.OnClickListener {

    private View rootView;
    private ViewPager viewPager;
    /**
     * Titles for the tab strip; a group whose title is shorter than two characters adds none, so
     * this list may hold fewer entries than fragmentList.
     */
    private List<String> tabTitleList = new ArrayList<>();
    private BroadCastTabLayoutView tabLayoutView;
    private ControlViewPagerAdapter controlViewPagerAdapter;
    /**
     * One page fragment per broadcast group; the adapter is given this same list instance.
     */
    private List<TabBroadcastFragment> fragmentList = new ArrayList<>();
    private RelativeLayout loadingBar;
    private LinearLayout noNet;
    private Button tryRefresh;
    /**
     * Set only by the retry click and cleared when a request ends, so the first request from
     * initData runs without it.
     */
    private boolean isLoading = false;

    /**
     * Page currently on screen, set both by onPageSelected and by the adapter's setPrimaryItem.
     */
    private TabBroadcastFragment currentFragment;

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.getInstance().sendVisitPageLog(Page.DISCOVERY_BROADCAST_TAB);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.getInstance().sendLeavePageLog(Page.DISCOVERY_BROADCAST_TAB);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_broadcast_discovery, container, false);
        // initView must run before initData because it creates controlViewPagerAdapter, which the
        // request callback later attaches to the pager.
        initView(rootView);
        initData();
        controlViewPagerAdapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        LogUtils.debug("DiscoveryBroadcastFragment onVisibilityChanged " + visible);
        // Only a visible tab with a known page refreshes highlight state; hiding the tab does
        // nothing.
        if (currentFragment != null && visible) {
            currentFragment.updateHighlightState();
        }
    }

    private void initView(View view) {
        loadingBar = (RelativeLayout) view.findViewById(R.id.data_loading_progressbar);
        noNet = (LinearLayout) view.findViewById(R.id.audio_no_data_li);
        tryRefresh = (Button) view.findViewById(R.id.audio_no_data_refresh_btn);
        tryRefresh.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.broadcast_vp);
        tabLayoutView = (BroadCastTabLayoutView) view.findViewById(R.id.broadcast_tab_layout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = fragmentList.get(position);
                if (position != 0) {
                    // Only the first page shows the station view; every other page hides it when
                    // selected.
                    currentFragment.setStationGone();
                } else {
                    currentFragment.setStationVisible();
                }

                // The position is checked against the title list because that list can be shorter
                // than the page list.
                if (tabTitleList.size() > position) {
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_BROADCAST_TYPE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Created over an empty list; the pager receives it only once data arrives.
        controlViewPagerAdapter = new ControlViewPagerAdapter(getChildFragmentManager(), fragmentList);

    }

    private void initData() {
        // Both lists are cleared before the request, so a re-created view does not append new
        // pages after stale ones.
        tabTitleList.clear();
        fragmentList.clear();
        BroadcastDataManager.getInstance().initContext(getContext());
        requestData();
    }

    @Override
    public void onClick(View v) {
        // Retry taps within 2000 ms of the previous one are dropped, and isLoading then blocks a
        // second request while one is in flight.
        if(ButtonUtils.isFastDoubleClick(v.getId(), 2000L)){
            return;
        }
        if (!isLoading) {
            isLoading = true;
            requestData();
        }
    }

    private void requestData() {

        // The callback may run off the main thread, so every view change below is posted with
        // runOnUiThread.
        BroadcastDataManager.getInstance().loadBroadcastData(22, new BroadcastDataManager.LoadDataCallback() {
            @Override
            public void onSuccess(List<BroadcastInfoList> titleList) {
                LogUtils.debug("title size===   " + (titleList == null ? 0 : titleList.size()));
                if (titleList != null && titleList.size() > 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingBar.setVisibility(View.GONE);
                                noNet.setVisibility(View.GONE);
                                tabLayoutView.setVisibility(View.VISIBLE);
                                viewPager.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    for (int i = 0; i < titleList.size(); i++) {
                        String title = "";
                        // Titles shorter than two characters stay empty and are skipped, and
                        // titles longer than five are cut to five. A seven-character title keeps
                        // characters 0 to 4, while two to five characters pass unchanged.
                        if (titleList.get(i).getGroupTitle().length() >= 2) {
                            if (titleList.get(i).getGroupTitle().length() > 5) {
                                title = titleList.get(i).getGroupTitle().substring(0, 5);
                            } else {
                                title = titleList.get(i).getGroupTitle();
                            }
                        }
                        if (!TextUtils.isEmpty(title)) {
                            tabTitleList.add(title);
                        }
                        LogUtils.debug("title===   " + titleList.get(i).getGroupTitle());
                        // A page is created for every group, even one whose title was skipped, and
                        // it receives its group under the "list" argument key.
                        TabBroadcastFragment fragment = new TabBroadcastFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", titleList.get(i));
                        fragment.setArguments(bundle);
                        fragmentList.add(fragment);
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The offscreen limit equals the page count, so every page stays
                                // loaded while the user swipes between tabs.
                                viewPager.setOffscreenPageLimit(fragmentList.size());
                                viewPager.setAdapter(controlViewPagerAdapter);
                                tabLayoutView.setViewPage(viewPager);
                                LogUtils.debug("fragmentList: " + fragmentList.size());
                                tabLayoutView.setTabView(tabTitleList);
                                controlViewPagerAdapter.setFragmentList(fragmentList);
                                controlViewPagerAdapter.notifyDataSetChanged();
                                // The first tab is selected and isLoading cleared only after the
                                // adapter holds the new pages.
                                tabLayoutView.setSelectItem(0);
                                isLoading = false;
                            }
                        });
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingBar.setVisibility(View.GONE);
                                noNet.setVisibility(View.VISIBLE);
                                tabLayoutView.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Cleared here on the callback thread, while the other outcomes clear it
                    // inside the posted runnable.
                    isLoading = false;
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogUtils.debug("errorCode: " + errorCode + ",  message: " + msg);
                // With no host activity the views cannot be updated, so only the loading flag is
                // reset.
                if (getActivity() == null) {
                    isLoading = false;
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);
                        tabLayoutView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        isLoading = false;
                    }
                });
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared page list is emptied after this notify, so the adapter then reports zero
        // pages.
        controlViewPagerAdapter.notifyDataSetChanged();
        if (fragmentList != null) {
            fragmentList.clear();
        }
    }

    class ControlViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object as the outer fragmentList until setFragmentList replaces it.
         */
        private List<TabBroadcastFragment> fragmentList;

        public ControlViewPagerAdapter(FragmentManager fm, List<TabBroadcastFragment> fragments) {
            super(fm);
            fragmentList = fragments;
        }

        public void setFragmentList(List<TabBroadcastFragment> fragments) {
            fragmentList = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return null == fragmentList ? 0 : fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer fragment's title list, indexed by page position.
            return tabTitleList.get(position);
        }

        /**
         * Empty override: the base class is not called, so page fragments are not removed when the
         * pager drops a page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Records the page the pager treats as primary so onVisibilityChanged can refresh it;
            // the cast holds because only TabBroadcastFragment pages are ever added.
            currentFragment = (TabBroadcastFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }
}
