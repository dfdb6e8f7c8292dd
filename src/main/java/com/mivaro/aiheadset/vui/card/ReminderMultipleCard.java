/*
 * Pages a list of reminders into a ViewPager, four per page and at most five pages, with a page
 * indicator shown only when there are more than four reminders. setData stores the list, rebuilds
 * the pages, sizes the indicator and jumps to the item's page index. The adapter's getCount writes
 * pageCount, which setData then reads for the indicator, so the adapter must be refreshed before
 * that read. Page selections move the indicator.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.StickPageIndicator;

import java.util.List;

/**
 * Description: [日程查询 - 多个post 卡片]
 */
public class ReminderMultipleCard extends RelativeLayout {
    private Context mContext;
    private WrapContentHeightViewPager mVpMultipleReminder;
    private StickPageIndicator pageIndicator;
    private PageAdapter mPageAdapter;
    /**
     * Written by the adapter's getCount, not by setData. It is only valid after the ViewPager has
     * asked the adapter for its count.
     */
    private int pageCount;

    /**
     * Reminders per page. It is used both for the page count and for where each page's slice
     * starts.
     */
    private int count = 4;

    private List<ReminderResponseItem> data;

    public ReminderMultipleCard(Context context) {
        this(context, null);
    }

    public ReminderMultipleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderMultipleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        drawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(drawable);
        onInitView();
    }


    public void setData(ReminderMultipleResponseItem item) {
        if (item == null) return;
        data = item.getmMeminderResponseItemList();

        // The ViewPager calls getCount while it handles this notification, so pageCount is
        // refreshed before the indicator reads it below.
        mPageAdapter.notifyDataSetChanged();

        int pageIndex = item.getPageIndex();

        mPageAdapter.notifyDataSetChanged();

        if (pageIndicator != null) {
            // Example: 9 reminders are more than 4, so the indicator shows 3 pages. With 4 or
            // fewer it is hidden.
            if (data.size() > count) {
                pageIndicator.setItemSize(pageCount);
                pageIndicator.setVisibility(VISIBLE);
            } else {
                pageIndicator.setVisibility(GONE);
            }
        }

        // ViewPager clamps an out-of-range index to the valid pages, for example index 7 with 3
        // pages selects page 2.
        mVpMultipleReminder.setCurrentItem(pageIndex);
    }

    private void onInitView() {
        View.inflate(mContext, R.layout.card_multiple_reminder, this);
        onFindView();
        onLinstener();
    }

    private void onFindView() {
        mVpMultipleReminder = (WrapContentHeightViewPager) findViewById(R.id.vp_multiple_reminder);
        mPageAdapter = new PageAdapter();
        mVpMultipleReminder.setAdapter(mPageAdapter);
        pageIndicator = (StickPageIndicator) findViewById(R.id.spi_vp_reminder);
    }

    private void onLinstener() {
        mVpMultipleReminder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.verbose("pageIndex = " + position);
                // Keeps the indicator on the page the user swiped to.
                pageIndicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Rounds up: 9 items give 9 / 4 = 2 with remainder 1, so 3 pages. 8 items give exactly
            // 2, and a null or empty list gives 0.
            pageCount = 0;
            if (data != null) {
                if (data.size() % count == 0) {
                    pageCount = data.size() / count;
                } else {
                    pageCount = data.size() / count + 1;
                }
            }

            // Example: 25 reminders would need 7 pages, so the count is capped at 5.
            if (pageCount > 5) {
                pageCount = 5;
            }

            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.verbose("instantiateItem = " + position);
            ReminderMultipleView view = new ReminderMultipleView(mContext);
            container.addView(view);
            switch (position) {
                case 0:
                    // Each page gets the sublist from its first index to the end of the list. For
                    // example, with 9 items page 1 gets items 4 to 8.
                    view.setData(data.subList(0, data.size()));
                    break;
                case 1:
                    view.setData(data.subList(count, data.size()));
                    break;
                case 2:
                    view.setData(data.subList(count * 2, data.size()));
                    break;
                case 3:
                    view.setData(data.subList(count * 3, data.size()));
                    break;
                case 4:
                    view.setData(data.subList(count * 4, data.size()));
                    break;
                default:
                    break;
            }

            // The page position is stored as the view's tag.
            view.setTag(position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object returned by instantiateItem is the page view itself, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so
            // new data always shows instead of stale pages.
            return POSITION_NONE;
        }
    }

}
