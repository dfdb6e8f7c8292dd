/*
 * Scans for nearby BLE devices while the screen is visible, lists each new one, and opens
 * ConnectingActivity for the device the user taps, carrying the modelId this screen was started
 * with. onResume starts a scan when Bluetooth is present and on, and onStop and onDestroy stop it.
 * When Bluetooth is off, a dialog offers to turn it on, and a successful call retries the scan
 * five seconds later. startDiscovery and hasDuerDevice override base class hooks: the first arms a
 * 30 second DISCOVERY_TIMEOUT message, and the second cancels it and adds the device unless it is
 * already listed. All delayed work goes through mHandler, which hands its messages to
 * handleMessage.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.mivaro.aiheadset.hipermission.CommonDialog;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.adapter.BleListAdapter;
import com.mivaro.ailabs.soundbox.bindmodule.utils.BluetoothHelper;

import java.util.ArrayList;

/**
 * 搜索设备
 */
public class SelectDeviceActivity extends ConnectBaseBleActivity implements WeakHandler.Callback{

    private static final String TAG = ConnectTutorialByBleActivity.class.getSimpleName();
    /**
     * Message codes read in handleMessage: DISCOVERY_TIMEOUT ends a scan window and CODE_DELAY
     * starts a scan after Bluetooth was switched on.
     */
    private static final int DISCOVERY_TIMEOUT = 102;
    /**
     * 搜索超时 30s
     */
    private static final int DISCOVERY_TIMEOUT_DELAYED = 1000 * 30;
    private static final int CODE_DELAY = 152;

    private ListView mBleList;
    private TextView mTips;
    private BleListAdapter adapter;
    private String mModelId;
    /**
     * Backing list given to the adapter in initData. The duplicate check reads it, and the item
     * click uses the tapped position directly as an index into it.
     */
    private ArrayList<DuerBleDevice> mBleDeviceList;

    /**
     * A WeakHandler with this activity as its callback, so its messages reach handleMessage. All
     * of its pending messages are dropped in onDestroy.
     */
    Handler mHandler;


    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        if (what == DISCOVERY_TIMEOUT) {
            // The timeout only arrives if hasDuerDevice did not remove it first, and the scan is
            // stopped before deciding whether to prompt. The dialog appears only when the list is
            // still empty.
            stopDiscoveryManage();
            if(mBleDeviceList == null || mBleDeviceList.size() == 0) {
                // 超时仍未发现设备，提示取消或重新搜索
                new CommonAlertDialog.Builder(this).setTitle("搜索设备")
                        .setMessage("未发现设备，请确保设备已开机并进入联网模式")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton("重新搜索", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry goes through the base class setup again, as onResume does.
                                createDiscoveryManager();
                            }
                        })
                        .show();
            }

        }
        else if (what == CODE_DELAY) {
            createDiscoveryManager();
        }
    }


    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_select_device);
        // Created before initView and initData so that every later callback and lifecycle method
        // can use it.
        mHandler = new WeakHandler<>(this);
        initToolbar();
        this.setTitle("选择设备");
        initView();
        setUiClick();
        initData();
    }

    void initView(){
        mTips = findViewById(R.id.search_tip);
        mBleList = findViewById(R.id.ble_list);
    }

    void setUiClick(){
        mBleList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

                Intent intent = new Intent();
                intent.setClass(SelectDeviceActivity.this, ConnectingActivity.class);
                intent.putExtra("CONNECT_TYPE", true);
                DuerBleDevice device = null;
                // If the list were null, the device extra would be sent as null. The flag and
                // modelId are passed on either way.
                if(mBleDeviceList != null){
                    device = mBleDeviceList.get(position);

                }
                intent.putExtra("BLE_device", device);
                intent.putExtra("modelId", mModelId);
                startActivity(intent);
            }
        });
    }

    void initData(){

        // A fresh, empty list on every onCreate, so the tip below starts as the searching text
        // until hasDuerDevice adds a device.
        mBleDeviceList = new ArrayList<DuerBleDevice>();
        adapter = new BleListAdapter(this, mBleDeviceList);
        mBleList.setAdapter(adapter);

        if(mBleDeviceList != null && mBleDeviceList.size() > 0){
            mTips.setText(R.string.bind_pick_box);
        }else{
            mTips.setText(R.string.bind_searching);
        }
        Intent intent = getIntent();
        if(intent != null){
            // modelId goes to the adapter with each added device and to ConnectingActivity on tap.
            // It stays null if the extra is absent.
            mModelId = intent.getStringExtra("modelId");
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Scanning stops whenever the activity leaves the foreground. onResume starts it again, so
        // returning from ConnectingActivity rescans.
        stopDiscoveryManage();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        stopDiscoveryManage();
        // Drops a pending timeout or delayed retry so that neither runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onResume(){
        super.onResume();
        // Checked on every resume, so coming back from another screen either rescans or shows the
        // dialog again.
        if(BluetoothHelper.getInstance().isHasBluetooth() && BluetoothHelper.getInstance().isOpenBluetooth()) {
            createDiscoveryManager();
        }else{
           showBlueNotOpenDialog();
        }


    }

    void showBlueNotOpenDialog(){
        String title = this.getResources().getString(R.string.bind_bluetooth_dialog_title);
        String content = this.getResources().getString(R.string.bind_bluetooth_dialog_content);
        final CommonDialog dialog = new CommonDialog(this, com.mivaro.ailabs.soundbox.commonlib.R.style.CommonDialogStyle);
        dialog.setOnListener(new CommonDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onRight() {
               // The retry is queued only when openBluetooth reports success, and it runs 5
               // seconds later through CODE_DELAY. The dialog is not dismissed here.
               if(BluetoothHelper.getInstance().openBluetooth()){
                   mHandler.sendEmptyMessageDelayed(CODE_DELAY, 5 * 1000);
               }
            }
        });

        dialog.showView();
        dialog.setLeft(getResources().getString(R.string.common_btn_cancel));
        dialog.setRight(getResources().getString(R.string.bind_bluetooth_dialog_right));
        dialog.setContent(content);
        dialog.setTitle(title);
    }

    @Override
    protected  void startDiscovery(){
        // Any pending timeout is removed first, so repeated starts never leave two timeouts
        // queued. The new 30 second window begins once startBleDiscovery has been called.
        mHandler.removeMessages(DISCOVERY_TIMEOUT);
        startBleDiscovery(false);
        mHandler.sendEmptyMessageDelayed(DISCOVERY_TIMEOUT, DISCOVERY_TIMEOUT_DELAYED);
    }

    @Override
    protected void hasDuerDevice(DuerBleDevice bleDevice){

        // This runs before the duplicate check, so even a repeat report of a listed device cancels
        // the timeout for this scan.
        mHandler.removeMessages(DISCOVERY_TIMEOUT);
        if(isTheSameDuerBleDevice(bleDevice)) return;
        adapter.addDevice(bleDevice, mModelId);

        // The tip switches to the pick text as soon as the adapter holds at least one item.
        if(adapter.getCount() > 0){
            mTips.setText(R.string.bind_pick_box);
        }

    }

    /**
     * Returns true only when a listed device has a non-empty name and MAC that both equal the new
     * device's. For example, a listed Box at AA:01 against a new Box at AA:02 is no match, so the
     * new one is added. A null bleDevice never matches, and an empty list returns false.
     */
    private boolean isTheSameDuerBleDevice(DuerBleDevice bleDevice){
        String bleName = "";
        String macAddress = "";
        if(mBleDeviceList != null && mBleDeviceList.size() > 0){
            int size = mBleDeviceList.size();
            for(int index = 0; index < size; ++index){
                DuerBleDevice dble = mBleDeviceList.get(index);
                if(dble != null){
                    bleName = dble.getBleDeviceName();
                    macAddress = dble.getMac();
                }
              if(bleDevice == null || TextUtils.isEmpty(bleName) || !bleName.equals(bleDevice.getBleDeviceName()) ||
                        TextUtils.isEmpty(macAddress) || !macAddress.equals(bleDevice.getMac())){
                }else{
                  return true;
                }
            }
        }

        return false;
    }

}
