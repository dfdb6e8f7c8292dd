/*
 * Shows stored speaker messages for the current account and device from the local greenDAO table
 * only, with no network fetch. The first page is the newest pageSize rows in ascending Messageid
 * order. MessagesView asks for older rows through loadBoxMessageData, passing a message entity.
 * New-message events append every row newer than the entity returned by getLastObj. custNum and
 * deviceId, filled by resetNums, scope every page query, and an account or device change resets
 * the view to a fresh first page.
 */
package com.mivaro.ailabs.soundbox.messagemodule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusBoxMessageBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.SwitchDeviceEvent;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.messagemodule.Interface.MessageViewLoadDatas;
import com.mivaro.ailabs.soundbox.messagemodule.view.MessagesView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MessageViewActivity extends BaseActivity {

    private static String TAG = "MessageViewActivity";

    private MessagesView talkMessageView;

    private String custNum;
    private String deviceId;
    private boolean isPostingPush = false;
    /**
     * 每次加载的条目数
     */
    private int pageSize = 20;

    /**
     * Activity创建时被调用
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_main);
        initToolbar(true);
        setTitle(getResources().getString(R.string.message_title));
        //初始化变量数据
        resetNums();
        //初始化自定义组件MessageListView
        talkMessageView = new MessagesView(this, loadBoxMessageData);
        // The first page is read synchronously in onCreate before the view is added to the layout;
        // a null result (unknown ids) is passed to initDatas unchanged.
        List<BoxMessageEntity> listBoxMessage = getFirstPage();
        talkMessageView.initDatas(listBoxMessage);
        //将MessageListView添加到对话记录的界面
        LinearLayout messageViewLayout = (LinearLayout) findViewById(R.id.message_view_layout);
        messageViewLayout.addView(talkMessageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f));
        //注册当前的eventbus
        EventBusUtils.register(this);
    }

    /**
     * 获取本地第一页的消息
     *
     * @return
     */
    private List<BoxMessageEntity> getFirstPage() {
        // Returns null when either id is unknown. Otherwise the offset counts - pageSize selects
        // the newest rows: with 30 matching rows the offset is 10, so rows 10–29 come back oldest
        // first.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(custNum)) {
            return null;
        }

        //查询本地数据库的数量
        long counts = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                .where(BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                        BoxMessageEntityDao.Properties.Deviceid.eq(deviceId))
                .count();

        return DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                .where(BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                        BoxMessageEntityDao.Properties.Deviceid.eq(deviceId))
                .offset((int) (counts-pageSize))
                .limit(pageSize)
                .orderAsc(BoxMessageEntityDao.Properties.Messageid)
                .list();
    }

    /**
     * 获取上一页的消息
     *
     * @param messageid
     * @return
     */
    private List<BoxMessageEntity> getPreviousPage(long messageid) {
        // Counts only rows older than messageid for this account and device, so the page is taken
        // from just before the given message.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(custNum)) {
            return null;
        }
        //查询本地数据库的数量
        long counts = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                .where(BoxMessageEntityDao.Properties.Messageid.lt(messageid),
                        BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                        BoxMessageEntityDao.Properties.Deviceid.eq(deviceId))
                .count();
        // The offset is clamped at zero. For example, 45 older rows give offset 25 and return rows
        // 25–44, while 12 older rows give offset 0 and return all 12.
        int prIndex = counts < pageSize ? 0 : (int) (counts - pageSize);

        return DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                .where(BoxMessageEntityDao.Properties.Messageid.lt(messageid),
                        BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                        BoxMessageEntityDao.Properties.Deviceid.eq(deviceId))
                .offset(prIndex)
                .limit(pageSize)
                .orderAsc(BoxMessageEntityDao.Properties.Messageid).list();
    }

    /**
     * 当在聊天界面时，接收新的消息
     *
     * @param event
     */
    @Subscribe
    public void onEventBusBoxMessageBean(EventBusBoxMessageBean event) {
        LogX.d(TAG, "---------eventbus----------" + "onEventBusBoxMessageBean");
        List<BoxMessageEntity> listBoxMessage = null;
        // getLastObj decides the query: a Long reloads the newest first page, and an entity
        // fetches everything after its Messageid. Any other value, or unknown ids, adds nothing.
        Object obj = talkMessageView.getLastObj();
        if (obj instanceof Long) {
            listBoxMessage = getFirstPage();
        } else if (obj instanceof BoxMessageEntity) {
            listBoxMessage = getNextPage(((BoxMessageEntity) obj).getMessageid());
        }
        if (listBoxMessage != null) {
            talkMessageView.addNewMessages(listBoxMessage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Unlike the page queries this has no limit: every row with a larger Messageid for this
     * account and device is returned, ascending.
     */
    private List<BoxMessageEntity> getNextPage(long messageid) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(custNum)) {
            return null;
        }
        return DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                .where(BoxMessageEntityDao.Properties.Messageid.gt(messageid),
                        BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                        BoxMessageEntityDao.Properties.Deviceid.eq(deviceId))
                .orderAsc(BoxMessageEntityDao.Properties.Messageid)
                .list();
    }

    /**
     * 当MessageListView中的数据在翻页时，会调用loadDatas方法
     */
    private MessageViewLoadDatas loadBoxMessageData = new MessageViewLoadDatas() {
        @Override
        public void loadDatas(Object obj, String type) {
            List<BoxMessageEntity> listBoxMessage = null;
            // A Long reloads the newest first page, and an entity loads the page just before its
            // Messageid; any other object sends null to loadOldDatas.
            if (obj instanceof Long) {
                listBoxMessage = getFirstPage();
            } else if (obj instanceof BoxMessageEntity) {
                listBoxMessage = getPreviousPage(((BoxMessageEntity) obj).getMessageid());
            }
            isPostingPush = false;
            talkMessageView.loadOldDatas(listBoxMessage);
        }

        @Override
        public void addNewMessageEnd() {
        }
    };

    /**
     * 监听当前账户切换
     *
     * @param userBean
     */
    @Subscribe
    public void onUserBean(final UserBean userBean) {
        LogX.d(TAG, "---------eventbus----------" + "用户重新登录");
        String custNum = userBean.getCustNum();
        // Reloads only when the account number differs from the one this screen holds; the local
        // custNum shadows the field.
        if (!this.custNum.equals(custNum)) {
            resetNums();
            List<BoxMessageEntity> listBoxMessage = getFirstPage();
            talkMessageView.initDatas(listBoxMessage);
        }
    }

    /**
     * No client id is kept here, as nothing in this activity uses one; with no current device the
     * old deviceId stays.
     */
    private void resetNums() {
        custNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            deviceId = duerDevice.getDeviceId();
        }
    }

    /**
     * 监听音箱切换
     *
     * @param switchDeviceEvent
     */
    @Subscribe
    public void onDuerDevice(final SwitchDeviceEvent switchDeviceEvent) {
        // A missing device id, or a different device in the event, resets the view to that
        // device's newest page.
        if (TextUtils.isEmpty(deviceId) || !deviceId.equals(switchDeviceEvent.getDuerDevice().getDeviceId())) {
            resetNums();
            List<BoxMessageEntity> listBoxMessage = getFirstPage();
            talkMessageView.initDatas(listBoxMessage);
        }
    }
}
