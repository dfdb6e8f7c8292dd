/*
 * Builds the home page as a vertical RecyclerView with a fixed set of sections: a quick-function
 * row, an optional banner, a video row, a hot-skill list and a bottom item. Two inputs decide
 * whether the banner appears, setShowBanner and setMainBanners, combined in isBannerAvailable;
 * showing it shifts every later section down one position and raises the item count from 4 to 5.
 * Section content comes from the HomeList passed to setData, and each holder pulls its own
 * sub-list from it during binding. The default and video sections feed a nested horizontal adapter
 * created once per holder, while the hot section builds a new list adapter at every bind. Header
 * clicks lead to other screens through HomeLogicUtil or through the fragment supplied at
 * construction.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.widget.MainBannerView;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.HomeDefault;
import com.mivaro.ailabs.soundbox.bean.HomeDefaultList;
import com.mivaro.ailabs.soundbox.bean.HomeHot;
import com.mivaro.ailabs.soundbox.bean.HomeHotList;
import com.mivaro.ailabs.soundbox.bean.HomeList;
import com.mivaro.ailabs.soundbox.bean.HomeVideo;
import com.mivaro.ailabs.soundbox.bean.HomeVideoList;
import com.mivaro.ailabs.soundbox.commonlib.widget.MyListView;
import com.mivaro.ailabs.soundbox.skillmodule.fragment.SkillGroupFragment;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;
import com.mivaro.cloud.templete.mainpage.MainBanner;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Null until setData is called; binding then leaves every content section empty.
     */
    private HomeList homeList;
    private boolean showBanner;
    private List<MainBanner> mainBanners;
    /**
     * May be null; the hot-skill header click then stops after the statistics log.
     */
    private SimpleIntegratedFragment simpleIntegratedFragment;

    public HomeAdapter(Activity activity, SimpleIntegratedFragment simpleIntegratedFragment) {
        this.activity = activity;
        this.simpleIntegratedFragment = simpleIntegratedFragment;
    }

    /**
     * Replaces the whole home data and rebinds every section.
     */
    public void setData(HomeList homeList) {
        this.homeList = homeList;
        notifyDataSetChanged();
    }

    /**
     * While the banner is hidden, the new list is only stored; it appears once setShowBanner(true)
     * triggers the refresh.
     */
    public void setMainBanners(List<MainBanner> mainBanners) {
        this.mainBanners = mainBanners;
        if (showBanner) {    //已经在展示了
            notifyDataSetChanged();
        }
    }

    /**
     * Always refreshes, because toggling the banner changes both the item count and the section
     * type of every position after the first.
     */
    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps positions to sections. With a banner: 0 default, 1 banner, 2 video, 3 hot, 4 and
        // above bottom. Without: 0 default, 1 video, 2 hot, 3 and above bottom. For example,
        // position 2 is the video row with a banner and the hot list without one.
        if (isBannerAvailable()) {    //四个item类型
            if (position == 0) {
                return ITEM_TYPE.ITEM_TYPE_DEFAULT_LIST.ordinal();
            } else if (position == 1) {
                return ITEM_TYPE.ITEM_TYPE_BANNER.ordinal();
            } else if (position == 2) {
                return ITEM_TYPE.ITEM_TYPE_VIDEO_LIST.ordinal();
            } else if (position == 3) {
                return ITEM_TYPE.ITEM_TYPE_HOT_LIST.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
            }
        } else {          //三个item类型
            if (position == 0) {
                return ITEM_TYPE.ITEM_TYPE_DEFAULT_LIST.ordinal();
            } else if (position == 1) {
                return ITEM_TYPE.ITEM_TYPE_VIDEO_LIST.ordinal();
            } else if (position == 2) {
                return ITEM_TYPE.ITEM_TYPE_HOT_LIST.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
            }
        }
    }

    /**
     * The banner counts only if it is enabled and there is at least one banner; an enabled but
     * null or empty list keeps the four-item layout.
     */
    private boolean isBannerAvailable() {
        return showBanner && mainBanners != null && mainBanners.size() > 0;
    }

    @Override
    public int getItemCount() {
        // One item per section, with the extra item being the banner.
        return isBannerAvailable() ? 5 : 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are enum ordinals, the same values getItemViewType returns, so the two
        // methods agree even if the constants are reordered.
        if (viewType == ITEM_TYPE.ITEM_TYPE_DEFAULT_LIST.ordinal()) {
            return new DefaultListHolder(LayoutInflater.from(activity).inflate(R.layout.app_item_home_default_list, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_VIDEO_LIST.ordinal()) {
            return new VideoListHolder(LayoutInflater.from(activity).inflate(R.layout.app_item_home_video_list, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_BANNER.ordinal()) {
            return new BannerHolder(LayoutInflater.from(activity).inflate(R.layout.layout_main_banner, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_HOT_LIST.ordinal()) {
            return new HotListHolder(LayoutInflater.from(activity).inflate(R.layout.app_item_home_hot_list, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal()) {
            return new BottomHolder(LayoutInflater.from(activity).inflate(R.layout.layout_audio_navigation_bottom, parent, false));
        }

        // Reached only for a view type outside the enum.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DefaultListHolder) {
            // The nested adapter was created together with the holder, so binding only pushes data
            // into it.
            HomeDefaultAdapter homeDefaultAdapter = ((DefaultListHolder) holder).homeDefaultAdapter;

            if (homeList != null) {
                HomeDefaultList homeDefaultList = homeList.getHomeDefaultList();
                if (homeDefaultList != null) {
                    List<HomeDefault> list = homeDefaultList.getList();
                    // A missing or empty list skips addData, so a reused holder keeps whatever its
                    // nested adapter showed before.
                    if (list != null && list.size() > 0) {
                        homeDefaultAdapter.addData(list);
                    }
                }
            }

        } else if (holder instanceof VideoListHolder) {
            VideoListHolder videoListHolder = (VideoListHolder) holder;
            if (homeList != null) {
                HomeVideoList homeVideoList = homeList.getHomeVideoList();
                if (homeVideoList != null) {
                    List<HomeVideo> list = homeVideoList.getList();
                    if (list != null && list.size() > 0) {
                        videoListHolder.homeVideoAdapter.addData(list);
                    }
                }
            }

        } else if (holder instanceof HotListHolder) {
            HotListHolder hotListHolder = (HotListHolder) holder;
            // A new adapter is made on every bind but attached only when the hot list has items;
            // otherwise the list view keeps whatever adapter it had before.
            HomeHotAdapter homeHotAdapter = new HomeHotAdapter(activity);
            if (homeList != null) {
                HomeHotList homeHotList = homeList.getHomeHotList();
                if (homeHotList != null) {
                    List<HomeHot> list = homeHotList.getList();
                    if (list != null && list.size() > 0) {
                        homeHotAdapter.addData(list);
                        hotListHolder.hot_list_view.setAdapter(homeHotAdapter);
                    }
                }
            }

        } else if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            // The banner type is given only at a position where isBannerAvailable holds, so the
            // list passed here was non-empty when the type was chosen.
            bannerHolder.mainBannerView.setMainBanners(mainBanners);
        }
    }

    /**
     * The order of these constants fixes the numeric view type values through ordinal().
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_DEFAULT_LIST,
        ITEM_TYPE_VIDEO_LIST,
        ITEM_TYPE_HOT_LIST,
        ITEM_TYPE_BANNER,
        ITEM_TYPE_BOTTOM
    }

    /**
     * Horizontal row whose nested adapter is set up once here and refilled in onBindViewHolder.
     */
    public class DefaultListHolder extends RecyclerView.ViewHolder {
        RecyclerView default_list_view;
        HomeDefaultAdapter homeDefaultAdapter;

        public DefaultListHolder(View itemView) {
            super(itemView);
            default_list_view = (RecyclerView) itemView.findViewById(R.id.default_list);
            default_list_view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            homeDefaultAdapter = new HomeDefaultAdapter(activity);
            default_list_view.setAdapter(homeDefaultAdapter);
        }
    }

    public class VideoListHolder extends RecyclerView.ViewHolder {
        View video_all_view;
        RecyclerView video_list_view;
        HomeVideoAdapter homeVideoAdapter;

        public VideoListHolder(View itemView) {
            super(itemView);
            video_all_view = itemView.findViewById(R.id.video_all);
            video_list_view = (RecyclerView) itemView.findViewById(R.id.video_list);
            // The video header opens a topic screen through HomeLogicUtil with the arguments
            // exactly as given.
            video_all_view.setOnClickListener(v -> HomeLogicUtil.getInstance().gotoActivity(activity, 0, 1, "com.mivaro.ailabs.soundbox.topicmodule.TopicMainActivityNew", "每日一Biu"));
            video_list_view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            // Adds horizontal spacing of the dp_16 dimension between video cards.
            SimpleItemDecoration simpleItemDecoration = SimpleItemDecoration.createHorizontal(0, activity.getResources().getDimensionPixelOffset(R.dimen.dp_16), false);
            video_list_view.addItemDecoration(simpleItemDecoration);
            homeVideoAdapter = new HomeVideoAdapter(activity);
            video_list_view.setAdapter(homeVideoAdapter);
        }
    }

    public class HotListHolder extends RecyclerView.ViewHolder {
        MyListView hot_list_view;
        View hot_all;

        public HotListHolder(View itemView) {
            super(itemView);
            hot_list_view = (MyListView) itemView.findViewById(R.id.hot_list);
            hot_all = itemView.findViewById(R.id.hot_all);
            hot_all.setOnClickListener(view -> {
                // Quick repeated taps are dropped before any logging or navigation.
                if (ButtonUtils.isFastDoubleClick()) return;
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_SOUNDBOX_HOT_SKILL);
                if(simpleIntegratedFragment != null){
                    simpleIntegratedFragment.jumpToFragment(new SkillGroupFragment());
                }
            });
        }
    }

    public class BannerHolder extends RecyclerView.ViewHolder {
        MainBannerView mainBannerView;

        public BannerHolder(View itemView) {
            super(itemView);
            // Made visible here because this holder is created only when banners are available.
            mainBannerView = (MainBannerView) itemView.findViewById(R.id.iv_main_banner);
            mainBannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no data to bind, so onBindViewHolder leaves it untouched.
     */
    public class BottomHolder extends RecyclerView.ViewHolder {
        public BottomHolder(View itemView) {
            super(itemView);
        }
    }

}
