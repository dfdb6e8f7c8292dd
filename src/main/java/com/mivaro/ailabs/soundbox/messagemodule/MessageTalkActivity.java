/*
 * Shows the chat history for the signed-in account and the current speaker device. It reads pages
 * from a local greenDAO table after each ChatHistoryUtil network fetch reports success. On
 * creation it clears local messages, fetches history with no cursor, then shows the first local
 * page and reports it through PostDatasToServices. The custNum, deviceId and clientId fields, set
 * by resetNums, must be filled before any fetch or page query, since those use them. MessagesView
 * drives paging through loadBoxMessageData, and EventBus events append new messages or reload
 * everything when the account or device changes.
 */
package com.mivaro.ailabs.soundbox.messagemodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusBoxMessageBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.SwitchDeviceEvent;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.register.VoiceDCSDataObserver;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ChatHistoryUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.PostDatasToServices;
import com.mivaro.ailabs.soundbox.messagemodule.Interface.MessageViewLoadDatas;
import com.mivaro.ailabs.soundbox.messagemodule.view.MessagesView;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MessageTalkActivity extends BaseActivity {

    private static String TAG = "com.mivaro.ailabs.soundbox.messagemodule.MessageTalkActivity";

    /**
     * 每次加载的条目数
     */
    private int pageSize = 20;
    private Context context;
    private MessagesView talkMessageView;

    private ControllerManager mControllerManager;

    private String custNum;
    private String deviceId;
    private String clientId;
    /**
     * One observer instance is kept per activity so that the same object registered in onCreate
     * can be unregistered in onDestroy.
     */
    private VoiceDCSDataObserver mVoiceDCSDataObserver = new VoiceDCSDataObserver();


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
        context = this;
        // With no current device mControllerManager stays null, so no observer is registered and
        // onDestroy skips the unregister.
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            mControllerManager = duerDevice.getControllerManager();
        }
        if (mControllerManager != null) {
            mControllerManager.registerRenderObserver(mVoiceDCSDataObserver);
        }
        String title = "";
        Intent intent = getIntent();
        if(intent!=null){
            // A missing or empty "name" extra falls back to the default title below.
            title = intent.getStringExtra("name");
        }

        setTitle(TextUtils.isEmpty(title) ? "对话记录" : title);
        //初始化变量数据
        resetNums();
        //初始化自定义组件MessageListView
        talkMessageView = new MessagesView(context, loadBoxMessageData);
        // Progress stays visible until either callback of the first history fetch hides it.
        showLoading();
        //先删除本地数据库中的消息
        DaoUtil.deleteMessage();
        // A null cursor requests the first page, while entity-based paging below passes a message
        // id instead. Both callbacks feed initDatas, with null on failure, so the view is
        // initialized either way.
        getChatHistory(null, new ChatHistoryUtil.ICallback() {
            @Override
            public void onSuccess() {
                List<BoxMessageEntity> listBoxMessage = getFirstPage();
                talkMessageView.initDatas(listBoxMessage);
                new PostDatasToServices(context).reportAssembleData(listBoxMessage);
                hideLoading();
            }

            @Override
            public void onError() {
                talkMessageView.initDatas(null);
                hideLoading();
            }
        });
        //将MessageListView添加到对话记录的界面
        LinearLayout messageViewLayout = (LinearLayout) findViewById(R.id.message_view_layout);
        // Weight 1 lets the message view fill the remaining space of the layout.
        messageViewLayout.addView(talkMessageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f));
        //注册当前的eventbus
        EventBusUtils.register(context);

    }

    /**
     * 当MessageListView中的数据在翻页时，会调用loadDatas方法
     */
    private MessageViewLoadDatas loadBoxMessageData = new MessageViewLoadDatas() {
        @Override
        public void loadDatas(Object obj, String type) {
            // A Long from MessagesView triggers the same cursorless fetch as onCreate, but the
            // result goes to loadOldDatas instead of initDatas.
            if (obj instanceof Long) {
                getChatHistory(null, new ChatHistoryUtil.ICallback() {
                    @Override
                    public void onSuccess() {
                        List<BoxMessageEntity> listBoxMessage = getFirstPage();
                        talkMessageView.loadOldDatas(listBoxMessage);
                        new PostDatasToServices(context).reportAssembleData(listBoxMessage);
                    }

                    @Override
                    public void onError() {
                        LogUtils.debug("onError000000");
                        // Failures on either paging path are reported to the view through onError.
                        talkMessageView.onError();
                    }
                });
            } else if (obj instanceof BoxMessageEntity) {
                //查询本地数据库的数量
                long counts = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                        .where(BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                                BoxMessageEntityDao.Properties.Deviceid.eq(deviceId))
                        .build()
                        .list()
                        .size();
                BoxMessageEntity entity = (BoxMessageEntity) obj;

                // The local row count is taken before the fetch and frozen in a final local, so
                // the success callback skips exactly the rows that existed then. For example, with
                // 20 stored rows, getPreviousPage(20) returns the next up-to-20 rows in ascending
                // Messageid order.
                final int oldListSize = (int) counts;
                // The entity's message id serves as the cursor for the network fetch.
                getChatHistory(entity.getMessageId(), new ChatHistoryUtil.ICallback() {
                    @Override
                    public void onSuccess() {
                        List<BoxMessageEntity> listBoxMessage = getPreviousPage(oldListSize);
                        talkMessageView.loadOldDatas(listBoxMessage);
                        new PostDatasToServices(context).reportAssembleData(listBoxMessage);
                    }

                    @Override
                    public void onError() {
                        LogUtils.debug("onError111111");
                        talkMessageView.onError();
                    }
                });
            }
        }

        @Override
        public void addNewMessageEnd() {
        }
    };


    @Override
    public void onDestroy() {
        // Local messages are cleared on exit as on entry, and the bus and render observer are
        // released before the base class is destroyed.
        DaoUtil.deleteMessage();
        EventBusUtils.unregister(context);
        if (mControllerManager != null) {
            mControllerManager.unregisterRenderObserver(mVoiceDCSDataObserver);
        }
        super.onDestroy();
    }

    /**
     * Reloads the account number from the application, and the device and client ids from the
     * current device. With no current device the previous ids are kept, and these are null before
     * the first successful call.
     */
    private void resetNums() {
        custNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            deviceId = duerDevice.getDeviceId();
            clientId = duerDevice.getClientId();
        }
    }

    /**
     * 获取本地第一页的消息
     *
     * @return
     */
    private List<BoxMessageEntity> getFirstPage() {
        // Null, not an empty list, is returned when either id is unknown, and callers pass it
        // straight to MessagesView. Otherwise the query returns the pageSize rows with the lowest
        // Messageid for this account and device, ascending; for example, rows 0–19 of 30.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(custNum)) {
            return null;
        }

        //查询本地数据库的数量
        return DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                .where(BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                        BoxMessageEntityDao.Properties.Deviceid.eq(deviceId))
                .offset(0)
                .limit(pageSize)
                .orderAsc(BoxMessageEntityDao.Properties.Messageid)
                .list();
    }

    /**
     * 获取上一页的消息
     *
     * @param counts
     * @return
     */
    private List<BoxMessageEntity> getPreviousPage(int counts) {
        // Uses the same filter and order as getFirstPage but skips the first counts rows; for
        // example, counts 20 with 27 matching rows returns the last 7.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(custNum)) {
            return null;
        }

        return DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                .where(BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                        BoxMessageEntityDao.Properties.Deviceid.eq(deviceId))
                .offset(counts)
                .limit(pageSize)
                .orderAsc(BoxMessageEntityDao.Properties.Messageid)

                .list();
    }

    /**
     * 当在聊天界面时，接收新的消息
     *
     * @param event
     */
    @Subscribe
    public void onEventBusBoxMessageBean(EventBusBoxMessageBean event) {
        // Unlike the page queries, this reads every stored message with no account or device
        // filter and no ordering, and only the last element of that list is appended to the view.
        List<BoxMessageEntity> list = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder()
                .build()
                .list();
        BoxMessageEntity entity = list.get(list.size() - 1);

        talkMessageView.addNewMessages(Arrays.asList(entity));
    }

    /**
     * 监听当前账户切换
     *
     * @param userBean
     */
    @Subscribe
    public void onUserBean(final UserBean userBean) {
        LogX.d(TAG, "---------eventbus----------" + "用户重新登录");
        String custNum = userBean.getCustNum();
        // The local custNum shadows the field; the reload happens only when the new account
        // differs from the one this screen was loaded for.
        if (!this.custNum.equals(custNum)) {
            resetNums();
            // Reloads from the first page with initDatas, so the view restarts rather than
            // appending. Unlike onCreate, this path neither clears local messages nor reports the
            // page.
            getChatHistory(null, new ChatHistoryUtil.ICallback() {
                @Override
                public void onSuccess() {
                    List<BoxMessageEntity> list = getFirstPage();
                    talkMessageView.initDatas(list);
                }

                @Override
                public void onError() {
                    talkMessageView.initDatas(null);
                }
            });

        }
    }

    /**
     * 监听音箱切换
     *
     * @param switchDeviceEvent
     */
    @Subscribe
    public void onDuerDevice(final SwitchDeviceEvent switchDeviceEvent) {
        // Reloads when no device id was known yet or when the event names a different device; a
        // switch to the same device is ignored.
        if (TextUtils.isEmpty(deviceId) || !deviceId.equals(switchDeviceEvent.getDuerDevice().getDeviceId())) {
            resetNums();
            getChatHistory(null, new ChatHistoryUtil.ICallback() {
                @Override
                public void onSuccess() {
                    List<BoxMessageEntity> list = getFirstPage();
                    talkMessageView.initDatas(list);
                }

                @Override
                public void onError() {
                    talkMessageView.initDatas(null);
                }
            });

        }
    }

    private void getChatHistory(String lastCursor, ChatHistoryUtil.ICallback callback) {
        /**
         * 网络获取历史对话（拉取少一些）
         */
        int requestNetNum = pageSize / 4;
        // The network request asks for pageSize / 4 items, which is 5 with the default page size
        // of 20, while local pages read up to 20 rows.
        ChatHistoryUtil.getInstance().getChatHistory(context, clientId, deviceId, lastCursor, requestNetNum, callback);

    }
}
