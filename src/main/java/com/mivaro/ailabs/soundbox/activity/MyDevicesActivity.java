/*
 * Lists the user's devices in a horizontally scrolling banner under two tabs: headsets, taken from
 * the cloud-bound device map and sorted, and sound boxes, taken from SoundBoxManager's DuerDevice
 * list. The starting tab follows the sticky current-device event, and EventBus list-change events
 * refresh whichever tab is selected. A function-category JSON response is loaded from the SpUtils
 * cache at start and fetched again by QueryShortcutFunCategoryListTotalTask when the internet
 * becomes available. handleMessage caches the result, and getDeviceInfo uses it to enrich sound
 * box items by client id. After each layout the banner scrolls to centre either the current device
 * or the nearest item.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.google.gson.Gson;
import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.ConnectionStatusView;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.DeviceInfo;
import com.mivaro.ailabs.soundbox.bean.QueryTotalFunCategoryListData;
import com.mivaro.ailabs.soundbox.bean.QueryTotalFunCategoryListResp;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DuerDeviceListChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.HeadsetDeviceListChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyBindBaiduEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.SpUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.task.QueryShortcutFunCategoryListTotalTask;
import com.mivaro.ailabs.soundbox.view.BannerLayoutManager;
import com.mivaro.ailabs.soundbox.view.BigSoundboxView;
import com.mivaro.ailabs.soundbox.view.MyDeviceTab;
import com.mivaro.bluetooth.BluetoothUtils;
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

/**
 * 我的设备
 **/
public class MyDevicesActivity extends BaseActivity implements
        InternetChecker.InternetStatusListener, WeakHandler.Callback {
    private View tabIndicator;
    private ViewWrapper tabIndicatorViewWrapper;
    private MyDeviceTab headsetTab, soundBoxTab;
    private RecyclerView devicesRv;
    private Group emptyGroup;

    private MyAdapter myAdapter;
    /**
     * Parsed function-category response; null until the cache or the network supplies one, in
     * which case sound box items bind from the raw DuerDevice.
     */
    private QueryTotalFunCategoryListResp queryTotalFunCategoryListResp;
    private BannerLayoutManager layoutManager;
    /**
     * Index of the current device to centre after the first layout; -1 means nothing pending.
     */
    private int mDesiredPosition = -1;
    /**
     * Receives the query task's results, which arrive in handleMessage.
     */
    private WeakHandler<MyDevicesActivity> mHandler;
    /**
     * SpUtils key under which the raw JSON of the last successful query is stored.
     */
    private String mCacheDataKey = "CacheDataKey_My_Total";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarTransparent(getWindow());
        View root = LayoutInflater.from(this).inflate(R.layout.app_activity_my_devices, null);
        setContentView(root);

        ViewWrapper statusBarSpace = new ViewWrapper(findViewById(R.id.space_status_bar));
        statusBarSpace.setHeight(WindowUtils.getStatusBarHeight(this));

        emptyGroup = findViewById(R.id.group_device_empty);
        headsetTab = findViewById(R.id.tab_headset);
        soundBoxTab = findViewById(R.id.tab_soundbox);

        tabIndicator = findViewById(R.id.tab_indicator);
        tabIndicatorViewWrapper = new ViewWrapper(tabIndicator);
        // Both tabs share the single indicator view, which is moved by its left margin.
        headsetTab.setIndicator(tabIndicator);
        soundBoxTab.setIndicator(tabIndicator);

        devicesRv = findViewById(R.id.rv_devices);
        myAdapter = new MyAdapter();
        devicesRv.setAdapter(myAdapter);

        // Negative spacing, so neighbouring items overlap by the dp_56 size; the same value goes
        // to the decoration and to the layout manager's item space.
        int decoOffset = -getResources().getDimensionPixelOffset(R.dimen.dp_56);

        devicesRv.addItemDecoration(SimpleItemDecoration.createHorizontal(0, decoOffset, true));
        layoutManager = new BannerLayoutManager(this);
        layoutManager.setMinScale(0.75f);
        layoutManager.setItemSpace(decoOffset);

        // Each completed layout calls onLayoutComplete, which snaps the banner.
        layoutManager.setLayoutListener(this::onLayoutComplete);
        int pad = getResources().getDimensionPixelOffset(R.dimen.dp_120);

        // The right padding is pad minus the negative offset, so it is wider than the left by the
        // dp_56 size and balances the overlap at the end of the list.
        devicesRv.setPadding(pad, 0, pad - decoOffset, 0);
        devicesRv.setLayoutManager(layoutManager);

        devicesRv.addOnScrollListener(onScrollListener);

        /*
         * 判断该初始选择哪个tab。
         * 选择当前设备的tab.
         */
        IDevice currentDevice = EventBusUtils.getStickyEvent(StickyCurrentDeviceChangedEvent.class).getCurrentDevice();
        if(currentDevice == null || currentDevice.getDeviceCategory() == IDevice.DeviceCategory.BLUETOOTH){
            // Copies the map's values into a list so they can be sorted by their natural order;
            // the raw list type leaves the element type unchecked.
            ArrayList xDeviceList = new ArrayList<>(CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().values());
            Collections.sort(xDeviceList);
            myAdapter.setDeviceList(xDeviceList);
            headsetTab.setSelected(true);
            soundBoxTab.setSelected(false);
            // The dp_40 margin places the indicator under the headset tab; the dp_152 margin below
            // places it under the sound box tab.
            tabIndicatorViewWrapper.setLeftMargin(getResources().getDimensionPixelOffset(R.dimen.dp_40));
        }else {
            myAdapter.setDeviceList(SoundBoxManager.getInstance().getDuerDeviceList());
            headsetTab.setSelected(false);
            soundBoxTab.setSelected(true);
            tabIndicatorViewWrapper.setLeftMargin(getResources().getDimensionPixelOffset(R.dimen.dp_152));
        }

        // indexOf compares with equals and yields -1 when the device is not in the chosen list,
        // including when it is null.
        mDesiredPosition = myAdapter.deviceList.indexOf(currentDevice);

        EventBusUtils.register(this);

        mHandler = new WeakHandler<>(this);
        // The cached response is applied at once, so sound box items can bind with their extra
        // info before the network reply comes in.
        String cache = SpUtils.getInstance(this).getString(mCacheDataKey, "");
        if (!TextUtils.isEmpty(cache)) {
            doQueryFunListSuccess(cache);
        }
        InternetChecker.getInstance().registerInternetStatusListener(this);
    }

    @Override
    public void onInternetAvailable() {
        // A new task is started each time connectivity returns; its result is posted back through
        // mHandler.
        new QueryShortcutFunCategoryListTotalTask(this, mHandler).queryMyFragmentFunList();
    }

    @Override
    public void onInternetUnavailable() {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Undoes both registrations made in onCreate.
        EventBusUtils.unregister(this);
        InternetChecker.getInstance().unregisterInternetStatusListener(this);
    }

    public void goBack(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        finish();
    }


    public void onHeadsetTabClick(View view) {
        if (ClickUtil.isFastDoubleClick(view)) {
            return;
        }
        //当前tab是否已经被选中
        boolean soundboxSelected = headsetTab.isSelected();
        //设置tab选中状态
        headsetTab.setSelectedWithAnim(true);
        soundBoxTab.setSelectedWithAnim(false);
        if (!soundboxSelected) {
            ArrayList xDeviceList = new ArrayList<>(CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().values());
            Collections.sort(xDeviceList);
            myAdapter.setDeviceList(xDeviceList);
        }
    }

    public void onSoundBoxTabClick(View view) {
        if (ClickUtil.isFastDoubleClick(view)) {
            return;
        }

        boolean soundboxSelected = soundBoxTab.isSelected();
        // Called with null only to test the state; the dialog button below calls it again with
        // this activity.
        boolean loginAndAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);

        if (loginAndAuth) {
            headsetTab.setSelectedWithAnim(false);
            soundBoxTab.setSelectedWithAnim(true);
            if (!soundboxSelected) {
                myAdapter.setDeviceList(SoundBoxManager.getInstance().getDuerDeviceList());
            }
        } else {

            StickyBindBaiduEvent stickyBindBaiduEvent = EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class);
            // With no sticky event this counts as not bound, which selects the second dialog.
            boolean isBindBaidu = stickyBindBaiduEvent != null && stickyBindBaiduEvent.isBindBaidu();

            DialogInterface.OnClickListener onClickListener = (dialog, which) -> AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(MyDevicesActivity.this);

            // A bound account with no valid login gets the "session expired" message with only a
            // positive button; an unbound account gets the bind prompt.
            if (isBindBaidu) {
                new CommonAlertDialog.Builder(this)
                        .setTitle("百度账号登录")
                        .setMessage("百度登录状态已失效，请重新登录百度账号以继续查看设备。")
                        .hideNegativeButton()
                        .setPositiveButton("确定", onClickListener)
                        .show();
            } else {
                new CommonAlertDialog.Builder(this)
                        .setTitle("百度账号登录")
                        .setMessage("请您先绑定百度账号以继续进行操作。")
                        .setPositiveButton("确定", onClickListener)
                        .show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onDuerDeviceListChanged(DuerDeviceListChangedEvent event) {
        LogUtils.debug("onDuerDeviceListChanged isFirstGotList = " + event.isFirstGotList());

        // The first arrival of the list goes through the tab-click path, so it passes the same
        // double-click guard and login check and may show the login dialog instead of switching
        // tabs.
        if (event.isFirstGotList()) {
            onSoundBoxTabClick(soundBoxTab);
        } else {
            // Later updates only refresh the list, and only while the sound box tab is showing.
            if (soundBoxTab.isSelected()) {
                myAdapter.setDeviceList(SoundBoxManager.getInstance().getDuerDeviceList());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky =false)
    public void onHeadsetDeviceListChanged(HeadsetDeviceListChangedEvent event) {
        // Headset updates ignore isFirstGotList apart from logging it and never switch tabs.
        LogUtils.debug("onDuerDeviceListChanged isFirstGotList = " + event.isFirstGotList());
        if (headsetTab.isSelected()) {
            ArrayList xDeviceList = new ArrayList<>(CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().values());
            Collections.sort(xDeviceList);
            myAdapter.setDeviceList(xDeviceList);
        }

    }


    public void addNewDevice(View view) {
        // The click is logged before the double-click guard, so rejected taps are counted too.
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_ADD_DEVICE,"我的-我的设备页");
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Any state other than the headset tab being selected leads to the sound box flow.
        if (headsetTab.isSelected()) {
            //进入耳机添加流程
            startActivity(new Intent("com.mivaro.ailabs.soundbox.action.SELECT_HEADSET_MODEL"));
        } else {
            //进入音箱添加流程
            startActivity(new Intent("com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL"));
        }
    }


    public void goBuy(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        if (headsetTab.isSelected()) {
            //进入耳机选购流程
            toWebview(UrlConstants.getBuyEarphone());
        } else {
            //进入音箱选购流程
            toWebview(UrlConstants.getBuySoundBox());
        }
    }

    /**
     * Holds a raw list that mixes neither type in practice: each list comes from one tab's source,
     * and every element's class picks its view type.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List deviceList;
        final int VIEW_TYPE_HEADSET_NORMAL = 0;
        final int VIEW_TYPE_HEADSET_TWS = 1;
        final int VIEW_TYPE_HEADSET_SOUNDBOX = 2;

        public void setDeviceList(List deviceList) {
            // Scrolls back by the current scroll offset before swapping data, so the new list
            // starts from the banner's beginning.
            devicesRv.scrollBy(-layoutManager.getScrolledOffset(), 0);
            this.deviceList = deviceList;
            // A null list counts as zero items, which also shows the empty-state group.
            if (getItemCount() == 0) {
                emptyGroup.setVisibility(View.VISIBLE);
            } else {
                emptyGroup.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        @SuppressWarnings("unchecked")
        public <T> T getItemAt(int position) {
            return (T) deviceList.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_HEADSET_NORMAL:
                    return new HeadsetViewHolder(LayoutInflater.from(MyDevicesActivity.this).inflate(R.layout.app_layout_headset_normal_device, parent, false));
                case VIEW_TYPE_HEADSET_TWS:
                    return new HeadsetViewHolder(LayoutInflater.from(MyDevicesActivity.this).inflate(R.layout.app_layout_headset_tws_device, parent, false));
                case VIEW_TYPE_HEADSET_SOUNDBOX:
                    return new SoundboxViewHolder(LayoutInflater.from(MyDevicesActivity.this).inflate(R.layout.app_layout_soundbox_device, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object o = deviceList.get(position);
            if (o instanceof CloudBoundedDeviceInfo) {
                CloudBoundedDeviceInfo device = (CloudBoundedDeviceInfo) o;
                if (holder instanceof HeadsetViewHolder) {
                    ((HeadsetViewHolder) holder).deviceView.setDeviceInfo(device);
                }
            } else if (o instanceof DuerDevice) {
                DuerDevice duerDevice = (DuerDevice) o;
                // Uses the enriched DeviceInfo when the function list has a matching client id,
                // and the bare DuerDevice otherwise.
                DeviceInfo deviceInfo = getDeviceInfo(duerDevice);
                if (holder instanceof SoundboxViewHolder) {
                    if (deviceInfo != null) {
                        ((SoundboxViewHolder) holder).deviceView.setDeviceInfo(deviceInfo);
                    } else {
                        ((SoundboxViewHolder) holder).deviceView.setDeviceInfo(duerDevice);
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            return deviceList == null ? 0 : deviceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (deviceList == null) {
                return VIEW_TYPE_HEADSET_NORMAL;
            }
            Object o = deviceList.get(position);
            if (o instanceof CloudBoundedDeviceInfo) {
                // TWS models get their own layout; both headset types use HeadsetViewHolder.
                if (BluetoothUtils.isTws(((CloudBoundedDeviceInfo) o).getDeviceModel())) {
                    return VIEW_TYPE_HEADSET_TWS;
                } else {
                    return VIEW_TYPE_HEADSET_NORMAL;
                }
            } else if (o instanceof DuerDevice) {
                return VIEW_TYPE_HEADSET_SOUNDBOX;
            }
            // The base adapter returns 0 here, so an unknown element type gets the normal headset
            // layout, and onBindViewHolder leaves it unbound.
            return super.getItemViewType(position);
        }
    }

    private class HeadsetViewHolder extends RecyclerView.ViewHolder {
        ConnectionStatusView deviceView;

        public HeadsetViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceView = itemView.findViewById(R.id.device_view);
            itemView.setOnClickListener(v -> {
                // NO_POSITION occurs while the item is removed or awaiting layout; the click is
                // dropped then.
                if (ClickUtil.isFastDoubleClick() || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                gotoHeadsetDetail(((CloudBoundedDeviceInfo) myAdapter.getItemAt(getAdapterPosition())));
            });
        }
    }

    private class SoundboxViewHolder extends RecyclerView.ViewHolder {
        BigSoundboxView deviceView;

        public SoundboxViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceView = itemView.findViewById(R.id.device_view);
            itemView.setOnClickListener(v -> {
                if (ClickUtil.isFastDoubleClick() || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The target screen gets the device through SoundBoxManager, set in
                // gotoDuerDeviceDetail, rather than through an intent extra.
                gotoDuerDeviceDetail(myAdapter.<DuerDevice>getItemAt(getAdapterPosition()));
            });
        }
    }

    private void gotoHeadsetDetail(CloudBoundedDeviceInfo cloudBoundedDeviceInfo) {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.DEVICE_SETTINGS");
        intent.putExtra("device_info", cloudBoundedDeviceInfo);
        startActivity(intent);
    }

    private void gotoDuerDeviceDetail(DuerDevice duerDevice) {
        // Must be set before the activity starts, as no extra carries the device.
        SoundBoxManager.getInstance().setCurrentManagementDevice(duerDevice);
        startActivity(new Intent(this, SoundboxManageActivity.class));
    }

    public void doQueryFunListSuccess(String responseStr) {
        // Replaces any earlier response. Rebinding every item lets getDeviceInfo see the new data;
        // headset items do not use it, so no rebind is made on that tab.
        queryTotalFunCategoryListResp = new Gson().fromJson(responseStr, QueryTotalFunCategoryListResp.class);

        if (soundBoxTab.isSelected()) {
            myAdapter.notifyItemRangeChanged(0, myAdapter.getItemCount());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == QueryShortcutFunCategoryListTotalTask.QUERY_HOME_FUN_LIST_TOTAL_SUCCESS_WHAT) {
            // A null payload is ignored; anything else is stringified, cached for the next launch
            // and applied.
            if (msg.obj == null) {
                return;
            }
            String result = String.valueOf(msg.obj);
            SpUtils.getInstance(this).putString(mCacheDataKey, result);
            LogUtils.debug("Get device info from network.");
            doQueryFunListSuccess(result);
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Set by the latest onScrolled call, so the banner snaps only when the list actually moved
        // before going idle, e.g. a drag then release gives dx != 0 then IDLE, which leads to
        // adjustScroll.
        boolean mScrolled = false;
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                adjustScroll();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            mScrolled = dx != 0 || dy != 0;
        }
    };

    private DeviceInfo getDeviceInfo(DuerDevice duerDevice) {
        DeviceInfo deviceInfo = null;
        // Returns null when no response is loaded, its data is null or empty, or no entry matches.
        if (queryTotalFunCategoryListResp != null && queryTotalFunCategoryListResp.getData() != null
                && queryTotalFunCategoryListResp.getData().size() != 0) {

            List<QueryTotalFunCategoryListData> list = queryTotalFunCategoryListResp.getData();
            for (int i = 0; i < list.size(); i++) {
                QueryTotalFunCategoryListData data = list.get(i);
                // Null entries are skipped; the first entry whose client id equals the device's
                // wins.
                if(data == null){
                    continue;
                }
                if (data.getClientId().equals(duerDevice.getClientId())) {
                    deviceInfo = new DeviceInfo();
                    deviceInfo.setDuerDevice(duerDevice);
                    deviceInfo.setImgUrl(data.getModelIconUrl());
                    deviceInfo.setBiuFuncList(data.getBiuFuncList());
                    deviceInfo.setDefaultFuncList(data.getDefaultFuncList());
                    return deviceInfo;
                }
            }
        }
        return deviceInfo;
    }

    public void onLayoutComplete() {
        // Only a positive index triggers the one-time centring, so a device at index 0 or one not
        // found falls through to the normal snap.
        if (mDesiredPosition > 0) {
            int offset = layoutManager.getOffsetToCenter(mDesiredPosition);
            if (offset != 0) {
                devicesRv.smoothScrollBy(offset, 0);
            }
            // Cleared after one use, so later layouts snap to the nearest item instead.
            mDesiredPosition = -1;
        } else {
            adjustScroll();
        }
    }

    private void adjustScroll() {
        int offset = layoutManager.getOffsetToCenter();
        // Zero means the layout manager reports an item already centred, so no scroll is started.
        if (offset != 0) {
            devicesRv.smoothScrollBy(offset, 0);
        }
    }

    private void toWebview(String s) {
        // Without a network a toast is shown and nothing opens; the click statistic below is also
        // skipped.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.no_net_tips));
            return;
        }
        LogUtils.debug("toWebview url: " + s);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", s);
        startActivity(intent);
        // “我的”界面-绑定失败-前往购买 点击购买
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_FAILBANDING_BUY);
    }
}
