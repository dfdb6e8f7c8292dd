/*
 * Renders the soundbox home page: a list fed by HomeLogicUtil through HomeAdapter, under a header
 * that shows either a banner (no Duer device) or a device card. When the view is created, the page
 * fills from three caches: the category list in SpUtils, the page list in SharedPreferences and
 * the local page template. When InternetChecker reports connectivity, the page list and category
 * list are fetched again through background tasks. Their results come back through the WeakHandler
 * to handleMessage, which caches them and re-renders. Sticky device-change events and device-info
 * payloads pick the header and refresh the list. The add-device button follows the same
 * Suning-then-Baidu login flow as the home fragment.
 */
package com.mivaro.ailabs.soundbox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.google.gson.Gson;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.MainBannerView;
import com.mivaro.aiheadset.widget.MainTitleSelectDeviceView;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.HomeAdapter;
import com.mivaro.ailabs.soundbox.bean.DeviceInfo;
import com.mivaro.ailabs.soundbox.bean.QueryTotalFunCategoryListData;
import com.mivaro.ailabs.soundbox.bean.QueryTotalFunCategoryListResp;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.BaiduLoginResultEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.SpUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.task.FindHomePageListTask;
import com.mivaro.ailabs.soundbox.task.QueryShortcutFunCategoryListTotalTask;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;
import com.mivaro.ailabs.soundbox.view.DuerDeviceView;
import com.mivaro.cloud.templete.PageTemplate;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.mainpage.MainBanner;
import com.mivaro.cloud.templete.mainpage.MainPageTemplate;
import com.mivaro.device.IDevice;
import com.mivaro.mobile.login.SuningAuthManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuerSmartFragment extends SimpleIntegratedFragment implements InternetChecker.InternetStatusListener, WeakHandler.Callback, MainTitleSelectDeviceView.OnMainTitleAddDeviceClickListener {

    /**
     * SharedPreferences key for the raw page list; every doQueryPageDataSuccess call writes it,
     * and onCreateView reads it.
     */
    private static final String FUN_LIST = "fun_list";

    private View rootView;
    private RecyclerView mRecyclerView;
    private MainTitleSelectDeviceView mainTitleSelectDeviceView;
    /**
     * Passed to the network tasks; their results arrive in handleMessage.
     */
    private WeakHandler<DuerSmartFragment> mHandler;
    private HomeAdapter mHomeAdapter;
    /**
     * Set while an add-device request waits for a Baidu login result; onBaiduLoginResultEvent
     * clears it.
     */
    private boolean waitingAddDevice = false;
    /**
     * Inflated lazily from a ViewStub and nulled in onDestroyView, so a new view inflates its own
     * instance.
     */
    private MainBannerView mainBannerView;
    private DuerDeviceView duerDeviceView;
    /**
     * Last parsed category list; getDeviceInfo searches it by client id.
     */
    private QueryTotalFunCategoryListResp queryTotalFunCategoryListResp;
    /**
     * True until a template loaded from the network supplies banners; while true,
     * onInternetAvailable fetches the template again.
     */
    private boolean bannerDataFromLocal = true;

    /**
     * Stays null until a template with at least one banner loads; an empty banner list is ignored,
     * so earlier banners are kept.
     */
    private List<MainBanner> mainBanners;

    /**
     * SpUtils key under which the raw category list response is cached.
     */
    private String mCacheDataKey = "CacheDataKey_My_Total";

    /**
     * Shared by the local and network template loads. A null template, a missing banner module or
     * an empty banner list leaves all state unchanged. The banner view is updated only while
     * visible, and a hidden one gets mainBanners later in updateDeviceInfo(null).
     */
    private PageTemplateManager.LoadPageTemplateCallback loadPageTemplateCallback = new PageTemplateManager.LoadPageTemplateCallback() {
        @Override
        public void onSuccess(PageTemplate pageTemplate) {
            if (pageTemplate == null) {
                return;
            }
            MainPageTemplate mainPageTemplate = new MainPageTemplate(pageTemplate);
            if (mainPageTemplate.getMainBannerModule() != null) {
                List<MainBanner> banners = mainPageTemplate.getMainBannerModule().getMainBanners();
                if (banners.size() > 0) {
                    mainBanners = banners;
                    LogUtils.debug("Get banner info from " + pageTemplate.getDataFrom());
                    // Any source other than NETWORK counts as local, so a later connection
                    // refetches.
                    bannerDataFromLocal = (pageTemplate.getDataFrom() != PageTemplate.DataFrom.NETWORK);
                    if (mHomeAdapter != null) {
                        mHomeAdapter.setMainBanners(mainBanners);
                    }
                    if (mainBannerView != null && mainBannerView.getVisibility() == View.VISIBLE) {
                        mainBannerView.setMainBanners(mainBanners);
                    }
                }
            }
        }

        // Failures are ignored and the previous banners remain.
        @Override
        public void onFailed(int i, String s) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView registers the internet listener, so tasks started from
        // onInternetAvailable always have a handler.
        mHandler = new WeakHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_smart, container, false);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(SimpleItemDecoration.createVertical(0,
                getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20), false));

        mainTitleSelectDeviceView = rootView.findViewById(R.id.mtsdv_soundbox_smart);
        mainTitleSelectDeviceView.setOnMainTitleAddDeviceClickListener(this);
        // Registered here and unregistered in onDestroyView. The sticky device event arrives
        // immediately, before mHomeAdapter exists, so only the header changes in that call;
        // rootView is already set for the stubs.
        EventBusUtils.register(this);

        // Replays the cached category list before any network result; the empty default skips it.
        String cacheMyFragmentFunListData = SpUtils.getInstance(getActivity()).getString(mCacheDataKey, "");
        if (!TextUtils.isEmpty(cacheMyFragmentFunListData)) {
            doQueryFunListSuccess(cacheMyFragmentFunListData);
        }

        //从本地缓存获取配置数据并刷新页面
        PageTemplateManager.getInstance().loadLocalPageTemplate(
                PageTemplateManager.Page.MAIN_PAGE, loadPageTemplateCallback);

        // mHomeAdapter is still null here, so this only loads HomeLogicUtil; onActivityCreated
        // hands that list to the adapter.
        String localPageData = (String) SharedPreferencesUtils.getParam(getContext(), FUN_LIST, new String());
        if (!TextUtils.isEmpty(localPageData)) {
            LogUtils.debug("Local page data: " + localPageData);
            doQueryPageDataSuccess(localPageData);
        }

        InternetChecker.getInstance().registerInternetStatusListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of DuerSmartFragment is created");

        // From API 23 both spacer views take the status bar height, keeping content below the
        // transparent status bar.
        if (getView() != null && getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewWrapper spaceToolBarWrapper = new ViewWrapper(getView().findViewById(R.id.space_main_top));
            spaceToolBarWrapper.setHeight(WindowUtils.getStatusBarHeight(getActivity()));

            spaceToolBarWrapper = new ViewWrapper(getView().findViewById(R.id.space_main_top2));
            spaceToolBarWrapper.setHeight(WindowUtils.getStatusBarHeight(getActivity()));
        }

        // Built from whatever HomeLogicUtil holds now, possibly the cached list parsed in
        // onCreateView; showBanner matches whether a device is selected.
        mHomeAdapter = new HomeAdapter(getActivity(), this);
        mHomeAdapter.setData(HomeLogicUtil.getInstance().getAllHomeListByClient());
        mHomeAdapter.setMainBanners(mainBanners);
        mHomeAdapter.setShowBanner(SoundBoxManager.getInstance().getCurrentDuerDevice() != null);
        mRecyclerView.setAdapter(mHomeAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops bus and connectivity callbacks once the view is gone; clearing the stub views
        // forces them to be inflated again from the next rootView.
        EventBusUtils.unregister(this);
        InternetChecker.getInstance().unregisterInternetStatusListener(this);
        mainBannerView = null;
        duerDeviceView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            WindowUtils.setStatusBarTransparent(getActivity().getWindow());
        }
    }

    /**
     * Page-list results are persisted inside doQueryPageDataSuccess; category-list results are
     * cached under mCacheDataKey before parsing. A null payload is ignored in both cases.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FindHomePageListTask.QUERY_HOME_FUN_LIST_SUCCESS_WHAT:
                if (msg.obj != null) {
                    String pageData = String.valueOf(msg.obj);
                    LogUtils.debug("Network page data: " + pageData);
                    doQueryPageDataSuccess(pageData);
                }
                break;
            case QueryShortcutFunCategoryListTotalTask.QUERY_HOME_FUN_LIST_TOTAL_SUCCESS_WHAT:
                if (msg.obj == null) {
                    return;
                }
                String dataString = String.valueOf(msg.obj);
                SpUtils.getInstance(getActivity()).putString(mCacheDataKey, dataString);
                LogUtils.debug("Get device info from network.");
                doQueryFunListSuccess(dataString);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the raw string, lets HomeLogicUtil parse it and then filter hot items, and redraws
     * the list only when the adapter already exists.
     */
    public void doQueryPageDataSuccess(String funList) {
        SharedPreferencesUtils.setParam(getActivity(), FUN_LIST, funList);
        HomeLogicUtil.getInstance().getAllHomeList(funList);
        //过滤爆品数据
        HomeLogicUtil.getInstance().parseHotListFromHomeListByClient();
        if (mHomeAdapter != null) {
            mHomeAdapter.setData(HomeLogicUtil.getInstance().getAllHomeListByClient());
            mHomeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the parsed category list, then redraws the header for the current device so its
     * card can use the new icon and function lists.
     */
    public void doQueryFunListSuccess(String dataString) {
        queryTotalFunCategoryListResp = new Gson().fromJson(dataString, QueryTotalFunCategoryListResp.class);
        updateDeviceInfo(SoundBoxManager.getInstance().getCurrentDuerDevice());
    }

    /**
     * A null device hides the card, shows the banner (inflating it if needed) and turns the
     * adapter banner off. Otherwise it hides the banner and shows the card, using the matched
     * DeviceInfo when the category list has one and the bare device when it does not.
     */
    private void updateDeviceInfo(DuerDevice duerDevice) {
        if (duerDevice == null) {
            if (duerDeviceView != null) {
                duerDeviceView.setVisibility(View.GONE);
            }

            MainBannerView mainBannerView = getMainBannerView();
            mainBannerView.setMainBanners(mainBanners);
            mainBannerView.setVisibility(View.VISIBLE);

            if (mHomeAdapter != null) {
                mHomeAdapter.setShowBanner(false);
            }
        } else {
            if (mainBannerView != null) {
                mainBannerView.setVisibility(View.GONE);
            }

            DuerDeviceView duerDeviceView = getDuerDeviceView();
            DeviceInfo deviceInfo = getDeviceInfo(duerDevice);
            if (deviceInfo != null) {
                duerDeviceView.setDeviceInfo(deviceInfo);
            } else {
                duerDeviceView.setDeviceInfo(duerDevice);
            }
            duerDeviceView.setVisibility(View.VISIBLE);

            if (mHomeAdapter != null) {
                mHomeAdapter.setShowBanner(true);
            }
        }
    }

    /**
     * Linear scan returning the first entry whose client id equals the device's. It returns null
     * when there is no response, the list is empty or nothing matches. Example: for a device with
     * client id X and entries [Y, X], the second entry's icon and function lists are used.
     */
    private DeviceInfo getDeviceInfo(DuerDevice duerDevice) {
        if (queryTotalFunCategoryListResp == null || queryTotalFunCategoryListResp.getData() == null
                || queryTotalFunCategoryListResp.getData().size() == 0) {
            return null;
        }
        List<QueryTotalFunCategoryListData> cateGoryListData = queryTotalFunCategoryListResp.getData();
        for (int i = 0; i < cateGoryListData.size(); i++) {
            QueryTotalFunCategoryListData queryTotalFunCategoryListData = cateGoryListData.get(i);
            if (queryTotalFunCategoryListData != null && queryTotalFunCategoryListData.getClientId().equals(duerDevice.getClientId())) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDuerDevice(duerDevice);
                deviceInfo.setImgUrl(queryTotalFunCategoryListData.getModelIconUrl());
                deviceInfo.setBiuFuncList(queryTotalFunCategoryListData.getBiuFuncList());
                deviceInfo.setDefaultFuncList(queryTotalFunCategoryListData.getDefaultFuncList());
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * A ViewStub leaves the hierarchy once inflated, so a second findViewById would return null;
     * the field keeps the inflated view.
     */
    private MainBannerView getMainBannerView() {
        if (mainBannerView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.iv_main_banner);
            mainBannerView = (MainBannerView) viewStub.inflate();
        }
        return mainBannerView;
    }

    private DuerDeviceView getDuerDeviceView() {
        if (duerDeviceView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.div_device_view);
            duerDeviceView = (DuerDeviceView) viewStub.inflate();
        }
        return duerDeviceView;
    }

    /**
     * Priority 1000 makes this subscriber receive the event before lower-priority ones. A missing
     * device, a non-soundbox device or a soundbox that is not a DuerDeviceBean all fall back to
     * the banner.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChanged(StickyCurrentDeviceChangedEvent event) {
        LogUtils.debug("onCurrentDeviceChanged " + event.getCurrentDevice());
        if (event.getCurrentDevice() == null
                || event.getCurrentDevice().getDeviceCategory() != IDevice.DeviceCategory.SOUNDBOX) {
            updateDeviceInfo(null);
            return;
        }
        IDevice myDevice = event.getCurrentDevice();
        if (mHomeAdapter != null) {
            mHomeAdapter.setData(HomeLogicUtil.getInstance().getAllHomeListByClient());
        }
        if (myDevice instanceof DuerDeviceBean) {
            updateDeviceInfo(((DuerDeviceBean) myDevice).getDuerDevice());
            return;
        }
        updateDeviceInfo(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuerDeviceInfoChanged(DeviceInfoPayLoad deviceInfoPayLoad) {
        // 闹钟上报设备信息后刷新主页数据
        LogUtils.debug("onDuerDeviceInfoChanged " + deviceInfoPayLoad);
        String version = deviceInfoPayLoad.getSoftwareVersion();
        String deviceId = deviceInfoPayLoad.getDeviceId();
        String clientId = deviceInfoPayLoad.getClientId();
        // Only this one client id is handled; the list is reloaded only when DaoUtil reports that
        // it updated the stored device and version.
        if ("YOUR_DUER_CLIENT_ID_3".equals(clientId)) {
            if (DaoUtil.updateDeviceAndVersion(deviceId, clientId, version)
                    && mHomeAdapter != null) {
                LogUtils.debug("Need refresh page data of clock.");
                mHomeAdapter.setData(HomeLogicUtil.getInstance().getAllHomeListByClient());
            }
        }
    }

    /**
     * Fetches the template only while there are no banners or the current ones came from cache;
     * both list tasks run on every call.
     */
    @Override
    public void onInternetAvailable() {
        if (mainBanners == null || bannerDataFromLocal) {
            PageTemplateManager.getInstance().loadPageTemplateFromNetwork(PageTemplateManager.Page.MAIN_PAGE, loadPageTemplateCallback);
        }
        new QueryShortcutFunCategoryListTotalTask(getActivity(), mHandler).queryMyFragmentFunList();
        new FindHomePageListTask(getActivity(), mHandler).queryHomeFunList();
    }

    @Override
    public void onInternetUnavailable() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaiduLoginResultEvent(BaiduLoginResultEvent event) {
        LogUtils.debug("onBaiduLoginResultEvent event = " + event);
        // Consumes the pending add-device request whether or not the login succeeded.
        if (waitingAddDevice) {
            if (event.isSuccess()) {
                gotoAddDevice();
            }
            waitingAddDevice = false;
        }
    }

    private static final int REQUEST_CODE_ADD_DEVICE = 110;

    /**
     * Three outcomes: both logins present opens the screen; Suning only waits for the Baidu
     * result; no Suning login requests it and resumes in onActivityResult.
     */
    @Override
    public void onAddDeviceClick() {
        if (AiSoundboxApplication.getInstance().isSuningLogin(getActivity())) {
            if (AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(getActivity())) {
                gotoAddDevice();
            } else {
                waitingAddDevice = true;
            }
        } else {
            SuningAuthManager.getInstance().requestLogin(this, REQUEST_CODE_ADD_DEVICE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful Suning login, applies the same Baidu check as onAddDeviceClick.
        if (requestCode == REQUEST_CODE_ADD_DEVICE && resultCode == Activity.RESULT_OK) {
            if (AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)) {
                gotoAddDevice();
            } else {
                waitingAddDevice = true;
            }
        }
    }

    /**
     * Implicit intent resolved by whichever activity declares this action.
     */
    private void gotoAddDevice() {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL");
        startActivity(intent);
    }
}
