/*
 * Lists saved receiving addresses (CustomerInfoBean) as ebuy_item_goods_receipe rows. Each row
 * shows the receiver name, the phone number and a full address built from the province, city,
 * district, town and detail text. The selected entry gets a mark and highlight colours through
 * setIsSelectIcon and setViewHolerSelect. Tapping a row's edit area opens EditAndAddAddressActvity
 * with that bean under the "contact_bean" extra and records an element number with StaticUtils.
 * Row views are recycled through a ViewHolder held in the view's tag.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.activity.EditAndAddAddressActvity;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CustomerInfoBean;

import java.util.List;

public class ContactPointListAdapter extends BaseAdapter {
    private static final String KEY_DEFAULT_NUM = "100000000010";
    private Activity mContext;
    /**
     * The entries to show, kept by reference; each bean's isSelected flag decides its highlight.
     */
    private List<CustomerInfoBean> mProvinceList;


    public ContactPointListAdapter(Activity context, List<CustomerInfoBean> provinceList) {
        mContext = context;
        mProvinceList = provinceList;
    }

    @Override
    public int getCount() {
        return mProvinceList.size();
    }

    @Override
    public CustomerInfoBean getItem(int i) {
        return mProvinceList.get(i);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ebuy_item_goods_receipe, null);
            holder.mSelectIcon = (ImageView) convertView.findViewById(R.id.item_goods_receipe_select);
            holder.mAddressName = (TextView) convertView.findViewById(R.id.item_goods_receipe_name);
            holder.mContactTel = (TextView) convertView.findViewById(R.id.item_goods_receipe_phone);
            holder.mContactAddress = (TextView) convertView.findViewById(R.id.ebuy_content);
            holder.mEiteAddressIcon = (ImageView) convertView.findViewById(R.id.item_goods_receipe_edit);
            holder.mEditLay = (LinearLayout) convertView.findViewById(R.id.item_goods_receipe_edit_lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CustomerInfoBean contactPointBeann = getItem(position);
        if (null != contactPointBeann) {
            holder.mAddressName.setText(contactPointBeann.getReceiverName());
            holder.mContactTel.setText(contactPointBeann.getReceiverTel());
            String provinceName = contactPointBeann.getProvinceName();
            String cityName = contactPointBeann.getCityName();
            String districtName = contactPointBeann.getDistrictName();
            String townName = contactPointBeann.getTownName();
            String detailAddress = contactPointBeann.getDetailAddress();
            // The five parts are joined with no separator, so the address reads as one run of text
            // in this fixed order.
            holder.mContactAddress.setText(provinceName + cityName + districtName + townName + detailAddress);
            setIsSelectIcon(holder, contactPointBeann);

            // A new listener is set on every bind. Through the final local, a recycled row
            // therefore opens the bean for its current position, not the bean it showed before.
            holder.mEditLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, EditAndAddAddressActvity.class);
                    // Sends the whole bean, so the edit screen receives the address under the
                    // "contact_bean" key.
                    intent.putExtra("contact_bean", contactPointBeann);
                    mContext.startActivity(intent);
                    StaticUtils.setElementNo("004002002");
                }
            });
        }

        return convertView;
    }

    /**
     * Both branches set the mark's visibility and the text colours, which recycled rows need so
     * that an unselected row does not keep an earlier selected look. INVISIBLE rather than GONE
     * keeps the mark's layout space, so rows line up whether selected or not.
     */
    void setIsSelectIcon(ViewHolder holder, CustomerInfoBean contactPointBean){
        if (contactPointBean.isSelected()){
            holder.mSelectIcon.setVisibility(View.VISIBLE);
            setViewHolerSelect(holder, true);
        }else{
            holder.mSelectIcon.setVisibility(View.INVISIBLE);
            setViewHolerSelect(holder, false);
        }
    }

    /**
     * Selected rows use ebuy_list_select for all three texts. Unselected rows use _333333 for the
     * name and phone, and common_color_666666 for the address.
     */
    void setViewHolerSelect(ViewHolder holder, boolean isSelect){
        if (isSelect){
            holder.mAddressName.setTextColor(mContext.getResources().getColor(R.color.ebuy_list_select));
            holder.mContactTel.setTextColor(mContext.getResources().getColor(R.color.ebuy_list_select));
            holder.mContactAddress.setTextColor(mContext.getResources().getColor(R.color.ebuy_list_select));
        }else{
            holder.mAddressName.setTextColor(mContext.getResources().getColor(R.color._333333));
            holder.mContactTel.setTextColor(mContext.getResources().getColor(R.color._333333));
            holder.mContactAddress.setTextColor(mContext.getResources().getColor(R.color.common_color_666666));
        }
    }

    static class ViewHolder {
        private ImageView mSelectIcon;
        private TextView mAddressName;
        private TextView mContactTel;
        private TextView mContactAddress;
        private ImageView mEiteAddressIcon;
        private LinearLayout mEditLay;
    }
}
