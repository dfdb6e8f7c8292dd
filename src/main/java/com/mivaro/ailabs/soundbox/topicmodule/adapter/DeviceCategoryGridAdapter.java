/*
 * Grid adapter that shows an icon and a name for each device category. addDatas replaces the data
 * and notifies the grid. Until it is called the count is 0, so getView is never asked for a row.
 * Each row keeps a holder tagged with the position it was inflated for, and getView uses that tag
 * to decide whether a recycled view can be reused.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.DeviceCategoryBean;

import java.util.List;

public class DeviceCategoryGridAdapter extends BaseAdapter {

    private final Context mContext;
    private List<DeviceCategoryBean> mDatas;

    public void addDatas(List<DeviceCategoryBean> datas) {
        // The caller's list is kept by reference, so later changes to it show up on the next
        // redraw.
        this.mDatas = datas;
        notifyDataSetChanged();
    }



    public DeviceCategoryGridAdapter(Context context) {
        mContext = context;
    }


    public int getCount() {
        // A null list counts as empty, so the grid shows nothing before the first addDatas.
        return null != mDatas ? mDatas.size() : 0;
    }


    public Object getItem(int position) {
        // Positions past the end, and any position while no data is set, return null instead of
        // throwing.
        if (null != mDatas && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // A recycled view is kept only when its holder was built for this same position; otherwise
        // a fresh row is inflated. Example: a view built for position 3 that is offered for
        // position 7 is replaced by a new inflation.
        if (convertView == null || (convertView.getTag() != null && ((ViewHolder) convertView.getTag()).position != position)) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_item_device_category, null);
            mHolder.position = position;
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            mHolder.mNameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }



        // This direct get depends on getCount being 0 while mDatas is null.
        DeviceCategoryBean item = mDatas.get(position);
        if (item != null) {
            String categoryIcon = item.getCategoryIcon();
            // With an empty icon URL the image view shows the default icon.
            if(!TextUtils.isEmpty(categoryIcon)){
                // The default round icon serves as the placeholder while the remote icon loads.
                ImageLoaderUtil.getInstance().displayImage(mContext, R.mipmap.topic_icon_defualt_load_round, categoryIcon, mHolder.mImageView);
            } else {
                mHolder.mImageView.setImageResource(R.mipmap.topic_icon_defualt_load_round);
            }
            String categoryName = item.getCategoryName();
            mHolder.mNameView.setText(categoryName);
        }

        return convertView;
    }

    static class ViewHolder {
        /**
         * The position this row was inflated for, which getView compares against to decide whether
         * the view can be reused.
         */
        private int position;
        private ImageView mImageView;
        private TextView mNameView;

    }

}
