/*
 * Shows a list of policy entries as tappable rows and forwards taps to an optional listener. Each
 * row is the entry's name wrapped in Chinese title brackets. The caller supplies the list through
 * setPrivacyList, which redraws every row; until then the adapter reports zero rows.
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
import com.mivaro.aiheadset.bean.PolicyObj;

import java.util.ArrayList;

/**
 * 隐私声明列表
 */
public class PrivacyListAdapter extends RecyclerView.Adapter<PrivacyListAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The adapter keeps the caller's list itself rather than a copy, so the row count and text
     * follow whatever that list holds at the next bind.
     */
    public ArrayList<PolicyObj> mPrivacyList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
        }
    }

    public PrivacyListAdapter(Context context) {
        this.mContext = context;
    }

    public void setPrivacyList(ArrayList<PolicyObj> mPrivacyList) {
        this.mPrivacyList = mPrivacyList;
        // Full refresh, because the whole list may have been replaced.
        notifyDataSetChanged();
    }

    /**
     * 定义接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @NonNull
    @Override
    public PrivacyListAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.privacy_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final ViewHolder viewHolder, int position) {
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // The click handler is attached only if a callback was already registered when the row
            // was bound; a callback registered later reaches only rows bound after that.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not taken from the bind, so the
                    // reported index matches the current layout.
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
        viewHolder.tv_item_name.setText("《" + mPrivacyList.get(position).name + "》");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if (mPrivacyList == null) {
            return 0;
        }
        return mPrivacyList.size();
    }
}
