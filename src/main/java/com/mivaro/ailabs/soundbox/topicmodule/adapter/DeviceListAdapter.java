/*
 * Backs a list view of devices. addDatas swaps in a new list and triggers a refresh, getCount and
 * getItem read that list, and getView inflates one row per position that shows the device icon and
 * a name line. Until addDatas is called the list is null, and getCount treats that as empty.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.DeviceListBean;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Held by reference exactly as passed to addDatas; null means no rows.
     */
    private List<DeviceListBean> mDatas;
    private final Context mContext;

    public void addDatas(List<DeviceListBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    public DeviceListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked: a null list or an index at or past the size yields
        // null.
        if (mDatas != null && position < mDatas.size()) {
            return mDatas.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused only when its holder was built for this same position;
        // otherwise a new row is inflated, so no two positions share one set of views.
        if (convertView == null || (convertView.getTag() != null && ((ViewHolder) convertView.getTag()).position != position)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_item_device_list, null);
            holder = new ViewHolder();
            holder.position = position;
            holder.mImageView = convertView.findViewById(R.id.device_icon);
            holder.mNameView = convertView.findViewById(R.id.device_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceListBean deviceListBean = mDatas.get(position);

        if (deviceListBean != null) {
            String url = deviceListBean.getSkuIconUrl();
            if(!TextUtils.isEmpty(url)){
                // Passes common_ic_default to the loader along with the URL; an empty or null URL
                // sets that drawable directly instead.
                ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, url, holder.mImageView);
            } else {
                holder.mImageView.setImageResource(R.drawable.common_ic_default);
            }
            // Name and code are joined by two spaces, so "Speaker" and "A1" give "Speaker  A1".
            String name = deviceListBean.getSkuName() + "  " + deviceListBean.getSkuCode();
            holder.mNameView.setText(name);
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView mImageView;
        private TextView mNameView;
        /**
         * The position this row was inflated for, compared against the position in later getView
         * calls.
         */
        private int position;
    }
}
