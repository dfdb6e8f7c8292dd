/*
 * Lists question titles, and tapping a row opens a detail screen for that question. Binding stores
 * the row's bean as the item view's tag. A single click listener, set once when the holder is
 * built, reads that tag back, so clicks always use the bean from the latest bind. The detail
 * screen is started with an implicit intent on an action string, with the bean as the "data"
 * extra.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

import java.util.List;

public class CommonProblemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<CommonProblemBean.ProblemBean.ItemsBean> itemsBeans;

    public CommonProblemAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<CommonProblemBean.ProblemBean.ItemsBean> itemsBeans) {
        this.itemsBeans = itemsBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder builds only this ViewHolder type, so the check passes for every row.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(itemsBeans.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_problem_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setData(null) simply shows nothing.
        return itemsBeans != null ? itemsBeans.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Views are looked up before the listener is attached, once per holder rather than on
            // every bind.
            onFindView();
            onListener();
        }

        private void onFindView() {
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }

        private void onListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is whatever the last setData stored, so it can be null if a null
                    // bean was bound.
                    CommonProblemBean.ProblemBean.ItemsBean tag = (CommonProblemBean.ProblemBean.ItemsBean) view.getTag();
                    openProblemDetailActivity(tag);
                }
            });
        }

        public void setData(CommonProblemBean.ProblemBean.ItemsBean data) {
            // The tag is set before the null check, so a reused row bound to null stops carrying
            // the previous bean.
            itemView.setTag(data);
            if (data != null) {
                String title = data.getTitle();
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }
            }
        }
    }

    private void openProblemDetailActivity(CommonProblemBean.ProblemBean.ItemsBean data) {
        // The action string is resolved to whichever activity declares it; the bean must be
        // Serializable or Parcelable for putExtra to accept it.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.COMMON_PROBLEM_DETAIL");
        intent.putExtra("data", data);
        mContext.startActivity(intent);
    }
}
