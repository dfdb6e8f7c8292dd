/*
 * Shows an endlessly swiping image banner built from the tags of a MusicBannerModule, with a bar
 * indicator, and advances it automatically. setData stores the module, sizes the indicator and
 * schedules the first advance. Each advance moves the ViewPager one page right, and onPageSelected
 * then updates the indicator and schedules the next, so the cycle keeps itself going. The adapter
 * reports a huge page count and maps every position onto a tag with position % mCount. Detaching
 * drops pending advances and attaching restarts them, while clicks dispatch on the tag's command
 * type.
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
import com.mivaro.aiheadset.utils.GlideRoundTransform;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.cloud.templete.musicpage.MusicBannerModule;
import com.mivaro.cloud.templete.musicpage.MusicBannerTag;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

/**
 * Description：主页自动轮播自定义控件
 */
public class AutoCycleViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, WeakHandler.Callback {
    private Context mContext;
    private MusicBannerModule mModule;

    private ViewPager mVpAutoCycle;
    private AutoCycleViewPageIndicator mAcVp;//指示显示条
    private WeakHandler<AutoCycleViewPager> mHandler;//handler
    /**
     * What code of the auto-advance message; the target page travels in arg1.
     */
    private static final int MESSAGE_POSITION = 1;//handler信息标示
    private AutoCyclePagerAdapter mPagerAdapter;    //适配器
    private int mCurrentPosition = 0;   //当前位置
    /**
     * Milliseconds between automatic page advances.
     */
    private int delayedTime = 2000;     //延时循环时间
    /**
     * Number of banner tags; 0 means no data, which makes the adapter report no pages.
     */
    private int mCount = 0;

    public AutoCycleViewPager(Context context) {
        this(context, null);
    }

    public AutoCycleViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCycleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /* 初始化布局
     * */
    private void initView() {
        // Lets child views draw outside their own bounds.
        setClipChildren(false);
        inflate(mContext, R.layout.view_auto_cycle_viewpager, this);
        mVpAutoCycle = (ViewPager) findViewById(R.id.vp_auto_cycle);
        mAcVp = (AutoCycleViewPageIndicator) findViewById(R.id.ac_vp);
        mHandler = new WeakHandler<>(this);
        mPagerAdapter = new AutoCyclePagerAdapter();
        // Keeps three pages on each side of the current one alive, so neighbouring banners are not
        // re-inflated and reloaded on every swipe.
        mVpAutoCycle.setOffscreenPageLimit(3);
        mVpAutoCycle.setAdapter(mPagerAdapter);
        mVpAutoCycle.addOnPageChangeListener(this);

    }

    /* 填充数据
     * @param mModule 对象
     * */
    public void setData(MusicBannerModule mModule) {
        this.mModule = mModule;
        mCount = mModule.getMusicBannerTags().size();
        // The indicator is resized to one bar per tag before the adapter refreshes.
        mAcVp.setItemSize(mCount);
        mPagerAdapter.notifyDataSetChanged();
        // Drop any pending advance first so replacing the data never leaves two advances queued.
        mHandler.removeMessages(MESSAGE_POSITION);
        Message msg = mHandler.obtainMessage(MESSAGE_POSITION);
        msg.arg1 = mCurrentPosition + 1;
        mHandler.sendMessageDelayed(msg, delayedTime);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Fold the virtual position onto a tag, e.g. with 3 tags page 7 highlights bar 7 % 3 = 1.
        mAcVp.setIndex(position % mCount);
        mCurrentPosition = position;
        // Every selection, manual or automatic, restarts the timer, so a swipe by the user
        // postpones the next automatic advance by a full delay.
        mHandler.removeMessages(MESSAGE_POSITION);
        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_POSITION;
        msg.arg1 = mCurrentPosition + 1;
        mHandler.sendMessageDelayed(msg, delayedTime);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_POSITION) {
            int position = msg.arg1;
            // Smooth scroll to the page in arg1; the resulting onPageSelected schedules the
            // following advance.
            mVpAutoCycle.setCurrentItem(position, true);
        }
    }

    /* 从window中移除，移除handler
     * */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending message, stopping the cycle while the view is off
        // screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /* 重新加载到window中，重新启动handler
     * */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHandler != null) {
            // Schedule only when nothing is pending, so an attach right after setData doesn't
            // queue a second advance.
            if (!mHandler.hasMessages(MESSAGE_POSITION)) {
                mHandler.removeMessages(MESSAGE_POSITION);
                Message msg = mHandler.obtainMessage(MESSAGE_POSITION);
                msg.arg1 = mCurrentPosition + 1;
                mHandler.sendMessageDelayed(msg, delayedTime);
            }
        }
    }


    // 点击监听对象
    private AutoCycleViewPagerItemOnClickListener mAutoCycleViewPagerItemOnClickListener;

    public void setAutoCycleViewPagerItemOnClickListener(AutoCycleViewPagerItemOnClickListener listener) {
        this.mAutoCycleViewPagerItemOnClickListener = listener;
    }


    /**
     * Callbacks for banner clicks: PLAY passes the tag's command, and LIST passes the command and
     * the title.
     */
    public interface AutoCycleViewPagerItemOnClickListener {
        void onPlay(String url);

        void onList(String url, String name);

        void onMore(String url);
    }

    // adapter
    private class AutoCyclePagerAdapter extends PagerAdapter {

        /**
         * 300 ms cross-fade from the placeholder to the loaded image.
         */
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        /**
         * Images get a rounded-corner transform, show the default banner while loading or on
         * failure, and are disk-cached both as source and as transformed result.
         */
        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(mContext))
                .placeholder(R.mipmap.banner_default)
                .error(R.mipmap.banner_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        @Override
        public int getCount() {
            // With data the count is Integer.MAX_VALUE so swiping never reaches an end; since
            // mCurrentPosition starts at 0, auto-advance only moves towards higher positions.
            return mCount == 0 ? mCount : Integer.MAX_VALUE;

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated without a parent and added to the container by hand, because
            // instantiateItem must add its own page view.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.itemview_auto_cycle_viewpager, null);
            ImageView ivItem = (ImageView) view.findViewById(R.id.iv_item);
            Glide.with(mContext).load(mModule.getMusicBannerTags().get(position % mCount).getIcon()).apply(options).transition(DrawableTransitionOptions.with(drawableCrossFadeFactory)).into(ivItem);
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag is read again at click time from mModule, so a click reflects the
                    // current data; a tag with no command type does nothing.
                    if (mModule.getMusicBannerTags().get(position % mCount).getCmdType() != null) {
                        switch (mModule.getMusicBannerTags().get(position % mCount).getCmdType()) {
                            case PLAY:
                                // After each handled command the click is sent to the statistics
                                // log with the tag's title.
                                mAutoCycleViewPagerItemOnClickListener.onPlay(mModule.getMusicBannerTags().get(position % mCount).getCmd());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_CAROUSEL,mModule.getMusicBannerTags().get(position % mCount).getTitle());
                                break;
                            case LIST:
                                mAutoCycleViewPagerItemOnClickListener.onList(mModule.getMusicBannerTags().get(position % mCount).getCmd(), mModule.getMusicBannerTags().get(position % mCount).getTitle());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_CAROUSEL,mModule.getMusicBannerTags().get(position % mCount).getTitle());
                                break;
                            case H5:
                                toWebview(mModule.getMusicBannerTags().get(position % mCount).getCmd());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_CAROUSEL,mModule.getMusicBannerTags().get(position % mCount).getTitle());
                                break;
                            case MALL:
                                toMallWebview(mModule.getMusicBannerTags().get(position % mCount).getCmd());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_CAROUSEL,mModule.getMusicBannerTags().get(position % mCount).getTitle());
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, so setData with new
            // tags replaces all shown images.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }
    }

    /*
    *
    *after cmd analyse cmd type
    * type h5 then jump webview type
    * H5 webview url
    *
    * */
    public void toWebview(String url) {
        // Without a connection, show a toast and stay on this screen.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, StringUtil.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        // Opened through an implicit action, with the address in the "url" extra.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    public void toMallWebview(String url) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewCommonActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
