/*
 * Shows a discovery screen where a category strip and a three-page ViewPager stay in step: picking
 * a category turns the pager, and swiping the pager highlights the category. Callers choose a page
 * with setTagCategory, and switchTag moves both views to the matching index once they exist. The
 * title bar's add-device button checks login first. If the user is not logged in, a login request
 * goes out with request code 110, and a successful result leads back to the same screen for
 * choosing a headset model.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.DiscoveryFragmentAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.DiscoveryCategoryListView;
import com.mivaro.aiheadset.widget.MainTitleSelectDeviceView;
import com.mivaro.aiheadset.widget.MainTitleView;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.mobile.login.SuningAuthManager;

import java.util.ArrayList;

public class DiscoveryFragment extends SimpleIntegratedFragment implements MainTitleSelectDeviceView.OnMainTitleAddDeviceClickListener {

    /**
     * Passed with the login request; onActivityResult goes on to device selection only when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_DEVICE = 110;
    private ViewPager mViewPager;
    private DiscoveryCategoryListView mDiscoveryCategoryView;
    private ArrayList tabs = new ArrayList();
    private DiscoveryFragmentAdapter mDiscoveryFragmentAdapter;
    private View rootView;
    /**
     * Stays null until setTagCategory is called, and while it is null switchTag leaves the pager
     * on its current page.
     */
    private TagEnum mTagEnum;
    private MainTitleView titleLayout;

    /**
     * Declaration order matches pager indices 0, 1 and 2, which is also the order onInitData adds
     * the three tab labels.
     */
    public enum TagEnum{
        MUSIC, AUDIO, BROADCAST
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置不需要设置浅色系状态栏
        setUseLightStatusBar(false);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibilityToUser) {
        super.onVisibilityChanged(isVisibilityToUser);
        // The status bar is made transparent each time the fragment becomes visible, not once, so
        // that it is set again whenever this fragment is shown.
        if (isVisibilityToUser) {
            //设置透明状态栏
            WindowUtils.setStatusBarTransparent(getActivity().getWindow());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of SmartFragment is created");

        //修改titlebar的padding
        if (titleLayout != null && getActivity() != null) {
            // On API 23 and up, the title bar is padded by the status bar height so that its
            // content sits below the transparent status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleLayout.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        // Views must be looked up before listeners are attached and before onInitData selects a
        // category, or those fields would still be null.
        onInitView(rootView);
        onListener();
        onInitData();

        return rootView;
    }

    private void onListener() {

        mDiscoveryCategoryView.setOnCategorySelectedListener(new DiscoveryCategoryListView.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int index) {
                // Only turns the pager when it is on a different page, which avoids a needless
                // page change when the strip reports the page already shown.
                if(mViewPager != null && mViewPager.getCurrentItem() !=index ){
                    LogUtils.debug("index = " + index);
                    mViewPager.setCurrentItem(index);
                }

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the strip in step when the user swipes, mirroring the category listener
                // above.
                mDiscoveryCategoryView.selectCategory(position);
                LogUtils.debug("position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onInitView(View view) {
        titleLayout = (MainTitleView) view.findViewById(R.id.top_title);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // With three pages, a limit of 3 keeps every page in memory instead of rebuilding it when
        // it is swiped off screen.
        mViewPager.setOffscreenPageLimit(3);
        mDiscoveryCategoryView = (DiscoveryCategoryListView) view.findViewById(R.id.discovery_category_view);
        mDiscoveryFragmentAdapter = new DiscoveryFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mDiscoveryFragmentAdapter);

        titleLayout.setOnMainTitleAddDeviceClickListener(this);
    }

    /**
     * Safe to call before the view exists: the tag is stored, switchTag skips the null views, and
     * onInitData applies the stored tag once the view is built.
     */
    public void setTagCategory(TagEnum tagEnum){
        Log.d("xsr", "" + tagEnum);
        this.mTagEnum = tagEnum;
        switchTag();
    }

    private void onInitData() {
        tabs.clear();
        tabs.add("音乐");
        tabs.add("有声");
        tabs.add("广播");
        if(mDiscoveryCategoryView != null) {
            mDiscoveryCategoryView.setCategories(tabs);
        }
        switchTag();
    }

    public void switchTag(){
        // For example, BROADCAST marks strip index 2 and moves the pager to page 2 unless it is
        // already there.
        if (mTagEnum != null) {
            if (mTagEnum == TagEnum.MUSIC) {
                LogUtils.debug("MUSIC");
                if(mDiscoveryCategoryView != null) {
                    mDiscoveryCategoryView.selectCategory(0);
                }
                if(mViewPager != null && mViewPager.getCurrentItem() !=0 ){
                    mViewPager.setCurrentItem(0);
                }

            } else if (mTagEnum == TagEnum.AUDIO) {
                LogUtils.debug("AUDIO");
                if(mDiscoveryCategoryView != null) {
                    mDiscoveryCategoryView.selectCategory(1);
                }
                if(mViewPager != null && mViewPager.getCurrentItem() !=1 ){
                    mViewPager.setCurrentItem(1);
                }
            } else if (mTagEnum == TagEnum.BROADCAST) {
                LogUtils.debug("BROADCAST");
                if(mDiscoveryCategoryView != null) {
                    mDiscoveryCategoryView.selectCategory(2);
                }
                if(mViewPager != null && mViewPager.getCurrentItem() !=2 ){
                    mViewPager.setCurrentItem(2);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login, or a result for any other request, does nothing here.
        if (requestCode == REQUEST_CODE_ADD_DEVICE && resultCode == Activity.RESULT_OK) {
            gotoAddDevice();
        }
    }

    @Override
    public void onAddDeviceClick() {
        if (AiSoundboxApplication.getInstance().isSuningLogin(getActivity())) {
            gotoAddDevice();
        } else {
            // This fragment is passed as the result target, so the login outcome arrives in its
            // onActivityResult.
            SuningAuthManager.getInstance().requestLogin(this, REQUEST_CODE_ADD_DEVICE);
        }
    }

    private void gotoAddDevice(){
        // The implicit intent names no component, so whichever activity declares this action
        // handles it.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_HEADSET_MODEL");
        startActivity(intent);
    }
}
