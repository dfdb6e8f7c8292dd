/*
 * Shows the access points listed during the third connection step, with one row per DuerApDevice
 * giving its SSID and an add button. Tapping the button opens ConnectingActivity, passing that
 * row's device as an extra, and records an element number for behaviour reporting. addDevice
 * appends to the caller's list and redraws the rows.
 */
package com.mivaro.ailabs.soundbox.bindmodule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectThirdStepActivity;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectingActivity;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;

import java.util.List;

/**
 * Ap热点列表的适配器
 */
public class WifiListAdapter extends BaseAdapter {

    /**
     * Stored as a plain Activity. It serves only as the inflater context and as the start point
     * for the intent.
     */
    private Activity mContext;
    /**
     * The caller's list, not copied, so addDevice also grows the caller's list.
     */
    private List<DuerApDevice> mApDeviceList;

    /**
     * Only a ConnectThirdStepActivity is accepted, which ties this adapter to that screen.
     */
    public WifiListAdapter(ConnectThirdStepActivity context, List<DuerApDevice> apDeviceList) {
        this.mContext = context;
        this.mApDeviceList = apDeviceList;
    }

    @Override
    public int getCount() {
        return mApDeviceList.size();
    }

    @Override
    public DuerApDevice getItem(int position) {
        return mApDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addDevice(DuerApDevice device) {
        mApDeviceList.add(device);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // No parent is passed, so the row root's layout params are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bind_item_connect_third_step, null);
            mHolder.mSsidName = (TextView) convertView.findViewById(R.id.wifi_name);
            mHolder.mAddButton = (TextView) convertView.findViewById(R.id.add_wifi_btn);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture it. Every bind installs a new
        // listener, so a recycled row's button opens the device the row currently shows.
        final DuerApDevice duerApDevice = getItem(position);
        if (duerApDevice != null) {
            mHolder.mSsidName.setText(duerApDevice.getSsid());
        }
        mHolder.mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ConnectingActivity.class);
                // Sent under the key "ap_device", and it is null if the list holds a null entry at
                // this position.
                intent.putExtra("ap_device", duerApDevice);
                ActivityUtil.startActivity(mContext, intent, false);
                // The three segments join into the single string "007003001", which is recorded
                // after the activity is started.
                StaticUtils.setElementNo("007" + "003" + "001");

            }
        });
        return convertView;
    }

    static class ViewHolder {
        private TextView mSsidName;
        private TextView mAddButton;
    }

}
