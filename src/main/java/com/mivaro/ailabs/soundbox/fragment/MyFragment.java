/*
 * Builds the "my" page: a horizontal, snapping carousel of device cards that ends with an add
 * card, two grids of shortcut functions for the card in focus, and the user's name and photo.
 * Function-category JSON comes either from the SpUtils cache or from a query task that replies
 * through mHandler. doQueryFunListSuccess rebuilds deviceList from that JSON by matching category
 * client ids to known devices, and getCurrent copies the focused card's lists into the grids,
 * filtering skills by the current device's software version. onCreate registers with EventBus,
 * onViewCreated wires the views and registers a broadcast receiver, and onDestroy undoes both.
 * isFromHomePage lets a device switch started by a swipe skip the reload that SwitchDeviceEvent
 * would otherwise trigger.
 */
package com.mivaro.ailabs.soundbox.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.activity.AccountManageActivity;
import com.mivaro.ailabs.soundbox.activity.NewMainActivity;
import com.mivaro.ailabs.soundbox.activity.SoundboxManageActivity;
import com.mivaro.ailabs.soundbox.adapter.MyBannerAdapter;
import com.mivaro.ailabs.soundbox.adapter.ShortcutFunAdapter;
import com.mivaro.ailabs.soundbox.bean.DeviceInfo;
import com.mivaro.ailabs.soundbox.bean.FunctionListBean;
import com.mivaro.ailabs.soundbox.bean.QueryModelImgResp;
import com.mivaro.ailabs.soundbox.bean.QueryTotalFunCategoryListData;
import com.mivaro.ailabs.soundbox.bean.QueryTotalFunCategoryListResp;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectFirstStepActivity;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.QuerySocialInfoData;
import com.mivaro.ailabs.soundbox.commonlib.bean.QuerySocialInfoResp;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeleteAllDeviceEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusPushMessageBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.SwitchDeviceEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.SwitchDeviceHomeEvent;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.receiver.SetDeviceNameReceiver;
import com.mivaro.ailabs.soundbox.commonlib.task.QuerySocialInfoTask;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.SpUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.MyGridView;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.DisconnectDialog;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;
import com.mivaro.ailabs.soundbox.task.QueryShortcutFunCategoryListTotalTask;
import com.mivaro.ailabs.soundbox.util.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends Fragment{

    private static final String TAG = "MyFragment";
    /**
     * Message code that querySoundboxIcon puts on its network result before sending it to
     * mHandler.
     */
    private static final int QUERY_SOUNDBOX_ICON = 300;
    //视图控件
    private MyBannerAdapter myBannerAdapter;
    private MyGridView viewSkills;
    private ShortcutFunAdapter skillAdapter;
    private MyGridView viewOthers;
    private ShortcutFunAdapter otherAdapter;
    private TextView mNameView;
    private LinearLayout linearColumn;
    private RelativeLayout mPhotoRootView;
    private ImageView mPhotoView;
    private RecyclerView pager;
    //视图数据
    private List<FunctionListBean> skillList;
    private List<FunctionListBean> otherList;
    /**
     * Carousel model. It holds one entry per matched device in category order, and the last index
     * is always the add card. It starts with a single placeholder and is refilled only when parsed
     * data is non-empty, so it never becomes empty.
     */
    private List<DeviceInfo> deviceList;
    //工具数据
    private BaseActivity mActivity;
    /**
     * SpUtils key for the latest function-list JSON. Handler code 200 writes it, and onViewCreated
     * and doQuery read it.
     */
    private String mCacheDataKey = "CacheDataKey_My_Total";
    /**
     * An empty string means nothing is cached, which makes doQuery go to the network instead of
     * parsing.
     */
    private String mCacheDataValue = "";
    /**
     * Index of the card whose function lists fill the grids. Scroll-idle and getCurrent update it.
     * It can point past the end after deviceList shrinks, and getCurrent falls back to the last
     * entry in that case.
     */
    private int oldPosition = 0;
    /**
     * Cleared when the user swipes to a new card. The next SwitchDeviceEvent then skips its reload
     * and sets this back to true.
     */
    private boolean isFromHomePage = true;
    private SetDeviceNameReceiver mSetDeviceNameReceiver = new SetDeviceNameReceiver();

    /**
     * Handler() without a Looper argument binds to the looper of the thread that constructs the
     * fragment. Task results are handed to it so UI updates run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Code 100 carries social-info JSON. Code 200 carries the function-list JSON, and
                // -200 carries a failure message.
                case 100:
                    doQuerySocialInfoSuccess(msg.obj);
                    break;
                case 200:
                    if(msg.obj == null){ return; }
                    String value = String.valueOf(msg.obj);
                    // The JSON is cached before parsing, so later doQuery calls reuse it without a
                    // network round trip.
                    SpUtils.getInstance(mActivity).putString(mCacheDataKey, value);
                    doQueryFunListSuccess(true, value);
                    break;
                case -200:
                    if(msg.obj == null){ return; }
                    String message = String.valueOf(msg.obj);
                    doQueryFunListFail(message);
                    break;

            }
        }
    };
    /**
     * Any Gson exception is logged and swallowed. A null response or null data returns early,
     * leaving the current name and photo unchanged.
     */
    private void doQuerySocialInfoSuccess(Object obj){
        if(obj == null){ return; }

        QuerySocialInfoResp mQuerySocialInfoResp = null;
        try{
            mQuerySocialInfoResp = new Gson().fromJson(obj.toString(),QuerySocialInfoResp.class);
        }catch (Exception e){
            LogX.e(TAG,"e="+e);
        }
        if(mQuerySocialInfoResp == null){
            return;
        }
        QuerySocialInfoData mQuerySocialInfoData = mQuerySocialInfoResp.getData();
        if(mQuerySocialInfoData == null){ return; }
        setName(mQuerySocialInfoData.getNickName());
        setPhoto(mQuerySocialInfoData.getHeadPic());
    }
    /*--------------------------------------------------------------------------------------------*/
    /*                       onCreate onCreateView onViewCreated onResume onDestroy...            */
    /*--------------------------------------------------------------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity or this cast throws. isShowMessageRedDot
        // further casts it to NewMainActivity.
        mActivity = (BaseActivity)getActivity();
        StaticUtils.setElementNo("010");
        //订阅者要向EventBus订阅事件，需要调用register接口去订阅事件
        EventBusUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogX.d(TAG,"onCreateView");
        return inflater.inflate(R.layout.app_fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregisterSetDeviceNameReceiver in onDestroy.
        registerSetDeviceNameReceiver();
        LogX.d(TAG,"onViewCreated");
        deviceList = new ArrayList<>();
        // A single placeholder lets the carousel show the add card before any data arrives. It
        // also keeps the "last index is the add card" checks valid.
        deviceList.add(new DeviceInfo());
        pager = (RecyclerView) view.findViewById(R.id.recycler_view);
        //实例化SnapHelper使两个item之间只停留在中间完整的view
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        pager.setLayoutManager(manager);
        // Two dimension resources set the spacing between carousel cards.
        pager.addItemDecoration(new SpaceItemDecoration((int)mActivity.getResources().getDimension(R.dimen.x20), (int) mActivity.getResources().getDimension(R.dimen.x15)));
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myBannerAdapter = new MyBannerAdapter(this.mActivity, deviceList);
        pager.setAdapter(myBannerAdapter);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //获取RecyclerView控件当前显示最中央的View对象
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // findSnapView returns the view the snap helper centers. If none is found,
                // position stays 0.
                View view = snapHelper.findSnapView(layoutManager);
                int position = 0;
                if (view != null) {
                    position = layoutManager.getPosition(view);
                }
                // This acts only once scrolling has settled and the centered card changed.
                // Example: with [A, B, add], settling on 1 posts a SwitchDeviceHomeEvent for B at
                // position 1, then calls getCurrent(true). Settling on 2 posts nothing, because
                // the add card has no device, and calls getCurrent(false) so the carousel is not
                // pulled back to the current device.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (oldPosition != position){
                            oldPosition = position;
                            isFromHomePage = false;
                            DuerDevice mDuerDevice=deviceList.get(oldPosition).getDuerDevice();
                            if (mDuerDevice!=null){
                                SwitchDeviceHomeEvent event=new SwitchDeviceHomeEvent();
                                event.setDuerDevice(mDuerDevice);
                                event.setPosition(oldPosition);
                                EventBusUtils.post(event);
                            }
                            if(oldPosition==deviceList.size()-1){
                                getCurrent(false);
                            }else{
                                getCurrent(true);
                            }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Tapping the last card starts adding a device. Any other card opens the manage screen
        // only if it holds a device.
        myBannerAdapter.setOnItemClickListener(new MyBannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(ClickUtil.isFastDoubleClick()){ return; }
                if(position == deviceList.size()-1){
                    StaticUtils.setElementNo("010001002");
                    doAdd();
                }else{
                    if (deviceList.get(position).getDuerDevice() != null){
                        Intent intent = new Intent(mActivity,SoundboxManageActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        viewSkills = (MyGridView)view.findViewById(R.id.list1);
        skillList = new ArrayList<FunctionListBean>();
        skillAdapter = new ShortcutFunAdapter(mActivity,skillList);
        viewSkills.setAdapter(skillAdapter);
        viewOthers = (MyGridView)view.findViewById(R.id.list2);
        otherList = new ArrayList<FunctionListBean>();
        otherAdapter = new ShortcutFunAdapter(mActivity,otherList);
        viewOthers.setAdapter(otherAdapter);
        // Both grids share clickItem, each passing its own adapter so the item is looked up in the
        // right list.
        viewSkills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ClickUtil.isFastDoubleClick()){ return; }
                clickItem(skillAdapter, position);
            }
        });
        viewOthers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ClickUtil.isFastDoubleClick()){ return; }
                clickItem(otherAdapter, position);
            }
        });
        mNameView = (TextView)view.findViewById(R.id.name);
        linearColumn = (LinearLayout)view.findViewById(R.id.linear_column);
        
        //我的页面头像
        mPhotoRootView = (RelativeLayout)view.findViewById(R.id.photo_root);
        mPhotoRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtil.isFastDoubleClick()){ return; }
                StaticUtils.setElementNo("010001001");
                goAccountManager();
            }
        });
        mPhotoView = (ImageView)view.findViewById(R.id.photo);
        // The cache is loaded, but queryFunList still runs unconditionally, so each view creation
        // fetches fresh data that handler code 200 then caches.
        mCacheDataValue = SpUtils.getInstance(mActivity).getString(mCacheDataKey, "");
        queryFunList();
    }
    @Override
    public void onResume() {
        super.onResume();

        LogX.d(TAG, "onResume");
        doPhotoAndName();
        // This reads from the cache first, so resuming normally avoids a network call.
        doQuery(false);
    }

    /**
     * Cache-first loading: the network is used only when the stored value is the empty string.
     * Otherwise the cached JSON is parsed directly.
     */
    public void doQuery(boolean showMsg) {
        mCacheDataValue = SpUtils.getInstance(mActivity).getString(mCacheDataKey, "");
        LogX.d(TAG, "doQuery"+mCacheDataValue);
        if("".equals(mCacheDataValue)){
            queryFunList();
        }else{
            doQueryFunListSuccess(showMsg, mCacheDataValue);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogX.d(TAG, "onHiddenChanged:hidden="+hidden);
        if(!hidden){
            doPhotoAndName();
            doQuery(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.d(TAG,"onDestroy");
        unregisterSetDeviceNameReceiver();
        //使用完之后调用unregister接口取消注册
        EventBusUtils.unregister(this);
    }

    //在主线程接收设备切换事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchDeviceEvent(SwitchDeviceEvent event) {
        LogX.d(TAG,"onSwitchDeviceEvent");
        // Reloads only when the switch did not come from a swipe here. Either way, the flag is
        // reset for the next event.
        if (isFromHomePage){
            doQuery(false);
        }
        isFromHomePage=true;
    }


    //收到删除所有设备事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAllDeviceEvent(DeleteAllDeviceEvent event) {
        LogX.d(TAG,"onDeleteAllDeviceEvent");
        doQuery(false);
    }
    /*--------------------------------------------------------------------------------------------*/
    /*                               非UI事件：Fun...Success                                      */
    /*--------------------------------------------------------------------------------------------*/
    private void queryFunList(){
        new QueryShortcutFunCategoryListTotalTask(mActivity, mHandler).queryMyFragmentFunList();
    }
    /**
     * When the parse fails or data is empty, deviceList is left as is, but getCurrent and the
     * red-dot check below still run.
     */
    private void doQueryFunListSuccess(boolean showMsg, String obj){
        QueryTotalFunCategoryListResp queryFunctionCategoryTotalResp = null;
        try{
            queryFunctionCategoryTotalResp = new Gson().fromJson(obj,QueryTotalFunCategoryListResp.class);
        }catch (Exception e){
            LogX.e(TAG,"e="+e);
        }
        if(showMsg){
            if(queryFunctionCategoryTotalResp == null || queryFunctionCategoryTotalResp.getData()==null || queryFunctionCategoryTotalResp.getData().size()==0){
            }else{
                List<QueryTotalFunCategoryListData> totalFunCategoryListDatas = queryFunctionCategoryTotalResp.getData();
                if(totalFunCategoryListDatas.size()>0){
                    deviceList.clear();
                    // Every category is compared against every known device. Each device whose
                    // client id matches gets its own card, so two devices sharing a client id
                    // yield two cards.
                    List<DuerDevice>  mDuerDeviceList = SoundBoxManager.getInstance().getDuerDeviceList();
                    DeviceInfo commonDeviceInfo = new DeviceInfo();
                    for(int i = 0 ; i < totalFunCategoryListDatas.size();i++){
                        QueryTotalFunCategoryListData totalFunCategoryListData = totalFunCategoryListDatas.get(i);
                        if (totalFunCategoryListData != null){
                            //语音助手无设备时私有部分是没有
                            if ("YOUR_COMMON_CLIENT_ID".equals(totalFunCategoryListData.getClientId())){
                                commonDeviceInfo.setBiuFuncList(totalFunCategoryListData.getBiuFuncList());
                                commonDeviceInfo.setDefaultFuncList(totalFunCategoryListData.getDefaultFuncList());
                            }
                            for ( DuerDevice mDuerDevice : mDuerDeviceList){
                                if (totalFunCategoryListData.getClientId().equals(mDuerDevice.getClientId())){
                                    DeviceInfo  cuDeviceInfo= new DeviceInfo();
                                    cuDeviceInfo.setDuerDevice(mDuerDevice);
                                    cuDeviceInfo.setImgUrl(totalFunCategoryListData.getModelIconUrl());
                                    cuDeviceInfo.setBiuFuncList(totalFunCategoryListData.getBiuFuncList());
                                    cuDeviceInfo.setDefaultFuncList(totalFunCategoryListData.getDefaultFuncList());
                                    deviceList.add(cuDeviceInfo);
                                }

                            }
                        }

                    }
                    //最后一项为添加按钮
                    DeviceInfo  deviceInfo= new DeviceInfo();
                    deviceInfo.setBiuFuncList(commonDeviceInfo.getBiuFuncList());
                    deviceInfo.setDefaultFuncList(commonDeviceInfo.getDefaultFuncList());

                    deviceList.add(deviceInfo);
                    myBannerAdapter.notifyDataSetChanged();

                }
            }
        }else {
            if(queryFunctionCategoryTotalResp == null || queryFunctionCategoryTotalResp.getData()==null || queryFunctionCategoryTotalResp.getData().size()==0){
            }else{
                List<QueryTotalFunCategoryListData> totalFunCategoryListDatas = queryFunctionCategoryTotalResp.getData();
                if(totalFunCategoryListDatas.size()>0){
                    deviceList.clear();
                    List<DuerDevice>  mDuerDeviceList = SoundBoxManager.getInstance().getDuerDeviceList();
                    DeviceInfo commonDeviceInfo = new DeviceInfo();
                    for(int i = 0 ; i < totalFunCategoryListDatas.size();i++){
                        QueryTotalFunCategoryListData totalFunCategoryListData = totalFunCategoryListDatas.get(i);
                        if (totalFunCategoryListData != null){
                            if ("YOUR_COMMON_CLIENT_ID".equals(totalFunCategoryListData.getClientId())){
                                //语音助手无设备时私有部分是没有
                                commonDeviceInfo.setBiuFuncList(totalFunCategoryListData.getBiuFuncList());
                                commonDeviceInfo.setDefaultFuncList(totalFunCategoryListData.getDefaultFuncList());
                            }

                            for ( DuerDevice mDuerDevice : mDuerDeviceList){
                                if (totalFunCategoryListData.getClientId().equals(mDuerDevice.getClientId())){
                                    DeviceInfo  cuDeviceInfo= new DeviceInfo();
                                    cuDeviceInfo.setDuerDevice(mDuerDevice);
                                    cuDeviceInfo.setImgUrl(totalFunCategoryListData.getModelIconUrl());
                                    cuDeviceInfo.setBiuFuncList(totalFunCategoryListData.getBiuFuncList());
                                    cuDeviceInfo.setDefaultFuncList(totalFunCategoryListData.getDefaultFuncList());
                                    deviceList.add(cuDeviceInfo);
                                }

                            }
                        }

                    }
                    //最后一项为添加按钮
                    DeviceInfo  deviceInfo= new DeviceInfo();
                    deviceInfo.setBiuFuncList(commonDeviceInfo.getBiuFuncList());
                    deviceInfo.setDefaultFuncList(commonDeviceInfo.getDefaultFuncList());
                    deviceList.add(deviceInfo);
                    myBannerAdapter.notifyDataSetChanged();

                }
            }
        }
        // Re-aligns the carousel with the current device after every rebuild and refreshes both
        // grids.
        getCurrent(true);

        // A stored unread notice means a push arrived earlier, so the dot is restored on the
        // freshly rebuilt grid items.
        if(DaoUtil.queryUnreadNotice("PushMessageActivity") != null){
            isShowMessageRedDot(true, skillAdapter);
            isShowMessageRedDot(true, otherAdapter);
        }
    }
    private void doQueryFunListFail(String message){
    }
    /**
     * With isNeedScrollTo, the method searches every entry except the trailing add card for the
     * current device's id. It scrolls and updates oldPosition only when the index differs. It then
     * fills the grids from the entry at oldPosition.
     */
    public void getCurrent(boolean isNeedScrollTo) {
        if (isNeedScrollTo){
            DuerDevice mCurrentDuerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
            if (mCurrentDuerDevice!=null){
                for (int i = 0 ;  i< deviceList.size()-1; i++){
                    DeviceInfo commonDeviceInfo =deviceList.get(i);
                    DuerDevice mDuerDevice = commonDeviceInfo.getDuerDevice();
                    if (mDuerDevice!=null&&mDuerDevice.getDeviceId()!= null&&mDuerDevice.getDeviceId().equals(mCurrentDuerDevice.getDeviceId())){
                        if (oldPosition!=i){
                            pager.scrollToPosition(i);
                            oldPosition=i;
                        }
                        break;
                    }
                }
            }
        }
        DeviceInfo commonDeviceInfo=null;
         // Out-of-range fallback. Example: oldPosition 3 with deviceList [A, add] (size 2) selects
         // index 1, the add card. oldPosition itself is not changed here.
         if (oldPosition < deviceList.size()){
            if (oldPosition>=0){
                commonDeviceInfo =deviceList.get(oldPosition);
            }
         } else{
             if (deviceList.size()-1>=0){
                 commonDeviceInfo =deviceList.get(deviceList.size()-1);
             }
         }

        if (commonDeviceInfo!= null) {


            // The skill grid is replaced only when the entry has a skill list. Otherwise it keeps
            // the previous items.
            if (commonDeviceInfo.getBiuFuncList()!=null){
                skillList.clear();
                //按当前设备软件版本过滤功能列表
                String currentMacAddress=SoundBoxManager.getInstance().getCurrentMacAddress();
                String macAddress=DaoUtil.getSoftwareVersionByDeviceId(currentMacAddress);
                //功能隐藏移除
                if (!TextUtils.isEmpty(macAddress)){
                    List<FunctionListBean> tempList=new ArrayList<>();
                    List<FunctionListBean> biuFuncList = commonDeviceInfo.getBiuFuncList();
                    if (biuFuncList != null){
                        for (int i=0;i<biuFuncList.size();i++){
                            String hideDeviceVersionCode="";
                            FunctionListBean localFunctionListBean = biuFuncList.get(i);
                            if (localFunctionListBean!=null){
                                hideDeviceVersionCode=localFunctionListBean.getHideDeviceVersionCode();
                            }
                            // An item is kept when its hide code is empty or does not contain that
                            // value. Example: hide code "1.2,1.3" hides the item when the value is
                            // "1.3", but not when it is "2.0".
                            if (TextUtils.isEmpty(hideDeviceVersionCode)||!(hideDeviceVersionCode.contains(macAddress))){
                                tempList.add(localFunctionListBean);
                            }
                        }
                    }
                    skillList.addAll(tempList);

                }else {
                    // With no known value for the device, only items that have no hide code at all
                    // are shown, and null items are dropped.
                    List<FunctionListBean> tempList=new ArrayList<>();
                    List<FunctionListBean> biuFuncList = commonDeviceInfo.getBiuFuncList();
                    if (biuFuncList != null){
                        for (int i=0;i<biuFuncList.size();i++){
                            FunctionListBean localFunctionListBean = biuFuncList.get(i);
                            if (localFunctionListBean!=null&&TextUtils.isEmpty(localFunctionListBean.getHideDeviceVersionCode())){
                                tempList.add(localFunctionListBean);
                            }
                        }
                    }
                    skillList.addAll(tempList);
                }

            }
            // The other grid takes the default list unfiltered, and only when it is non-null.
            if (commonDeviceInfo.getDefaultFuncList()!=null){
                otherList.clear();
                otherList.addAll(commonDeviceInfo.getDefaultFuncList());
            }
            skillAdapter.notifyDataSetChanged();
            otherAdapter.notifyDataSetChanged();

        }

    }




    /*--------------------------------------------------------------------------------------------*/
    /*                                             工具方法                                       */
    /*--------------------------------------------------------------------------------------------*/
    private void setName(String name){
        // Empty names are ignored, so the view keeps its previous text.
        if(!TextUtils.isEmpty(name)){
            mNameView.setText(name);
        }
    }
    /**
     * Logs the name currently shown, then starts the asynchronous social-info query, whose reply
     * arrives as handler code 100.
     */
    private void doPhotoAndName(){
        LogX.d(TAG,"doPhotoAndName:name=" + mNameView.getText().toString());
        getSocialInfo();
    }
    private void getSocialInfo(){
        new QuerySocialInfoTask(mActivity, mHandler).querySocialInfo();
    }
    private void setPhoto(String photoUrl){
        if(!TextUtils.isEmpty(photoUrl)){

            // The default drawable resource is passed along with the URL for the photo view.
            ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.common_icon_my_photo_default, photoUrl, mPhotoView);
        }
    }

    /**
     * Scrolls to each non-add entry whose MAC address matches the current device, then rebuilds
     * the lists from the cached JSON.
     */
    private void setSoundbox(){
        DuerDevice mDuerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        for (int i = 0 ;  i< deviceList.size()-1; i++){
                DeviceInfo commonDeviceInfo =deviceList.get(i);
             DuerDevice mcurrentDuerDevice= commonDeviceInfo.getDuerDevice();
              if (mDuerDevice.getMacAddress().equals(mcurrentDuerDevice.getMacAddress())){
                    pager.scrollToPosition(i);
              }
        }

        doQueryFunListSuccess(false,mCacheDataValue);

    }
    private void querySoundboxIcon(){
        DuerDevice mDuerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        // Without a current device there is no client id to query, so the method returns.
        if(mDuerDevice == null ){
            return;
        }

        RequestParams mRequestParams = new RequestParams();
        // The current device's client id is sent as the thirdPartyModelId query parameter.
        mRequestParams.put("thirdPartyModelId",mDuerDevice.getClientId());

        CommonOkHttpClient.get(
                CommonRequest.createGetRequest("queryModelImg", SoundBoxConfig.getInstance().mQueryModelImgUrl, mRequestParams),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // A successful response is forwarded to mHandler tagged
                        // QUERY_SOUNDBOX_ICON. Failures and common responses are ignored.
                        Message message = mHandler.obtainMessage();
                        message.what = QUERY_SOUNDBOX_ICON;
                        message.obj = responseObj;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }

                    @Override
                    public void onCommonResponse(Object obj) {

                    }
                }, QueryModelImgResp.class));
    }
    /*--------------------------------------------------------------------------------------------*/
    /*                                             事件处理                                       */
    /*--------------------------------------------------------------------------------------------*/
    private void goBind(){
        ActivityUtil.gotoBindNetActivity(mActivity,false);
    }
    private void goAccountManager(){
        // Opens account management only when the login check passes. Otherwise the tap does
        // nothing.
        if(AiSoundboxApplication.getInstance().isSuningLogin(mActivity)){
            startActivity(new Intent(mActivity, AccountManageActivity.class));
        }
    }
    private void goAddSoundBox(){
        // Both add paths first require the login-and-auth check and show the auth prompt when it
        // fails. They differ only in the screen they open.
        if(!AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)){
            BaseViewUtils.showBaiduAuth(mActivity);
        }else{
            ActivityUtil.gotoActivity(mActivity, ConnectFirstStepActivity.class, false);
        }

    }
    private void doAdd(){
        if(!AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)){
            BaseViewUtils.showBaiduAuth(mActivity);
        }else{
            ActivityUtil.gotoBindNetActivity(mActivity, false);
        }
    }

    /**
     * Sets the refresh flag only on the push-message entry and clears it on all others. When
     * hiding, it also tells NewMainActivity to hide its dot and deletes the stored unread notice.
     * It runs once per adapter because each grid holds its own items.
     */
    private void isShowMessageRedDot(boolean isShow, ShortcutFunAdapter adapter){
        int size = adapter.getCount();
        for(int i = 0; i < size; i++){
            FunctionListBean functionListBean = (FunctionListBean)adapter.getItem(i);
            if(functionListBean != null){
                String linkUrl = functionListBean.getLinkUrl();
                LogX.e(TAG,  "linkUrl=" + linkUrl);
                if("com.mivaro.ailabs.soundbox.messagemodule.fragment.PushMessageActivity".equals(linkUrl)){
                    functionListBean.setRefresh(isShow);
                    if(!isShow){
                        ((NewMainActivity)mActivity).hideMessageRedDot();
                        DaoUtil.deleteUnreadNotice("PushMessageActivity");
                    }
                }else{
                    functionListBean.setRefresh(false);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Subscribes with the default thread mode, so it runs on the posting thread. Storing the
     * unread notice lets doQueryFunListSuccess restore the dot after later rebuilds.
     */
    @Subscribe
    public void onEventBusPushMessageBean(EventBusPushMessageBean EventBusPushMessageBean){
        isShowMessageRedDot(true, skillAdapter);
        isShowMessageRedDot(true, otherAdapter);
        DaoUtil.receiveUnreadNotice("PushMessageActivity");
    }
    /**
     * Records two element numbers for the tapped item, then applies the gates in order. limitFlag
     * 1 requires auth and then a current device. For native links, bindFlag 1 also requires a
     * network and a connected current device.
     */
    private void clickItem(ShortcutFunAdapter adapter, int position){
        FunctionListBean functionListBean = (FunctionListBean)adapter.getItem(position);
        if(functionListBean == null ){ return; }
        // The item's function name is recorded with a fixed prefix.
        StaticUtils.setElementNo("\u6211\u7684_" + functionListBean.getFunctionName());
        StaticUtils.setElementNo("010001" + functionListBean.getId());

        int limitFlag = functionListBean.getLimitFlag();
        boolean isAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);

        //需要限制，且未百度授权
        if(limitFlag == 1 && !isAuth){
            BaseViewUtils.showBaiduAuth(mActivity);
            return;
        }
        //需要限制，且已百度授权，但是没有设备
        if(limitFlag == 1 && SoundBoxManager.getInstance().getCurrentDuerDevice() == null){
            GenericDialog mGenericDialog = new GenericDialog(mActivity, R.style.CommonDialogStyle);
            mGenericDialog.setOnListener(new GenericDialog.OnListener() {
                @Override
                public void onLeft() {
                    goBind();
                }

                @Override
                public void onRight() {

                }
            });
            mGenericDialog.showView();
            mGenericDialog.setContent(mActivity.getString(R.string.app_bind_device_tip));
            return;
        }

        //跳转
        int linkType = functionListBean.getLinkType();
        int bindFlag = functionListBean.getBindFlag();
        String link = functionListBean.getLinkUrl();
        if(!TextUtils.isEmpty(link)){
            if(linkType == 1) { //硬解-native
                if(bindFlag == 1 && (!NetWorkUtil.isNetworkConnected(mActivity) || SoundBoxManager.getInstance().getCurrentDuerDevice() == null  || !SoundBoxManager.getInstance().getCurrentDuerDevice().isConnected())){
                    showErrorDialog();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("name", functionListBean.getFunctionName());
                ActivityUtil.gotoActivityByClassName(mActivity, intent, link, false);
                // Opening the message page counts as reading it, so the dot is cleared for this
                // adapter.
                if("com.mivaro.ailabs.soundbox.messagemodule.fragment.PushMessageActivity".equals(link)){
                    isShowMessageRedDot(false, adapter);
                }
            }else if(linkType == 2){    //h5页面
                Intent intent = new Intent();
                intent.setClass(mActivity, WebViewCommonActivity.class);
                intent.putExtra("title",functionListBean.getFunctionName());
                intent.putExtra("url", link);
                ActivityUtil.startActivity(mActivity, intent, false);
            }
        }
    }

    private void showErrorDialog() {
        DisconnectDialog dialog = new DisconnectDialog(mActivity, R.style.CommonDialogStyle, false);
        dialog.showView();
    }
    /**
     * Listens for the rename-success broadcast and redraws the carousel so the new name appears.
     * The carousel data is not rebuilt.
     */
    private void registerSetDeviceNameReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivaro.ailabs.soundbox.setname.success");
        mActivity.registerReceiver(mSetDeviceNameReceiver, filter);
        mSetDeviceNameReceiver.setOnSuccess(new SetDeviceNameReceiver.SetSuccessListener() {
            @Override
            public void onSetSuccess(int position, String newName) {
                myBannerAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * The receiver field is assigned at construction, so this unregisters whatever onViewCreated
     * registered.
     */
    private void unregisterSetDeviceNameReceiver(){
        if(mSetDeviceNameReceiver != null){
            mActivity.unregisterReceiver(mSetDeviceNameReceiver);
        }
    }
}
