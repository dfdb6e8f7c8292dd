/*
 * Shows a card of music, news, radio or audio items split into ViewPager pages of four, with a
 * title picked from the response type and a page indicator. setData stores the item list and
 * refreshes the PagerAdapter, whose getCount also writes pageCount, which setData then reads to
 * size the indicator. Each page is a MusicMultipleView tagged with its page number. Its click,
 * control and page callbacks are turned back into list-wide indices (page * count + index) before
 * being forwarded to the card's listeners. Page views are kept in a map so setPlayStatus can push
 * the playing index to all of them.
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
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.ShadowRelativeLayout;
import com.mivaro.aiheadset.widget.StickPageIndicator;
import com.mivaro.mobile.login.commonlib.utils.ScreenUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * desc:音乐、新闻、广播、有声内容 多个内容 Card
 * 包括音乐控制栏
 */

public class MusicMultipleCard extends ShadowRelativeLayout {

    private Context mContext;
    private android.view.View rootView;
    private WrapContentHeightViewPager mVpMultipleMusic;
    private PageAdapter mPageAdapter;
    private int pageCount;
    private List<MusicSingleResponseItem> data;
    /**
     * Items per page; used both to slice the list for each page and to turn page-local indices
     * back into list indices.
     */
    private int count = 4;
    private StickPageIndicator pageIndicator;
    private ImageView ivTitle;
    private TextView tvTitle;
    private ImageView ivQqlogo;
    private OnPageSelectedListener mOnPageSelectedListener;
    private int mPosition;
    private MusicMultipleResponseItem mMusicMultipleResponseItem;
    private OnClickMultipleCardControlListener mOnClickMultipleCardControlListener;
    private OnClickMultipleCardListener mOnClickMultipleCardListener;
    private int mPlayPageIndex = -1;
    private int mPlayItemIndex = -1;
    private int mDefaultQqlogoVisibility;
    private ViewGroup.LayoutParams mDefaultIndicatorParams;


    public interface OnClickMultipleCardControlListener {
        void onControl(MusicMultipleCard musicMultipleCard, MusicMultipleResponseItem musicMultipleResponseItem, int index);
    }

    /**
     * Page views keyed by page position; instantiateItem overwrites the entry for a rebuilt page
     * and destroyItem leaves it in place, so the map holds the last view built for each position.
     */
    private ConcurrentHashMap<Integer, MusicMultipleView> musicMultipleViewHashMap = new ConcurrentHashMap<>();

    private MusicMultipleView.OnClickMultipleViewControlListener mOnClickMultipleViewControlListener = new MusicMultipleView.OnClickMultipleViewControlListener() {

        @Override
        public void onControl(MusicMultipleView musicMultipleView, int index) {
            // The Integer tag set in instantiateItem carries the page number; a view without one
            // is ignored.
            if (musicMultipleView.getTag() != null && musicMultipleView.getTag() instanceof Integer) {
                int page = (int) musicMultipleView.getTag();
                // A page-local index becomes a list index: page 2, index 1 with count 4 gives 9.
                mOnClickMultipleCardControlListener.onControl(MusicMultipleCard.this, mMusicMultipleResponseItem, page * count + index);
                LogUtils.verbose("page = " + page + " index =  " + index);
            }
        }
    };

    public void setOnClickMultipleCardControlListener(OnClickMultipleCardControlListener onClickMultipleCardControlListener) {
        mOnClickMultipleCardControlListener = onClickMultipleCardControlListener;
    }

    public interface OnClickMultipleCardListener {
        void onClick(MusicMultipleCard musicMultipleCard, List<MusicSingleResponseItem> data, String mid, int index);
    }

    public void setOnClickMultipleCardListener(OnClickMultipleCardListener onClickMultipleCardListener) {
        mOnClickMultipleCardListener = onClickMultipleCardListener;
    }

    private MusicMultipleView.OnClickViewListener mOnClickMultipleViewListener = new MusicMultipleView.OnClickViewListener() {

        @Override
        public void onClick(MusicMultipleView musicMultipleView, int index) {
            if (musicMultipleView.getTag() != null && musicMultipleView.getTag() instanceof Integer) {
                int page = (int) musicMultipleView.getTag();
                LogUtils.verbose("page = " + page + " index =  " + index);
                // Passes the whole list and the response id along with the list-wide index,
                // computed the same way as for control clicks.
                mOnClickMultipleCardListener.onClick(MusicMultipleCard.this, data, mMusicMultipleResponseItem.getId(), page * count + index);
            }
        }
    };

    private MusicMultipleView.OnMultipleViewPageListener mOnMultipleViewPageListener = new MusicMultipleView.OnMultipleViewPageListener() {

        @Override
        public void onPage(MusicSingleResponseItem musicSingleResponseItem) {
            if (data != null) {
                // Finds the page holding the given item: at list index 6 with count 4 it moves to
                // page 1. An item not in the list gives indexOf -1, which integer division turns
                // into page 0.
                int page = data.indexOf(musicSingleResponseItem);
                page = page / count;
                LogUtils.verbose("page = " + page);
                if (mVpMultipleMusic != null) {
                    mVpMultipleMusic.setCurrentItem(page);
                }
            }
        }
    };

    public MusicMultipleCard(Context context) {
        this(context, null);
    }

    public MusicMultipleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout is inflated and views are bound once per
     * instance, before any setData call.
     */
    public MusicMultipleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        onInitView();
    }

    /**
     * Position is the card's own position in its host list; it is handed back through
     * OnPageSelectedListener on each page change.
     */
    public void setData(MusicMultipleResponseItem musicMultipleResponseItem, int position) {
        mMusicMultipleResponseItem = musicMultipleResponseItem;
        data = mMusicMultipleResponseItem.getMusicSingleResponseItemList();
        ResponseType responseType = musicMultipleResponseItem.getType();
        if (tvTitle != null && ivTitle != null) {
            String text = "";
            // Logo visibility and indicator layout are reset to the values captured from the
            // inflated layout, so a card first bound to music and then rebound to another type
            // drops the music-specific settings.
            ivQqlogo.setVisibility(mDefaultQqlogoVisibility);
            pageIndicator.setLayoutParams(mDefaultIndicatorParams);
            switch (responseType) {
                case MUSIC_SINGLE:
                case MUSIC_MULTIPLE:
                    text = "音乐";
                    ivTitle.setImageResource(R.mipmap.music_lable);
                    ivQqlogo.setVisibility(VISIBLE);
                    // For music the indicator is centred below the pager, with 12dp above and 10dp
                    // below it.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, ScreenUtils.dp2px(12), 0, ScreenUtils.dp2px(10));
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.vp_multiple_music);
                    pageIndicator.setLayoutParams(layoutParams);
                    break;
                case NEWS_MULTIPLE:
                    text = "新闻";
                    ivTitle.setImageResource(R.mipmap.news_lable);
                    break;
                case RADIO_MULTIPLE:
                    text = "广播";
                    ivTitle.setImageResource(R.mipmap.radio_lable);
                    break;
                case FM_MULTIPLE:
                    text = "有声内容";
                    ivTitle.setImageResource(R.mipmap.audio_lable);
                    break;
            }
            tvTitle.setText(text);
        }
        mPosition = position;

        LogUtils.verbose("pageIndex = " + mMusicMultipleResponseItem.getPageIndex());
        // This makes the pager call getCount again, which refreshes pageCount before it is read
        // below.
        mPageAdapter.notifyDataSetChanged();
        // The page saved in the response item is restored here, after the adapter
        // rebuilds the pages.
        mVpMultipleMusic.setCurrentItem(mMusicMultipleResponseItem.getPageIndex());
        LogUtils.verbose("data = " + data);
        LogUtils.verbose("pageCount = " + pageCount);
        if (pageIndicator != null) {
            // The indicator only appears when the items need more than one page, for example 5
            // items with count 4.
            if (data.size() > count) {
                pageIndicator.setItemSize(pageCount);
                pageIndicator.setVisibility(VISIBLE);
            } else {
                pageIndicator.setVisibility(GONE);
            }
        }
    }

    /**
     * Applies mPlayItemIndex to every page view built so far, including views the pager has
     * already detached.
     */
    public void setPlayStatus() {
        for (Map.Entry<Integer, MusicMultipleView> entry : musicMultipleViewHashMap.entrySet()) {
            MusicMultipleView musicMultipleView = entry.getValue();
            if (null != musicMultipleView) {
                LogUtils.verbose("mPlayItemIndex = " + mPlayItemIndex + " mPlayPageIndex = " + mPlayPageIndex);
                musicMultipleView.setPlayItem(mPlayItemIndex);
            }
        }
    }

    private void onInitView() {
        LogUtils.verbose("onInitView");
        // Inflating with the card as parent attaches the layout directly to it, so the later
        // findViewById calls made on the card itself also find the views.
        rootView = inflate(mContext, R.layout.card_multiple_music, this);
        onFindView(rootView);
        onLinstener();
    }

    private void onFindView(View rootView) {
        mVpMultipleMusic = (WrapContentHeightViewPager) rootView.findViewById(R.id.vp_multiple_music);
        mPageAdapter = new PageAdapter();
        mVpMultipleMusic.setAdapter(mPageAdapter);
        pageIndicator = (StickPageIndicator) rootView.findViewById(R.id.spi_vp_music);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivQqlogo = (ImageView) findViewById(R.id.iv_qqlogo);
        // Captured once from the inflated layout as the defaults that setData restores on each
        // bind.
        mDefaultQqlogoVisibility = ivQqlogo.getVisibility();
        mDefaultIndicatorParams = pageIndicator.getLayoutParams();

        // The card background is a rounded rectangle built in code, with its radius and colour
        // taken from resources.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE); // 矩形
        float radius = getResources().getDimensionPixelSize(R.dimen.music_card_radius);// 设置圆角半径
        background.setCornerRadius(radius);
        background.setColor(getResources().getColor(R.color.vui_card_background_color)); // 设置背景色
        setBackground(background);
    }

    private void onLinstener() {
        mVpMultipleMusic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.verbose("pageIndex = " + position);
                // Reports the card position given to setData together with the new page, then
                // moves the indicator to match.
                mOnPageSelectedListener.onSelect(mPosition, position);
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
            // Ceiling division of the list size by count, capped at 5 and stored in pageCount as a
            // side effect: 10 items give 3 pages, 25 items give 7, capped to 5, and a null list
            // gives 0.
            pageCount = 0;
            if (data != null) {
                if (data.size() % count == 0) {
                    pageCount = data.size() / count;
                } else {
                    pageCount = data.size() / count + 1;
                }
            }
            // 最多显示5页
            if (pageCount > 5) {
                pageCount = 5;
            }
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.verbose("instantiateItem = " + position + " mPlayPageIndex = " + mPlayPageIndex);
            MusicMultipleView musicMultipleView = new MusicMultipleView(mContext);
            container.addView(musicMultipleView);
            // Each page receives the list from its first item (page * count) to the end, and page
            // 0 receives the whole list. Positions go no higher than 4 because getCount caps the
            // page count at 5.
            switch (position) {
                case 0:
                    musicMultipleView.setData(data);
                    break;
                case 1:
                    musicMultipleView.setData(data.subList(count, data.size()));
                    break;
                case 2:
                    musicMultipleView.setData(data.subList(count * 2, data.size()));
                    break;
                case 3:
                    musicMultipleView.setData(data.subList(count * 3, data.size()));
                    break;
                case 4:
                    musicMultipleView.setData(data.subList(count * 4, data.size()));
                    break;
            }
            musicMultipleViewHashMap.put(position, musicMultipleView);
            // The tag is the page number that the click and control callbacks read back.
            musicMultipleView.setTag(position);
            musicMultipleView.setOnClickMultipleViewControlListener(mOnClickMultipleViewControlListener);
            musicMultipleView.setOnClickMultipleViewListener(mOnClickMultipleViewListener);
            musicMultipleView.setOnMultipleViewPageListener(mOnMultipleViewPageListener);
            return musicMultipleView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; the map entry for this position is kept.
            container.removeView((android.view.View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        // 返回 POSITION_NONE，使 notifyDataSetChanged 时重建所有页面
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 页码切换监听
     */
    public interface OnPageSelectedListener {
        void onSelect(int position, int pageIndex);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        mOnPageSelectedListener = onPageSelectedListener;
    }
}
