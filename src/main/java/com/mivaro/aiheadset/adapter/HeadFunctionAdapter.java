/*
 * Shows the entries of a HeadUseBean as a list of image rows and text rows. getItemViewType
 * returns each entry's type, onCreateViewHolder inflates the image layout for type 0 and the text
 * layout for type 1, and onBindViewHolder looks the entry up again by position to fill the
 * matching holder. setData only stores the bean, and the row count and types are read from it on
 * each call.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.HeadFunctionActitivy;
import com.mivaro.aiheadset.vui.bean.HeadUseBean;

public class HeadFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private HeadUseBean headUseBean;

    /**
     * The activity serves as the Context used for inflating rows.
     */
    public HeadFunctionAdapter(HeadFunctionActitivy headFunctionActitivy) {
        mContext = headFunctionActitivy;
    }

    /**
     * Does not notify the RecyclerView; rows change only when the caller requests a refresh.
     */
    public void setData(HeadUseBean headUseBean) {
        this.headUseBean = headUseBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only viewType 0 and 1 get a holder; any other type leaves this null.
        RecyclerView.ViewHolder baseViewHolder = null;
        switch (viewType) {
            case 0:
                View view0 = LayoutInflater.from(mContext).inflate(R.layout.head_use_adapter_image_item, parent, false);
                baseViewHolder = new ImageViewHolder(view0);
                break;
            case 1:
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.head_use_adapter_text_item, parent, false);
                baseViewHolder = new TextViewHolder(view1);
                break;
            default:
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips binding when there is no bean, no type list, or the position is past the end of
        // that list.
        if (headUseBean == null || headUseBean.getTypes() == null || headUseBean.getTypes().size() <= position) {
            return;
        }
        HeadUseBean.TypesBean typesBean = headUseBean.getTypes().get(position);
        if (typesBean == null) {
            return;
        }
        switch (typesBean.getType()) {
            case 0:
                // The instanceof checks stop an entry from filling a holder of the other kind if
                // its type no longer matches the holder created for it.
                if (holder instanceof ImageViewHolder) {
                    ((ImageViewHolder) holder).setData();
                }
                break;
            case 1:
                if (holder instanceof TextViewHolder) {
                    ((TextViewHolder) holder).setData(typesBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no entries it falls back to the text type 1, though getItemCount then reports 0
        // rows.
        if (headUseBean != null && headUseBean.getTypes() != null && headUseBean.getTypes().size() > 0) {
            return headUseBean.getTypes().get(position).getType();
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        if (headUseBean != null && headUseBean.getTypes() != null && headUseBean.getTypes().size() > 0) {
            return headUseBean.getTypes().size();
        }
        return 0;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView headImage;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            onFindView();
        }

        private void onFindView() {
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
        }

        /**
         * Shows the launcher icon whatever the entry holds.
         */
        public void setData() {
            if (headImage != null) {
                headImage.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvTitle, tvSubtitle;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            onFindView();
        }

        /**
         * Either view is null if the layout lacks that id; setData checks each one before writing.
         */
        private void onFindView() {
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }

        public void setData(HeadUseBean.TypesBean typesBean) {
            if (typesBean == null) return;
            String subtitle = typesBean.getSubtitle();
            String title = typesBean.getTitle();
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
            if (tvSubtitle != null) {
                tvSubtitle.setText(subtitle);
            }
        }

    }
}
