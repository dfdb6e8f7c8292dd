/*
 * Shows a list of audio items as a swipeable pager, with up to four items per page and at most
 * five pages. A page indicator appears when there are more than four items. setData stores the
 * list, rebuilds all pages and jumps to the page index saved on the item. Each page view is cached
 * by page number. Taps inside a page arrive with a page-relative index and are turned into a
 * list-wide index before reaching the card's listeners. Page changes are reported with the card
 * position given to setData.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.StickPageIndicator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetFmMultipleCard extends RelativeLayout {

    private WrapContentHeightViewPager mVpMultipleNetFm;
    private StickPageIndicator pageIndicator;
    /**
     * Items per page, used by getCount, the page slices and the page lookup. The click handlers
     * multiply by a literal 4, which must stay equal to this value.
     */
    private int count = 4;
    private Context mContext;
    private PageAdapter mPageAdapter;
    private List<NetFmSingleResponseItem> mNetFmSingleResponseItemList;
    /**
     * Written by getCount each time the pager asks for the count, and read by setData for the
     * indicator.
     */
    private int pageCount;
    private NetFmMultipleResponseItem mNetFmMultipleResponseItem;
    private TextView tvTitle;
    private ImageView ivTitle;
    private View rootView;

    public NetFmMultipleCard(Context context) {
        this(context, null);
    }

    public NetFmMultipleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetFmMultipleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        onInitView();
    }

    /**
     * Both start at -1. setPlayStatus passes the item index on to the cached pages.
     */
    private int mPlayPageIndex = -1;
    private int mPlayItemIndex = -1;

    /**
     * position is this card's position in its owner, stored for page-change callbacks. The item
     * and its list must be non-null.
     */
    public void setData(NetFmMultipleResponseItem netFmMultipleResponseItem, int position) {
        mNetFmMultipleResponseItem = netFmMultipleResponseItem;
        mNetFmSingleResponseItemList = mNetFmMultipleResponseItem.getNetFmSingleResponseItemList();
        mPosition = position;
        LogUtils.verbose("pageIndex = " + mNetFmMultipleResponseItem.getPageIndex());
        // notifyDataSetChanged makes the ViewPager call getCount, which recomputes pageCount. The
        // page change and the indicator below read that count, so this call must come first.
        mPageAdapter.notifyDataSetChanged();
        mVpMultipleNetFm.setCurrentItem(mNetFmMultipleResponseItem.getPageIndex());
        if (pageIndicator != null) {
            LogUtils.verbose("size = " + mNetFmSingleResponseItemList.size());
            // More than four items means at least two pages, so the indicator gets the capped page
            // count. For example, 10 items give setItemSize(3).
            if (mNetFmSingleResponseItemList.size() > 4) {
                LogUtils.verbose("pageCount = " + pageCount);
                pageIndicator.setItemSize(pageCount);
                pageIndicator.setVisibility(VISIBLE);
            } else {
                pageIndicator.setVisibility(GONE);
            }
        }
        if (tvTitle != null && ivTitle != null) {
            ivTitle.setImageResource(R.mipmap.audio_lable);
            tvTitle.setText("有声内容");
        }
    }

    /**
     * Gives each cached page view the stored item index.
     */
    public void setPlayStatus() {
        for (Map.Entry<Integer, NetFmMultipleView> entry : musicMultipleViewHashMap.entrySet()) {
            NetFmMultipleView music = entry.getValue();
            if (music != null) {
                LogUtils.verbose("mPlayItemIndex = " + mPlayItemIndex + " mPlayPageIndex = " + mPlayPageIndex);
                music.setPlayItem(mPlayItemIndex);
            }

        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Pages = size / 4, rounded up and capped at five. With 10 items, 10/4 is 2 with
            // remainder 2, so 3 pages. With 25 items the result is 7, cut to 5. A null list gives
            // zero pages.
            pageCount = 0;
            if (mNetFmSingleResponseItemList != null) {
                if (mNetFmSingleResponseItemList.size() % count == 0) {
                    pageCount = mNetFmSingleResponseItemList.size() / count;
                } else {
                    pageCount = mNetFmSingleResponseItemList.size() / count + 1;
                }
            }
            if (pageCount > 5) {
                pageCount = 5;
            }
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Creates a new page view for each position and adds it to the container. Page n receives
         * the list from item n*4 to the end; for example, page 2 of 10 items gets subList(8, 10),
         * and page 0 gets the whole list. The view is tagged with its page number so the click
         * handlers can recover it.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.verbose("instantiateItem = " + position + " mPlayPageIndex = " + mPlayPageIndex);
            NetFmMultipleView netFmMultipleView = new NetFmMultipleView(mContext);
            container.addView(netFmMultipleView);
            switch (position) {
                case 0:
                    netFmMultipleView.setData(mNetFmSingleResponseItemList);
                    break;
                case 1:
                    netFmMultipleView.setData(mNetFmSingleResponseItemList.subList(count, mNetFmSingleResponseItemList.size()));
                    break;
                case 2:
                    netFmMultipleView.setData(mNetFmSingleResponseItemList.subList(count * 2, mNetFmSingleResponseItemList.size()));
                    break;
                case 3:
                    netFmMultipleView.setData(mNetFmSingleResponseItemList.subList(count * 3, mNetFmSingleResponseItemList.size()));
                    break;
                case 4:
                    netFmMultipleView.setData(mNetFmSingleResponseItemList.subList(count * 4, mNetFmSingleResponseItemList.size()));
                    break;
                default:
                    break;
            }

            // Replaces any earlier view cached for this page number, so setPlayStatus reaches the
            // newest one.
            musicMultipleViewHashMap.put(position, netFmMultipleView);
            netFmMultipleView.setTag(position);
            netFmMultipleView.setOnClickMultipleViewControlListener(mOnClickMultipleViewControlListener);
            netFmMultipleView.setOnClickMultipleViewListener(mOnClickMultipleViewListener);
            netFmMultipleView.setOnViewPageListener(mOnViewPageListener);
            return netFmMultipleView;
        }

        /**
         * 始终返回POSITION_NONE，使notifyDataSetChanged()时所有页面都重新创建。
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Maps page number to page view. instantiateItem fills it and setPlayStatus walks it.
     */
    private ConcurrentHashMap<Integer, NetFmMultipleView> musicMultipleViewHashMap = new ConcurrentHashMap<>();

    /**
     * Turns a page-relative tap into a list index: page 1, index 2 gives 1*4 + 2 = 6. The card
     * control listener must be set before any tap, because it is called without a null check.
     */
    private NetFmMultipleView.OnClickMultipleViewControlListener mOnClickMultipleViewControlListener = new NetFmMultipleView.OnClickMultipleViewControlListener() {
        @Override
        public void onControl(NetFmMultipleView netFmMultipleView, int index) {
            if (netFmMultipleView.getTag() != null && netFmMultipleView.getTag() instanceof Integer) {
                int page = (int) netFmMultipleView.getTag();
                mOnClickMultipleCardControlListener.onControl(NetFmMultipleCard.this, mNetFmMultipleResponseItem, page * 4 + index);
                LogUtils.verbose("page = " + page + " index =  " + index);
            }
        }
    };
    /**
     * Applies the same page*4 + index conversion to taps on an item body. The whole list and its
     * list id are passed along with the index.
     */
    private NetFmMultipleView.OnClickViewListener mOnClickMultipleViewListener = new NetFmMultipleView.OnClickViewListener() {
        @Override
        public void onClick(NetFmMultipleView netFmMultipleView, int index) {
            if (netFmMultipleView.getTag() != null && netFmMultipleView.getTag() instanceof Integer) {
                int page = (int) netFmMultipleView.getTag();
                LogUtils.verbose("page = " + page + " index =  " + index);
                mOnClickMultipleCardListener.onClick(NetFmMultipleCard.this, mNetFmSingleResponseItemList, mNetFmMultipleResponseItem.getMultipleAudioListId(), page * 4 + index);
            }
        }
    };

    /**
     * Moves the pager to the page holding the given item: index 9 gives 9/4 = 2. An item missing
     * from the list gives indexOf -1, and -1/4 is 0 in Java, so the pager goes to the first page.
     */
    private NetFmMultipleView.OnViewPageListener mOnViewPageListener = new NetFmMultipleView.OnViewPageListener() {
        @Override
        public void onPage(NetFmSingleResponseItem netFmSingleResponseItem) {
            if (mNetFmSingleResponseItemList != null) {
                int page = mNetFmSingleResponseItemList.indexOf(netFmSingleResponseItem) / count;
                LogUtils.verbose("page = " + page);
                if (mVpMultipleNetFm != null) {
                    mVpMultipleNetFm.setCurrentItem(page);
                }
            }
        }
    };

    private void onInitView() {
        LogUtils.verbose("onInitView");
        rootView = View.inflate(mContext, R.layout.card_multiple_netfm, this);
        onFindView(rootView);
        onLinstener();
    }

    /**
     * The adapter is attached here, before any data arrives, so the first getCount sees a null
     * list and reports zero pages.
     */
    private void onFindView(View view) {
        mVpMultipleNetFm = view.findViewById(R.id.vp_multiple_netfm);
        mPageAdapter = new PageAdapter();
        mVpMultipleNetFm.setAdapter(mPageAdapter);
        pageIndicator = view.findViewById(R.id.spi_vp_netfm);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Uses the same card colour as MusicSingleCard, but with rounded corners from
        // music_card_radius.
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
    }

    private void onLinstener() {
        mVpMultipleNetFm.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Reports the card position and the new page to the page listener, which must already
            // be set, then moves the indicator.
            @Override
            public void onPageSelected(int position) {
                LogUtils.verbose("pageIndex = " + position);
                mOnPageSelectedListener.onSelect(mPosition, position);
                pageIndicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Card position from the last setData, passed back in page-selected callbacks.
     */
    private int mPosition;
    private OnClickMultipleCardControlListener mOnClickMultipleCardControlListener;
    private OnClickMultipleCardListener mOnClickMultipleCardListener;
    private OnPageSelectedListener mOnPageSelectedListener;

    public void setOnClickFMMultipleCardControlListener(OnClickMultipleCardControlListener onClickMultipleCardControlListener) {
        mOnClickMultipleCardControlListener = onClickMultipleCardControlListener;
    }

    public void setOnClickFMMultipleCardListener(OnClickMultipleCardListener onClickMultipleCardListener) {
        mOnClickMultipleCardListener = onClickMultipleCardListener;
    }

    public void setOnFMMultipleCardPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        mOnPageSelectedListener = onPageSelectedListener;
    }

    public interface OnPageSelectedListener {
        void onSelect(int position, int page);
    }

    public interface OnClickMultipleCardControlListener {
        void onControl(NetFmMultipleCard netFmMultipleCard, NetFmMultipleResponseItem netFmMultipleResponseItem, int index);

    }

    public interface OnClickMultipleCardListener {
        void onClick(NetFmMultipleCard netFmMultipleCard, List<NetFmSingleResponseItem> mNetFmSingleResponseItemList, String multipleAudioListId, int index);
    }


}
