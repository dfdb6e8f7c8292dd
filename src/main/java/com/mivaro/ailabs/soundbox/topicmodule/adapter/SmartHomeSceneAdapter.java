/*
 * List adapter for smart home scenes that reuses the row layout of the device list. Each row shows
 * the scene name, an icon and one quoted line per command. The icon string either selects one of
 * three bundled drawables or is loaded as an image, and getView rebuilds the command lines on
 * every call. setMarkerData swaps in a new list and refreshes the view.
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
import com.mivaro.ailabs.soundbox.topicmodule.bean.SmartHomeSceneBean;
import com.mivaro.ailabs.soundbox.skillmodule.widget.CustomFontTextView;

import java.util.List;

public class SmartHomeSceneAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<SmartHomeSceneBean> mData = null;

    public SmartHomeSceneAdapter(Context mContext,List<SmartHomeSceneBean> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    /**
     * Stores the list by reference and redraws; a null list yields no rows.
     */
    public void setMarkerData(List<SmartHomeSceneBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public SmartHomeSceneBean getItem(int position) {
        // Returns null only when there is no list; positions past the end still throw.
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder saved as its tag; a recycled row reuses that holder.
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
        SmartHomeSceneBean bean = getItem(position);
        if (bean != null) {
            holder.name.setText(bean.getSceneName());

            String iconUrl = bean.getSceneIcon();
            // The literal values "{}1", "{}2" and "{}3" pick topic_scene_go_home,
            // topic_scene_leave_home and topic_scene_sleep. Calling equals on the literal also
            // copes with a null icon, which falls through to the loader.
            if("{}1".equals(iconUrl)){
                int imgResId = R.drawable.topic_scene_go_home;
                holder.iconImg.setImageResource(imgResId);
            }else if("{}2".equals(iconUrl)){
                int imgResId = R.drawable.topic_scene_leave_home;
                holder.iconImg.setImageResource(imgResId);
            }else if("{}3".equals(iconUrl)){
                int imgResId = R.drawable.topic_scene_sleep;
                holder.iconImg.setImageResource(imgResId);
            }else{
                // Any other value, null included, goes to the round-image loader with
                // topic_default_head_pic as the default resource.
                ImageLoaderUtil.getInstance().displayRoundImage(mContext,R.mipmap.topic_default_head_pic,bean.getSceneIcon(),holder.iconImg);
            }

            int size = 0;
            if(bean.getCommandList() != null){
                size = bean.getCommandList().size();
            }

            // Needed because a recycled row keeps the command lines of the scene it showed before.
            holder.detailLl.removeAllViews();
            for (int i = 0; i < size; i ++){
                CustomFontTextView textView = new CustomFontTextView(mContext);
                String str = bean.getCommandList().get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Same layout as the device list apart from the smaller 16sp text; each line has 5
                // pixels of margin above and below.
                layoutParams.setMargins(0, 5, 0, 5);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(16);
                textView.setTextColor(mContext.getResources().getColor(R.color.topic_text_333333));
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
