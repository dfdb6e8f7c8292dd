/*
 * Shows a looping, auto-advancing image carousel on an AudioBannerViewPager, with one indicator
 * dot per item. setBannerData copies the items and sets count; start() then builds count + 2 pages
 * (a copy of the last item, the real items, then a copy of the first), creates the dots, attaches
 * the adapter and starts auto-play. Pager positions 1..count map to items 0..count-1 through
 * toRealPosition. Landing on a copy page jumps without animation to its real twin, so both swiping
 * and auto-play wrap around. A WeakHandler reposts the auto-play task every delayTime ms; touches
 * pause it and releaseBanner clears it. The pager's Scroller is replaced by reflection so that
 * page animations take scrollTime ms.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐页BANNER
 */
public class AudioBanner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Used to build the page and dot views and to start the Glide loads.
     */
    private Context context;
    //设置数据
    private List<View> imageViews;
    /**
     * The banner's own copy of the items, filled by setBannerData and read by getBannerData.
     */
    private List<AudioNavigationElementInfo> dataList;
    private int mLayoutResId = R.layout.layout_audio_banner;
    /**
     * Number of real items; the pager holds count + 2 pages.
     */
    private int count = 0;//默认设置0
    private boolean isAutoPlay = true;
    private boolean isScroll = true;
    /**
     * Milliseconds between automatic page advances.
     */
    private int delayTime = 3000;
    private int scrollTime = 300;//配置滑动速度
    /**
     * Current pager position, from 0 to count + 1, copy pages included; the auto-play task and the
     * scroll-state jumps work from it.
     */
    private int currentItem;//当前位置
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    //ViewPager
    private AudioBannerViewPager viewPager;
    private BannerPagerAdapter adapter;
    private BannerScroller mScroller;
    private boolean isHaveRBIv;
    private boolean isHaveHSV;
    private OnBannerListener listener;
    /**
     * A pager position, not an item index; 0 means open on position 1, the first real item.
     */
    private int startIndex;
    //HORIZONT SCROLL VIEW
    private HorizontalScrollView bannerHorizontalScrollView;
    private LinearLayout bannerDotLi;


    public AudioBanner(Context context) {
        this(context, null);
    }

    public AudioBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AudioBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dataList = new ArrayList<>();
        imageViews = new ArrayList<>();
        initView(context, attrs);
    }


    /**
     * 初始化布局
     */
    private void initView(Context context, AttributeSet attrs) {
        //获取自定义属性，是否显示右下角图标/横向滚动区域
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioBanner);
        // The layout defaults to layout_audio_banner, and both flags default to true when the
        // attribute is absent.
        mLayoutResId = mTypedArray.getResourceId(R.styleable.AudioBanner_layoutResId, R.layout.layout_audio_banner);
        isHaveRBIv = mTypedArray.getBoolean(R.styleable.AudioBanner_isHave_RB_iv, true);
        isHaveHSV = mTypedArray.getBoolean(R.styleable.AudioBanner_isHave_HSV, true);
        mTypedArray.recycle();

        imageViews.clear();
        viewPager = new AudioBannerViewPager(context);

        View inflate = LayoutInflater.from(context).inflate(mLayoutResId, this, true);

        ImageView bannerDefaultRBIv = inflate.findViewById(R.id.banner_default_rb_iv);
        // A layout without banner_default_rb_iv skips this step.
        if (bannerDefaultRBIv != null) {
            if (!isHaveRBIv) {
                bannerDefaultRBIv.setVisibility(View.GONE);
            }
        }

        viewPager = inflate.findViewById(R.id.bannerViewPager);
        bannerDotLi = inflate.findViewById(R.id.bannerDotLi);
        bannerHorizontalScrollView = inflate.findViewById(R.id.bannerHSV);


        // The scroll view is hidden only when it exists and the attribute turns it off.
        if (bannerHorizontalScrollView != null && !isHaveHSV) {
            bannerHorizontalScrollView.setVisibility(GONE);
        }

        // Must run after viewPager is taken from the inflated layout, because the scroller is
        // installed on that pager.
        initViewPagerScroll();
    }

    /**
     * 设置滑动速度
     */
    private void initViewPagerScroll() {
        try {
            // Reads ViewPager's private mScroller field. If the lookup or the assignment throws,
            // the exception is ignored and the pager keeps its own scroller and speed.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new BannerScroller(viewPager.getContext());
            // The BannerScroller ignores the duration ViewPager asks for and uses this one, so
            // each page change animates for 300 ms.
            mScroller.setDuration(scrollTime);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {

        }
    }

    public AudioBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public AudioBanner setOffscreenPageLimit(int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
        return this;
    }


    public AudioNavigationElementInfo getBannerData(int position) {

        // Positions from dataList.size() up return null; a negative position throws
        // IndexOutOfBoundsException.
        if (dataList.size() > position) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    /**
     * 初始化图片-设置数据，并开启轮播图
     */
    public AudioBanner start() {
        //开始画UI
        setAudioImageList(dataList);
        // Requires setBannerData first, because page building and the wrap-around maths use count.
        setData();
        return this;
    }

    /**
     * 轮播图设置默认图片逻辑&数据
     *
     * @param list
     */
    private void setAudioImageList(List<AudioNavigationElementInfo> list) {
        imageViews.clear();
        // A null or empty list builds no pages, so the adapter reports zero pages.
        if (list != null && list.size() > 0) {

            // Runs count + 2 times; e.g. with count 3, positions 0..4 show items 2, 0, 1, 2, 0.
            for (int i = 0; i <= count + 1; i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                //上下左右
                linearLayoutParams1.setMargins(DisplayUtils.dp2px(context, 16), 0, 0, 0);
                imageView.setLayoutParams(linearLayoutParams1);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                //默认图
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.banner_default));
                String imageUrl = "";
                if (i == 0) {
                    // count comes from setBannerData and equals the size of dataList, which
                    // start() passes in here.
                    imageUrl = list.get(count - 1).getRecommend_pic();
                } else if (i == count + 1) {
                    imageUrl = list.get(0).getRecommend_pic();
                } else {
                    imageUrl = list.get(i - 1).getRecommend_pic();
                }
                // Using the application context ties these loads to the application rather than to
                // a screen.
                Glide.with(context.getApplicationContext())
                        .load(imageUrl)
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DisplayUtils.dp2px(context, 8)))).error(R.mipmap.banner_default).placeholder(R.mipmap.banner_default))
                        .into(imageView);

                linearLayout.addView(imageView);
                imageViews.add(linearLayout);
            }


            int size = list.size();

            //bannerDotLi动态设置
            if (size > 1 && bannerDotLi != null) {
                creatDot(size);
            }
        }
    }

    /**
     * 动态填充指示点 有多少个就填充多少个
     *
     * @param size
     * @return void
     */
    private void creatDot(int size) {

        // creatDot only appends, which is why setBannerData removes the old dots first.
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);

            LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //动态设置
            linearLayoutParams1.setMargins(DisplayUtils.dp2px(context, 2), 0, DisplayUtils.dp2px(context, 2), 0);
            linearLayoutParams1.width = DisplayUtils.dp2px(context, 12);
            linearLayoutParams1.height = DisplayUtils.dp2px(context, 2);
            imageView.setBackground(getResources().getDrawable(R.drawable.shape_audio_banner_dot_no_select));
            imageView.setLayoutParams(linearLayoutParams1);

            bannerDotLi.addView(imageView);
        }
        // The first dot starts highlighted; onPageSelected moves the highlight later.
        bannerDotLi.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.shape_audio_banner_dot_select));
    }

    private void setData() {
        // Without a start index the pager opens on position 1, the first real item, not on the
        // copy at position 0.
        if (startIndex != 0) {
            currentItem = startIndex;
        } else {
            currentItem = 1;
        }

        // The first call creates the adapter and registers this class as page listener once. Later
        // calls only notify the adapter, and because getItemPosition returns POSITION_NONE, every
        // page is rebuilt.
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        viewPager.setFocusable(true);
        viewPager.setCurrentItem(currentItem);
        //禁止滑动
        if (isScroll && count > 1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }
        //是否自动轮播
        if (isAutoPlay) {
            startAutoPlay();
        }
    }

    public void startAutoPlay() {
        // Removing first means repeated calls never leave two copies of the task queued.
        weakHandler.removeCallbacks(task);
        weakHandler.postDelayed(task, delayTime);
    }


    public void stopAutoPlay() {
        weakHandler.removeCallbacks(task);
    }

    /*
     * 主要用于处理触屏事件
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch in the banner before its children, so any press
        // pauses auto-play. Up, cancel and outside resume it, and the event is still passed on.
        if (isAutoPlay) {
            switch (ev.getAction()) {
                //当手指按下的时候
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                //当手指松开的时候
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    //开始轮播
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The empty callback ignores messages; the handler is used only to post and remove the
     * auto-play task.
     */
    WeakHandler weakHandler = new WeakHandler(new WeakHandler.Callback() {
        @Override
        public void handleMessage(Message msg) {

        }
    });


    private final Runnable task = new Runnable() {

        @Override
        public void run() {
            // Auto-play stops for zero or one item, and the task does not repost itself then.
            if (count > 1 && isAutoPlay) {
                //循环播放
                currentItem = currentItem % (count + 1) + 1;
                if (currentItem == 1) {
                    // On the wrap to 1 the pager jumps without animation, from the copy of the
                    // first item to the real first item, which looks the same. The task is then
                    // posted at once, so the next animated step follows without an extra delay.
                    viewPager.setCurrentItem(currentItem, false);
                    weakHandler.post(task);
                } else {
                    viewPager.setCurrentItem(currentItem);
                    weakHandler.postDelayed(task, delayTime);
                }
            }
        }
    };

    /**
     * ViewPager更改的变体
     *
     * @return
     */
    public int toRealPosition(int position) {
        // Maps a pager position to an item index, with 0 when there are no items. With count 3, 0
        // gives -1 % 3 = -1, which the correction below turns into 2; 4 gives 0; 2 gives 1.
        int realPosition = 0;
        if (count != 0) {
            realPosition = (position - 1) % count;
        }
        if (realPosition < 0)
            realPosition += count;
        return realPosition;
    }

    public AudioBanner setBannerData(List<AudioNavigationElementInfo> dataList) {
        // Copies the list rather than keeping the caller's, and sets count to its size. start()
        // must be called afterwards to rebuild the pages and dots.
        this.dataList.clear();
        imageViews.clear();
        this.dataList.addAll(dataList);
        count = this.dataList.size();
        //初始化Dots
        if (bannerDotLi != null) {
            // Old dots are removed here because creatDot only adds.
            bannerDotLi.removeAllViews();
        }
        return this;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The raw scroll state is forwarded before any jump to a twin page.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }

        // Resting on or starting a drag from a copy page jumps without animation to its real twin
        // (count 3: page 0 → 3, page 4 → 1), so there is always a page to swipe to.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE://No operation
                if (currentItem == 0) {
                    viewPager.setCurrentItem(count, false);
                } else if (currentItem == count + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING://start Sliding
                if (currentItem == count + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentItem == 0) {
                    viewPager.setCurrentItem(count, false);
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING://end Sliding
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            // Listeners get the item index rather than the pager position; copy pages report their
            // twin's index.
            mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    /**
     * @param position 即当前position
     */
    @Override
    public void onPageSelected(int position) {
        // Recorded as the raw pager position so that the auto-play step and the scroll-state jumps
        // start from the page actually shown.
        currentItem = position;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(toRealPosition(position));
        }
        int pos;
        // Copy pages light their twin's dot. With count 3, position 0 is treated as 3 (item 2),
        // and position 4 as 1 (item 0).
        if (position == 0) {
            position = count;
        }
        pos = toRealPosition(position > count ? 1 : position);
        //如果没有小点点，那么不需要
        if (bannerDotLi != null && bannerDotLi.getChildCount() > pos) {
            for (int i = 0; i < bannerDotLi.getChildCount(); i++) {//重置
                bannerDotLi.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.shape_audio_banner_dot_no_select));
            }
            //设置高亮
            bannerDotLi.getChildAt(pos).setBackground(getResources().getDrawable(R.drawable.shape_audio_banner_dot_select));
        }

    }


    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Either count + 2 or zero, matching what setAudioImageList built.
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page view is built in advance, so this only attaches the view kept for this
            // position.
            container.addView(imageViews.get(position));
            View view = imageViews.get(position);
            // A click handler is added only if a banner listener was set before the page is
            // instantiated.
            if (listener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click is dropped when ButtonUtils.isFastDoubleClick returns true.
                        if (ButtonUtils.isFastDoubleClick()) {
                            return;
                        }
                        // Reports the real item index, so tapping a copy page reports its twin
                        // item.
                        listener.OnBannerClick(toRealPosition(position));
                    }
                });
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as changed, so notifyDataSetChanged destroys and recreates all
            // of them.
            return POSITION_NONE;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 需要额外的功能时，可用使用
     *
     * @param onPageChangeListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }


    public AudioBanner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public void releaseBanner() {
        // Removes every pending callback and message from the handler, including the auto-play
        // task.
        weakHandler.removeCallbacksAndMessages(null);
    }

    public interface OnBannerListener {
        void OnBannerClick(int position);
    }

    /**
     * 设置index
     *
     * @param currentIndex
     * @return
     */
    public AudioBanner setStartIndex(int currentIndex) {
        // Taken as a pager position by setData; e.g. 2 opens on item 1, while 0 falls back to
        // position 1.
        startIndex = currentIndex;
        return this;
    }

    /**
     * Both startScroll overloads replace the duration ViewPager passes with mScrollDuration, so
     * every page change, whether swiped or set in code, takes the same time.
     */
    public class BannerScroller extends Scroller {
        /**
         * This default is replaced by scrollTime when initViewPagerScroll installs the scroller.
         */
        private int mScrollDuration = 3000;//滑动时长

        /**
         * 设置滑动时长
         *
         * @param duration
         */
        public void setDuration(int duration) {
            mScrollDuration = duration;
        }

        public BannerScroller(Context context) {
            super(context);
        }

        public BannerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public BannerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }
}
