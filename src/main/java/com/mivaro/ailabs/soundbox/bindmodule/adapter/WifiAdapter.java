/*
 * Shows Wi-Fi network names in a ListView and marks the one equal to currentSsidName with a tick
 * icon. The caller supplies the name list and sets the current name, and rows are recycled through
 * a ViewHolder stored as the view's tag.
 */
package com.mivaro.ailabs.soundbox.bindmodule.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.bindmodule.R;

import java.util.List;

/**
 * Ap热点列表的适配器
 */
public class WifiAdapter extends BaseAdapter {

    private Activity mContext;
    private List<String> mApDeviceList;
    /**
     * The name to mark as selected. The setter does not notify the list, so a change shows only on
     * the next redraw.
     */
    private String currentSsidName;

    public WifiAdapter(Activity context, List<String> strings) {
        this.mContext = context;
        this.mApDeviceList = strings;
    }

    public String getCurrentSsidName() {
        return currentSsidName;
    }

    public void setCurrentSsidName(String currentSsidName) {
        this.currentSsidName = currentSsidName;
    }

    @Override
    public int getCount() {
        return mApDeviceList.size();
    }

    @Override
    public String getItem(int position) {
        return mApDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // With no parent passed, the row root's layout params are ignored by the inflater.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bind_item_connect_first_step, null);
            mHolder.mSsidName = (TextView) convertView.findViewById(R.id.wifi_name);
            mHolder.mIconSelected = (ImageView) convertView.findViewById(R.id.wifi_icon_select);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String wifiName = getItem(position);
        // A null or empty name leaves both the text and the icon of the row unchanged.
        if (!TextUtils.isEmpty(wifiName)) {
            mHolder.mSsidName.setText(wifiName);
            if (!TextUtils.isEmpty(getCurrentSsidName())) {
                // The match is exact and case-sensitive: with the current name "Home", the row
                // "Home" shows the icon and "home" does not. INVISIBLE keeps the icon's space, so
                // names stay aligned.
                if (wifiName.equals(getCurrentSsidName())) {
                    mHolder.mIconSelected.setVisibility(View.VISIBLE);
                } else {
                    mHolder.mIconSelected.setVisibility(View.INVISIBLE);
                }
            }

        }
        return convertView;
    }

    static class ViewHolder {
        private TextView mSsidName;
        private ImageView mIconSelected;
    }

}
