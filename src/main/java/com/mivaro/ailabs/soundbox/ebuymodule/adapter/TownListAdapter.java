/*
 * Supplies TownBean entries as ebuy_item_address rows, each showing getTownName. Rows are recycled
 * through a ViewHolder in the view's tag, and item ids equal positions. SelectTownActivity reads
 * the chosen TownBean back through getItemAtPosition, which returns this adapter's item.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.TownBean;

import java.util.List;

public class TownListAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Towns as passed in, kept by reference; getItem returns entries straight from this list.
     */
    private List<TownBean> mProvinceList;


    public TownListAdapter(Activity context, List<TownBean> provinceList) {
        mContext = context;
        mProvinceList = provinceList;
    }

    @Override
    public int getCount() {
        return mProvinceList.size();
    }

    @Override
    public TownBean getItem(int i) {
        return mProvinceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ebuy_item_address, null);

            holder.mAddressName = (TextView) convertView.findViewById(R.id.receipe_address_name);
            holder.mNextIcon = (ImageView) convertView.findViewById(R.id.receipe_address_next_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        TownBean item = getItem(position);
        if (null != item) {
            holder.mAddressName.setText(item.getTownName());
            // Unlike the other address adapters, town rows hide the arrow icon with GONE, which
            // also frees its layout space. It is not set back to visible anywhere here, so a row
            // bound with a non-null town shows no arrow.
            holder.mNextIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView mAddressName;
        private ImageView mNextIcon;
    }
}
