/*
 * Builds the rows for the saved-address list, showing a label and icon chosen by the entry's type
 * and its address text. The list is replaced wholesale through addDatas.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HomeOrCompanyAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeOrCompany> mDatas;

    public HomeOrCompanyAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the list reference, so the caller must call notifyDataSetChanged afterwards, as
     * HomeOrCompanyActivity does.
     */
    public void addDatas(List<HomeOrCompany> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public HomeOrCompany getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.map_item_home_company, null);
        viewHolder.name_view = (TextView) convertView.findViewById(R.id.name_view);
        viewHolder.location_view = (TextView) convertView.findViewById(R.id.location_view);
        viewHolder.logo_view = (ImageView) convertView.findViewById(R.id.logo_view);

        HomeOrCompany homeOrCompany = getItem(i);
        // Any type other than "1" or "2" leaves the label and icon as the layout defines them.
        String type = homeOrCompany.getType();// 类型：1家；2公司
        if ("1".equals(type)) {
            viewHolder.name_view.setText("家");
            viewHolder.logo_view.setBackgroundResource(R.mipmap.map_icon_home);
        } else if ("2".equals(type)) {
            viewHolder.name_view.setText("公司");
            viewHolder.logo_view.setBackgroundResource(R.mipmap.map_icon_company);
        }

        String address = homeOrCompany.getAddress();
        // A null or empty address shows a fixed "not set yet" text instead of a blank line.
        address = TextUtils.isEmpty(address) ? "暂未设置" : address;
        viewHolder.location_view.setText(address);

        return convertView;
    }

    /**
     * Groups the three row views found in getView, which fills them straight away.
     */
    class ViewHolder {
        public TextView name_view;
        public TextView location_view;
        public ImageView logo_view;
    }

}
