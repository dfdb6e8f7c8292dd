/*
 * Lays out a list of tip strings in a RecyclerView, one text item per string. setTipsData must be
 * called before the adapter is queried, since getItemCount reads the list's size directly.
 * setOnItemClickLitener must come before binding for rows to get click handlers. Each bind sets
 * the text and margins and, when a listener exists, reports clicks and long clicks with the row's
 * current layout position.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private Context mContext;
    private List<String> datas;
    private OnItemClickLitener mOnItemClickLitener;


    public HorizontalAdapter(Context context) {
        mContext = context;
    }


    public void setTipsData(List<String> datas) {
        this.datas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @NonNull
    @Override
    public HorizontalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalAdapter.ViewHolder holder, int position) {
        holder.vui_tips.setText(datas.get(position));
        // The first tip has no margin and every later one has a 21-pixel left margin. setMargins
        // takes raw pixels, so the gap does not scale with screen density.
        if (position == 0) {
            RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(0, 0, 0, 0);
            holder.vui_tips.setLayoutParams(rlp);
        } else if (position > 0) {
            RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(21, 0, 0, 0);
            holder.vui_tips.setLayoutParams(rlp);
        }
        LogUtils.debug("横向  " + datas.get(position));
        // 设置item的点击事件
        if (mOnItemClickLitener != null) {
            // 如果设置了回调，则设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured from position, so the index stays
                    // right after items shift without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it looks up vui_tips once, when created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView vui_tips;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vui_tips = (TextView) itemView.findViewById(R.id.vui_tips);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
