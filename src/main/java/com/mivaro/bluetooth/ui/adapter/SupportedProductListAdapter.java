/*
 * Shows the supported products of several device groups as one flat scrolling list, with a single
 * footer row after the last product. setSupportedDeviceList sorts the groups, flattens their
 * products into the adapter's list and refreshes. getItemCount and getItemViewType then treat the
 * index equal to the list size as the footer. Binding splits each product name into a main name
 * and a bracketed label, and a tap on a product row passes that product to the registered
 * listener.
 */
package com.mivaro.bluetooth.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.bluetooth.R;
import com.mivaro.cloud.device.SupportedDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SupportedProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    private Context mContext;
    private OnSupportedProductSelectedListener onSupportedProductSelectedListener;
    /**
     * Flattened products in display order. Row positions 0 to size-1 index this list directly, and
     * position size is the footer.
     */
    private List<SupportedDeviceInfo.SupportedProductInfo> supportedProductList = new ArrayList<>();

    public SupportedProductListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnSupportedProductSelectedListener(OnSupportedProductSelectedListener onSupportedProductSelectedListener) {
        this.onSupportedProductSelectedListener = onSupportedProductSelectedListener;
    }

    public void setSupportedDeviceList(List<SupportedDeviceInfo> supportedDeviceList) {
        // Sorts the caller's list in place by getModelSort, highest first, so higher-valued groups
        // lead; products keep their own order within each group.
        Collections.sort(supportedDeviceList, (o1, o2) -> o2.getModelSort() - o1.getModelSort());

        // Clearing before refilling makes repeated calls replace the rows rather than append to
        // them.
        supportedProductList.clear();
        for (SupportedDeviceInfo supportedDeviceInfo : supportedDeviceList) {
            supportedProductList.addAll(supportedDeviceInfo.getProductInfos());
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (VIEW_TYPE_NORMAL == type) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_supported_device_item, viewGroup, false);
            return new NormalViewHolder(view);
        } else if (VIEW_TYPE_FOOTER == type) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_device_list_footer, viewGroup, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_NORMAL) {
            return;
        }

        NormalViewHolder nHolder = (NormalViewHolder) holder;
        // The row index comes from the holder's layout position; for normal rows it is below the
        // list size, so the get below stays in range.
        int pos = nHolder.getLayoutPosition();

        SupportedDeviceInfo.SupportedProductInfo item = supportedProductList.get(pos);

        /*
         * 产品名称支持格式如下，需要格式化为普通名称和括号内小字体两部分展示，如：AI体脂秤Pro、BT-03(AI耳机2pro版)、XX(XX/XX)
         */
        final String nativeName = item.getProductName();

        // Only names containing both brackets are split; any other name is shown whole with the
        // label hidden.
        if (nativeName.contains("(") && nativeName.contains(")")) {
            // The last pair is tried first. For "X(a)Y(" the last "(" is at 5 and the last ")" at
            // 3, so the first "(" at 1 is used instead, giving label "a" and name "XY(".
            int openBracketIndex = nativeName.lastIndexOf("(");
            int closeBracketIndex = nativeName.lastIndexOf(")");

            if (openBracketIndex >= closeBracketIndex) {
                openBracketIndex = nativeName.indexOf("(");
            }

            // Still no "(" before the ")", as in "A)B(": both searches give 3 against ")" at 1, so
            // the raw name is shown.
            if (openBracketIndex >= closeBracketIndex) {
                // 括号嵌套错误，直接显示
                nHolder.labelTv.setVisibility(View.GONE);
                nHolder.nameTv.setText(nativeName);
            } else {
                final String label = nativeName.substring(openBracketIndex + 1, closeBracketIndex);

                nHolder.labelTv.setVisibility(View.VISIBLE);
                nHolder.labelTv.setText(label);

                // Removes every occurrence of the bracketed label, not only the one that was
                // found.
                String name = nativeName.replace("(" + label + ")", "");

                nHolder.nameTv.setText(name);
            }
        } else {
            // Visibility is set on every bind because recycled holders may still be VISIBLE from
            // an earlier product.
            nHolder.labelTv.setVisibility(View.GONE);
            nHolder.nameTv.setText(nativeName);
        }

        // 显示销售信息
        nHolder.uspTv.setText(item.getProductUSP());

        // 加载图片
        Glide.with(mContext).load(item.getProductListImageUrl()).into(nHolder.iconIv);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty list still shows one footer row.
        return supportedProductList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == supportedProductList.size() ? VIEW_TYPE_FOOTER : VIEW_TYPE_NORMAL;
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private ImageView iconIv;
        private TextView uspTv;
        private TextView labelTv;

        NormalViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.tv_supported_device_item);
            labelTv = itemView.findViewById(R.id.tv_supported_device_item_label);
            iconIv = itemView.findViewById(R.id.iv_supported_device_item);
            uspTv = itemView.findViewById(R.id.tv_supported_device_item_state);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition is NO_POSITION while the row is being removed or laid out
                // again; such taps are dropped, as are taps made while no listener is set.
                if (SupportedProductListAdapter.this.onSupportedProductSelectedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    SupportedProductListAdapter.this.onSupportedProductSelectedListener.onSupportedProductSelected(supportedProductList.get(getAdapterPosition()));
                }
            });
        }

    }

    /**
     * The footer holder keeps no views; binding skips it, and it has no click handler.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public interface OnSupportedProductSelectedListener {

        void onSupportedProductSelected(SupportedDeviceInfo.SupportedProductInfo info);

    }

}
