/*
 * Lists the user's bound headsets with alias, product image and a connected or disconnected
 * status. For each row it compares the row's MAC address with the address of the device
 * BluetoothDeviceManager reports as current, and only a matching row is shown as connected.
 * mDeviceList is a public field that the caller fills; getItemCount and onBindViewHolder read it
 * directly. Row clicks are passed on with the row's adapter position.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.R;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;

import java.util.ArrayList;

public class MyDeviceListAdapter extends RecyclerView.Adapter<MyDeviceListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Must be assigned before the adapter is attached, because getItemCount and onBindViewHolder
     * use it with no null check.
     */
    public ArrayList<CloudBoundedDeviceInfo> mDeviceList;
    private OnItemClickLitener mOnItemClickLitener;
    private RequestOptions requestOptions;

    public MyDeviceListAdapter(Context mContext) {
        this.mContext = mContext;
        // The default headset icon shows both while loading and on error; dontAnimate stops the
        // fade when a recycled row switches to a new image.
        requestOptions = new RequestOptions()
                .error(R.mipmap.headset_icon_default)
                .placeholder(R.mipmap.headset_icon_default)
                .dontAnimate();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @NonNull
    @Override
    public MyDeviceListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_supported_device_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyDeviceListAdapter.ViewHolder holder, int position) {

        String macAddress = mDeviceList.get(position).getDeviceMac();

        // isDeviceConnected is checked first, so the current device is only looked up when a
        // connection exists. Status is worked out on each bind, so a connection change shows only
        // after the caller refreshes the list.
        if (BluetoothDeviceManager.getInstance().isDeviceConnected() && BluetoothDeviceManager.getInstance().getCurrentDevice().getBluetoothDevice().getAddress().equals(macAddress)) {
            holder.tv_device_status.setText(mContext.getResources().getString(com.mivaro.aiheadset.R.string.my_devices_connected));
            holder.tv_device_status.setTextColor(mContext.getResources()
                    .getColor(com.mivaro.aiheadset.R.color.login_tab_select_line));
        } else {
            // Both branches set text and color, because a recycled holder may still carry the
            // other state's color.
            holder.tv_device_status.setTextColor(mContext.getResources()
                    .getColor(com.mivaro.aiheadset.R.color.color_999999));
            holder.tv_device_status.setText(mContext.getResources().getString(com.mivaro.aiheadset.R.string.my_devices_disconnected));
        }
        // 显示设备名称
        holder.tv_device_nickname.setText(mDeviceList.get(position).getDeviceAlias());
        // Glide swaps in the default icon from requestOptions if the URL fails or is still
        // loading.
        Glide.with(mContext).load(mDeviceList.get(position).getProductListImageUrl()).apply(requestOptions).into(holder.iv_device_icon);
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_device_icon;
        private TextView tv_device_nickname;
        private TextView tv_device_status;
        private TextView label;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_device_icon = (ImageView) itemView.findViewById(com.mivaro.aiheadset.R.id.iv_supported_device_item);
            tv_device_nickname = (TextView) itemView.findViewById(com.mivaro.aiheadset.R.id.tv_supported_device_item);
            tv_device_status = (TextView) itemView.findViewById(com.mivaro.aiheadset.R.id.tv_supported_device_item_state);
            label = (TextView) itemView.findViewById(com.mivaro.aiheadset.R.id.tv_supported_device_item_label);
            // The shared item layout has a label that this list does not use, so it is hidden once
            // for each holder.
            label.setVisibility(View.GONE);

            itemView.setOnClickListener(v -> {
                if (mOnItemClickLitener != null) {
                    // The position is taken at click time, and the caller maps it back into
                    // mDeviceList.
                    mOnItemClickLitener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
