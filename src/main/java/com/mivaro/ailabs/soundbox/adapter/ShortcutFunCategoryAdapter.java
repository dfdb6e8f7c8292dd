/*
 * Feeds a list view from a flat list of FunctionListBean rows, each drawn either as a
 * group-heading row or as a shortcut-function row according to the bean's item type. addDatas
 * swaps in a new list and triggers a redraw. getView asks getItemViewType for the row kind, then
 * either inflates a layout and stores a matching holder as its tag, or reads the holder back from
 * a recycled view. It then binds the row: headings get a blank text, and function rows get an icon
 * loaded through ImageLoaderUtil, a name and a red dot shown while the bean reports isRefresh.
 * Until addDatas is called, getCount reports zero rows.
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
import com.mivaro.ailabs.soundbox.bean.FunctionListBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 快捷功能列表Adapter
 */

public class ShortcutFunCategoryAdapter extends BaseAdapter {

    /**
     * Item-type codes from the bean that are also used as view-type indexes, so they must stay
     * within 0..getViewTypeCount()-1.
     */
    private static final int TYPE_GROUP_NAME = 0;
    private static final int TYPE_SHORTCUT_FUN_LIST = 1;

    private Context context;
    /**
     * Layout引入器
     */
    private LayoutInflater mInflater;
    /**
     * 列表数据
     */
    private List<FunctionListBean> mDatas;

    /**
     * The inflater is created once here, and the context is kept for image loading in
     * showListHolder.
     */
    public ShortcutFunCategoryAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the caller's list reference in place of any earlier one rather than appending, and
     * redraws at once.
     */
    public void addDatas(List<FunctionListBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * A null list before addDatas yields 0 rows, so the list never calls the methods below that
     * index mDatas directly.
     */
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds, matching the two type constants; the list only hands back a recycled
        // convertView of the same type getItemViewType returned.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item type other than 0 or 1 falls back to a heading row; for example, a bean with
        // type 7 is drawn as a group name.
        if (mDatas.get(position).getItemType() == TYPE_GROUP_NAME) {
            return TYPE_GROUP_NAME;
        } else if (TYPE_SHORTCUT_FUN_LIST == mDatas.get(position).getItemType()) {
            return TYPE_SHORTCUT_FUN_LIST;
        }
        return TYPE_GROUP_NAME;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderName holderName = null;
        ViewHolderList holderList = null;
        int type = getItemViewType(position);
        // New-view path: inflate the layout for this type, find its children once, and store the
        // holder as the tag so reuse can skip findViewById.
        if (null == convertView) {
            switch (type) {
                case TYPE_GROUP_NAME: // 小标题
                    convertView = mInflater.inflate(R.layout.app_item_shortcut_category_name, null);
                    holderName = new ViewHolderName();
                    holderName.tvGroupName = (TextView) convertView.findViewById(R.id.tv_shortcut_category_name);
                    convertView.setTag(holderName);
                    break;
                case TYPE_SHORTCUT_FUN_LIST:
                    convertView = mInflater.inflate(R.layout.app_item_my, null);
                    holderList = new ViewHolderList();
                    holderList.mIconView = (ImageView) convertView.findViewById(R.id.icon);
                    holderList.mNameView = (TextView) convertView.findViewById(R.id.name);
                    holderList.mLineView = convertView.findViewById(R.id.line);
                    holderList.mRedDotView = convertView.findViewById(R.id.item_message_red_dot);
                    convertView.setTag(holderList);
                    break;

            }

        } else {
            // Recycled path: because views are only reused within one type, the tag here is the
            // holder class created for that same type.
            switch (type) {
                case TYPE_GROUP_NAME:
                    holderName = (ViewHolderName) convertView.getTag();
                    break;
                case TYPE_SHORTCUT_FUN_LIST:
                    holderList = (ViewHolderList) convertView.getTag();
                    break;
            }
        }
        // A null bean leaves the row unbound, so a recycled view keeps whatever it showed before.
        FunctionListBean entity = mDatas.get(position);
        if (entity != null) {
            switch (type) {
                case TYPE_GROUP_NAME:
                    // Heading rows always show a single space, whatever the bean holds.
                    holderName.tvGroupName.setText(" ");
                    break;
                case TYPE_SHORTCUT_FUN_LIST:
                    showListHolder(entity, holderList);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Loads the icon with common_ic_default as the placeholder image. The red dot uses INVISIBLE
     * rather than GONE, so it keeps its space and the row layout does not shift when it toggles.
     */
    private void showListHolder(FunctionListBean entity, ViewHolderList holder) {
        if (entity != null) {
            String iconUrl = entity.getIconUrl();
            ImageLoaderUtil.getInstance().displayImage(context, R.drawable.common_ic_default, iconUrl, holder.mIconView);
            String functionName = entity.getFunctionName();
            holder.mNameView.setText(functionName);
            if (entity.isRefresh()) {
                holder.mRedDotView.setVisibility(View.VISIBLE);
            } else {
                holder.mRedDotView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holder for heading rows.
     */
    static class ViewHolderName {

        public TextView tvGroupName;
    }


    /**
     * Holder for function rows, caching the views bound in showListHolder.
     */
    static class ViewHolderList {
        public ImageView mIconView;
        public TextView mNameView;
        public View mLineView;
        public View mRedDotView;
    }


}
