/*
 * Shows element cards, each with a title and an image loaded through Glide with rounded corners
 * and a cross-fade. Once the list is non-empty, one footer row with view type -1 follows the
 * cards. setElements replaces the list and refreshes everything. Binding stores each card's
 * position as its view tag, so the click listener created with the holder can look up the
 * element's cmd and title.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.GlideRoundTransform;
import com.mivaro.cloud.templete.SingleElement;

import java.util.List;

public class MorePageFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SingleElement> elements;
    private OnItemClickListener mOnItemClickListener;
    /**
     * 300 ms cross-fade applied to every icon load.
     */
    private  final DrawableCrossFadeFactory drawableCrossFadeFactory;
    private final RequestOptions options;

    public MorePageFragmentAdapter(Context context) {
        mContext = context;
        drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300)
                .setCrossFadeEnabled(true).build();
        // Options shared by all loads: a rounded transform, the same default image as placeholder
        // and error image, and disk caching of both the source and the transformed image.
        options = RequestOptions.bitmapTransform(new GlideRoundTransform(mContext))
                .placeholder(R.mipmap.baike_card_defult)
                .error(R.mipmap.baike_card_defult)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // -1 is the footer type returned by getItemViewType.
        if (viewType == -1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.bottom_page_qqmusic_include, parent, false);
            // 底部留出50dp
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            view.setLayoutParams(layoutParams);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_more_page_fragment_item, parent, false);

            // 设置图片大小
            ImageView imageView = view.findViewById(R.id.iv_icon);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The image height is fixed at 109 units, converted to pixels by ScreenUtils.
            layoutParams.height = ScreenUtils.toPx(mContext,109.0F);
            imageView.setLayoutParams(layoutParams);
        }
        return new ViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer's position equals elements.size(), so the footer is skipped and nothing is
        // bound to it.
        if (position < elements.size()) {
            ViewHolder viewHolder = (ViewHolder) holder;
            TextView viewById = viewHolder.getView(R.id.tv_title);
            // The click listener reads this tag to find the element for the holder's current row.
            viewHolder.itemView.setTag(position);
            viewById.setText(elements.get(position).getTitle());
            ImageView icon = viewHolder.getView(R.id.iv_icon);
            Glide.with(mContext)
                    .load(elements.get(position).getIcon())
                    .apply(options)
                    .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                    .into(icon);
        }
    }

    /**
     * 多布局切换关键
     */
    @Override
    public int getItemViewType(int position) {
        // The footer is the row at index size. Other rows get the default type from super, which
        // is 0.
        if (elements != null && position == elements.size()) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, with no footer. n elements give n + 1 rows.
        if (elements != null && elements.size() > 0)
            return elements.size() + 1;
        return 0;
    }


    public void setElements(List<SingleElement> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> mViews;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            mViews = new SparseArray<>();
            // Only card holders get a click listener; the footer has none. The listener is created
            // once per holder and reads the tag at click time, so it follows rebinding.
            if (viewType != -1) {
                itemView.setOnClickListener((View view) -> {
                    // 当前位置保存在tag中
                    int position = (int) view.getTag();
                    mOnItemClickListener.onClick(elements.get(position).getCmd(),
                                                 elements.get(position).getTitle());
                });
            }
        }

        /**
         * 使用泛型优化findViewById冗余问题
         * @param viewId view id
         */
        public <V extends View> V getView(int viewId) {
            // Each holder caches view lookups by id, so findViewById runs only on the first
            // request for each id.
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (V) view;
        }
    }

    public interface OnItemClickListener{
        void onClick(String txt,String title);
    }
}
