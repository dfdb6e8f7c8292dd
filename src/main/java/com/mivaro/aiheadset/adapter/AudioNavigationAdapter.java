/*
 * Renders a screen of navigation blocks, one RecyclerView row per AudioNavigationBlock, choosing
 * the layout from the block's fr_style parsed as an int. Each holder kind has its own loader that
 * fills the section title and sets the "more" link from is_resource_relative. Every click passes
 * through jumpNaigationItem or jumpNavigationMore, which log a Umeng click event with the block's
 * screen name and then hand off to JumpClassification with the fragment. The constructor computes
 * a three-column cell size that the photo and nine-lattice holders reuse. Banners started during
 * binding are collected so onDestroy can release them.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.widget.AudioItemDecorations;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.fragment.audio.JumpClassification;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.utils.GlideRoundTransform;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.widget.AudioBanner;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioNavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Section data in row order; replaced as a whole by setData.
     */
    private List<AudioNavigationBlock> audioNavigationBlockList = new ArrayList<>();
    private Context context;
    /**
     * Cell size in pixels for the three-column grid; 0 means it could not be computed, and the
     * layout sizes are then kept as they are.
     */
    private int itemViewWidth = 0;
    private int itemViewHight = 0;
    /**
     * Every banner bound so far, kept only so onDestroy can release them.
     */
    private List<AudioBanner> audioBannerList = new ArrayList<>();
    private SimpleIntegratedFragment simpleIntegratedFragment;

    public AudioNavigationAdapter(SimpleIntegratedFragment simpleIntegratedFragment) {
        this.simpleIntegratedFragment = simpleIntegratedFragment;
        context = simpleIntegratedFragment.getContext();
        // Screen width is converted to dp so the spacing below can be given in dp.
        int screenDWidth = DisplayUtils.px2dp(context, ScreenUtils.getScreenWidth(simpleIntegratedFragment.getActivity()));
        if (screenDWidth > 48) {
            // Removes 24 dp of outer margin, splits the rest into three columns and takes 8 dp off
            // each; for a 360 dp screen that is (360 - 24) / 3 - 8 = 104 dp, using integer
            // division. Screens of 48 dp or less leave the width at 0.
            itemViewWidth = DisplayUtils.dp2px(context, (screenDWidth - 24) / 3 - 8);
        }
        if (itemViewWidth != 0) {
            // Height is a fixed fraction just under the width, truncated to int, and it stays 0
            // whenever the width does.
            itemViewHight = (int) (itemViewWidth * 0.9908256880733946);
        }
    }

    /**
     * Replaces all sections rather than appending, then redraws every row.
     */
    public void setData(List<AudioNavigationBlock> data) {
        audioNavigationBlockList.clear();
        audioNavigationBlockList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Releases each banner collected in audioBannerList; banners started in AdvertLoading are
     * released only here.
     */
    public void onDestroy() {
        for (AudioBanner audioBanner : audioBannerList) {
            if (audioBanner != null) {
                audioBanner.releaseBanner();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The block's fr_style, trimmed, becomes the view type; a value that is not numeric makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(audioNavigationBlockList.get(position).getFr_style().trim());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case NavigationType.TYPE_LIST:
                return new ListViewHolder(LayoutInflater.from(context).inflate(R.layout
                        .item_audio_navigation_list, viewGroup, false));

            case NavigationType.TYPE_PHOTO:
                return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout
                        .item_audio_navigation_photo, viewGroup, false));

            case NavigationType.TYPE_ADVERT:
                return new AdvertViewHolder(LayoutInflater.from(context).inflate(R.layout
                        .item_audio_navigation_advert, viewGroup, false));

            case NavigationType.TYPE_NINE_LATTICE:
                return new NineLatticeViewHolder(LayoutInflater.from(context).inflate(R.layout
                        .item_audio_navigation_nine_lattice, viewGroup, false));
            default:
                // Placeholder for unknown types: a bare View that no loader in onBindViewHolder
                // matches, so the row shows nothing.
                return new RecyclerView.ViewHolder(new View(context)) {
                };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Each holder is exactly one of the four classes, so at most one loader runs, even though
        // the first check stands apart from the else-if chain.
        if (viewHolder instanceof ListViewHolder) {
            ListLoading((ListViewHolder) viewHolder, audioNavigationBlockList.get(i));
        }
        if (viewHolder instanceof PhotoViewHolder) {
            PhotoLoading((PhotoViewHolder) viewHolder, audioNavigationBlockList.get(i));

        } else if (viewHolder instanceof AdvertViewHolder) {
            AdvertLoading((AdvertViewHolder) viewHolder, audioNavigationBlockList.get(i));

        } else if (viewHolder instanceof NineLatticeViewHolder) {
            NineLatticeLoading((NineLatticeViewHolder) viewHolder, audioNavigationBlockList.get
                    (i));
        }
    }

    private void jumpNavigationMore(AudioNavigationBlock audioNavigationBlock) {
        // Logs the section click under CLICK_AUDIO_CONTENT before navigating; a new
        // JumpClassification is made for each click.
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo
                .CLICK_AUDIO_CONTENT, audioNavigationBlock.getScreen_name());
        new JumpClassification().jumpNavigationMore(simpleIntegratedFragment,
                audioNavigationBlock);
    }

    private void jumpNaigationItem(String screename, AudioNavigationElementInfo
            audioNavigationElementInfo) {
        // Logs the element click under CLICK_AUDIO_RECOMMEND_CONTENT with the section's screen
        // name, then navigates to the chosen element.
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo
                .CLICK_AUDIO_RECOMMEND_CONTENT, screename);
        new JumpClassification().jumpNaigationItem(simpleIntegratedFragment,
                audioNavigationElementInfo);
    }

    private void AdvertLoading(AdvertViewHolder advertViewHolder, final AudioNavigationBlock
            audioNavigationBlock) {
        List<AudioNavigationElementInfo> elementInfoList = audioNavigationBlock
                .getAudioNavigationElementList();

        // The whole element list goes to the banner, which is started and set to auto-play, then
        // added to audioBannerList so onDestroy can release it.
        advertViewHolder.audioBanner.setBannerData(elementInfoList).start();
        advertViewHolder.audioBanner.startAutoPlay();
        audioBannerList.add(advertViewHolder.audioBanner);
        advertViewHolder.audioBanner.setOnBannerListener(new AudioBanner.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The repeat-click check here is keyed by the banner page position, not by a view
                // id.
                if (ButtonUtils.isFastDoubleClick(position, 500L)) {
                    return;
                }
                AudioNavigationElementInfo audioNavigationElementInfo = advertViewHolder
                        .audioBanner.getBannerData
                                (position);
                jumpNaigationItem(audioNavigationBlock.getScreen_name(),
                        audioNavigationElementInfo);

            }
        });
        advertViewHolder.titleTv.setText(audioNavigationBlock.getScreen_name());
        // The "more" link is shown only when is_resource_relative is exactly 1; every other value
        // hides it.
        if (audioNavigationBlock.getIs_resource_relative() == 1) {
            advertViewHolder.moreLi.setVisibility(View.VISIBLE);
        } else {
            advertViewHolder.moreLi.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so a recycled holder opens the block it is
        // showing now.
        advertViewHolder.moreLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(v.getId(), 500L)) {
                    return;
                }
                jumpNavigationMore(audioNavigationBlock);
            }
        });
        // titleLi is made visible if it is GONE; nothing in this adapter hides it again.
        if (advertViewHolder.titleLi.getVisibility() == View.GONE) {
            advertViewHolder.titleLi.setVisibility(View.VISIBLE);
        }
    }

    private void PhotoLoading(PhotoViewHolder photoViewHolder, final AudioNavigationBlock
            audioNavigationBlock) {
        // Only the first element is shown; a block with an empty element list throws
        // IndexOutOfBoundsException here.
        final AudioNavigationElementInfo audioNavigationElementInfo = audioNavigationBlock
                .getAudioNavigationElementList().get(0);
        // The image is drawn with GlideRoundTransform at 8, showing banner_default while loading
        // and on error.
        Glide.with(context).load(audioNavigationElementInfo.getRecommend_pic()).apply(new
                RequestOptions().apply(RequestOptions.bitmapTransform(new GlideRoundTransform
                (context, 8))).error(R.mipmap.banner_default).placeholder(R.mipmap.banner_default))
                .into(photoViewHolder.photoIv);

        photoViewHolder.photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(v.getId(), 500L)) {
                    return;
                }
                jumpNaigationItem(audioNavigationBlock.getScreen_name(),
                        audioNavigationElementInfo);
            }
        });

        photoViewHolder.titleTv.setText(audioNavigationBlock.getScreen_name());
        if (audioNavigationBlock.getIs_resource_relative() == 1) {
            photoViewHolder.moreLi.setVisibility(View.VISIBLE);
        } else {
            photoViewHolder.moreLi.setVisibility(View.GONE);
        }
        photoViewHolder.moreLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(v.getId(), 500L)) {
                    return;
                }
                jumpNavigationMore(audioNavigationBlock);

            }
        });
        if (photoViewHolder.titleLi.getVisibility() == View.GONE) {
            photoViewHolder.titleLi.setVisibility(View.VISIBLE);
        }

    }

    private void ListLoading(ListViewHolder listViewHolder, final AudioNavigationBlock
            audioNavigationBlock) {
        String screeType = audioNavigationBlock.getScreen_type();
        // A screen_type of "2" sets the isList flag passed to AudioNavigationItemAdapter; null or
        // any other value clears it.
        boolean isList = screeType != null && screeType.equals("2");
        // A new layout manager and a new child adapter are made on every bind, so a recycled
        // holder never keeps the items of an earlier block.
        listViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AudioNavigationItemAdapter navigationListAdapter = new AudioNavigationItemAdapter(context,
                audioNavigationBlock, isList);
        navigationListAdapter.setItemListener(new AudioNavigationItemAdapter
                .AudioNavigationAdapterListener() {
            @Override
            public void onItemClickListener(AudioNavigationElementInfo audioNavigationElementInfo) {
                // Element clicks inside the nested list are logged with this section's screen
                // name.
                jumpNaigationItem(audioNavigationBlock.getScreen_name(),
                        audioNavigationElementInfo);
            }
        });
        listViewHolder.recyclerView.setAdapter(navigationListAdapter);
        listViewHolder.titleTv.setText(audioNavigationBlock.getScreen_name());
        if (audioNavigationBlock.getIs_resource_relative() == 1) {
            listViewHolder.moreLi.setVisibility(View.VISIBLE);
        } else {
            listViewHolder.moreLi.setVisibility(View.GONE);
        }
        listViewHolder.moreLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(v.getId(), 500L)) {
                    return;
                }
                jumpNavigationMore(audioNavigationBlock);
            }
        });
        if (listViewHolder.titleLi.getVisibility() == View.GONE) {
            listViewHolder.titleLi.setVisibility(View.VISIBLE);
        }

    }

    private void NineLatticeLoading(NineLatticeViewHolder latticeViewHolder, final
    AudioNavigationBlock audioNavigationBlock) {
        List<AudioNavigationElementInfo> elementInfoList = audioNavigationBlock
                .getAudioNavigationElementList();
        View view;
        int listSize = elementInfoList.size();
        // Clearing the grid first stops a recycled holder from keeping cells inflated for an
        // earlier block.
        latticeViewHolder.latticeGl.removeAllViews();
        String screeType = audioNavigationBlock.getScreen_type();
        // A screen_type of "2" turns on numbered markers for the cells.
        boolean isOrder = screeType != null && screeType.equals("2");
        int i = 1;

        for (int j = 0; j < listSize; j++) {
            final AudioNavigationElementInfo audioNavigationElementInfo = elementInfoList.get(j);
            view = View.inflate(context, R.layout.item_audio_all_content_display, null);
            ImageView imageView = view.findViewById(R.id.item_audio_content_display_iv);
            TextView titleTv = view.findViewById(R.id.item_audio_content_display_title_tv);
            TextView horderIv = view.findViewById(R.id.item_audio_content_display_marker_tv);
            // Cells get the computed width and height only when both were worked out; the title
            // shares the width so long titles wrap inside the cell.
            if (itemViewWidth != 0 && itemViewHight != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
                        .getLayoutParams();
                params.width = itemViewWidth;
                params.height = itemViewHight;
                imageView.setLayoutParams(params);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) titleTv
                        .getLayoutParams();
                params1.width = itemViewWidth;
                titleTv.setLayoutParams(params1);
            }
            titleTv.setText(audioNavigationElementInfo.getElement_title());
            // Markers count up from 1 in list order, so three elements show "1", "2" and "3".
            if (isOrder) {
                horderIv.setVisibility(View.VISIBLE);
                horderIv.setText(i + "");
                i++;
            } else {
                horderIv.setVisibility(View.GONE);
            }
            Glide.with(context).load(audioNavigationElementInfo.getRecommend_pic()).apply(new
                    RequestOptions().apply(RequestOptions.bitmapTransform(new
                    GlideRoundTransform(context, 8))).error(R.mipmap.default_img)
                    .placeholder(R.mipmap.default_img))
                    .into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick(v.getId(), 500L)) {
                        return;
                    }
                    jumpNaigationItem(audioNavigationBlock.getScreen_name(),
                            audioNavigationElementInfo);
                }
            });

            latticeViewHolder.latticeGl.addView(view);
            // This sits inside the loop, so a block with no elements leaves titleLi as it was.
            if (latticeViewHolder.titleLi.getVisibility() == View.GONE) {
                latticeViewHolder.titleLi.setVisibility(View.VISIBLE);
            }
        }
        latticeViewHolder.titleTv.setText(audioNavigationBlock.getScreen_name());

        if (audioNavigationBlock.getIs_resource_relative() == 1) {
            latticeViewHolder.moreLi.setVisibility(View.VISIBLE);
        } else {
            latticeViewHolder.moreLi.setVisibility(View.GONE);
        }
        latticeViewHolder.moreLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(v.getId(), 500L)) {
                    return;
                }
                jumpNavigationMore(audioNavigationBlock);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check never fires, since the field is set at construction and only cleared and
        // refilled by setData.
        return (audioNavigationBlockList == null) ? 0 : audioNavigationBlockList.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout titleLi;
        private final TextView titleTv;
        private final LinearLayout moreLi;
        private final RecyclerView recyclerView;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLi = itemView.findViewById(R.id.item_audio_navigation_title_li);
            titleTv = itemView.findViewById(R.id.item_audio_navigation_title_tv);
            moreLi = itemView.findViewById(R.id.item_audio_navigation_more_li);
            recyclerView = itemView.findViewById(R.id.item_audio_navigation_list_recycler);
            // The spacing decoration is added once in the holder constructor, not on bind, so it
            // does not pile up each time the holder is rebound.
            recyclerView.addItemDecoration(new AudioItemDecorations(LinearLayoutManager
                    .VERTICAL, DisplayUtils.dp2px(context, 5.0F)));
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout titleLi;
        private final TextView titleTv;
        private final LinearLayout moreLi;
        private final ImageView photoIv;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLi = itemView.findViewById(R.id.item_audio_navigation_title_li);
            titleTv = itemView.findViewById(R.id.item_audio_navigation_title_tv);
            moreLi = itemView.findViewById(R.id.item_audio_navigation_more_li);
            photoIv = itemView.findViewById(R.id.item_audio_navigation_photo_iv);
            // Only the height is set from the computed cell size; the width comes from the layout.
            if (itemViewWidth != 0 && itemViewHight != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoIv
                        .getLayoutParams();
                params.height = itemViewHight;
                photoIv.setLayoutParams(params);
            }

        }
    }

    public class AdvertViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout titleLi;
        private final TextView titleTv;
        private final LinearLayout moreLi;
        private final AudioBanner audioBanner;

        public AdvertViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLi = itemView.findViewById(R.id.item_audio_navigation_title_li);
            titleTv = itemView.findViewById(R.id.item_audio_navigation_title_tv);
            moreLi = itemView.findViewById(R.id.item_audio_navigation_more_li);
            audioBanner = itemView.findViewById(R.id.item_audio_navigation_advert_banner);
        }
    }

    public class NineLatticeViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout titleLi;
        private final TextView titleTv;
        private final LinearLayout moreLi;
        private final GridLayout latticeGl;

        public NineLatticeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLi = itemView.findViewById(R.id.item_audio_navigation_title_li);
            titleTv = itemView.findViewById(R.id.item_audio_navigation_title_tv);
            moreLi = itemView.findViewById(R.id.item_audio_navigation_more_li);
            latticeGl = itemView.findViewById(R.id.item_audio_navigation_nine_lattice_gl);
            // Three columns match the three-column split used for itemViewWidth in the
            // constructor.
            latticeGl.setColumnCount(3);
        }
    }

    /**
     * Numeric fr_style values used as RecyclerView view types. Any other value gets an empty holder.
     */
    public interface NavigationType {
        int TYPE_LIST = 2;
        int TYPE_PHOTO = 3;
        int TYPE_ADVERT = 4;
        int TYPE_NINE_LATTICE = 5;
    }
}
