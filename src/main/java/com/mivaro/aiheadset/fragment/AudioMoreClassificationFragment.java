/*
 * Shows one program type's sub-categories as swipeable tabs, each backed by an
 * AudioMoreClassificationListFragment, with a hottest/newest sort switch above them. initArguments
 * reads the type id and title, and initData asks AudioDataManager for the sort options and
 * sub-category titles. The result reaches setMoreClassificationData on the main thread, which
 * builds a leading "全部" page plus one page per title. The chosen sort lives in orderFlag, which
 * pages read through getOrderFlag before each request. Changing the radio group tells the current
 * page and its neighbours to re-check the sort.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.TabLayoutView;
import com.mivaro.cloud.audio.AudioDataManager;
import com.mivaro.cloud.audio.AudioDataManagerImpl;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多分类
 */
public class AudioMoreClassificationFragment extends AudioBaseFragment {

    /**
     * Both values come from the fragment arguments and stay null when no arguments were given.
     */
    private String programTypeId = null;
    private ViewPager moreVp;
    private AudioMoreViewPagerAdapter audioMoreViewPagerAdapter;
    /**
     * Page fragments and their tab titles, kept at matching indexes. The pager adapter holds this
     * same list object.
     */
    private List<AudioMoreClassificationListFragment> fragmentList = new ArrayList<AudioMoreClassificationListFragment>();
    private List<String> tabTitleList = new ArrayList<String>();
    private TabLayoutView moreTl;
    private RadioButton hotRb;
    private RadioButton newRb;
    /**
     * Current sort order, copied from the tag of the checked radio button. It is null when the
     * data offered neither a hot nor a newest option.
     */
    private String orderFlag = null;
    private RadioGroup screenRg;
    /**
     * True while a radio button is being checked from code, so the listener skips the statistics
     * event. The listener sets it back to false.
     */
    private boolean isInitScreenRg = true;
    private String categoryTitle;

    @Override
    protected void initWindow() {
        super.initWindow();
        setUseLightStatusBar(true);
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            programTypeId = bundle.getString("programTypeId");
            categoryTitle = bundle.getString("categoryTitle");
        }
    }

    @Override
    protected void initData() {
        // The request is started before super.initData, which then shows the loading indicator if
        // the no-data panel is hidden.
        getMoreClassificationData(programTypeId);
        super.initData();
    }

    @Override
    protected void initView(View view) {
        setViewHeight(view);
        ImageView audioTopMenuBackIv = view.findViewById(R.id.audio_top_menu_back_iv);
        TextView audioTopMenuCategoryTv = view.findViewById(R.id.audio_top_menu_category_tv);
        moreVp = view.findViewById(R.id.layout_audio_more_vp);
        moreTl = view.findViewById(R.id.layout_audio_more_type_tl);
        moreTl.setTabView(tabTitleList);
        // Falls back to the fixed title "类型" when no category title was passed.
        audioTopMenuCategoryTv.setText(categoryTitle != null ? categoryTitle : "类型");
        audioTopMenuBackIv.setOnClickListener(v -> onBackPressed());
        moreVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                // Logs the category and tab title only when the index has a title and a category
                // title is known.
                if (tabTitleList.size() > i) {
                    if (categoryTitle != null) {
                        UmengStatisticsUtils.getInstance().sendClickDoubleParamsLog(Page.ClickInfo.CLICK_AUDIO_MODULE_CATEGORY,
                                categoryTitle, tabTitleList.get(i));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // Pages are kept by this fragment's child FragmentManager, so they go away with this
        // fragment.
        audioMoreViewPagerAdapter = new AudioMoreViewPagerAdapter(getChildFragmentManager(), fragmentList);
        moreVp.setAdapter(audioMoreViewPagerAdapter);
        moreTl.setViewPage(moreVp);
        screenRg = view.findViewById(R.id.audio_more_screen_rg);
        screenRg.setVisibility(View.VISIBLE);
        hotRb = view.findViewById(R.id.audio_more_screen_hot_rb);
        newRb = view.findViewById(R.id.audio_more_screen_new_rb);
        screenRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.audio_more_screen_hot_rb) {
                    orderFlag = (String)hotRb.getTag();
                    if (!isInitScreenRg) {
                        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_AUDIO_MODULE_SORT, "最热播放");
                    }
                } else if (checkedId == R.id.audio_more_screen_new_rb) {
                    if (!isInitScreenRg) {
                        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_AUDIO_MODULE_SORT, "最近更新");
                    }
                    orderFlag = (String)newRb.getTag();
                }
                isInitScreenRg = false;
                // Only the current page and the one on each side are told, matching the
                // ViewPager's default of one off-screen page each way. Farther pages pick up the
                // new order through setUserVisibleHint when shown. For index 0, pages 0 and 1 are
                // notified, and the index - 1 check skips -1.
                int index = moreVp.getCurrentItem();
                if (fragmentList != null && fragmentList.size() > index) {
                    fragmentList.get(index).setCheckedChange();
                    if (fragmentList.size() > index + 1) {
                        fragmentList.get(index + 1).setCheckedChange();
                    }
                    if (index - 1 >= 0) {
                        fragmentList.get(index - 1).setCheckedChange();
                    }
                }
            }
        });
    }

    /**
     * Read by every list page before each request, and when deciding whether a response still
     * matches the chosen sort.
     */
    public String getOrderFlag() {
        return orderFlag;
    }


    @Override
    protected int getLayoutView() {
        return R.layout.fragment_audio_more_classification;
    }

    public void setMoreClassificationData(AudioMoreClassificationInfo audioMoreClassificationInfo) {
        setHaveData();
        // Each option accepts both its short and long label. The item's order value is stored as
        // the button's tag, so checking a button can copy it into orderFlag.
        for (AudioMoreClassificationInfo.ItemClassificationInfo info : audioMoreClassificationInfo.getItemSortList()) {
            if (info.getItem_name().equals("最热") || info.getItem_name().equals("最热播放")) {
                hotRb.setTag(info.getItem_order());
                hotRb.setVisibility(View.VISIBLE);
                screenRg.setVisibility(View.VISIBLE);
            } else if (info.getItem_name().equals("最新") || info.getItem_name().equals("最新更新")) {
                newRb.setTag(info.getItem_order());
                newRb.setVisibility(View.VISIBLE);
                screenRg.setVisibility(View.VISIBLE);
            }
        }
        // Newest wins when both buttons are visible. isInitScreenRg is set before setChecked so
        // that the check made from code does not log a user click.
        if (newRb.getVisibility() == View.VISIBLE) {
            orderFlag = (String)newRb.getTag();
            isInitScreenRg = true;
            newRb.setChecked(true);
        } else if (hotRb.getVisibility() == View.VISIBLE) {
            orderFlag = (String)hotRb.getTag();
            isInitScreenRg = true;
            hotRb.setChecked(true);
        } else {
            orderFlag = null;
        }

        // onDestroy nulls fragmentList, so a result arriving after destruction stops here before
        // any page is made.
        if (tabTitleList == null || fragmentList == null) {
            return;
        }

        // The first tab always asks for subtype "全部". With titles A and B, the pager gets three
        // pages, 全部, A and B, at indexes 0 to 2.
        tabTitleList.add("全部");
        // Each page is created with the orderFlag chosen above, though it re-reads getOrderFlag
        // before every request.
        fragmentList.add(AudioMoreClassificationListFragment.getInstance(this, programTypeId, "全部", orderFlag));

        if (audioMoreClassificationInfo.getItemTitleList() != null
                && audioMoreClassificationInfo.getItemTitleList().size() > 0) {
            for (String itemTitleListTitle : audioMoreClassificationInfo.getItemTitleList()) {
                tabTitleList.add(itemTitleListTitle);
                fragmentList.add(AudioMoreClassificationListFragment.getInstance(this, programTypeId,
                        itemTitleListTitle, orderFlag));
            }
        }
        // The adapter already holds this list, so notifyDataSetChanged makes it report the new
        // count and build the pages. The first tab is then selected.
        moreTl.setTabView(tabTitleList);
        audioMoreViewPagerAdapter.setFragmentList(fragmentList);
        audioMoreViewPagerAdapter.notifyDataSetChanged();
        moreTl.setSelectItem(0);
    }

    public void getMoreClassificationData(String programTypeId) {
        AudioDataManager.getInstance().getAudioMoreClassification(programTypeId,
                new AudioDataManagerImpl.AudioMoreClassificationImpl() {
            @Override
            public void audioMoreClassificationInfo(AudioMoreClassificationInfo
                                                                    audioMoreClassificationInfo) {
                // The success result is posted to the main thread before any view changes. Errors
                // go to setNoData, which switches threads itself.
                Observable.just(audioMoreClassificationInfo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AudioMoreClassificationInfo>() {
                            @Override
                            public void accept(AudioMoreClassificationInfo audioMoreClassificationInfo) throws Exception {
                                setMoreClassificationData(audioMoreClassificationInfo);
                            }
                        });
            }

            @Override
            public void audioError(int errCode) {
                setNoData(errCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list also empties the adapter's view of it, since both fields point at the
        // same object.
        if (fragmentList != null) {
            fragmentList.clear();
            fragmentList = null;
        }
    }

    /**
     * Serves the page fragments from the shared list, and each tab title comes from its page's
     * subtype.
     */
    class AudioMoreViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<AudioMoreClassificationListFragment> fragmentList;

        public AudioMoreViewPagerAdapter(FragmentManager fm, List<AudioMoreClassificationListFragment> list) {
            super(fm);
            fragmentList = list;
        }

        public void setFragmentList(List<AudioMoreClassificationListFragment> list) {
            fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentList.get(position).getTitle();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不调用父类实现,已创建的页面不被移除
        }
    }
}
