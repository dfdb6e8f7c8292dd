/*
 * Shows shortcut function entries as rows, each with an icon loaded by URL, a name, and a red dot
 * shown when the entry's isRefresh flag is true. The list is passed to the constructor and kept by
 * reference, so changes to it appear only after the adapter is notified. Rows are recycled through
 * a ViewHolder stored as the view's tag.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.FunctionListBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;

import java.util.List;

public class ShortcutFunAdapter extends BaseAdapter {


    private Activity mActivity;
    private List<FunctionListBean> mData;

    public ShortcutFunAdapter(Activity activity,List<FunctionListBean> mData) {
        this.mActivity = activity;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry typed as Object, so callers need to cast it to FunctionListBean.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row reuses the holder in its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.app_item_my_new, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.redDot = (ImageView) convertView.findViewById(R.id.item_message_red_dot);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FunctionListBean functionListBean = mData.get(position);
        // A null entry sets nothing, so a recycled row keeps the icon, name and dot it showed
        // before.
        if(functionListBean != null) {
            String iconUrl = functionListBean.getIconUrl();
            ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.common_ic_default, iconUrl, holder.icon);

            String name = functionListBean.getFunctionName();
            holder.name.setText(name);

            // The dot is set on every bind, so a recycled row drops the previous entry's dot.
            // INVISIBLE keeps its space.
            if(functionListBean.isRefresh()){
                holder.redDot.setVisibility(View.VISIBLE);
            }else{
                holder.redDot.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        ImageView redDot;
        TextView name;
    }
}
