/*
 * Shows a list of function entries as rows, each with an icon loaded by URL and the function name.
 * The default drawable is passed to the loader alongside the URL. addDatas keeps the caller's list
 * by reference and triggers no redraw. getCount is zero until a list is set.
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
import com.mivaro.ailabs.soundbox.bean.QueryHomeFunListData;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;

import java.util.List;

public class MyAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until addDatas; getCount treats null as empty.
     */
    private List<QueryHomeFunListData> mDatas;

    public MyAdapter(Context context) {
        this.mContext = context;
    }

    public void addDatas(List<QueryHomeFunListData> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return  mDatas != null ?  mDatas.size() : 0;
    }

    @Override
    public QueryHomeFunListData getItem(int position) {
        // Requires a non-null list from addDatas. While mDatas is null, getCount is 0, so the list
        // view does not ask for items.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. convertView is overwritten, so no view is reused,
        // and the holder lives only for this call.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item_my,null);
        holder.mIconView = (ImageView) convertView.findViewById(R.id.icon);
        holder.mNameView = (TextView) convertView.findViewById(R.id.name);
        holder.mLineView = convertView.findViewById(R.id.line);

        QueryHomeFunListData item = getItem(position);
        String icon = item.getIconUrl();
        ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, icon, holder.mIconView);

        // The function name is set unchanged, with no empty-string fallback.
        String name = item.getFunctionName();
        holder.mNameView.setText(name);


        return convertView;
    }

    class ViewHolder{
        public ImageView mIconView;
        public TextView mNameView;
        public View mLineView;

    }
}
