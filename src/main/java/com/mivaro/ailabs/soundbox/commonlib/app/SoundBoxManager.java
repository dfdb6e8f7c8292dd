/*
 * Process-wide singleton that holds the account's speakers and the device selections the UI works
 * with. The device list is copy-on-write and is handed out only as copies. The two current-device
 * fields are volatile, so other threads see the latest value. connect keeps one
 * IConnectionListener per deviceId and turns SDK connection callbacks into ConnectEvent posts.
 * Speaker names are cached in shared preferences under KEY_ALIAS plus the deviceId; getDeviceName
 * fills the cache with a background lookup and shows the result through the main-thread handler.
 */
package com.mivaro.ailabs.soundbox.commonlib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.ConnectEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 账号下的音箱列表、当前音箱（首页与播放所用）、当前管理的音箱（设置页所用）、音箱连接与本地保存的音箱名称。
 * 连接状态的变化以 ConnectEvent 通知。
 */
public class SoundBoxManager {

    private static final String TAG = "SoundBoxManager";
    /**
     * Prefix for alias keys. Example: deviceId abc is stored under duer_device_alias_abc.
     */
    private static final String KEY_ALIAS = "duer_device_alias_";

    private static final SoundBoxManager instance = new SoundBoxManager();

    /**
     * Copy-on-write, so iteration never sees concurrent changes, at the cost of copying the list
     * on each add.
     */
    private final List<DuerDevice> duerDeviceList = new CopyOnWriteArrayList<DuerDevice>();
    /**
     * A plain HashMap; its only access, in connect, happens inside
     * synchronized(connectionListeners).
     */
    private final Map<String, IConnectionListener> connectionListeners = new HashMap<String, IConnectionListener>();
    /**
     * Brings name results back to the UI thread after the background lookup.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DuerDevice currentDuerDevice;
    private volatile DuerDevice currentManagementDuerDevice;

    private SoundBoxManager() {
    }

    public static SoundBoxManager getInstance() {
        return instance;
    }

    /**
     * 音箱列表的副本
     */
    public List<DuerDevice> getDuerDeviceList() {
        // Callers get a snapshot; changing it does not touch the manager's list.
        return new ArrayList<DuerDevice>(duerDeviceList);
    }

    public void addDuerDevice(DuerDevice duerDevice) {
        // Nulls are ignored, and contains decides with equals whether the device is already
        // listed.
        if (duerDevice != null && !duerDeviceList.contains(duerDevice)) {
            duerDeviceList.add(duerDevice);
        }
    }

    public void clearDuerDeviceList() {
        duerDeviceList.clear();
    }

    public DuerDevice getCurrentDuerDevice() {
        return currentDuerDevice;
    }

    public void setCurrentDevice(DuerDevice duerDevice) {
        currentDuerDevice = duerDevice;
    }

    /**
     * 当前音箱的 deviceId，没有当前音箱时为 ""
     */
    public String getCurrentDuerDeviceDeviceId() {
        // Reading the volatile field once into a local keeps the null check and the call on the
        // same object, even if another thread swaps the field in between.
        DuerDevice device = currentDuerDevice;
        return device == null ? "" : device.getDeviceId();
    }

    /**
     * 当前音箱的 MAC 地址，没有当前音箱时为 ""
     */
    public String getCurrentMacAddress() {
        DuerDevice device = currentDuerDevice;
        return device == null || device.getMacAddress() == null ? "" : device.getMacAddress();
    }

    /**
     * 设置页管理的音箱；未指定时为当前音箱
     */
    public DuerDevice getCurrentManagementDuerDevice() {
        return currentManagementDuerDevice != null ? currentManagementDuerDevice : currentDuerDevice;
    }

    /**
     * Passing null restores the fallback to the current device in getCurrentManagementDuerDevice.
     */
    public void setCurrentManagementDevice(DuerDevice duerDevice) {
        currentManagementDuerDevice = duerDevice;
    }

    /**
     * 连接音箱；连上、连不上、断开都发出 ConnectEvent
     */
    public void connect(Context context, final DuerDevice duerDevice) {
        IConnectionListener listener;
        // Lookup and insert happen under one lock, so two threads cannot create two listeners for
        // the same device.
        synchronized (connectionListeners) {
            // A null duerDevice throws here. The listener registered for a deviceId is reused, so
            // repeated connects hand the SDK the same object, which still refers to the DuerDevice
            // from the first call.
            listener = connectionListeners.get(duerDevice.getDeviceId());
            if (listener == null) {
                listener = new IConnectionListener() {
                    @Override
                    public void onConnected() {
                        postConnectEvent(duerDevice, true);
                    }

                    @Override
                    public void onLocalConnected() {
                        LogX.d(TAG, "local connected " + duerDevice.getDeviceId());
                    }

                    @Override
                    public void onConnectionFailed() {
                        // Failure and disconnection both post connected=false, so subscribers
                        // cannot tell them apart from the event; a local connection is only
                        // logged.
                        postConnectEvent(duerDevice, false);
                    }

                    @Override
                    public void onDisconnected() {
                        postConnectEvent(duerDevice, false);
                    }
                };
                connectionListeners.put(duerDevice.getDeviceId(), listener);
            }
        }
        // Called outside the lock, so the SDK call does not hold up other lookups.
        duerDevice.connect(context, listener);
    }

    private void postConnectEvent(DuerDevice duerDevice, boolean connected) {
        ConnectEvent event = new ConnectEvent();
        event.setConnected(connected);
        event.setDuerDevice(duerDevice);
        EventBusUtils.post(event);
    }

    public void disconnectCurrentDevice() {
        DuerDevice device = currentDuerDevice;
        if (device != null) {
            device.disconnect();
        }
    }

    /**
     * 本地保存的音箱名称，没有时为 ""
     */
    public String getDeviceAlias(String deviceId) {
        // Reads the key built from KEY_ALIAS and the deviceId with a default of "", converted to
        // text with String.valueOf.
        return String.valueOf(SharedPreferencesUtils.getParam(AiSoundboxApplication.getInstance(), KEY_ALIAS + deviceId, ""));
    }

    public void setDeviceAlias(String deviceId, String alias) {
        // null is saved as "", which getDeviceName then treats as having no alias.
        SharedPreferencesUtils.setParam(AiSoundboxApplication.getInstance(), KEY_ALIAS + deviceId, alias == null ? "" : alias);
    }

    public void getDeviceName(DuerDevice duerDevice, TextView textView, Context context) {
        getDeviceName(duerDevice, textView, context, null);
    }

    /**
     * 把音箱名称显示到 textView 上：有本地名称时直接用，否则在后台向音箱取名称并保存；取到的名称也交给 callback。
     */
    public void getDeviceName(final DuerDevice duerDevice, final TextView textView, final Context context,
                              final IResponseWithParamCallback<String> callback) {
        // A null device does nothing at all, not even a callback.
        if (duerDevice == null) {
            return;
        }
        String alias = getDeviceAlias(duerDevice.getDeviceId());
        // A saved alias skips the query to the speaker, so a new name must go through
        // setDeviceAlias to show up.
        if (!TextUtils.isEmpty(alias)) {
            showName(alias, textView, callback);
            return;
        }
        // syncGetDeviceName blocks, so it runs on a new thread; every call made without an alias
        // starts its own thread.
        new Thread() {
            @Override
            public void run() {
                final String name = duerDevice.syncGetDeviceName(context);
                // Only non-empty names are saved, so a failed lookup is tried again on the next
                // call.
                if (!TextUtils.isEmpty(name)) {
                    setDeviceAlias(duerDevice.getDeviceId(), name);
                }
                // Posted even when the name is empty, so the callback still fires.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showName(name, textView, callback);
                    }
                });
            }
        }.start();
    }

    private void showName(String name, TextView textView, IResponseWithParamCallback<String> callback) {
        // Empty names never overwrite the existing text, but the callback receives them anyway,
        // null included.
        if (textView != null && !TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
        if (callback != null) {
            callback.onSuccess(name);
        }
    }

    /**
     * 通知各页面：当前设备变为这个音箱（粘性）
     */
    public void notifyDeviceChanged(Context context, DuerDevice duerDevice) {
        // Sticky, so pages that subscribe later still receive the latest device.
        EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(new DuerDeviceBean(duerDevice)));
    }
}
