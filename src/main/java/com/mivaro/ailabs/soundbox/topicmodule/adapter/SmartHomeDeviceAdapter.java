/*
 * List adapter for smart home devices. Each row shows the device name, a round icon loaded from
 * the bean and one quoted line for each entry in the bean's command list. setMarkerData replaces
 * the list and refreshes, and getView rebuilds the command lines on every call.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.SmartHomeDeviceBean;
import com.mivaro.ailabs.soundbox.skillmodule.widget.CustomFontTextView;

import java.util.List;

public class SmartHomeDeviceAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<SmartHomeDeviceBean> mData = null;

    public SmartHomeDeviceAdapter(Context mContext,List<SmartHomeDeviceBean> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    /**
     * Takes the list by reference; a null list gives an empty view.
     */
    public void setMarkerData(List<SmartHomeDeviceBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public SmartHomeDeviceBean getItem(int position) {
        // Returns null only when no list is set; an index out of range still throws from the list.
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores a holder with its three child views as the tag; a recycled row reads
        // that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.topic_item_smarthome_base, null);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.smarthome_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.smarthome_item_name);
            holder.detailLl = (LinearLayout) convertView.findViewById(R.id.smarthome_detail_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SmartHomeDeviceBean bean = getItem(position);
        if (bean != null) {
            holder.name.setText(bean.getDeviceName());
            // Loads the device icon as a round image, with topic_default_head_pic passed as the
            // default resource.
            ImageLoaderUtil.getInstance().displayRoundImage(mContext,R.mipmap.topic_default_head_pic,bean.getDeviceIcon(),holder.iconImg);

            // A null command list is treated as zero lines.
            int size = 0;
            if(bean.getCommandList() != null){
                size = bean.getCommandList().size();
            }

            // Cleared first because a recycled row still holds the command lines of the device it
            // showed before.
            holder.detailLl.removeAllViews();
            for (int i = 0; i < size; i ++){
                CustomFontTextView textView = new CustomFontTextView(mContext);
                String str = bean.getCommandList().get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are 5 pixels above and below each line; the text size of 18 is in scaled
                // pixels.
                layoutParams.setMargins(0, 5, 0, 5);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(18);
                textView.setTextColor(mContext.getResources().getColor(R.color.topic_text_333333));
                // Each command is wrapped in curly quotes, so turn on is shown as “turn on”.
                textView.setText("“" + str + "”");
                holder.detailLl.addView(textView);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        ImageView iconImg;
        LinearLayout detailLl;
    }
}
