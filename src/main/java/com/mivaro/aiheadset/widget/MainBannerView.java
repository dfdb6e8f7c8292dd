/*
 * Home page banner carousel. A ViewPager reports Integer.MAX_VALUE pages and maps each page to a
 * banner by position % mCount, so paging forward never ends. A WeakHandler message moves to the
 * next page after each selection, which makes a loop that runs while the view is attached and
 * there is more than one banner. Tapping a banner logs the click and, based on its command type,
 * opens a music list, the mall, an H5 page or playback.
 */
package com.mivaro.aiheadset.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.cloud.templete.mainpage.MainBanner;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

/**
 * Describe:首页轮播
 */

public class MainBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, WeakHandler.Callback {

    private ViewPager mVpAutoCycle;
    private AutoCyclePagerAdapter mPagerAdapter;
    private AutoCycleViewPageIndicator mAcVp;
    /**
     * Posts the delayed page-advance messages; handleMessage on this view receives them.
     */
    private WeakHandler<MainBannerView> mHandler;
    /**
     * 轮播图逻辑
     */
    private static final int MESSAGE_POSITION = 0x01;
    /**
     * Raw pager position, not wrapped, so with several banners it keeps growing as the carousel
     * advances.
     */
    private int mCurrentPosition = 0;
    /**
     * Time in milliseconds between automatic page advances.
     */
    private int delayedTime = 2000;
    private List<MainBanner> mainBanners;
    // 轮播图指令集监听
    private MainBannerItemOnClickListener mMainBannerItemOnClickListener;
    private Context mContext;
    /**
     * Number of banners, 0 when the list is null; the adapter and the indicator depend on it.
     */
    private int mCount = 0;


    public MainBannerView(Context context) {
        super(context);
        init(context);
    }

    public MainBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Turning off clipping lets child views draw past this layout's bounds.
        setClipChildren(false);
        View.inflate(mContext,
                R.layout.view_main_banner, this);

        mVpAutoCycle = (ViewPager) findViewById(R.id.vp_auto_cycle);
        mAcVp = (AutoCycleViewPageIndicator) findViewById(R.id.ac_vp);
        // ARGB values: the current dot is white at 0xCC alpha (about 80%), the other dots white at
        // 0x4D alpha (about 30%).
        mAcVp.setMainColor(0xCCFFFFFF);
        mAcVp.setOtherColor(0x4DFFffFF);
        // The indicator stays hidden until more than one banner is set.
        mAcVp.setVisibility(GONE);
        mHandler = new WeakHandler<>(this);

        mPagerAdapter = new AutoCyclePagerAdapter();
        mVpAutoCycle.setOffscreenPageLimit(3);
        mVpAutoCycle.setAdapter(mPagerAdapter);
        mVpAutoCycle.addOnPageChangeListener(this);
    }

    public void setMainBanners(List<MainBanner> mainBanners) {
        this.mainBanners = mainBanners;
        mCount = mainBanners == null ? 0 : mainBanners.size();
        mPagerAdapter.notifyDataSetChanged();
        if (mCount > 1) {
            mAcVp.setItemSize(mCount);
            mAcVp.setVisibility(VISIBLE);
            // The guard keeps a second advance from being queued when banners are set again while
            // the loop is already running.
            if (!mHandler.hasMessages(MESSAGE_POSITION)) {
                Message msg = mHandler.obtainMessage(MESSAGE_POSITION);
                msg.arg1 = mCurrentPosition + 1;
                mHandler.sendMessageDelayed(msg, delayedTime);
            }
        }else {
            mAcVp.setVisibility(GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the raw position to a dot: with 3 banners, position 7 lights dot 1.
        mAcVp.setIndex(position % mCount);
        mCurrentPosition = position;
        // Dropping the pending message before posting a new one means a manual swipe restarts the
        // 2-second wait, and only one advance is ever queued.
        mHandler.removeMessages(MESSAGE_POSITION);
        if (mCount > 1) {
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_POSITION;
            message.arg1 = mCurrentPosition + 1;
            mHandler.sendMessageDelayed(message, delayedTime);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_POSITION:
                int position = msg.arg1;
                // Moving the pager calls onPageSelected, which queues the next advance, and that
                // is what keeps the carousel cycling.
                mVpAutoCycle.setCurrentItem(position, true);
                break;
            default:
                break;
        }
    }

    private class AutoCyclePagerAdapter extends PagerAdapter {
        
        DrawableCrossFadeFactory drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        RequestOptions options = RequestOptions.bitmapTransform(new com.mivaro.aiheadset.utils.GlideRoundTransform(mContext, 8))
                .placeholder(R.mipmap.banner_default)
                .error(R.mipmap.banner_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        @Override
        public int getCount() {
            // 在只有一图的时候为1张,有多图的时候为Integer.MAX_VALUE
            return (mCount <= 1) ? mCount : Integer.MAX_VALUE;
        }

        // 指定instantiateItem创建的View是否与原View有关联
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a new
            // banner list replaces the old pages.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {

            // Inflated without a parent and added to the container by hand below, as
            // instantiateItem has to do.
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.itemview_main_banner, null);

            final ImageView icon = (ImageView) itemView.findViewById(R.id.iv_item);

            // Loads the banner image with 8-rounded corners, the default banner image as
            // placeholder and on error, full disk caching and a 300ms cross-fade.
            Glide.with(mContext)
                    .load(mainBanners.get(position % mCount).getIcon())
                    .apply(options)
                    .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                    .into(icon);
            container.addView(itemView);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //首页_轮播图
                            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_INDEX_CAROUSEL);
                            // A banner with no command type still logs the click but does nothing
                            // else.
                            if (mainBanners.get(position % mCount).getCmdType() == null) {
                                return;
                            }

                            switch (mainBanners.get(position % mCount).getCmdType()) {

                                case LIST:
                                    // 打开音乐列表
                                    if (mMainBannerItemOnClickListener != null) {
                                        mMainBannerItemOnClickListener.onList(
                                                mainBanners.get(position % mCount).getCmd(),
                                                mainBanners.get(position % mCount).getTitle());
                                    }
                                    break;
                                case MALL://打开商城
                                    // The mall page opens in the in-app WebViewCommonActivity with
                                    // no network check.
                                    toMallWebview(mainBanners.get(position % mCount).getCmd());
                                    break;
                                case H5://使用webview加载h5页面
                                    toWebview(mainBanners.get(position % mCount).getCmd());
                                    break;
                                case PLAY:
                                    // 播放
                                    if (mMainBannerItemOnClickListener != null) {
                                        mMainBannerItemOnClickListener.onPlay(
                                                mainBanners.get(position % mCount).getCmd());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );

            return itemView;
        }

        // 显示的控件已经滑到下一张，则销毁前一章
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing all messages stops the auto-advance loop while detached; onAttachedToWindow
        // starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop from the page after the last recorded position when the view is
        // attached again.
        if (mHandler != null && !mHandler.hasMessages(MESSAGE_POSITION)) {
            if (mCount > 1) {
                mHandler.removeMessages(MESSAGE_POSITION);
                Message msg = mHandler.obtainMessage(MESSAGE_POSITION);
                msg.arg1 = mCurrentPosition + 1;
                mHandler.sendMessageDelayed(msg, delayedTime);
            }
        }
    }

    public void setMainBannerItemOnClickListener(MainBannerItemOnClickListener onClickListener) {
        mMainBannerItemOnClickListener = onClickListener;
    }

    public interface MainBannerItemOnClickListener {
        void onPlay(String id);
        void onList(String id, String title);
        void onMore(String title);
    }

    /**
     * 加载应用内置H5的方法
     */
    public void toWebview(String url) {

        // Only NetworkUtils is checked here; with no network a toast is shown and nothing is
        // opened.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            // 没有网络
            ToastUtil.showToast(mContext, StringUtil.getString(R.string.network_connect_tip));
            return;
        }

        LogUtils.debug("toWebview url: " + url);

        // Opens the page through an implicit action and passes the address in the "url" extra.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }


    /**
     * 打开商城H5并收银台页面
     *
     * @param url
     */
    public void toMallWebview(String url) {

        Intent intent = new Intent();
        intent.setClass(mContext, WebViewCommonActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if(!(mContext instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }


}
