/*
 * Shows search results as rounded image cards with a title and description, followed by one footer
 * row whose content follows footer_state. getItemCount adds the footer slot to the data size, and
 * getItemViewType marks the last position as the footer, so creating and binding pick the holder
 * type by position. changeState updates the footer state and rebinds all rows. Taps on result rows
 * go to OnItemClickLitener with the row's current layout position.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.cloud.audio.bean.SearchResultInfo;

import java.util.List;

public class AudioSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SearchResultInfo> dataList;
    static final int TYPE_ITEM = 0;
    static final int TYPE_FOOTER = 1;

    public AudioSearchAdapter(Context context, List<SearchResultInfo> dataList) {
        this.context = context;
        // Keeps the caller's list reference rather than a copy, so changes the caller makes show
        // up after a notify.
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType produces only these two types; any other value returns null.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_audio_search_view, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_load_more_layout, parent, false);
            LogUtils.debug("FootViewHolder1");
            return new FootViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_title.setText(dataList.get(position).getTitle());
            viewHolder.tv_description.setText(StringUtils.removeBlank(dataList.get(position).getDescription()));
            RequestOptions options = new RequestOptions();
            //设置圆角效果
            MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<Bitmap>(new CenterCrop(),
                    new RoundedCorners(24));
            // Crops to the center first, then rounds the corners with a 24-pixel radius. The same
            // card image serves as both placeholder and error image.
            options = RequestOptions.bitmapTransform(multiTransformation)
                    .placeholder(R.mipmap.baike_card_defult)
                    .error(R.mipmap.baike_card_defult);
            Glide.with(context).load(dataList.get(position).getImageUrl()).apply(options).into(viewHolder.iv_search);
            // The tap listener is attached only if one was registered before this bind, so
            // registering one later affects a row only once it is bound again.
            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at tap time, so the reported index is the
                        // row's current place, not its bind-time position.
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                    }
                });
            }
        } else if (holder instanceof FootViewHolder) {
            LogUtils.debug("FootViewHolder");
            FootViewHolder footViewHolder = (FootViewHolder) holder;

            // A footer at position 0 means the list is empty, with a count of 1, so every footer
            // view is hidden.
            if (position == 0) {//添加空数据时
                footViewHolder.mProgressBar.setVisibility(View.GONE);
                footViewHolder.tv_state.setText("");
                footViewHolder.tv_state.setVisibility(View.GONE);
                footViewHolder.tv_line1.setVisibility(View.GONE);
                footViewHolder.tv_line2.setVisibility(View.GONE);
            }
            // Position 0 forces NO_FOOTER. Otherwise footer_state chooses loading (spinner and
            // text), no more data (text and both lines), or hidden.
            switch (position == 0 ? NO_FOOTER : footer_state) {
                case LOADING_MORE://正在加载
                    footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    footViewHolder.tv_state.setVisibility(View.VISIBLE);
                    footViewHolder.tv_state.setText("加载中");
                    footViewHolder.tv_line1.setVisibility(View.GONE);
                    footViewHolder.tv_line2.setVisibility(View.GONE);
                    break;
                case NO_MORE://没有更多数据
                    footViewHolder.mProgressBar.setVisibility(View.GONE);
                    footViewHolder.tv_state.setVisibility(View.VISIBLE);
                    footViewHolder.tv_state.setText("我是有底线的");
                    footViewHolder.tv_line1.setVisibility(View.VISIBLE);
                    footViewHolder.tv_line2.setVisibility(View.VISIBLE);
                    break;
                case NO_FOOTER://不显示footview
                    footViewHolder.mProgressBar.setVisibility(View.GONE);
                    footViewHolder.tv_state.setText("");
                    footViewHolder.tv_state.setVisibility(View.GONE);
                    footViewHolder.tv_line1.setVisibility(View.GONE);
                    footViewHolder.tv_line2.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.debug("position" + position + " " + getItemCount());
        // The last position is always the footer. With 3 results the count is 4 and position 3 is
        // the footer; with an empty list, position 0 is.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even a footer; an empty list still gives 1 for the
        // footer.
        return dataList != null ? dataList.size() + 1 : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_description;
        ImageView iv_search;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_description = itemView.findViewById(R.id.tv_description);
            iv_search = itemView.findViewById(R.id.iv_search);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView tv_state;
        private View tv_line1;
        private View tv_line2;

        public FootViewHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            tv_state = (TextView) view.findViewById(R.id.foot_view_item_tv);
            tv_line1 = view.findViewById(R.id.tv_line1);
            tv_line2 = view.findViewById(R.id.tv_line2);
        }
    }


    public static final int LOADING_MORE = 1;
    public static final int NO_MORE = 2;
    public static final int NO_FOOTER = 3;
    /**
     * Starts as LOADING_MORE. A value other than the three constants leaves the footer views as
     * they were last bound, apart from the position 0 reset.
     */
    int footer_state = LOADING_MORE;

    //设置底部加载状态
    public void changeState(int state) {
        // notifyDataSetChanged rebinds every row, not just the footer.
        this.footer_state = state;
        notifyDataSetChanged();
    }


    //声明接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    //定义接口对象
    private OnItemClickLitener mOnItemClickLitener;

    //设置点击监听的方法
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
