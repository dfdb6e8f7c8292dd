/*
 * Shows a non-scrolling vertical list of up to five discovered Bluetooth devices, each row showing
 * the shared device-type icon and the name from BluetoothUtils.getShowName. addDevice appends
 * devices and notifies the inner adapter once per insertion, and clearDevices empties the list.
 * The adapter and row holders read the outer devices and deviceType fields directly. Tapping a row
 * passes the device at that position to the registered OnBluetoothDeviceSelectedListener.
 */
package com.mivaro.bluetooth.ui.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.widget.CRecyclerView;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceListView extends CRecyclerView {

    /**
     * Backing list shared by the adapter and the click handler; getDevices hands out this same
     * instance, so changes made through it are not announced to the adapter.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private MyAdapter myAdapter;

    private OnBluetoothDeviceSelectedListener mOnBluetoothDeviceSelectedListener;

    /**
     * One type for every row, applied in onBindViewHolder, so rows already bound keep their icon
     * until they are rebound.
     */
    private MobileAccessoryDevice.DeviceType deviceType;

    public BluetoothDeviceListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BluetoothDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        myAdapter = new MyAdapter();
        setAdapter(myAdapter);
        // canScrollVertically returns false, so drags never scroll this list, and
        // OVER_SCROLL_NEVER below removes the edge effect as well.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        addItemDecoration(SimpleItemDecoration.createVertical(0, getResources().getDimensionPixelOffset(R.dimen.dp_36)));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public List<BluetoothDevice> getDevices() {
        return devices;
    }

    public void clearDevices() {
        devices.clear();
        myAdapter.notifyDataSetChanged();
    }

    public void setDeviceType(MobileAccessoryDevice.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void addDevice(BluetoothDevice device) {
        // Null devices are ignored and the list is capped at five, so a sixth call is dropped
        // without notice. There is no duplicate check, and only the new last index is notified:
        // the fourth device triggers notifyItemInserted(3).
        if (device != null && devices.size() < 5) {
            devices.add(device);
            myAdapter.notifyItemInserted(devices.size() - 1);
        }
    }

    public void setOnBluetoothDeviceSelectedListener(OnBluetoothDeviceSelectedListener listener) {
        mOnBluetoothDeviceSelectedListener = listener;
    }

    public interface OnBluetoothDeviceSelectedListener {
        void onBluetoothDeviceSelected(BluetoothDevice device);
    }

    private class MyAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BluetoothDeviceListView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_bluetooth_device_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.iconIv.setDeviceType(deviceType);
            holder.nameTv.setText(BluetoothUtils.getShowName(devices.get(position)));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private DeviceIconView iconIv;
        private TextView nameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iconIv = itemView.findViewById(R.id.div_bluetooth_device_list_item);
            nameTv = itemView.findViewById(R.id.tv_bluetooth_device_list_item);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION while a row is being removed or before a
                // pending layout pass, so this check keeps devices.get from receiving -1.
                if (mOnBluetoothDeviceSelectedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnBluetoothDeviceSelectedListener.onBluetoothDeviceSelected(devices.get(getAdapterPosition()));
                }
            });
        }
    }

}
