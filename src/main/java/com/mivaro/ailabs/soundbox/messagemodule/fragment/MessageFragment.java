/*
 * Shows two tabbed message lists. Tab 0 holds push messages fetched page by page from the server,
 * and tab 1 holds box messages read from the local database for the current customer number and
 * device. Each MessagesView calls back into its MessageViewLoadDatas object to load pages, and to
 * report when new messages were appended, which sets or clears the new-message mark on that tab's
 * title. EventBus events trigger incremental loads, and a login or device switch reloads the box
 * list. resetNums must run before any database query, because every query filters on custNum and
 * deviceId.
 */
package com.mivaro.ailabs.soundbox.messagemodule.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusBoxMessageBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusPushMessageBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.SwitchDeviceEvent;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.messagemodule.Interface.MessageViewLoadDatas;
import com.mivaro.ailabs.soundbox.messagemodule.R;
import com.mivaro.ailabs.soundbox.messagemodule.adapter.ViewPagerAdapter;
import com.mivaro.ailabs.soundbox.messagemodule.bean.MessageResp;
import com.mivaro.ailabs.soundbox.messagemodule.bean.PushMessageEntity;
import com.mivaro.ailabs.soundbox.messagemodule.view.MessageViewPager;
import com.mivaro.ailabs.soundbox.messagemodule.view.MessagesView;
import com.mivaro.ailabs.soundbox.messagemodule.view.TitleItemView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * desc   : 消息页
 */
public class MessageFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private static final String TAG = "MessageFragment";
    private View view;
    private TabLayout tabLayout;
    private TitleItemView systemMessagesTitle;
    private TitleItemView talkMessagesTitle;
    private List<View> showViews = new ArrayList<>();
    private MessagesView systemMessageView;
    private MessagesView talkMessageView;
    private MessageViewPager viewPager;

    /**
     * Page size for the local database queries only; the push request does not send it.
     */
    private int pageSize = 20;
    //gson解析json
    private Gson gson = new Gson();
    //是否正在请求推送消息接口
    private boolean isPostingPush = false;

    /**
     * Customer number and device id filter every box-message query. Both are set by resetNums, and
     * if either is empty the page queries return null.
     */
    private String custNum;
    private String deviceId;


    //下拉刷新推送消息接口
    private MessageViewLoadDatas loadPushMessageData = new MessageViewLoadDatas() {
        // Requests a page of push messages. lastObj is either a Long used directly as startId
        // (Long.MAX_VALUE on the first load from initViews) or a PushMessageEntity whose id
        // becomes startId. The success handler treats loadType "1" as newer messages and any other
        // value as older ones.
        @Override
        public void loadDatas(Object lastObj, String loadType) {
            // Without a connection, the list shows its no-network state and no request is made.
            if(!NetWorkUtil.isNetworkConnected(getContext())){
                systemMessageView.noNetWorkError();
                return;
            }
             // Set before the request so that onEventBusPushMessageBean ignores push events until
             // a callback clears the flag.
             isPostingPush = true;

            String messageId ;
            if(lastObj instanceof Long){
                messageId = lastObj.toString();
            }else if(lastObj instanceof  PushMessageEntity){
                messageId = ((PushMessageEntity) lastObj).getId().toString();
            }else{
                return;
            }

            // JSON body: token is the device's Android ID, queryType is loadType, and startId is
            // the message id derived above.
            JSONObject params = new JSONObject();
            try {
                LogX.d(TAG, "----------token---------" +DeviceUtils.getAndroidID(getContext()));
                LogX.d(TAG, "----------queryType---------" + loadType);
                LogX.d(TAG, "----------startId---------" + messageId);
                params.put("token", DeviceUtils.getAndroidID(getContext()));
                params.put("queryType", loadType);
                params.put("startId", messageId);
            } catch (Exception e) {
                e.printStackTrace();
                LogX.e(TAG,"----------请求参数异常转换异常---------");
            }

            CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mGetMessageList,SoundBoxConfig.getInstance().mGetMessageList,CommonRequest.getHeadParams(),params.toString()), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    MessageResp messageResp = null;
                    if(responseObj !=null){
                        messageResp = new Gson().fromJson(responseObj.toString(),MessageResp.class);
                    }
                    // Only a response code of "0" changes the list; any other code leaves it as it
                    // is but still clears the flag below.
                    if (messageResp != null && !TextUtils.isEmpty( messageResp.getCode())&&messageResp.getCode().equals("0")) {
                        List<PushMessageEntity> messageList = messageResp.getData();
                        // A Long start means a first load, so the list is replaced through
                        // initDatas whatever loadType is.
                        if(lastObj instanceof Long){
                            systemMessageView.initDatas(messageList);
                        }else{
                            if(loadType.equals("1")){
                                LogX.d(TAG, "新增数据渲染------" + gson.toJson(messageList));
                                systemMessageView.addNewMessages(messageList);
                            }else{
                                systemMessageView.loadOldDatas(messageList);
                            }
                        }
                    }
                    isPostingPush = false;
                }

                @Override
                public void onFailure(Object reasonObj) {
                    LogX.e(TAG, "----------获取推送消息失败-----" + reasonObj.toString());
                    // A failed request switches the list to its network-error state.
                    systemMessageView.netWorkError();
                    isPostingPush = false;
                }

                @Override
                public void onCommonResponse(Object obj) {
                    LogX.d(TAG, "----------获取推送消息-----" + obj.toString());
                }
            }));
        }

        // Runs after new push messages were appended. The system title gets the new-message mark
        // if the talk tab (position 1) is showing, or if the list can still scroll down, so the
        // new rows are out of sight. Otherwise the mark is cleared.
        @Override
        public void addNewMessageEnd() {
            if(tabLayout.getSelectedTabPosition()==1){
                systemMessagesTitle.haveNewMessage();
            }else{
                if(systemMessageView.canScrollVertically(1)){
                    systemMessagesTitle.haveNewMessage();
                }else{
                    systemMessagesTitle.noNewMessage();
                }
            }
        }
    };

    //上拉下载音箱消息
    private MessageViewLoadDatas loadBoxMessageData = new MessageViewLoadDatas() {
        // Reads box messages from the local database rather than the network. A Long means the
        // newest page, and a BoxMessageEntity means the page just before its message id. Both
        // results go through loadOldDatas, which receives null when custNum or deviceId is empty.
        @Override
        public void loadDatas(Object lastObj, String loadType) {
            List<BoxMessageEntity> messageList = null;
            if(lastObj instanceof Long){
                messageList = getFirstPage();
            }else if(lastObj instanceof BoxMessageEntity){
                BoxMessageEntity entity = (BoxMessageEntity) lastObj;
                messageList =  getPreviousPage(entity.getMessageid());
            }
            talkMessageView.loadOldDatas(messageList);
        }

        // Same marking rule for the talk title, with one exception. The first call made while the
        // system tab is showing only raises index from 1 to 2 and sets no mark; every later call
        // there sets the mark.
        @Override
        public void addNewMessageEnd() {
            if(tabLayout.getSelectedTabPosition()==0){
                if(index==1){
                    index+=1;
                }else{
                    talkMessagesTitle.haveNewMessage();
                }
            }else{
                if(talkMessageView.canScrollVertically(1)){
                    talkMessagesTitle.haveNewMessage();
                }else{
                    talkMessagesTitle.noNewMessage();
                }
            }
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused if the fragment's view is created
        // again.
        if(view == null){
            view = inflater.inflate(R.layout.message_fragment_layout, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // resetNums comes first because initViews loads the first box page, and that query needs
        // custNum and deviceId.
        resetNums();
        initViews();
        EventBusUtils.register(this);
    }

    private void initViews(){
        tabLayout = (TabLayout) view.findViewById(R.id.messagetablayout);
        viewPager = (MessageViewPager) view.findViewById(R.id.viewPager);
        viewPager.setScanScroll(false);//禁止左右滑动

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        systemMessageView = new MessagesView(getContext(),loadPushMessageData);
        // Start id Long.MAX_VALUE with queryType "2" asks the server for the newest page; the
        // response then replaces the list.
        loadPushMessageData.loadDatas(Long.MAX_VALUE,"2");

        talkMessageView = new MessagesView(getContext(),loadBoxMessageData);
        // The box list is filled at once from the database, with no network call.
        talkMessageView.initDatas(getFirstPage());

        showViews.clear();
        // The order of showViews fixes the tab positions, system at 0 and talk at 1, which the
        // getSelectedTabPosition checks in both addNewMessageEnd methods rely on.
        showViews.add(systemMessageView);
        showViews.add(talkMessageView);

        ViewPagerAdapter adapter = new ViewPagerAdapter(showViews);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        systemMessagesTitle = new TitleItemView(getContext(),getString(R.string.message_tabtitle_system));
        talkMessagesTitle = new TitleItemView(getContext(),getString(R.string.message_tabtitle_talk));

        systemMessagesTitle.setSelected(true);
        // The custom title views are attached after setupWithViewPager, which builds the tabs from
        // the adapter.
        tabLayout.getTabAt(0).setCustomView(systemMessagesTitle);
        tabLayout.getTabAt(1).setCustomView(talkMessagesTitle);
        tabLayout.addOnTabSelectedListener(this);
        StaticUtils.setPageNo("009");
    }

    /***
     * 修改Tab标签上下线的长度
     * @param tabs Tab标签
     * @param leftDip 左间距
     * @param rightDip 右间距
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the private mTabStrip field of the tab layout's runtime class by reflection, then
        // gives every tab view equal width and the given side margins. Dips are converted with the
        // system display metrics; for example, 10 dip at density 2.0 gives 20 px.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip evenly among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }


    /**
     * Selecting a tab highlights its title and clears its new-message mark, because that list is
     * now on screen.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((TitleItemView) tab.getCustomView()).setSelected(true);
        ((TitleItemView) tab.getCustomView()).noNewMessage();
        // The behaviour-report element number depends on which of the two tabs is selected.
        StaticUtils.setElementNo(tabLayout.getSelectedTabPosition()==0?"009001002":"009001003");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ((TitleItemView) tab.getCustomView()).setSelected(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so the event handlers stop once the
        // fragment is destroyed.
        EventBusUtils.unregister(this);
    }

    /**
     * 有新的推送消息
     * @param bus
     */
    @Subscribe
    public void onEventBusPushMessageBean(EventBusPushMessageBean bus){
        LogX.d(TAG,"---------eventbus----------onEventBusPushMessageBean");
        // While a push request is in flight, a push event starts no second request.
        if(isPostingPush){
            return;
        }
        // A Long last object takes the first-load path, which replaces the list. A
        // PushMessageEntity asks for messages newer than it, with queryType "1".
        Object messageBean = systemMessageView.getLastObj();
        String type = "2";
        if(messageBean instanceof Long){
            type = "2";
        }else if(messageBean instanceof PushMessageEntity){
            type = "1";
        }
        loadPushMessageData.loadDatas(messageBean,type);
    }

    /**
     * 跟小宿有关的所有消息
     * @param bus
     */
    @Subscribe
    public void onEventBusBoxMessageBean(EventBusBoxMessageBean bus){
        LogX.d(TAG,"---------eventbus----------onEventBusBoxMessageBean");
        // New box messages are read locally: the first page if the list holds only its Long start,
        // otherwise everything after the last shown message id. Either way they are appended
        // through addNewMessages.
        Object messageBean = talkMessageView.getLastObj();
        List<BoxMessageEntity> messages = null;
        if(messageBean instanceof Long){
            messages = getFirstPage();
        }else if(messageBean instanceof BoxMessageEntity){
            // getNextPage has no limit, so every newer stored message is appended in one call.
            messages =  getNextPage((((BoxMessageEntity) messageBean).getMessageid()));
        }
        if(messages!=null){
            talkMessageView.addNewMessages(messages);
        }
    }


    /**
     * 重新登陆
     */
    @Subscribe
    public void onUserBean(UserBean userBean){
        LogX.d(TAG,"---------eventbus----------用户重新登录");
        String num = userBean.getCustNum();
        // Only a change of customer number reloads the box list; the push list is left untouched.
        if(!this.custNum.equals(num)){
            resetNums();
            talkMessageView.initDatas(getFirstPage());
        }
    }

    @Subscribe
    public void onDuerDevice(SwitchDeviceEvent switchDeviceEvent){
        // When no device id is stored, or the event's device differs from it, the ids are read
        // again and the box list is rebuilt.
        if(!TextUtils.isEmpty(deviceId)){
            if(!deviceId.equals(switchDeviceEvent.getDuerDevice().getDeviceId())){
                resetNums();
                talkMessageView.initDatas(getFirstPage());
            }
        }else{
            resetNums();
            talkMessageView.initDatas(getFirstPage());
        }
    }

    private List<BoxMessageEntity> getFirstPage(){
        if(TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(custNum)){
            return null;
        }
        // Returns the newest pageSize rows in ascending id order. With 45 matching rows the offset
        // is 25, so rows 26 to 45 come back.
        long count = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder().where(BoxMessageEntityDao.Properties.CustNum.eq(custNum),BoxMessageEntityDao.Properties.Deviceid.eq(deviceId)).count();
        return DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder().where(BoxMessageEntityDao.Properties.CustNum.eq(custNum),BoxMessageEntityDao.Properties.Deviceid.eq(deviceId)).offset((int)(count- pageSize)).limit(pageSize).orderAsc(BoxMessageEntityDao.Properties.Messageid).list();
    }
    /**
     * 获取比id大的一页消息
     */
    private List<BoxMessageEntity> getNextPage(long id){
        if(TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(custNum)){
            return null;
        }
        //messageid>id
        return DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder().where(BoxMessageEntityDao.Properties.Messageid.gt(id),BoxMessageEntityDao.Properties.CustNum.eq(custNum),BoxMessageEntityDao.Properties.Deviceid.eq(deviceId)).orderAsc(BoxMessageEntityDao.Properties.Messageid).list();
    }


    /**
     * 获取比id小的一页消息
     */
    private List<BoxMessageEntity> getPreviousPage(long id){
        if(TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(custNum)){
            return null;
        }
        //messageid<id
        long count = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder().where(BoxMessageEntityDao.Properties.Messageid.lt(id),BoxMessageEntityDao.Properties.CustNum.eq(custNum),BoxMessageEntityDao.Properties.Deviceid.eq(deviceId)).count();
        // With fewer than pageSize rows below id, for example 12, the offset is 0 and all 12 are
        // returned.
        if(count<pageSize){
            count = 0;
        }else{
            count = count- pageSize;
        }

        return DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder().where(BoxMessageEntityDao.Properties.Messageid.lt(id),BoxMessageEntityDao.Properties.CustNum.eq(custNum),BoxMessageEntityDao.Properties.Deviceid.eq(deviceId)).offset((int)(count)).limit(pageSize).orderAsc(BoxMessageEntityDao.Properties.Messageid).list();
    }

    private void resetNums(){
        // custNum is always replaced. deviceId changes only when a current device exists;
        // otherwise the earlier value stays.
        custNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        if(SoundBoxManager.getInstance().getCurrentDuerDevice()!=null){
            deviceId = SoundBoxManager.getInstance().getCurrentDuerDevice().getDeviceId();
        }
    }

    /**
     * Starts at 1 and is raised to 2 by the first talk-tab update that arrives while the system
     * tab is showing, so that update sets no mark.
     */
    private int index = 1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
