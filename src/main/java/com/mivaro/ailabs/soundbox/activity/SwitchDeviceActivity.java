/*
 * Shows the user's devices in a vertical list and lets them pick the active one. refreshData
 * rebuilds `devices` in three groups. First come the sorted cloud-bound devices that are not
 * Bluetooth soundboxes, then SoundBoxManager's Duer devices, then the Bluetooth soundboxes. A
 * placeholder is added for each source that is empty. A tap goes through onDeviceClick. It either
 * makes the device current by posting a sticky StickyCurrentDeviceChangedEvent, or it starts the
 * add-soundbox or Baidu-login flow. That sticky event also sets mCurrentDevice, which the adapter
 * uses to highlight the current row.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.bean.MockDuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.bean.MockHeadsetBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DuerDeviceListChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyBindBaiduEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.SwitchDeviceEvent;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.device.IDevice;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchDeviceActivity extends BaseActivity {
    private RecyclerView deviceListRv;
    /**
     * Shared by the adapter and the click handler. refreshData clears and refills this same
     * instance, so the adapter never needs a new reference.
     */
    private List<IDevice> devices = new ArrayList<>();
    private SwitchDeviceActivity.DeviceListAdapter mAdapter;
    /**
     * Set only by onCurrentDeviceChanged and null until that event arrives. Rows are matched to it
     * by UID, not by identity.
     */
    private IDevice mCurrentDevice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_switch_device);

        deviceListRv = findViewById(R.id.rv_switch_device);
        mAdapter = new SwitchDeviceActivity.DeviceListAdapter();
        deviceListRv.setAdapter(mAdapter);
        deviceListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        deviceListRv.addItemDecoration(SimpleItemDecoration.createVertical(0,
                getResources().getDimensionPixelOffset(R.dimen.dp_32), false));

        // The list is filled before registering. That way a sticky current-device event delivered
        // during registration redraws rows that already exist.
        refreshData();
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event bus from calling the subscriber methods on a destroyed
        // activity.
        EventBusUtils.unregister(this);
    }

    private void refreshData() {
        devices.clear();

        // The map values are copied into a new list, so the sort below reorders only this local
        // list.
        List<CloudBoundedDeviceInfo> headsetDevices = new ArrayList<>(CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().values());
        if (headsetDevices.size() != 0) {
            Collections.sort(headsetDevices);
        }
        // The first pass keeps sorted order and skips soundboxes. For example, sorted [A headset,
        // B soundbox, C headset] ends up as A, C, the Duer devices, then B.
        for (int i = 0; i < headsetDevices.size(); i++) {
            if (BluetoothUtils.getDeviceType(headsetDevices.get(i).getDeviceModel()) != MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
                devices.add(headsetDevices.get(i));
            }
        }
        List<DuerDevice> duerDevices = SoundBoxManager.getInstance().getDuerDeviceList();
        if (duerDevices.size() != 0) {
            for (DuerDevice duerDevice : duerDevices) {
                devices.add(new DuerDeviceBean(duerDevice));
            }
        }
        // Bluetooth soundboxes are listed after the Duer devices
        for (int i = 0; i < headsetDevices.size(); i++) {
            if (BluetoothUtils.getDeviceType(headsetDevices.get(i).getDeviceModel()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
                devices.add(headsetDevices.get(i));
            }
        }

        // Placeholders keep each source visible when it has nothing bound. With no cloud devices
        // and Duer devices D1 and D2, the list is [D1, D2, MockHeadsetBean].
        if (headsetDevices.size() == 0) {
            devices.add(new MockHeadsetBean());
        }
        if (duerDevices.size() == 0) {
            devices.add(new MockDuerDeviceBean());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the screen without changing the current device.
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * Logs the click and opens headset-model selection through an implicit action. It then
     * finishes, so this list is not left on the back stack.
     */
    public void addDevice(View view) {
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_ADD_DEVICE, "切换设备页");
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_HEADSET_MODEL");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void onDeviceClick(IDevice device) {
        // Bluetooth entries are selected directly; no connection work is done here.
        if (device.getDeviceCategory() == IDevice.DeviceCategory.BLUETOOTH) {
            onDeviceSelected(device);
        } else if (device instanceof DuerDeviceBean) {
            // The switch happens only when there is no current Duer device or its id differs.
            // Picking the already-current one skips the disconnect but still records the selection
            // below.
            if (SoundBoxManager.getInstance().getCurrentDuerDevice() == null || !SoundBoxManager.getInstance().getCurrentDuerDevice().getDeviceId().equals(((DuerDeviceBean) device).getDuerDevice().getDeviceId())) {
                // The old device is disconnected before the new one is set. The SwitchDeviceEvent
                // carries the device read back from the manager after the change.
                SoundBoxManager.getInstance().disconnectCurrentDevice();
                SoundBoxManager.getInstance().setCurrentDevice(((DuerDeviceBean) device).getDuerDevice());
                SwitchDeviceEvent event = new SwitchDeviceEvent();
                event.setDuerDevice(SoundBoxManager.getInstance().getCurrentDuerDevice());
                EventBusUtils.post(event);
            }
            onDeviceSelected(device);
        } else {
            // Called with null only to test the login state. The dialog button calls it again with
            // this activity.
            if (AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)) {
                gotoAddSoundBox();
            } else {
                StickyBindBaiduEvent bindBaiduEvent = EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class);
                // A bound account means the login has expired, so the dialog shows only a confirm
                // button. Otherwise the user is asked to bind an account, and the negative button
                // is kept.
                boolean isBind = bindBaiduEvent != null && bindBaiduEvent.isBindBaidu();
                DialogInterface.OnClickListener loginListener = (dialog, which) -> {
                    AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(SwitchDeviceActivity.this);
                };
                if (isBind) {
                    new CommonAlertDialog.Builder(this).setTitle("百度账号登录").setMessage("百度登录状态已失效，请重新登录百度账号以继续切换设备。").hideNegativeButton().setPositiveButton("确定", loginListener).show();
                } else {
                    new CommonAlertDialog.Builder(this).setTitle("百度账号登录").setMessage("请您先绑定百度账号以继续进行操作。").setPositiveButton("确定", loginListener).show();
                }
            }
        }
    }

    /**
     * Records the device category in the usage history and posts a new sticky event only when the
     * device differs from the current one. So listeners are not notified on reselection, and the
     * screen closes either way.
     */
    private void onDeviceSelected(IDevice device) {
        PreferenceUtils.setDeviceUseHistory(this, device.getDeviceCategory());
        StickyCurrentDeviceChangedEvent stickyEvent = EventBusUtils.getStickyEvent(StickyCurrentDeviceChangedEvent.class);
        if (!device.equals(stickyEvent.getCurrentDevice())) {
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CHAGE_DEVICE);
            EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(device));
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuerDeviceListChanged(DuerDeviceListChangedEvent duerDeviceListChangedEvent) {
        LogUtils.debug("onDuerDeviceListChanged isFirstGotList = " + duerDeviceListChangedEvent.isFirstGotList());
        // Only the first list delivery acts. Zero devices opens the add-soundbox flow, one selects
        // the manager's current Duer device and closes, and more rebuilds the list.
        if (duerDeviceListChangedEvent.isFirstGotList()) {
            if (SoundBoxManager.getInstance().getDuerDeviceList().size() == 0) {
                gotoAddSoundBox();
            } else {
                if (SoundBoxManager.getInstance().getDuerDeviceList().size() == 1) {
                    onDeviceSelected(new DuerDeviceBean(SoundBoxManager.getInstance().getCurrentDuerDevice()));
                } else {
                    refreshData();
                }
            }
        }
    }

    private void gotoAddSoundBox() {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChanged(StickyCurrentDeviceChangedEvent event) {
        // As a sticky subscriber, this receives the last posted current device at registration. It
        // also runs again when onDeviceSelected posts a new one.
        mCurrentDevice = event.getCurrentDevice();
        mAdapter.notifyDataSetChanged();
    }

    private class DeviceListAdapter extends RecyclerView.Adapter<SwitchDeviceActivity.DeviceViewHolder> {

        @NonNull
        @Override
        public SwitchDeviceActivity.DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SwitchDeviceActivity.DeviceViewHolder(LayoutInflater.from(SwitchDeviceActivity.this).inflate(R.layout.app_layout_switch_device_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SwitchDeviceActivity.DeviceViewHolder holder, int position) {
            IDevice iDevice = devices.get(position);
            // The alias is shown when it is set; a null or empty alias falls back to the Chinese
            // name.
            if (TextUtils.isEmpty(iDevice.getDeviceAlias())) {
                holder.nameTv.setText(iDevice.getChineseName());
            } else {
                holder.nameTv.setText(iDevice.getDeviceAlias());
            }
            // TextUtils.equals treats two null UIDs as equal, so such rows are highlighted as
            // well.
            if (mCurrentDevice != null && TextUtils.equals(iDevice.getDeviceUID(), mCurrentDevice.getDeviceUID())) {
                holder.nameTv.setSelected(true);
            } else {
                holder.nameTv.setSelected(false);
            }
            // The extra label is shown only for Bluetooth devices whose model maps to BT_SOUNDBOX.
            if(iDevice.getDeviceCategory()== IDevice.DeviceCategory.BLUETOOTH&&BluetoothUtils.getDeviceType(iDevice.getDeviceModel()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX){
                holder.labelTv.setVisibility(View.VISIBLE);
            } else{
                holder.labelTv.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView labelTv;
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_switch_device_item);
            labelTv = itemView.findViewById(R.id.tv_switch_device_item_label);
            itemView.setOnClickListener((v) -> {
                int pos = getAdapterPosition();
                // getAdapterPosition returns -1 while a layout update is pending. The bounds check
                // also covers a list that shrank since binding.
                if (pos < 0 || pos >= getSwitchActivity().devices.size()) return;
                getSwitchActivity().onDeviceClick(getSwitchActivity().devices.get(getAdapterPosition()));
            });
        }

        private SwitchDeviceActivity getSwitchActivity() {
            return SwitchDeviceActivity.this;
        }
    }
}
