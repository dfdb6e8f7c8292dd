/*
 * Builds one TextView per title inside a horizontal LinearLayout that scrolls, and keeps the
 * selection in step with a ViewPager in both directions. A tab tap calls setSelectItem, which
 * changes the pager's page if needed. The pager's page-selected callback calls updateSelection,
 * which restyles every tab and scrolls to the chosen one. mSelectedIndex is -1 until a tab is
 * selected.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable row of text tabs tied to a ViewPager: tapping a tab shows its page, and turning the
 * page selects (and scrolls to) its tab.
 */
public class TabLayoutView extends HorizontalScrollView {

    /**
     * mTabs keeps the tabs in title order, so a tab's index is also its pager page.
     */
    private final LinearLayout mTabContainer;
    private final List<TextView> mTabs = new ArrayList<>();
    private ViewPager mViewPager;
    private int mSelectedIndex = -1;

    /**
     * Only onPageSelected is handled, so scrolling between pages changes no tab until the pager
     * reports a new selected page.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public TabLayoutView(Context context) {
        this(context, null);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The container is the scroll view's single child; its width wraps its tabs, so the row
        // can grow wider than the view and scroll.
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the listener from any earlier pager first, so that pager stops moving these tabs;
     * passing null only unlinks.
     */
    public void setViewPage(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }
    }

    /**
     * Rebuilds the row from scratch and clears the selection, so no tab is highlighted until
     * setSelectItem or a page change; a null list leaves the row empty.
     */
    public void setTabView(List<String> titles) {
        mTabContainer.removeAllViews();
        mTabs.clear();
        mSelectedIndex = -1;
        if (titles == null) {
            return;
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.tab_layout_item_padding);
        for (int i = 0; i < titles.size(); i++) {
            // Copied to a final local, so each click listener keeps its own index.
            final int index = i;
            TextView tab = createTab(getContext());
            tab.setText(titles.get(i));
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItem(index);
                }
            });
            mTabs.add(tab);
            mTabContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Subclasses can override this to supply their own tab views; the text size is read from a
     * dimension in pixels.
     */
    protected TextView createTab(Context context) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_layout_text_size));
        return tab;
    }

    public void setSelectItem(int index) {
        // Indexes outside the tabs are ignored.
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        // The pager moves only when it has an adapter with that page and is not already on it.
        // setCurrentItem fires onPageSelected, which runs updateSelection too; the direct call
        // below covers the case where the page does not change.
        if (mViewPager != null && mViewPager.getAdapter() != null
                && index < mViewPager.getAdapter().getCount() && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
        updateSelection(index);
    }

    public int getSelectItem() {
        return mSelectedIndex;
    }

    /**
     * Restyles every tab: the chosen one gets the selected state, the selected color and bold
     * text, and the rest get the normal color and style.
     */
    private void updateSelection(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        mSelectedIndex = index;
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.tab_layout_selected_color
                    : R.color.tab_layout_normal_color));
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        final TextView selectedTab = mTabs.get(index);
        // Posted so tab positions are read after layout, as when the tabs have just been created
        // by setTabView. It centres the tab: in a 400 px wide view, a 100 px tab at left 600
        // scrolls to 600 - 150 = 450, and values outside the scroll range are clamped.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
            }
        });
    }
}
