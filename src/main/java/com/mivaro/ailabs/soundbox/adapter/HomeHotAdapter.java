/*
 * Feeds a list view of hot-skill rows. Each row shows an icon loaded from the item's URL, with a
 * default drawable passed along, and the function name, description and link name. A tap logs a
 * click statistic and then opens the detail screen for that row's item. addData keeps the caller's
 * list by reference and does not call notifyDataSetChanged, so a refresh has to be triggered
 * separately. Until a list is set, getCount reports zero.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.HomeHot;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.CircleImageView;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

public class HomeHotAdapter extends BaseAdapter {

    /**
     * Null until addData is called; getCount treats null as an empty list.
     */
    private List<HomeHot> mData;
    private Activity mActivity;

    public HomeHotAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public void addData(List<HomeHot> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public HomeHot getItem(int position) {
        // Requires a non-null list from addData. While mData is null, getCount returns 0, so the
        // list view asks for no items.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,final ViewGroup parent) {
        // Each call inflates a fresh row and looks up its views. The holder lives only for this
        // call, and the passed convertView is replaced rather than reused.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mActivity).inflate(R.layout.app_item_home_hot, null);
        holder.hot_icon = (CircleImageView) convertView.findViewById(R.id.hot_icon);
        holder.hot_content = (TextView) convertView.findViewById(R.id.hot_content);
        holder.hot_title = (TextView) convertView.findViewById(R.id.hot_title);
        holder.hot_desc = (TextView) convertView.findViewById(R.id.hot_desc);

        final HomeHot homeHot = getItem(position);
        String icon = homeHot.getIconUrl();
        ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.common_ic_default, icon, holder.hot_icon);

        String content = homeHot.getFunctionName();
        // Null or empty names are shown as empty text, and the same applies to the description and
        // link name below.
        if(TextUtils.isEmpty(content)){
            content = "";
        }
        holder.hot_title.setText(content);

        String desc = homeHot.getFunctionDesc();
        if(TextUtils.isEmpty(desc)){
            desc = "";
        }
        holder.hot_desc.setText(desc);

        String linkName = homeHot.getLinkName();
        if(TextUtils.isEmpty(linkName)){
            linkName = "";
        }
        holder.hot_content.setText(linkName);

        // homeHot is final, so the listener captures this row's item. The statistic is sent before
        // navigation starts.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_SOUNDBOX_HOT_SKILL);
                HomeLogicUtil.getInstance().gotoHotDetailActivity(mActivity,homeHot);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public CircleImageView hot_icon;
        public TextView hot_title;
        public TextView hot_desc;
        public TextView hot_content;
    }


}
