/*
 * Feeds a list of banner entries to a RecyclerView, each page showing the banner image, its title
 * and a "page/total" label. Clicks on an image are reported to an optional listener along with the
 * index of that banner in the list. The list is fixed at construction, and the item count equals
 * its size.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.HomeBanner;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Banner适配器
 */
public class HomeBannerAdapter extends RecyclerView.Adapter<HomeBannerAdapter.MzViewHolder> {
    private Activity mActivity;
    private List<HomeBanner> data;
    /**
     * Optional; image clicks do nothing while it is null.
     */
    private OnBannerItemClickListener onBannerItemClickListener;

    public HomeBannerAdapter(Activity context, List<HomeBanner> homeBanners) {
        this.mActivity = context;
        this.data = homeBanners;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.app_item_home_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, int position) {
        // Keeps the modulo below from dividing by zero when the list is empty.
        if (data == null || data.isEmpty()) {
            return;
        }

        // Because getItemCount returns exactly data.size(), position is always below the size, so
        // this equals position; for example, position 2 of 5 gives index 2.
        final int dataIndex = position % data.size();
        HomeBanner banner = data.get(dataIndex);

        String title = banner.getResourceName();
        // A null or empty title shows as empty text.
        holder.desc_view.setText(TextUtils.isEmpty(title) ? "" : title);

        // One-based page label; for example, position 2 with 5 items gives "3/5".
        holder.page_view.setText((position + 1) + "/" + getItemCount());

        ImageView image_view = holder.image_view;
        ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.app_home_icon_video_default, banner.getDownloadUrl(), image_view);
        // A new listener is set on each bind and captures that bind's dataIndex, so a recycled
        // holder reports the banner it currently shows.
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(dataIndex);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        TextView desc_view;
        TextView page_view;
        ImageView image_view;

        MzViewHolder(View itemView) {
            super(itemView);
            image_view = (ImageView) itemView.findViewById(R.id.image_view);
            desc_view = (TextView) itemView.findViewById(R.id.desc_view);
            page_view = (TextView) itemView.findViewById(R.id.page_view);
        }
    }

    /**
     * Receives the banner's index in the list, not a RecyclerView position.
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
