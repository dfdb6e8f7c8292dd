/*
 * Lists contact entries as name/value rows in a ListView-style adapter. addDatas stores the
 * caller's list without refreshing, so the caller notifies afterwards. getView inflates a new row
 * each time and fills its two text views from getItem.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.ExtInfoContactBean;

import java.util.List;

public class ConnectUsAdapter extends BaseAdapter {
    private List<ExtInfoContactBean> mDatas;
    private Context mContext;

    public ConnectUsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference; passing null makes getCount return zero.
     */
    public void addDatas(List<ExtInfoContactBean> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public ExtInfoContactBean getItem(int position) {
        // Reached only for positions below getCount, so mDatas is non-null here.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Each call inflates a new row; the convertView passed in is replaced, not reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item_connect_us, null);
        holder.mKeyView = (TextView) convertView.findViewById(R.id.connect_us_key);
        holder.mValueView = (TextView) convertView.findViewById(R.id.connect_us_value);

        ExtInfoContactBean data = getItem(position);
        holder.mKeyView.setText(data.getName());
        holder.mValueView.setText(data.getValue());

        return convertView;
    }

    class ViewHolder {
        public TextView mKeyView;
        public TextView mValueView;
    }
}
