/*
 * Lists sound-box devices for picking. Each name is filled in through SoundBoxManager. The row at
 * mCheckedPosition gets a blue name and a visible check icon; every other row gets dark text and a
 * hidden icon. setDatas and setCheckedPosition only store values and trigger no redraw. getCount
 * is zero until a list is set.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;

import java.util.List;

public class HomeSoundBoxListAdapter extends BaseAdapter {

    private Activity mContext;
    private List<DuerDevice> mDatas;
    /**
     * Starts at 0, so before setCheckedPosition is called the first row shows as checked.
     */
    private int mCheckedPosition;

    public HomeSoundBoxListAdapter(Activity context) {
        this.mContext = context;
    }

    public void setDatas(List<DuerDevice> datas) {
        this.mDatas = datas;
    }
    public void setCheckedPosition(int position){
        this.mCheckedPosition = position;
    }

    @Override
    public int getCount() {
        return  mDatas != null ?  mDatas.size() : 0;
    }

    @Override
    public DuerDevice getItem(int position) {
        // Requires a non-null list from setDatas.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = LayoutInflater.from(mContext).inflate(R.layout.app_item_sound_box,null);
        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView checked = (ImageView) view.findViewById(R.id.checked);

        DuerDevice item = getItem(position);

        // SoundBoxManager writes the name into the given TextView rather than returning a string.
        SoundBoxManager.getInstance().getDeviceName(item,name,mContext);

        // A position outside the list, such as -1, leaves every row unchecked.
        if(position == this.mCheckedPosition){
            name.setTextColor(mContext.getResources().getColor(R.color.app_color_30abef));
            checked.setVisibility(View.VISIBLE);
        }else{
            name.setTextColor(mContext.getResources().getColor(R.color.app_color_333333));
            checked.setVisibility(View.GONE);
        }

        return  view;
    }
}
