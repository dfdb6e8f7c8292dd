/*
 * Lists VersionDesc entries as rows with a subtitle and content, inflating a fresh row on every
 * getView call and showing null or empty strings as "". addData stores the list without notifying,
 * so the list picks it up when it is next notified or re-bound.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.VersionDesc;

import java.util.List;

/**
 * 版本说明适配器
 */
public class VersionDescAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<VersionDesc> mData;

    public VersionDescAdapter(Activity act) {
        this.mActivity = act;
    }

    public void addData(List<VersionDesc> list) {
        this.mData = list;
    }

    @Override
    public int getCount() {
        // Zero rows until addData supplies a list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public VersionDesc getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The passed-in view is replaced by a new inflation each time, so no holder is cached in a
        // tag.
        ViewHolder holder = new ViewHolder();
        view = LayoutInflater.from(mActivity).inflate(R.layout.app_item_version_desc, null);
        holder.version_desc_title = (TextView) view.findViewById(R.id.version_desc_title);
        holder.version_desc_content = (TextView) view.findViewById(R.id.version_desc_content);
        VersionDesc data = getItem(position);
        String subtitle = data.getSubtitle();
        holder.version_desc_title.setText(TextUtils.isEmpty(subtitle) ? "" : subtitle);
        String content = data.getContent();
        holder.version_desc_content.setText(TextUtils.isEmpty(content) ? "" : content);
        return view;
    }

    class ViewHolder {
        public TextView version_desc_title;
        public TextView version_desc_content;
    }

}
