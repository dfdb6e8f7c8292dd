/*
 * Hosts the favourites screen: a TabLayout bound to a ViewPager whose child-fragment pages come
 * from MyFavouriteFragmentPagerAdapter, with custom tab views restyled on selection. The starting
 * tab comes from the optional "tab_index" argument. Tab selections are reported as click
 * statistics, except the automatic one made when the screen opens on a non-first tab. Page visit
 * and leave events are logged in onResume and onPause, and a logout broadcast closes the screen.
 */
package com.mivaro.aiheadset.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mivaro.aiheadset.adapter.MyFavouriteFragmentPagerAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

/**
 * 说明：我的收藏
 *
 */

public class MyFavourtiesFragment extends SimpleIntegratedFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View rootView;
    private MyFavouriteFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Starting tab taken from "tab_index"; it stays 0 when there are no arguments.
     */
    private int mTargetPosition = 0;
    /**
     * True until the first onTabSelected call, so the jump to mTargetPosition is not counted as a
     * user click.
     */
    private boolean isFirstTimeOnTabSelected = true;
    private View mBackButton;

    @Override
    public void onResume() {
        super.onResume();
        /**
         *  埋点
         */
        StatisticsUtils.getInstance().sendVisitPageLog(Page.MY_COLLECTION);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * 埋点
         */
        StatisticsUtils.getInstance().sendLeavePageLog(Page.MY_COLLECTION);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_favourties, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        Bundle args = getArguments();
        if (args != null) {
            mTargetPosition = args.getInt("tab_index", 0);
        }
        initView();
        initData();
        //receive logout action
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
        return rootView;
    }

    private void initView() {
        mBackButton = rootView.findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mFragmentPagerAdapter = new MyFavouriteFragmentPagerAdapter(getContext(), getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Each tab gets the custom layout before it is styled. Tab 0 is styled as selected by hand
        // because setupWithViewPager selects it before the listener below is added, so that first
        // selection never reaches the listener.
        for (int i = 0; i < mFragmentPagerAdapter.getCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.favourite_tab_view_item);
            if (i == 0) {
                setTabViewSelected(tabAt, true);
            }
            ((TextView) tabAt.getCustomView().findViewById(R.id.tab_text)).setText(getResources().getString(MyFavouriteFragmentPagerAdapter.TAB_TITLES[i]));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabViewSelected(tab, true);
                int position = tab.getPosition();
                LogUtils.debug("onTabSelected " + position);
                // The click is logged unless this is the first selection on a screen opened at a
                // non-zero tab. Example: with tab_index 2, setCurrentItem(2) selects tab 2 while
                // the flag is still true, so nothing is logged. With tab_index 0 no selection
                // fires at start, so the first real tap is logged even with the flag still true.
                if (mTargetPosition == 0 || !isFirstTimeOnTabSelected) {
                    String favouriteType = getResources().getString(MyFavouriteFragmentPagerAdapter.TAB_TITLES[position]);
                    LogUtils.debug("umeng log click_collection " + favouriteType);
                    //User Collected
                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_COLLECTION, favouriteType);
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
        // Called after the listener is attached, so jumping to the target tab restyles it and
        // unstyles tab 0 through the callbacks.
        mViewPager.setCurrentItem(mTargetPosition);
    }

    private void setTabViewSelected(TabLayout.Tab tab, boolean selected) {
        if (tab == null)
            return;
        // The text style and the indicator's selected state change together, so the label and the
        // indicator always show the same selection.
        TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        if (selected) {
            tabText.setTextAppearance(getContext(), R.style.tab_selected_text_style);
            tab.getCustomView().findViewById(R.id.indicator).setSelected(true);
        } else {
            tabText.setTextAppearance(getContext(), R.style.tab_not_selected_text_style);
            tab.getCustomView().findViewById(R.id.indicator).setSelected(false);
        }
    }

    private void initData() {

    }

    /**
     * The broadcast receiver for logout action
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen when the logout broadcast registered in onCreateView arrives.
            LogUtils.debug("finish on receive com.mivaro.aiheadset.action.LOGOUT broadcast ");
            finish();
        }
    };

    @Override
    public void onDestroyView() {
        LogUtils.debug("onDestroyView ");
        // Pairs with the registration in onCreateView, once for each view creation.
        getActivity().unregisterReceiver(logoutReceiver);
        super.onDestroyView();
    }

}
