/*
 * Backs a list of scanned Bluetooth LE devices, with one row per DuerBleDevice showing its name
 * and an icon. The caller's list is the backing store, and addDevice appends to it and redraws.
 * Every row takes its icon from one shared model ID, which is the one passed with the most recent
 * addDevice call.
 */
package com.mivaro.ailabs.soundbox.bindmodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.mivaro.ailabs.soundbox.bindmodule.R;

import java.util.List;

/**
 * 蓝牙设备列表的适配器
 */
public class BleListAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * The caller's list reference, kept without copying, so additions made here are visible to the
     * caller.
     */
    private List<DuerBleDevice> mApDeviceList;
    /**
     * Stays null until the first addDevice call; getView's comparisons then fall through to the
     * default icon.
     */
    private String mModelId;

    public BleListAdapter(Activity context, List<DuerBleDevice> apDeviceList) {
        this.mContext = context;
        this.mApDeviceList = apDeviceList;
    }

    @Override
    public int getCount() {
        return mApDeviceList.size();
    }

    @Override
    public DuerBleDevice getItem(int position) {
        return mApDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addDevice(DuerBleDevice duerBleDevice, String modelId) {
        mApDeviceList.add(duerBleDevice);
        this.mModelId = modelId;
        // Every row is redrawn, so rows added earlier switch to the icon for the new model ID.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // With no parent passed, the inflater ignores the layout params on the row layout's
            // root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bind_item_connect_ble, null);
            mHolder.mSsidName = (TextView) convertView.findViewById(R.id.ble_name);
            mHolder.mIconBiu = (ImageView) convertView.findViewById(R.id.icon_ble);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        DuerBleDevice duerBleDevice = getItem(position);
        if (duerBleDevice != null) {
            mHolder.mSsidName.setText(duerBleDevice.getBleDeviceName());
        }
        // Putting the literal first lets a null mModelId reach the else branch without throwing.
        // Only the second ID selects bind_icon_ble; the first ID and any unknown ID both get
        // bind_icon_mini.
        if ("0078006400010000".equals(mModelId)) {
            mHolder.mIconBiu.setBackgroundResource(R.drawable.bind_icon_mini);
        } else if ("0078006400020000".equals(mModelId)) {
            mHolder.mIconBiu.setBackgroundResource(R.drawable.bind_icon_ble);
        } else {
            mHolder.mIconBiu.setBackgroundResource(R.drawable.bind_icon_mini);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView mSsidName;
        private ImageView mIconBiu;
    }

}
