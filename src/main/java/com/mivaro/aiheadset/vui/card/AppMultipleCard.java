/*
 * Rounded card that pages a list of AppSingleResponseItem through a WrapContentHeightViewPager,
 * four items per page and at most five pages. setData stores the list and notifies the adapter,
 * whose getCount recomputes pageCount as a side effect. setData then reads pageCount to size a
 * StickPageIndicator, which is shown only when the list needs more than one page. A page-change
 * listener keeps the indicator's index on the selected page.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.StickPageIndicator;

import java.util.List;

public class AppMultipleCard extends LinearLayout {
    private WrapContentHeightViewPager mVpMultipleMusic;
    private PageAdapter mPageAdapter;
    private Context mContext;
    /**
     * Items per page; it is also the step used to slice the list for each page.
     */
    private int count = 4;
    private List<AppSingleResponseItem> list;
    /**
     * Written only inside PageAdapter.getCount, so it is current only after the ViewPager has
     * asked the adapter for its count.
     */
    private int pageCount;
    private StickPageIndicator pageIndicator;
    private int mPlayPageIndex = -1;

    public AppMultipleCard(@NonNull Context context) {
        this(context, null);
    }

    public AppMultipleCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppMultipleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.vui_card_background_color));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
        onInitView();
        onLinstener();
    }

    private void onInitView() {
        View.inflate(mContext, R.layout.card_multiple_app, this);
        onFindView();
    }

    private void onFindView() {
        // 构建 viewPager
        mVpMultipleMusic = findViewById(R.id.vp_multiple_music);
        mPageAdapter = new PageAdapter();
        mVpMultipleMusic.setAdapter(mPageAdapter);
        pageIndicator = findViewById(R.id.spi_vp_music);
    }

    public void setData(AppMultipleResponseItem appMultipleResponseItem) {
        if (appMultipleResponseItem != null) {
            list = appMultipleResponseItem.getList();
            // notifyDataSetChanged makes the ViewPager ask getCount again, which refreshes
            // pageCount, so this call must come before pageCount is read below.
            mPageAdapter.notifyDataSetChanged();
            LogUtils.verbose("list = " + list);
            LogUtils.verbose("pageCount = " + pageCount);
            if (pageIndicator != null) {
                // More than four items means at least two pages: 5 items give pageCount 2 and show
                // the indicator, while 4 items hide it.
                if (list.size() > count) {
                    pageIndicator.setItemSize(pageCount);
                    pageIndicator.setVisibility(VISIBLE);
                } else {
                    pageIndicator.setVisibility(GONE);
                }

            }
        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reset first so that a null list yields zero pages.
            pageCount = 0;
            if (list != null) {
                // Ceiling division by count: 8 items give 2 pages, 9 give 3, and an empty list
                // gives 0.
                if (list.size() % count == 0) {
                    pageCount = list.size() / count;
                } else {
                    pageCount = list.size() / count + 1;
                }
            }
            // Capped at five pages: 23 items compute 6 pages but yield 5, so items past index 19
            // get no page of their own.
            if (pageCount > 5) {

                pageCount = 5;
            }
            return pageCount;

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the AppMultipleView that instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.verbose("instantiateItem = " + position + " mPlayPageIndex = " + mPlayPageIndex);
            AppMultipleView appMultipleView = new AppMultipleView(mContext);
            // The view is added to the container here and removed again in destroyItem.
            container.addView(appMultipleView);
            switch (position) {
                case 0:
                    appMultipleView.setData(list);
                    break;
                case 1:
                    // Each page gets the list from index count × position to the end, not just
                    // count items; with 10 items, page 1 gets items 4–9 and page 2 gets items 8–9.
                    appMultipleView.setData(list.subList(count, list.size()));
                    break;
                case 2:
                    appMultipleView.setData(list.subList(count * 2, list.size()));
                    break;
                case 3:
                    appMultipleView.setData(list.subList(count * 3, list.size()));
                    break;
                case 4:
                    appMultipleView.setData(list.subList(count * 4, list.size()));
                    break;
                // Unreachable while getCount caps the page count at five.
                default:
                    break;
            }
            return appMultipleView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        // 每次刷新数据时页面都需要重建
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every existing page as stale, so the ViewPager destroys and
            // re-creates pages from the new list slices.
            return POSITION_NONE;
        }
    }

    private void onLinstener() {
        mVpMultipleMusic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                LogUtils.verbose("pageIndex = " + pageIndex);
                // Keeps the indicator's highlighted dot on the page the user swiped to.
                pageIndicator.setIndex(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


}
