/*
 * Shows ringtones as rows with a name and a choose mark. The mark is visible only for entries
 * whose own isSelected flag is true, so the selection lives in the data, not in the adapter. Rows
 * are recycled through convertView with a ViewHolder stored as the view's tag. addDatas keeps the
 * caller's list and triggers no redraw, and getCount is zero until a list is set.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.RingToneBean;

import java.util.List;

public class RingToneAdapter extends BaseAdapter {

    private Context mContext;
    private List<RingToneBean> mDatas;

    public RingToneAdapter(Context context) {
        this.mContext = context;
    }

    public void addDatas(List<RingToneBean> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return  mDatas != null ?  mDatas.size() : 0;
    }

    @Override
    public RingToneBean getItem(int position) {
        // Requires a non-null list from addDatas.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
       return position;
    }


    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder holder ;

        // On first use a row is inflated and its holder stored as the tag. A recycled row gets its
        // holder back from the tag and skips the lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item_ring_tone,null);
            holder.mRingName = (TextView) convertView.findViewById(R.id.ring_name);
            holder.mChooseImageView = (ImageView) convertView.findViewById(R.id.choose_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        RingToneBean ringToneBean = getItem(position);

        String name = ringToneBean.getRingToneName();
        holder.mRingName.setText(name);

        boolean isSelected = ringToneBean.isSelected();
        // Both states are set on every bind, so a recycled row never keeps the previous entry's
        // mark. INVISIBLE keeps the mark's space.
        holder.mChooseImageView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    class ViewHolder{
        public TextView mRingName;
        public ImageView mChooseImageView;
    }
}
