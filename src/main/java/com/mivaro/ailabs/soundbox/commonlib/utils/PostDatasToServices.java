/*
 * Turns BoxMessageEntity rows into report events and posts them as JSON to the push-message
 * endpoint, with device and app headers built once in the constructor. Three entry points build
 * the payload: doPostEntity for one entity, doPostEnUp for every row whose Sendtoservice flag is
 * false, and reportAssembleData for a given list. All three wrap their events in a PostDataEntity
 * and hand it to doPost. When the response code is "0", doPost marks the entity and list it
 * captured at send time as sent and writes them back through the DAO. doPostMsgTalk clears the
 * message table, calls the chat history helper for the current device, and on success reports
 * every row then in the table.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.PostBoxMessageResp;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostDatasToServices {
    private final String TAG = "PostDatasToServices";
    /**
     * Filled once in the constructor, so values such as network type and IP are taken at
     * construction time and reused for every post from this instance.
     */
    private HeaderParams headerParams = new HeaderParams();
    private Gson gson = new Gson();
    private Context mContext;
    /**
     * The success callback in doPost marks whatever this field and list held when the request
     * was sent, whichever method sent the request.
     */
    private BoxMessageEntity boxMessageEntity;
    /**
     * Only doPostEnUp assigns this field, and doPost reads it; its visibility is package-level
     * rather than private.
     */
    List<BoxMessageEntity> list;



    /**
     * Request body, which Gson serializes as {"events":[...]} with one item per message.
     */
    public class PostDataEntity {
        private List<PostDataItemEntity> events;

        public List<PostDataItemEntity> getEvents() {
            return events;
        }

        public void setEvents(List<PostDataItemEntity> events) {
            this.events = events;
        }


    }

    /**
     * One event per message; msgContent carries the whole entity as a JSON string nested inside
     * the outer JSON.
     */
    public class PostDataItemEntity {
        private String logTime;
        private String messageId;
        private String msgType;
        private String deviceId;
        private String loginId;
        private String userId;
        private String msgContent;

        public String getLogTime() {
            return logTime;
        }

        public void setLogTime(String logTime) {
            this.logTime = logTime;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }
    }

    public PostDatasToServices(Context context) {
        mContext = context;
        // The systype header is fixed at "1", while the other headers are read from StateInfoUtil.
        headerParams.put("mobiletype", StateInfoUtil.getMobileType());
        headerParams.put("mobileid", StateInfoUtil.getMobileId(context));
        headerParams.put("appversion", StateInfoUtil.getAppVersion(context));
        headerParams.put("appchannel", StateInfoUtil.getAppChannel(context));
        headerParams.put("sysversion", StateInfoUtil.getSysVersion());
        headerParams.put("systype", "1");
        headerParams.put("nettype", StateInfoUtil.getnetType(context));
        headerParams.put("position", StateInfoUtil.getPosition());
        headerParams.put("mobileip", StateInfoUtil.getMobileIp(context));
    }


    /**
     * 发送报表填充数据
     */
    public void doPostEntity(BoxMessageEntity boxMessageEntity) {
        // Stored so that doPost can capture it and mark it as sent if the server answers with code
        // "0".
        this.boxMessageEntity = boxMessageEntity;
        PostDataEntity mainEntity = new PostDataEntity();
        mainEntity.setEvents(new ArrayList<PostDataItemEntity>());
        PostDataItemEntity postDataItemEntity = new PostDataItemEntity();
        // 先加载关联数据，使其随实体一起序列化
        if (boxMessageEntity.getImageid() != null) {
            boxMessageEntity.getImage();
        }
        if (boxMessageEntity.getLinkid() != null) {
            boxMessageEntity.getLink();
        }
        // Only the type "ListCard" loads the list and only "ImageListCard" loads the image list; a
        // null type skips both.
        if (boxMessageEntity.getType() != null && boxMessageEntity.getType().equals("ListCard")) {
            boxMessageEntity.getList();
        }
        if (boxMessageEntity.getType() != null && boxMessageEntity.getType().equals("ImageListCard")) {
            boxMessageEntity.getImageList();
        }
        postDataItemEntity.setLogTime(boxMessageEntity.getCreateTime());
        postDataItemEntity.setMessageId(boxMessageEntity.getToken());
        postDataItemEntity.setMsgType(boxMessageEntity.getType());
        postDataItemEntity.setDeviceId(boxMessageEntity.getDeviceid());
        // The login account is read from preferences for each event and defaults to "", so a user
        // who is not logged in yields an empty loginId.
        postDataItemEntity.setLoginId(SharedPreferencesUtils.getParam(mContext, "login_account", "").toString());
        postDataItemEntity.setUserId(boxMessageEntity.getCustNum());
        postDataItemEntity.setMsgContent(gson.toJson(boxMessageEntity));
        mainEntity.getEvents().add(postDataItemEntity);
        doPost(mainEntity);
    }

    /**
     * 功能描述：将未同步成功的数据从数据库找出来，然后一起发送（只要不是同步成功的数据都算）
     *
     */
    public void doPostEnUp() {
        // Kept in the field so that doPost marks exactly these queried rows when the post
        // succeeds.
        list = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder().where(BoxMessageEntityDao.Properties.Sendtoservice.eq(false)).list();
        // When no row matches, no request is made.
        if (list != null && list.size() > 0) {
            PostDataEntity mainEntity = new PostDataEntity();
            mainEntity.setEvents(new ArrayList<PostDataItemEntity>());
            for (BoxMessageEntity boxMessageEntity : list) {
                PostDataItemEntity postDataItemEntity = new PostDataItemEntity();
                if (boxMessageEntity.getImageid() != null) {
                    boxMessageEntity.getImage();
                }
                if (boxMessageEntity.getLinkid() != null) {
                    boxMessageEntity.getLink();
                }
                // isEmpty also guards against null here, and an empty type can never equal either
                // card name, so these checks behave like the null checks in doPostEntity.
                if (!TextUtils.isEmpty(boxMessageEntity.getType()) && boxMessageEntity.getType().equals("ListCard")) {
                    boxMessageEntity.getList();
                }
                if (!TextUtils.isEmpty(boxMessageEntity.getType()) && boxMessageEntity.getType().equals("ImageListCard")) {
                    boxMessageEntity.getImageList();
                }
                postDataItemEntity.setLogTime(boxMessageEntity.getCreateTime());
                postDataItemEntity.setMessageId(boxMessageEntity.getToken());
                postDataItemEntity.setMsgType(boxMessageEntity.getType());
                postDataItemEntity.setDeviceId(boxMessageEntity.getDeviceid());
                postDataItemEntity.setLoginId(SharedPreferencesUtils.getParam(mContext, "login_account", "").toString());
                postDataItemEntity.setUserId(boxMessageEntity.getCustNum());
                postDataItemEntity.setMsgContent(gson.toJson(boxMessageEntity));
                mainEntity.getEvents().add(postDataItemEntity);
            }
            doPost(mainEntity);
        }
    }

    private void doPost(PostDataEntity mainEntity) {
        // Copying both fields into finals ties the asynchronous callback to what this request
        // sent, even if a later call reassigns the fields before the response arrives.
        final BoxMessageEntity sentEntity = boxMessageEntity;
        final List<BoxMessageEntity> sentList = list;
        JSONObject jso = new JSONObject();
        try {
            jso.put("", gson.toJson(mainEntity));
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e(TAG, "----------请求参数异常转换异常---------");
        }
        // The body is the Gson JSON of mainEntity, for example
        // {"events":[{"logTime":...,"messageId":...}]}, sent with the shared headers.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mPushMessageToService, SoundBoxConfig.getInstance().mPushMessageToService, headerParams, gson.toJson(mainEntity)), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogX.e(TAG, "----------onSuccess---------" + responseObj);
                // A null response, a null code or any code other than "0" leaves every
                // Sendtoservice flag as it was.
                if (responseObj != null) {
                    PostBoxMessageResp temp = new Gson().fromJson(responseObj.toString(), PostBoxMessageResp.class);
                    if (temp.getCode() != null && "0".equals(temp.getCode())) {
                        if (sentEntity != null) {
                            sentEntity.setSendtoservice(true);
                            // A single entity is written back with update, while the list is
                            // written with updateInTx so that all its rows are saved in one
                            // transaction.
                            DaoUtil.getDaoSession().getBoxMessageEntityDao().update(sentEntity);
                        }
                        if (sentList != null && sentList.size() > 0) {
                            for(BoxMessageEntity entity:sentList){
                                entity.setSendtoservice(true);
                            }
                            DaoUtil.getDaoSession().getBoxMessageEntityDao().updateInTx(sentList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogX.e(TAG, "----------onFailure---------" + reasonObj);
            }

            @Override
            public void onCommonResponse(Object reasonObj) {
                LogX.e(TAG, "----------onCommonResponse---------" + reasonObj);
            }
        }));
    }

    /**
     * 功能描述：发送报表数组
     */
    public void reportAssembleData(List<BoxMessageEntity> mlist) {
        // A null or empty list sends nothing. Each entity goes through the same conversion as in
        // doPostEnUp.
        if (mlist != null && mlist.size() > 0) {
            PostDataEntity mainEntity = new PostDataEntity();
            mainEntity.setEvents(new ArrayList<PostDataItemEntity>());
            for (BoxMessageEntity boxMessageEntity : mlist) {
                PostDataItemEntity postDataItemEntity = new PostDataItemEntity();
                if (boxMessageEntity.getImageid() != null) {
                    boxMessageEntity.getImage();
                }
                if (boxMessageEntity.getLinkid() != null) {
                    boxMessageEntity.getLink();
                }
                if (!TextUtils.isEmpty(boxMessageEntity.getType()) && boxMessageEntity.getType().equals("ListCard")) {
                    boxMessageEntity.getList();
                }
                if (!TextUtils.isEmpty(boxMessageEntity.getType()) && boxMessageEntity.getType().equals("ImageListCard")) {
                    boxMessageEntity.getImageList();
                }
                postDataItemEntity.setLogTime(boxMessageEntity.getCreateTime());
                postDataItemEntity.setMessageId(boxMessageEntity.getToken());
                postDataItemEntity.setMsgType(boxMessageEntity.getType());
                postDataItemEntity.setDeviceId(boxMessageEntity.getDeviceid());
                postDataItemEntity.setLoginId(SharedPreferencesUtils.getParam(mContext, "login_account", "").toString());
                postDataItemEntity.setUserId(boxMessageEntity.getCustNum());
                postDataItemEntity.setMsgContent(gson.toJson(boxMessageEntity));
                mainEntity.getEvents().add(postDataItemEntity);
            }
            doPost(mainEntity);
        }
    }

    public void doPostMsgTalk() {
        // The table is cleared before the device check, so it ends up empty even when the method
        // returns early below.
        DaoUtil.deleteMessage();
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        String clientId = null;
        String dssId = null;
        if (duerDevice != null) {
            clientId = duerDevice.getClientId();
            dssId = duerDevice.getDeviceId();
        }
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(dssId)) {
            return;
        }
        // Passes the device's client id and device id, a null argument and 25 to the history
        // helper; the result comes back only through the callback.
        ChatHistoryUtil.getInstance().getChatHistory(mContext, clientId, dssId, null, 25, new ChatHistoryUtil.ICallback() {
            @Override
            public void onSuccess() {
                // This local list hides the field, so doPost captures the field's earlier value as
                // the list to mark and not these rows.
                List<BoxMessageEntity> list = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder().build().list();
                reportAssembleData(list);
                // The rows are deleted as soon as the post has been started, before its response
                // arrives.
                DaoUtil.deleteMessage();
            }

            @Override
            public void onError() {

            }
        });
    }
}
