/*
 * Shows quick-function entries as icon-and-name cells in a RecyclerView, sized so that four cells
 * fill the parent's width. addData swaps in a new list and refreshes, and onBindViewHolder loads
 * each icon with a default placeholder and sets the name. A tap looks up the entry at the holder's
 * current adapter position, logs its function name for statistics and hands the entry to
 * HomeLogicUtil for navigation.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.HomeDefault;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.CircleImageView;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

public class HomeDefaultAdapter extends RecyclerView.Adapter<HomeDefaultAdapter.ViewHolder> {
    private List<HomeDefault> mData;
    private Activity mActivity;

    public HomeDefaultAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Replaces the list rather than appending to it; passing null empties the view.
     */
    public void addData(List<HomeDefault> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public HomeDefault getItem(int position) {
        // Called only with positions below getItemCount, so mData is non-null here.
        return mData.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes the parent through so the holder can size the cell from the parent's measured
        // width.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.app_item_home_default, parent, false), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeDefault data = getItem(position);
        String iconUrl = data.getIconUrl();
        ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.common_ic_default, iconUrl, holder.default_icon);

        String functionName = data.getFunctionName();
        // A null or empty name shows as empty text.
        holder.default_name.setText(TextUtils.isEmpty(functionName) ? "" : functionName);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView default_icon;
        public TextView default_name;

        public ViewHolder(@NonNull View itemView, ViewGroup parent) {
            super(itemView);
            // Sets the cell width to a quarter of the parent's inner width; for example, a
            // measured width of 1080 px with 20 px padding on each side gives (1080 - 40) / 4 =
            // 260 px. Inflating with a parent gives the view layout params, so they are non-null
            // here.
            itemView.getLayoutParams().width = (parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / 4;
            default_icon = (CircleImageView) itemView.findViewById(R.id.default_icon);
            default_name = (TextView) itemView.findViewById(R.id.default_name);
            itemView.setOnClickListener(v -> {
                // Reads the position at tap time so this listener, set once per holder, follows
                // rebinding; NO_POSITION means the item was removed or the data changed and has
                // not been laid out again.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                HomeDefault homeDefault = getItem(position);
                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_SOUNDBOX_QUICK_BUTTON, homeDefault.getFunctionName());
                HomeLogicUtil.getInstance().gotoDefaultDetailActivity(mActivity, homeDefault);
            });
        }
    }
}
