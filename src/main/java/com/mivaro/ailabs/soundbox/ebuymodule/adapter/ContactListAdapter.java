/*
 * Binds ContactInfoBean entries to ebuy_item_contact rows that show a nickname and the display
 * form of the phone number. Every row has a divider line under it except the last. Row views are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.ContactInfoBean;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Kept by reference; getView reads it directly by position rather than through getItem.
     */
    private List<ContactInfoBean> contactInfoBeans;


    public ContactListAdapter(Activity context, List<ContactInfoBean> contactInfoBeans) {
        mContext = context;
        this.contactInfoBeans = contactInfoBeans;
    }

    @Override
    public int getCount() {
        return contactInfoBeans.size();
    }

    @Override
    public ContactInfoBean getItem(int i) {
        return contactInfoBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ebuy_item_contact, null);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.phoneNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
            holder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nickName.setText(contactInfoBeans.get(position).getNickName());
        holder.phoneNum.setText(contactInfoBeans.get(position).getShowPhone());
        // The last position is size minus one, so with three contacts only position 2 hides its
        // divider. The else branch must set VISIBLE again, because a recycled row may have been
        // the last row earlier and still be hidden.
        if (contactInfoBeans.size() - 1 == position) {
            holder.v_line.setVisibility(View.GONE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView nickName;
        private TextView phoneNum;
        private View v_line;
    }
}
