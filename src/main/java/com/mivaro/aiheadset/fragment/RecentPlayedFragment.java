/*
 * Shows play history as tabbed pages: a ViewPager filled by RecentPlayedFragmentPagerAdapter, with
 * a TabLayout bound to it. Each tab gets a custom view whose text style and indicator are switched
 * when it is selected or unselected. An optional "tab_index" argument picks the starting page, and
 * visit and leave events for the page go to StatisticsUtils in onResume and onPause.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.RecentPlayedFragmentPagerAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;

/**
 * 最近播放fragment
 */

public class RecentPlayedFragment extends SimpleIntegratedFragment {

    private View rootView;
    private View mBackButton;
    private TextView mTitle;
    private ViewPager mViewPager;
    private RecentPlayedFragmentPagerAdapter mFragmentPagerAdapter;
    private TabLayout mTabLayout;
    /**
     * Starting tab taken from the arguments; stays 0 when none are given.
     */
    private int mTargetPosition = 0;
    /**
     * Cleared by the first onTabSelected call, so the programmatic jump to a nonzero starting tab
     * is not logged as a tab click.
     */
    private boolean isFirstTimeOnTabSelected = true;

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.getInstance().sendVisitPageLog(Page.RECENT_PLAY);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.getInstance().sendLeavePageLog(Page.RECENT_PLAY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_favourties, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusbarHeight = WindowUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(0, statusbarHeight, 0, 0);
        }
        Bundle arguments = getArguments();
        // Without arguments the first tab is shown.
        if (arguments != null) {
            mTargetPosition = arguments.getInt("tab_index", 0);
        }
        initView();
        initData();
        return rootView;
    }

    private void initData() {
    }

    private void initView() {
        mBackButton = rootView.findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mTitle.setText(R.string.play_history);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mFragmentPagerAdapter = new RecentPlayedFragmentPagerAdapter(getContext(), getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt below finds a tab for
        // each index.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mFragmentPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // The custom view must be set first because setTabViewSelected and the title lookup
            // both read it.
            tab.setCustomView(R.layout.favourite_tab_view_item);
            // Tab 0 is styled as selected by hand because it is the pager's initial page and the
            // listener is not attached yet.
            if (i == 0) {
                setTabViewSelected(tab, true);
            }
            TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            // TAB_TITLES is indexed by tab position, so it needs at least getCount entries.
            title.setText(getResources().getString(RecentPlayedFragmentPagerAdapter.TAB_TITLES[i]));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabViewSelected(tab, true);
                int position = tab.getPosition();
                LogUtils.debug("onTabSelected " + position);
                // Logs every selection except the first one when the screen starts on a nonzero
                // tab. For example, with tab_index 1, setCurrentItem(1) fires this with the flag
                // still true and a nonzero target, so it is skipped; later taps are logged.
                if (mTargetPosition == 0 || !isFirstTimeOnTabSelected) {
                    LogUtils.debug("umeng log click_recent_play " + getResources().getString(RecentPlayedFragmentPagerAdapter.TAB_TITLES[position]));
                }
                isFirstTimeOnTabSelected = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabViewSelected(tab, false);
                LogUtils.debug("onTabUnselected " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs after the listener is added, so a jump to a nonzero tab restyles both the old and
        // the new tab through it.
        mViewPager.setCurrentItem(mTargetPosition);
    }

    private void setTabViewSelected(TabLayout.Tab tab, boolean select) {
        // getTabAt returns null for an index out of range; such tabs are ignored.
        if (tab == null) {
            return;
        }
        // Text appearance and the indicator's selected state are always switched together so the
        // two stay in step.
        TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        if (select) {
            title.setTextAppearance(getContext(), R.style.tab_selected_text_style);
            tab.getCustomView().findViewById(R.id.indicator).setSelected(true);
        } else {
            title.setTextAppearance(getContext(), R.style.tab_not_selected_text_style);
            tab.getCustomView().findViewById(R.id.indicator).setSelected(false);
        }
    }
}
