/*
 * Wraps one greenDAO session over the app's SQLite database and offers query and write helpers for
 * accounts, devices, account–device links, push messages, scenes and their operations, ads,
 * cookbook history, device groups, comment drafts, device categories, service-number messages,
 * native resources and families. Callers reach the single instance through getSingleton, whose
 * private constructor opens the database and caches one DAO per table. After many writes the code
 * calls trigger, which posts a Message with what set to DB_HANDLER_TAG to every Handler registered
 * through regObserver for a matching TableName, so screens can reload when their Handler runs.
 * Device status text is derived from a state-set JSON: an O_LIST_STATUS entry is used directly,
 * otherwise the device category's script computes it. Service-number rows are scoped to the
 * logged-in user id, or "-1" when nobody is logged in, and are hidden through a Del level rather
 * than deleted.
 */
package com.mivaro.smarthome.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.smarthome.bean.DeviceStateBean;
import com.mivaro.smarthome.bean.PushType1ContentBean;
import com.mivaro.smarthome.bean.ServiceDataBean;
import com.mivaro.smarthome.commonlib.model.UserBean;
import com.mivaro.smarthome.exception.DBException;
import com.mivaro.smarthome.sqlite.dao.AccDevRelation;
import com.mivaro.smarthome.sqlite.dao.AccDevRelationDao;
import com.mivaro.smarthome.sqlite.dao.AccountInfo;
import com.mivaro.smarthome.sqlite.dao.AccountInfoDao;
import com.mivaro.smarthome.sqlite.dao.AdInfo;
import com.mivaro.smarthome.sqlite.dao.AdInfoDao;
import com.mivaro.smarthome.sqlite.dao.CommentDraft;
import com.mivaro.smarthome.sqlite.dao.CommentDraftDao;
import com.mivaro.smarthome.sqlite.dao.CookbookHistory;
import com.mivaro.smarthome.sqlite.dao.CookbookHistoryDao;
import com.mivaro.smarthome.sqlite.dao.DaoMaster;
import com.mivaro.smarthome.sqlite.dao.DaoSession;
import com.mivaro.smarthome.sqlite.dao.DeviceCategoryInfo;
import com.mivaro.smarthome.sqlite.dao.DeviceCategoryInfoDao;
import com.mivaro.smarthome.sqlite.dao.Family;
import com.mivaro.smarthome.sqlite.dao.FamilyDao;
import com.mivaro.smarthome.sqlite.dao.NativeResourceInfo;
import com.mivaro.smarthome.sqlite.dao.NativeResourceInfoDao;
import com.mivaro.smarthome.sqlite.dao.OperationInfo;
import com.mivaro.smarthome.sqlite.dao.OperationInfoDao;
import com.mivaro.smarthome.sqlite.dao.PushInfo;
import com.mivaro.smarthome.sqlite.dao.PushInfoDao;
import com.mivaro.smarthome.sqlite.dao.SceneInfo;
import com.mivaro.smarthome.sqlite.dao.SceneInfoDao;
import com.mivaro.smarthome.sqlite.dao.ServiceNum;
import com.mivaro.smarthome.sqlite.dao.ServiceNumDao;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfo;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfoDao;
import com.mivaro.smarthome.sqlite.dao.TopicInfoDao;
import com.mivaro.smarthome.sqlite.dao.UserDeviceGruop;
import com.mivaro.smarthome.sqlite.dao.UserDeviceGruopDao;
import com.mivaro.smarthome.utils.AppUtils;
import com.mivaro.smarthome.utils.ApplicationUtils;
import com.mivaro.smarthome.utils.CommonUtils;
import com.mivaro.smarthome.utils.DateUtil;
import com.mivaro.smarthome.utils.LogX;
import com.mivaro.smarthome.utils.ScriptManger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作数据库的Singleton类
 *
 */
public class DbSingleton {
    /**
     * Value put in Message.what for every change notification, so a Handler that also receives
     * other messages can tell database callbacks apart.
     */
    public static final int DB_HANDLER_TAG = 987;
    private static final String LOG_TAG = "DbSingleton";
    /**
     * Keys of the map returned by updateReserves, one per reserve column of SmartDeviceInfo.
     */
    public static final String URL_PARAM_KEY_RESERVE1 = "reserve1";
    public static final String URL_PARAM_KEY_RESERVE2 = "reserve2";
    public static final String URL_PARAM_KEY_RESERVE3 = "reserve3";
    public static final String URL_PARAM_KEY_RESERVE4 = "reserve4";
    /**
     * Observer registry. Each key is the registered TableName names, each followed by "&", then
     * "+", then the observer's simple class name, for example "PUSH_INFO&SCENE_INFO&+ListPage";
     * the value is the Handler that receives notifications. Because the class name and not the
     * instance forms the key, a second registration from another instance of the same class with
     * the same tables replaces the first Handler.
     */
    private ConcurrentHashMap<String, Handler> table = new ConcurrentHashMap<>();
    /**
     * Set to true by insertOrUpdateSmartDeviceInfo whenever a saved device carries a non-empty
     * remote state set. saveAccountInfo clears it before its device loop and reads it afterwards
     * to decide whether to fire REMOTE_STATE_SET_UPDATE. It lives on the singleton, so every
     * caller of insertOrUpdateSmartDeviceInfo changes the same flag.
     */
    private boolean updateRemoteStateSet = false;

    /**
     * The session and every DAO below are created once in the constructor and reused for the life
     * of the process; every method in this class goes through these cached objects.
     */
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private Context appContext;
    private DaoMaster.DevOpenHelper helper;
    private AccountInfoDao accountInfoDao;
    private SmartDeviceInfoDao smartDeviceInfoDao;
    private AccDevRelationDao accDevRelationDao;
    private PushInfoDao pushInfoDao;
    private SceneInfoDao sceneInfoDao;
    private OperationInfoDao operationInfoDao;
    private AdInfoDao adInfoDao;
    private CookbookHistoryDao cookbookHistoryDao;
    private UserDeviceGruopDao userDeviceGruopDao;
    private CommentDraftDao commentDraftDao;
    private DeviceCategoryInfoDao deviceCategoryInfoDao;
    private TopicInfoDao topicInfoDao;
    private ServiceNumDao serviceNumDao;
    private FamilyDao familyDao;
    private NativeResourceInfoDao nativeResourceInfoDao;

    /**
     * 获取Singleton类数据
     *
     * @return
     */
    public static DbSingleton getSingleton() {
        // Returns the holder's instance. The first call causes SingletonClassInstance to be
        // initialized, which runs the constructor and opens the database on the calling thread.
        return SingletonClassInstance.instance;
    }

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class at most once and only
     * when getSingleton first reads it, so loading DbSingleton alone does not open the database.
     */
    private static class SingletonClassInstance {
        private static final DbSingleton instance = new DbSingleton();
    }

    /**
     * Requires ApplicationUtils to already hold the application Context, because it is read here.
     * getWritableDatabase may create the "smartHome-db" file or run the helper's upgrade before
     * the session is built, so the first getSingleton call performs disk I/O; the handle stays
     * open and no close is called in this class.
     */
    private DbSingleton() {
        appContext = ApplicationUtils.getInstance().getContext();
        helper = new DaoMaster.DevOpenHelper(appContext, "smartHome-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // dao的初始化
        accountInfoDao = daoSession.getAccountInfoDao();
        smartDeviceInfoDao = daoSession.getSmartDeviceInfoDao();
        accDevRelationDao = daoSession.getAccDevRelationDao();
        pushInfoDao = daoSession.getPushInfoDao();
        sceneInfoDao = daoSession.getSceneInfoDao();
        operationInfoDao = daoSession.getOperationInfoDao();
        adInfoDao = daoSession.getAdInfoDao();
        cookbookHistoryDao = daoSession.getCookbookHistoryDao();
        userDeviceGruopDao = daoSession.getUserDeviceGruopDao();
        commentDraftDao = daoSession.getCommentDraftDao();
        deviceCategoryInfoDao = daoSession.getDeviceCategoryInfoDao();
        topicInfoDao = daoSession.getTopicInfoDao();
        serviceNumDao = daoSession.getServiceNumDao();
        nativeResourceInfoDao = daoSession.getNativeResourceInfoDao();
        familyDao = daoSession.getFamilyDao();
    }

    /**
     * Exposes the flag shared with saveAccountInfo, so a caller of insertOrUpdateSmartDeviceInfo
     * can clear it before a batch with the setter below and read it afterwards.
     */
    public boolean isUpdateRemoteStateSet() {
        return updateRemoteStateSet;
    }

    public void setUpdateRemoteStateSet(boolean updateRemoteStateSet) {
        this.updateRemoteStateSet = updateRemoteStateSet;
    }

    /**
     * Names used as notification channels. Most match a table written below, while
     * REMOTE_STATE_SET_UPDATE, DEL_DEVICE and MODIFIY_DEVICE_NAME mark events fired by
     * saveAccountInfo, deleteAccDevRelationByUserIdAndDeviceId and updateNickNameByMac. The
     * constant names appear as text inside observer keys, so renaming one changes which
     * registrations match.
     */
    public enum TableName {
        ACCOUNT_INFO, SMART_DEVICE_INFO, ACC_DEV_RELATION, PUSH_INFO, SCENE_INFO, OPERATION_INFO,
        AD_INFO, COOKBOOK_HISTORY, COMMENT_DRAFT, DEVICE_CATEGORY_INFO, REMOTE_STATE_SET_UPDATE,
        SCRIPT_UPDATE_TIME, SERVICE_NUM,DEL_DEVICE,MODIFIY_DEVICE_NAME
    }

    /**
     * Sends one Message for each pair of a changed table and a matching registered table, so a
     * Handler registered for two tables that are both passed in one call receives two messages.
     * Each key is split back into table names: the text before the last "+" is split on "&", and
     * String.split drops the trailing empty string left by the final "&". Example: key
     * "PUSH_INFO&SCENE_INFO&+X" yields ["PUSH_INFO", "SCENE_INFO"], so trigger(PUSH_INFO) sends
     * that Handler one message.
     */
    private void trigger(TableName... values) {
        // Returns at once when nobody has registered, so writes cost no extra work without
        // observers.
        if (table == null || table.isEmpty()) {
            return;
        }
        // ConcurrentHashMap iterators do not throw ConcurrentModificationException, so a
        // registration or removal made while this loop runs does not break it; such an entry may
        // or may not be visited.
        Iterator iterator = table.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry e = (Map.Entry) iterator.next();
            Handler dbHanlder = (Handler) e.getValue();
            if (dbHanlder == null) {
                continue;
            }
            // Both regObserver overloads build every key with a "+", so lastIndexOf finds the
            // separator and the substring is the table part; a key without "+" would make
            // substring throw.
            String strTable = ((String) e.getKey()).substring(0, ((String) e.getKey()).lastIndexOf("+"));
            String[] tableEnum = strTable.split("&");
            // 分别比较每个注册表和每个产生改变的表
            for (TableName tbAfterOper : values) {
                for (String tbRegObserver : tableEnum) {
                    // 要监听某个数据库表的改变，
                    if (tbRegObserver == null || tbAfterOper == null || !String.valueOf(tbAfterOper).equals(tbRegObserver)) {
                        continue;
                    }
                    // 朝着回调的Handler中发送消息，将消息体置为DB_HANDLER_TAG
                    Message msg = new Message();
                    msg.what = DB_HANDLER_TAG;
                    dbHanlder.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 注册观察者
     *
     * @param dbHandlerObject 观察者
     * @param dbHanlder       注册的Handler
     * @param table           要监听的表
     */
    public void regObserver(Object dbHandlerObject, Handler dbHanlder, TableName... table) {
        if (dbHandlerObject == null || dbHanlder == null || table == null || table.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (TableName t : table) {
            sb.append(t).append("&");
        }
        String strTable = sb.toString();
        String objClassName = dbHandlerObject.getClass().getSimpleName();
        // With at least one table the built string is never empty, so this check mainly rejects an
        // empty simple class name, which anonymous classes have; an anonymous-class observer is
        // therefore never registered.
        if (strTable == null || objClassName == null || dbHanlder == null || "".equals(strTable) || "".equals(objClassName)) {
            return;
        }
        regObserver(strTable, objClassName, dbHanlder);
    }

    /**
     * 注册观察者
     *
     * @param strTable
     * @param objClassName
     * @param dbHanlder
     */
    public void regObserver(String strTable, String objClassName, Handler dbHanlder) {
        if (strTable == null || objClassName == null || dbHanlder == null || "".equals(strTable)) {
            return;
        }
        // Example: strTable "SMART_DEVICE_INFO&" and class name "ListPage" give the key
        // "SMART_DEVICE_INFO&+ListPage".
        String strKey = strTable + "+" + objClassName;
        if (!TextUtils.isEmpty(strKey)) {
            // Both branches end with dbHanlder stored under the key: when a Handler was already
            // present, the inner putIfAbsent returns it and replace swaps it for the new one;
            // otherwise putIfAbsent has already inserted dbHanlder and put writes the same value
            // again.
            if (table.putIfAbsent(strKey, dbHanlder) != null) {
                table.replace(strKey, table.putIfAbsent(strKey, dbHanlder), dbHanlder);
            } else {
                table.put(strKey, dbHanlder);
            }
        }
    }

    /**
     * 注销观察者
     *
     * @param strTable
     * @param objClassName
     */
    public void unRegObserver(String strTable, String objClassName) {
        if (TextUtils.isEmpty(strTable) || TextUtils.isEmpty(objClassName)) {
            return;
        }
        String strKey = strTable + "+" + objClassName;
        table.remove(strKey);
    }

    /**
     * 注销观察者
     *
     * @param objects
     * @param table
     */
    public void unRegObserver(Object objects, TableName... table) {
        if (table == null || table.length == 0 || objects == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (TableName t : table) {
            sb.append(t).append("&");
        }
        unRegObserver(sb.toString(), objects.getClass().getSimpleName());
    }

    /********************************************************************************************************************************************************
     ******************************************************************     Account_Info    ****************************************************************
     ********************************************************************* Start *****************************************************************************/
    /**
     * 保存(更新)用户账号以及用户的设备导入到数据库
     *
     * @param accountInfo
     * @return
     */
    public long saveAccountInfo(AccountInfo accountInfo, List<SmartDeviceInfo> listSmartDeviceInfo) {
        List<AccountInfo> listAccountInfo = accountInfoDao.queryBuilder().where(AccountInfoDao.Properties.AccountName.eq(accountInfo.getAccountName()),
                AccountInfoDao.Properties.AccountType.eq(accountInfo.getAccountType()), AccountInfoDao.Properties.UserId.eq(accountInfo.getUserId())).list();
        //之前如果没有对应的用户信息，正常插入用户信息，以及设备信息，在AccDevRelation表中插入对应的数据
        if (listAccountInfo != null && !listAccountInfo.isEmpty()) {
            // Several accounts with the same name, type and userId make the method return -1
            // before any device or relation is touched.
            if (listAccountInfo.size() != 1) {
                return -1;
            }
            // From here on the stored copy is used, so fields of the passed-in accountInfo are not
            // written on this path.
            accountInfo = listAccountInfo.get(0);
            // A null device list ends the call after the account lookup, and the account's
            // existing relations are left as they are.
            if (listSmartDeviceInfo == null) {
                return 1l;
            }
            // Cleared here so that after the loop the flag tells whether any device in this batch
            // had a non-empty remote state set.
            updateRemoteStateSet = false;
            for (int i = 0; i < listSmartDeviceInfo.size(); i++) {
                SmartDeviceInfo sdi = insertOrUpdateSmartDeviceInfo(listSmartDeviceInfo.get(i), true);
                // The element is replaced by the returned object, which now carries the database
                // id the relation rows below need.
                listSmartDeviceInfo.set(i, sdi);
            }
            if (updateRemoteStateSet) {
                trigger(TableName.REMOTE_STATE_SET_UPDATE);
            }
            // Old relations are removed first and recreated in the order of listSmartDeviceInfo;
            // the new relation ids grow in that order, which is the order
            // getSmartDeviceInfoByUserId sorts devices by.
            deleteAccDevRelationByAccountInfoId(accountInfo.getId());
            for (int i = 0; i < listSmartDeviceInfo.size(); i++) {
                AccDevRelation accDevRelation = new AccDevRelation();
                accDevRelation.setAccountInfoId(accountInfo.getId());
                accDevRelation.setSmartDeviceInfoId(listSmartDeviceInfo.get(i).getId());
                accDevRelationDao.insert(accDevRelation);
            }
            trigger(TableName.ACC_DEV_RELATION);
        } else {
            // greenDAO writes the generated row id back into accountInfo on insert, and getId()
            // below reads that value for the relation rows.
            accountInfoDao.insertOrReplace(accountInfo);
            trigger(TableName.ACCOUNT_INFO);
            // As on the other branch, a null device list stops here, but only after the new
            // account was inserted and ACCOUNT_INFO notified.
            if (listSmartDeviceInfo == null) {
                return 1l;
            }
            updateRemoteStateSet = false;
            for (int i = 0; i < listSmartDeviceInfo.size(); i++) {
                SmartDeviceInfo sdi = insertOrUpdateSmartDeviceInfo(listSmartDeviceInfo.get(i), true);
                listSmartDeviceInfo.set(i, sdi);
            }
            if (updateRemoteStateSet) {
                trigger(TableName.REMOTE_STATE_SET_UPDATE);
            }
            deleteAccDevRelationByAccountInfoId(accountInfo.getId());
            for (int i = 0; i < listSmartDeviceInfo.size(); i++) {
                AccDevRelation accDevRelation = new AccDevRelation();
                accDevRelation.setAccountInfoId(accountInfo.getId());
                accDevRelation.setSmartDeviceInfoId(listSmartDeviceInfo.get(i).getId());
                accDevRelationDao.insert(accDevRelation);
            }
            trigger(TableName.ACC_DEV_RELATION);
        }
        // Fired on both paths after the relations are rebuilt, also when the device list was empty
        // and the account ended with no relations.
        trigger(TableName.SMART_DEVICE_INFO);
        return 1l;
    }

    /**
     * 更新设备下载状态
     *
     * @return
     */
    public boolean updateDownLoad(String isDownloaded, String deviceCategory) {
        try {
            List<SmartDeviceInfo> sdifs = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.DeviceCategory.eq(deviceCategory)).list();
            for (SmartDeviceInfo sdi : sdifs) {
                sdi.setIsDownloaded(isDownloaded);
                smartDeviceInfoDao.update(sdi);
            }
            trigger(TableName.SMART_DEVICE_INFO);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updateDownLoad SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 通过用户名或者用户Id获取用户的账号信息
     *
     * @param accountName
     * @return
     */
    public AccountInfo loadAccountInfoBy(String accountName, String userId) {
        return accountInfoDao.queryBuilder().whereOr(
                AccountInfoDao.Properties.AccountName.eq(accountName),
                AccountInfoDao.Properties.UserId.eq(userId)).orderDesc().unique();
    }

    /**
     * 更新或插入SmartDeviceInfo
     *
     * @param smartDeviceInfo
     * @param flag            是否保存本地数据（如：device_name）
     * @return
     */
    public SmartDeviceInfo insertOrUpdateSmartDeviceInfo(SmartDeviceInfo smartDeviceInfo, boolean flag) {
        // Becomes 1 once an O_LIST_STATUS value is found; while it stays 0 the category script is
        // used instead.
        int index = 0;
        if (smartDeviceInfo == null || smartDeviceInfo.getDeviceId() == null) {
            return null;
        }
        String deviceId = smartDeviceInfo.getDeviceId();
        List<SmartDeviceInfo> listSmartDeviceInfo = smartDeviceInfoDao.queryBuilder()
                .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).list();
        // Only the first stored row supplies the id and the local fields.
        if (listSmartDeviceInfo != null && listSmartDeviceInfo.size() > 0) {
            SmartDeviceInfo smartDeviceInfo_db = listSmartDeviceInfo.get(0);
            smartDeviceInfo.setId(smartDeviceInfo_db.getId());
            // flag 如果为false则意味着覆盖local数据
            if (flag) {
                smartDeviceInfo.setName(smartDeviceInfo_db.getName());
                smartDeviceInfo.setRemotePic(smartDeviceInfo_db.getRemotePic());
                smartDeviceInfo.setModelName(smartDeviceInfo_db.getModelName());
                smartDeviceInfo.setModelType(smartDeviceInfo_db.getModelType());
                smartDeviceInfo.setRemoteVersion(smartDeviceInfo_db.getRemoteVersion());
                smartDeviceInfo.setRemoteUri(smartDeviceInfo_db.getRemoteUri());
                smartDeviceInfo.setUrlType(smartDeviceInfo_db.getUrlType());
                smartDeviceInfo.setPanelFlag(smartDeviceInfo_db.getPanelFlag());
                smartDeviceInfo.setScriptUpdateTime(smartDeviceInfo_db.getScriptUpdateTime());
                smartDeviceInfo.setSupport(smartDeviceInfo_db.isSupport());
                smartDeviceInfo.setTemplateId(smartDeviceInfo_db.getTemplateId());
            }

            // Removes duplicates: when a deviceId has three rows, the rows at positions 1 and 2
            // are deleted and the first row's id is reused, so later unique() lookups by deviceId
            // see one row.
            if (listSmartDeviceInfo.size() > 1) {
                for (int i = 1; i < listSmartDeviceInfo.size(); i++) {
                    smartDeviceInfoDao.delete(listSmartDeviceInfo.get(i));
                }
            }
        }
        // 处理remote_state_set
        smartDeviceInfo.setRemoteStateSet(smartDeviceInfo.getDeviceStateSet());
        smartDeviceInfo.setRemoteStateSetDate(smartDeviceInfo.getDeviceStateSetDate());

        // The status is derived only for a non-empty remote state set; otherwise deviceStatus
        // keeps the incoming value and the shared flag is not set.
        if (!TextUtils.isEmpty(smartDeviceInfo.getRemoteStateSet())) {
            String dcode = smartDeviceInfo.getDeviceCategory();
            if (!TextUtils.isEmpty(dcode)) {
                DeviceCategoryInfo dci = queryDeviceCategoryInfo(dcode);
                // Parses the state set with Gson into a PushType1ContentBean. Every entry whose
                // state is "O_LIST_STATUS" and whose value is non-empty sets the status; the loop
                // does not stop, so with several such entries the last one wins.
                PushType1ContentBean bean = new Gson().fromJson(smartDeviceInfo.getRemoteStateSet(), PushType1ContentBean.class);
                if (bean != null) {
                    List<DeviceStateBean> list = bean.getStateSet();
                    if (list != null && list.size() > 0) {
                        for (DeviceStateBean deviceStateBean : list) {
                            if (!TextUtils.isEmpty(deviceStateBean.getState())) {
                                if (deviceStateBean.getState().equals("O_LIST_STATUS")) {
                                    try {
                                        if (!TextUtils.isEmpty(deviceStateBean.getValue())) {
                                            // The value is encoded with the platform default
                                            // charset and decoded back as UTF-8, and the result
                                            // becomes the device status.
                                            smartDeviceInfo.setDeviceStatus(new String(deviceStateBean.getValue().getBytes(), "utf-8"));
                                            LogX.i("updateStateSetByDeviceId", "O_LIST_STATUS----value=" + smartDeviceInfo.getDeviceStatus());
                                            index = 1;
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                // Used only when no O_LIST_STATUS value was found: ScriptManger runs the
                // category's script, stored in DeviceCategoryInfo, over the whole remote state set
                // and its output becomes the status. With no category row or an empty script the
                // status keeps the incoming value.
                if (dci != null && 0 == index && !TextUtils.isEmpty(dci.getMcScript())) {
                    // 4. 处理o_LIST_STATUS
                    String strJs = ScriptManger.getInstance().getStatusByJs(dci.getMcScript(), smartDeviceInfo.getRemoteStateSet());
                    LogX.i("updateStateSetByDeviceId", "O_LIST_STATUS----strJs=" + strJs);
                    smartDeviceInfo.setDeviceStatus(strJs);
                }
            }
            // Set for every device with a non-empty remote state set, even when it has no category
            // code and no status was derived.
            updateRemoteStateSet = true;
        }
        // A failing insertOrReplace is only logged; the object is still returned, so the result
        // does not show whether the row was written.
        try {
            smartDeviceInfoDao.insertOrReplace(smartDeviceInfo);
        } catch (Exception e) {
            LogX.e(LOG_TAG, "insertOrUpdateSmartDeviceInfo insert Exception" + e.getMessage());
        }
        return smartDeviceInfo;
    }

    /**
     * Returns null for an empty deviceId. If several rows share the deviceId, unique() throws;
     * that is caught and logged here and null is returned, the same as for an unknown device.
     */
    public SmartDeviceInfo getSmartDeviceInfoByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        SmartDeviceInfo sdi = null;
        try {
            sdi = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).unique();
        } catch (Exception e) {
            LogX.e(LOG_TAG, "e=" + e);
        }
        return sdi;
    }

    /**
     * 根据设备Id更新设备名字
     *
     * @param deviceId
     * @param nickName
     * @return
     */
    public boolean updateNickNameByMac(String deviceId, String nickName) {
        try {
            List<SmartDeviceInfo> smartDeviceInfoList = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).list();
            for (SmartDeviceInfo sdi : smartDeviceInfoList) {
                sdi.setNickName(nickName);
                smartDeviceInfoDao.update(sdi);
            }
            trigger(TableName.MODIFIY_DEVICE_NAME);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updateNickNameByMac SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 根据设备Id获取设备nickname
     *
     * @param deviceId
     * @return
     */
    public String getNickNameByDeviceId(String deviceId) {
        String nickName = null;
        SmartDeviceInfo smartDeviceInfo = smartDeviceInfoDao.queryBuilder()
                .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).unique();
        if (smartDeviceInfo == null || TextUtils.isEmpty(smartDeviceInfo.getNickName())) {
            nickName = "";
        } else {
            nickName = smartDeviceInfo.getNickName();
        }
        return nickName;
    }

    /**
     * 根据userId获取设备列表信息（userId为空则为获取本地游客设备列表）
     *
     * @param userId
     * @return
     */
    public List<SmartDeviceInfo> getSmartDeviceInfoByUserId(String userId) {
        List<AccountInfo> listAccountInfo = null;
        if (TextUtils.isEmpty(userId)) {
            listAccountInfo = accountInfoDao.queryBuilder().list();// userId为空，则为获取本地游客设备列表;
        } else {
            listAccountInfo = accountInfoDao.queryBuilder()
                    .where(AccountInfoDao.Properties.UserId.eq(userId)).list();
        }

        List<SmartDeviceInfo> smartDeviceInfoList = null;

        if (listAccountInfo != null && listAccountInfo.size() == 1) {
            // 查询AccDevRelation中间表中该用户对应的设备Id
            Long accountId = listAccountInfo.get(0).getId();
            List<AccDevRelation> adrList = accDevRelationDao.queryBuilder()
                    .where(AccDevRelationDao.Properties.AccountInfoId.eq(accountId)).orderAsc(AccDevRelationDao.Properties.Id).list();
            if (adrList == null || adrList.size() == 0) {
                return null;
            }
            // The device ids go into one IN clause, so all device rows are fetched in a single
            // query instead of one per relation.
            List<Long> smartDeviceInfoIdList = new ArrayList();
            for (AccDevRelation adr : adrList) {
                smartDeviceInfoIdList.add(adr.getSmartDeviceInfoId());
            }
            // 根据设备id查询设备信息
            smartDeviceInfoList = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.Id.in(smartDeviceInfoIdList)).orderAsc(SmartDeviceInfoDao.Properties.Id).list();


            // The query returns devices sorted by device id; this re-sort restores relation order.
            // Example: relations [device 9, device 4] load as [4, 9]; SortById ranks device 9 at 0
            // and device 4 at 1, so the list becomes [9, 4].
            Collections.sort(smartDeviceInfoList, new SortById(adrList));
        }
        return smartDeviceInfoList;
    }

    /**
     * Orders devices by the position of their relation in the given list. Each compare scans the
     * whole list, so sorting n devices costs about n·log n compares of n steps each. A device with
     * no matching relation gets rank 0, the same rank as the first relation.
     */
    static class SortById implements Comparator {
        private List<AccDevRelation> AccDevRelationList;

        public SortById(List<AccDevRelation> AccDevRelationList) {
            this.AccDevRelationList = AccDevRelationList;
        }

        public int compare(Object object1, Object object2) {// 实现接口中的方法
            int flag = 0;
            int flag1 = 0;
            SmartDeviceInfo p1 = (SmartDeviceInfo) object1; // 强制转换
            SmartDeviceInfo p2 = (SmartDeviceInfo) object2;
            AccDevRelation accDevRelation = null;
            // For each relation, a match with p1 records its index in flag, otherwise a match with
            // p2 records it in flag1; when ids repeat in the list the last matching index wins.
            for (int i = 0; i < AccDevRelationList.size(); i++) {
                accDevRelation = AccDevRelationList.get(i);
                if (accDevRelation.getSmartDeviceInfoId() == p1.getId()) {
                    flag = i;
                } else if (accDevRelation.getSmartDeviceInfoId() == p2.getId()) {
                    flag1 = i;
                }
            }
            // Returns the sign of flag minus flag1 as explicit branches.
            if (flag > flag1) {
                return 1;
            } else if (flag < flag1) {
                return -1;
            }
            return 0;
        }
    }


    /**
     * 根据userId和familyId获取设备列表信息（userId为空则为获取本地游客设备列表）
     *
     * @param userId
     * @param FamilyId
     * @return
     */
    public List<SmartDeviceInfo> getSmartDeviceInfoByUserIdAndFamilyId(String userId, String FamilyId) {
        List<AccountInfo> listAccountInfo = null;
        if (TextUtils.isEmpty(userId)) {
            listAccountInfo = accountInfoDao.queryBuilder().list();// userId为空，则为获取本地游客设备列表;
        } else {
            listAccountInfo = accountInfoDao.queryBuilder()
                    .where(AccountInfoDao.Properties.UserId.eq(userId)).list();
        }

        List<SmartDeviceInfo> smartDeviceInfoList = null;

        if (listAccountInfo != null && listAccountInfo.size() == 1) {
            // 查询AccDevRelation中间表中该用户对应的设备Id
            Long accountId = listAccountInfo.get(0).getId();
            List<AccDevRelation> adrList = accDevRelationDao.queryBuilder()
                    .where(AccDevRelationDao.Properties.AccountInfoId.eq(accountId)).orderAsc(AccDevRelationDao.Properties.Id).list();
            if (adrList == null || adrList.size() == 0) {
                return null;
            }
            List<Long> smartDeviceInfoIdList = new ArrayList();
            for (AccDevRelation adr : adrList) {
                smartDeviceInfoIdList.add(adr.getSmartDeviceInfoId());
            }
            // 根据设备id查询设备信息
            smartDeviceInfoList = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.Id.in(smartDeviceInfoIdList),
                            SmartDeviceInfoDao.Properties.FamilyId.eq(FamilyId)).orderAsc(SmartDeviceInfoDao.Properties.Id).list();

            // Sorting uses all of the account's relations, so devices removed by the family filter
            // simply do not appear and the remaining ones keep their relative relation order.
            Collections.sort(smartDeviceInfoList, new SortById(adrList));
        }
        return smartDeviceInfoList;
    }

    /**
     * 根据userId和deviceCategory获取设备列表信息（userId为空则为获取本地游客设备列表）
     *
     * @param userId
     * @param deviceCategory
     * @return
     */
    public List<SmartDeviceInfo> getSmartDeviceInfoByUserIdAndDeviceCategory(String userId, String deviceCategory) {
        if (TextUtils.isEmpty(deviceCategory)) {
            return null;
        }
        List<AccountInfo> listAccountInfo = null;
        if (TextUtils.isEmpty(userId)) {
            listAccountInfo = accountInfoDao.queryBuilder().list();// userId为空，则为获取本地游客设备列表;
        } else {
            listAccountInfo = accountInfoDao.queryBuilder()
                    .where(AccountInfoDao.Properties.UserId.eq(userId)).list();
        }

        List<SmartDeviceInfo> smartDeviceInfoList = null;

        if (listAccountInfo != null && listAccountInfo.size() == 1) {
            // 查询AccDevRelation中间表中该用户对应的设备Id
            Long accountId = listAccountInfo.get(0).getId();
            List<AccDevRelation> adrList = accDevRelationDao.queryBuilder()
                    .where(AccDevRelationDao.Properties.AccountInfoId.eq(accountId)).orderAsc(AccDevRelationDao.Properties.Id).list();
            if (adrList == null || adrList.size() == 0) {
                return null;
            }
            List<Long> smartDeviceInfoIdList = new ArrayList();
            for (AccDevRelation adr : adrList) {
                smartDeviceInfoIdList.add(adr.getSmartDeviceInfoId());
            }
            // 根据设备id查询设备信息
            smartDeviceInfoList = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.Id.in(smartDeviceInfoIdList),
                            SmartDeviceInfoDao.Properties.DeviceCategory.like("____" + deviceCategory + "________")).orderAsc(SmartDeviceInfoDao.Properties.Id).list();

            Collections.sort(smartDeviceInfoList, new SortById(adrList));
        }
        return smartDeviceInfoList;
    }

    /**
     * 根据设备品类获取对应的设备信息
     *
     * @param deviceCategory
     * @return
     */
    public List<SmartDeviceInfo> getSmartDeviceInfoByDeviceCategory(String deviceCategory) {
        if (TextUtils.isEmpty(deviceCategory)) {
            return null;
        }
        try {
            return smartDeviceInfoDao.queryBuilder().where(SmartDeviceInfoDao.Properties.DeviceCategory.eq(deviceCategory)).list();
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "getSmartDeviceInfoByDeviceCategory SQLException:" + e.toString());
        }
        return null;
    }

    /**
     * Returns "" for an unknown device or an empty state set; unique() throws when several rows
     * share the deviceId, and that is not caught here.
     */
    public String getDeviceStateSetByDeviceId(String deviceId) throws DBException {
        SmartDeviceInfo sdi = smartDeviceInfoDao.queryBuilder()
                .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).unique();
        if (sdi == null || TextUtils.isEmpty(sdi.getDeviceStateSet())) {
            return "";
        }
        return sdi.getDeviceStateSet();

    }

    /**
     * Reads the remote copy of the state set, with the same "" default and the same uncaught
     * unique() failure as the method above.
     */
    public String getRemoteStateSetByDeviceId(String deviceId) throws DBException {
        SmartDeviceInfo sdi = smartDeviceInfoDao.queryBuilder()
                .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).unique();
        if (sdi == null || TextUtils.isEmpty(sdi.getRemoteStateSet())) {
            return "";
        }
        return sdi.getRemoteStateSet();

    }

    /**
     * Replaces only the remote state set, stamps its date with the current time, derives the
     * device status from it and notifies SMART_DEVICE_INFO; the device state set is left
     * unchanged. Any row count other than one throws DBException, zero rows included.
     */
    public boolean updateRemoteStateSetByDeviceId(String deviceId, String remoteStateSet) throws DBException {
        List<SmartDeviceInfo> list = smartDeviceInfoDao.queryBuilder().where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).list();
        if (list == null) {
            return false;
        } else if (list.size() != 1) {
            throw new DBException("updateRemoteStateSetByDeviceId: found more device");
        }
        try {
            SmartDeviceInfo sdi = list.get(0);
            sdi.setRemoteStateSet(remoteStateSet);
            sdi.setRemoteStateSetDate(new Date());
            // 处理获取到O_LIST_STATUS
            int index = 0;
            if (!TextUtils.isEmpty(sdi.getRemoteStateSet())) {
                String dcode = sdi.getDeviceCategory();
                if (!TextUtils.isEmpty(dcode)) {
                    DeviceCategoryInfo dci = queryDeviceCategoryInfo(dcode);
                    PushType1ContentBean bean = new Gson().fromJson(sdi.getRemoteStateSet(), PushType1ContentBean.class);
                    if (bean != null) {
                        List<DeviceStateBean> list1 = bean.getStateSet();
                        if (list1 != null && list1.size() > 0) {
                            for (DeviceStateBean deviceStateBean : list1) {
                                if (!TextUtils.isEmpty(deviceStateBean.getState())) {
                                    if (deviceStateBean.getState().equals("O_LIST_STATUS")) {
                                        try {
                                            if (!TextUtils.isEmpty(deviceStateBean.getValue())) {
                                                sdi.setDeviceStatus(new String(deviceStateBean.getValue().getBytes(), "utf-8"));
                                                LogX.i("updateStateSetByDeviceId", "O_LIST_STATUS----value=" + sdi.getDeviceStatus());
                                                index = 1;
                                            }
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (dci != null && 0 == index && !TextUtils.isEmpty(dci.getMcScript())) {
                        // 4. 处理o_LIST_STATUS
                        String strJs = ScriptManger.getInstance().getStatusByJs(dci.getMcScript(), sdi.getRemoteStateSet());
                        LogX.i("updateStateSetByDeviceId", "O_LIST_STATUS----strJs=" + strJs);
                        sdi.setDeviceStatus(strJs);
                    }
                }
            }
            smartDeviceInfoDao.update(sdi);
            trigger(TableName.SMART_DEVICE_INFO);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updateRemoteStateSetByDeviceId SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 更新设备状态集
     *
     * @param deviceId
     * @param deviceStateSet
     * @return
     */
    public boolean updateStateSetByDeviceId(String deviceId, String deviceStateSet) {
        List<SmartDeviceInfo> list = smartDeviceInfoDao.queryBuilder().where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).list();
        if (list != null && list.size() == 1) {
            try {
                SmartDeviceInfo sdi = list.get(0);
                sdi.setDeviceStateSet(deviceStateSet);
                sdi.setRemoteStateSet(deviceStateSet);
                sdi.setDeviceStateSetDate(new Date());
                // Reusing the date just stored keeps the two timestamps equal, instead of two Date
                // objects a few milliseconds apart.
                sdi.setRemoteStateSetDate(sdi.getDeviceStateSetDate());
                // 处理获取到O_LIST_STATUS
                int index = 0;
                if (!TextUtils.isEmpty(sdi.getRemoteStateSet())) {
                    String dcode = sdi.getDeviceCategory();
                    if (!TextUtils.isEmpty(dcode)) {
                        DeviceCategoryInfo dci = queryDeviceCategoryInfo(dcode);
                        PushType1ContentBean bean = new Gson().fromJson(sdi.getRemoteStateSet(), PushType1ContentBean.class);
                        if (bean != null) {
                            List<DeviceStateBean> list1 = bean.getStateSet();
                            if (list1 != null && list1.size() > 0) {
                                for (DeviceStateBean deviceStateBean : list1) {
                                    if (!TextUtils.isEmpty(deviceStateBean.getState())) {
                                        if (deviceStateBean.getState().equals("O_LIST_STATUS")) {
                                            try {
                                                if (!TextUtils.isEmpty(deviceStateBean.getValue())) {
                                                    sdi.setDeviceStatus(new String(deviceStateBean.getValue().getBytes(), "utf-8"));
                                                    LogX.i("updateStateSetByDeviceId", "O_LIST_STATUS----value=" + sdi.getDeviceStatus());
                                                    index = 1;
                                                }
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (dci != null && 0 == index && !TextUtils.isEmpty(dci.getMcScript())) {
                            // 4. 处理o_LIST_STATUS
                            String strJs = ScriptManger.getInstance().getStatusByJs(dci.getMcScript(), sdi.getRemoteStateSet());
                            LogX.i("updateStateSetByDeviceId", "O_LIST_STATUS----strJs=" + strJs);
                            sdi.setDeviceStatus(strJs);
                        }
                    }
                }
                smartDeviceInfoDao.update(sdi);
                trigger(TableName.SMART_DEVICE_INFO);
                return true;
            } catch (SQLException e) {
                LogX.e(LOG_TAG, "updateStateSetByDeviceId SQLException:" + e.toString());
            }
        }
        return false;
    }

    /**
     * 根据设备Id,同步设备状态集
     *
     * @param deviceId
     * @return
     */
    public String synchronousStateSet(String deviceId) {
        List<SmartDeviceInfo> list = smartDeviceInfoDao.queryBuilder().where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).list();
        if (list == null || list.size() != 1) {
            return null;
        }
        try {
            SmartDeviceInfo sdi = list.get(0);
            sdi.setRemoteStateSet(sdi.getDeviceStateSet());
            sdi.setRemoteStateSetDate(new Date());
            smartDeviceInfoDao.update(sdi);
            trigger(TableName.SMART_DEVICE_INFO);
            // list.get(0) is the same object as sdi, so this returns the value just copied.
            return list.get(0).getDeviceStateSet();
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "synchronousStateSet SQLException:" + e.toString());
        }
        return null;
    }

    /**
     * 根据deviceId更新reserve1～reserve4
     *
     * @param deviceId
     * @param reserve1
     * @param reserve2
     * @param reserve3
     * @param reserve4
     */
    public HashMap<String, String> updateReserves(String deviceId,
                                                  String reserve1, String reserve2, String reserve3, String reserve4) {
        // A null reserve argument leaves that column unchanged, so a caller can change one value
        // only. The returned map holds all four stored values after the update under the
        // URL_PARAM_KEY_RESERVE keys; it is empty when no device matches or an SQLException is
        // caught. Example: reserve1 "a" with the others null changes only reserve1 and returns "a"
        // plus the three previous values. No observer is notified.
        LogX.d(LOG_TAG, "updateReserves start");
        LogX.d(LOG_TAG, "updateReserves deviceId:" + deviceId);
        LogX.d(LOG_TAG, "updateReserves reserve1:" + reserve1);
        LogX.d(LOG_TAG, "updateReserves reserve2:" + reserve2);
        LogX.d(LOG_TAG, "updateReserves reserve3:" + reserve3);
        LogX.d(LOG_TAG, "updateReserves reserve4:" + reserve4);
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            SmartDeviceInfo sdi = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).unique();
            if (sdi == null) {
                LogX.d(LOG_TAG, "updateReserves end return:" + map);
                return map;
            }
            if (reserve1 != null) {
                sdi.setReserve1(reserve1);
            }
            if (reserve2 != null) {
                sdi.setReserve2(reserve2);
            }
            if (reserve3 != null) {
                sdi.setReserve3(reserve3);
            }
            if (reserve4 != null) {
                sdi.setReserve4(reserve4);
            }
            smartDeviceInfoDao.update(sdi);
            map.put(URL_PARAM_KEY_RESERVE1, sdi.getReserve1());
            map.put(URL_PARAM_KEY_RESERVE2, sdi.getReserve2());
            map.put(URL_PARAM_KEY_RESERVE3, sdi.getReserve3());
            map.put(URL_PARAM_KEY_RESERVE4, sdi.getReserve4());
            LogX.d(LOG_TAG, "updateReserves end return:" + map);
            return map;

        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updateReserves:" + e.toString());
        }
        return map;
    }

    /**
     * 更新设备连接状态
     *
     * @param deviceId
     * @param isConnected
     * @return
     */
    public boolean updateIsConnected(String deviceId, boolean isConnected) {
        try {
            SmartDeviceInfo sdi = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).unique();
            if (sdi == null) {
                return false;
            }
            sdi.setIsConnected(isConnected);
            smartDeviceInfoDao.update(sdi);
            trigger(TableName.SMART_DEVICE_INFO);
            return true;
        } catch (SQLException e) {
            LogX.d(LOG_TAG, "updateIsConnected:" + e.toString());
        }
        return false;
    }

    /**
     * 插入或更新账户设备关联表
     *
     * @param accDevRelation
     * @return
     */
    public AccDevRelation insertOrUpdateAccDevRelation(AccDevRelation accDevRelation) {
        List<AccDevRelation> listAccDevRelation = accDevRelationDao.queryBuilder().where(
                AccDevRelationDao.Properties.AccountInfoId.eq(accDevRelation.getAccountInfoId()),
                AccDevRelationDao.Properties.SmartDeviceInfoId.eq(accDevRelation.getSmartDeviceInfoId())).list();
        if (listAccDevRelation == null || listAccDevRelation.isEmpty()) {
            // 如果不存在，则插入accDevRelation
            accDevRelationDao.insert(accDevRelation);
            trigger(TableName.ACC_DEV_RELATION);
            return accDevRelation;
        } else if (listAccDevRelation.size() > 1) {
            return null;
        } else if (listAccDevRelation.size() == 1) {
            accDevRelation = listAccDevRelation.get(0);
            return accDevRelation;
        }
        return null;
    }

    /**
     * 根据AccountId删除Account和Device的关联关系
     *
     * @param id
     */
    public boolean deleteAccDevRelationByAccountInfoId(Long id) {
        try {
            List<AccDevRelation> listAndr = accDevRelationDao.queryBuilder().where(AccDevRelationDao.Properties.AccountInfoId.eq(id)).list();
            if (listAndr == null) {
                return false;
            }
            for (AccDevRelation accDevRelation : listAndr) {
                accDevRelationDao.delete(accDevRelation);
            }
            if (listAndr != null && listAndr.size() > 0) {
                trigger(TableName.ACC_DEV_RELATION);
            }
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "deleteAccDevRelationByAccountId SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 根据用户Id和设备Id删除Account和Device的关联关系
     *
     * @param
     */
    public boolean deleteAccDevRelationByUserIdAndDeviceId(Long userId, String deviceId) {
        try {
            List<SmartDeviceInfo> listSmartDeviceInfo_db = smartDeviceInfoDao.queryBuilder()
                    .where(SmartDeviceInfoDao.Properties.DeviceId.eq(deviceId)).list();
            if (listSmartDeviceInfo_db != null && listSmartDeviceInfo_db.size() == 1) {
                // 查询AccountInfo表中是否存在该UserId的数据。
                List<AccountInfo> listAccountInfo_db = accountInfoDao.queryBuilder()
                        .where(AccountInfoDao.Properties.UserId.eq(userId)).list();
                if (listAccountInfo_db == null || listAccountInfo_db.size() != 1) {
                    return false;
                }
                SmartDeviceInfo smartDeviceInfo_db = listSmartDeviceInfo_db.get(0);
                AccountInfo accountInfo_db = listAccountInfo_db.get(0);
                List<AccDevRelation> listAndr = accDevRelationDao.queryBuilder()
                        .where(AccDevRelationDao.Properties.SmartDeviceInfoId.eq(smartDeviceInfo_db.getId())
                                , AccDevRelationDao.Properties.AccountInfoId.eq(accountInfo_db.getId())).list();
                if (listAndr == null || listAndr.size() != 1) {
                    return false;
                }
                trigger(TableName.ACC_DEV_RELATION);
                accDevRelationDao.delete(listAndr.get(0));
            } else {
                return false;
            }
            // The group row is matched by user and by the groupId stored on the device; only the
            // first match is changed, and a count already at zero stays at zero.
            List<UserDeviceGruop> ltgts = userDeviceGruopDao.queryBuilder()
                    .where(UserDeviceGruopDao.Properties.UserId.eq(userId), UserDeviceGruopDao.Properties.GroupId.eq(listSmartDeviceInfo_db.get(0).getGroupId())).list();// 更新这个设备所在组的设备数
            if (null != ltgts && !ltgts.isEmpty()) {
                UserDeviceGruop ltgt = ltgts.get(0);
                if (ltgt != null && ltgt.getGroupMcCount() > 0) {
                    ltgt.setGroupMcCount(ltgt.getGroupMcCount() - 1);
                    userDeviceGruopDao.update(ltgt);
                }
            }
            trigger(TableName.DEL_DEVICE);

            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "deleteAccDevRelationByAccountId SQLException:" + e.toString());
        }
        return false;
    }
    /********************************************************************************************************************************************************
     ****************************************************************** Account_Info  *******************************************************************
     ********************************************************************* End *****************************************************************************/

    /********************************************************************************************************************************************************
     ****************************************************************** PushInfo  ***************************************************************************
     ********************************************************************* Start ****************************************************************************/
    public List<PushInfo> getPushByContent(String str) {
        // Exact match on the whole stored content text.
        return pushInfoDao.queryBuilder().where(PushInfoDao.Properties.Content.eq(str)).list();
    }

    /**
     * 根据消息内容取推送时间最晚的消息
     *
     * @param str
     * @return
     */
    public PushInfo getPushByContentToOrderDescPushTime(String str) {
        // limit(1) lets unique() see at most one row, so several pushes with the same content do
        // not make it throw; the one with the latest push time is returned.
        return pushInfoDao.queryBuilder().where(PushInfoDao.Properties.Content.eq(str))
                .orderDesc(PushInfoDao.Properties.PushTime).limit(1).unique();

    }

    /**
     * 根据消息内容取接收时间最晚的消息
     *
     * @param str
     * @return
     */
    public PushInfo getPushByContentToOrderDescReceivedTime(String str) {
        // Same as the previous method, ordered by the time the app received the message.
        return pushInfoDao.queryBuilder().where(PushInfoDao.Properties.Content.eq(str))
                .orderDesc(PushInfoDao.Properties.ReceivedTime).limit(1).unique();
    }

    /**
     * 插入系统消息
     *
     * @param pushInfo
     * @return
     */
    public Long addPushInfo(PushInfo pushInfo) {
        // Observers are messaged first, then the row is inserted; the returned value is the row id
        // greenDAO assigns.
        trigger(TableName.PUSH_INFO);
        return pushInfoDao.insert(pushInfo);
    }

    /**
     * 更新系统消息
     *
     * @param pushInfo
     */
    public Boolean updatePushInfo(PushInfo pushInfo) {
        try {
            pushInfoDao.update(pushInfo);
            trigger(TableName.PUSH_INFO);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updatePushInfo SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 获取所有的系统消息
     *
     * @return
     */
    public List<PushInfo> getAllPushInfo() {
        return pushInfoDao.loadAll();
    }

    /**
     * 获取系统消息推送中心使用
     *
     * @return
     */
    public List<PushInfo> getPushInfoForPushCenter(String userId) {
        // Both branches query type 5 only, newest received first, so userId does not change the
        // result.
        List<Integer> typeList = new ArrayList<Integer>();
        if (TextUtils.isEmpty(userId)) {
            typeList.add(5);
            return pushInfoDao.queryBuilder()
                    .where(PushInfoDao.Properties.Type.in(typeList))
                    .orderDesc(PushInfoDao.Properties.ReceivedTime).list();
        }

        typeList.add(5);

        return pushInfoDao.queryBuilder()
                .where(PushInfoDao.Properties.Type.in(typeList))
                .orderDesc(PushInfoDao.Properties.ReceivedTime).list();
    }

    /**
     * 获取设备维护未读消息列表
     *
     * @return
     */
    public List<PushInfo> getUnReadPushInfoForDeviceMaintain(String userId) {
        // Returns unread messages of types 4 and 7, newest first, or null for an empty userId.
        // Type-4 entries are then kept only when their stored userId text contains the given
        // userId, while type-7 entries stay for everyone. contains is a substring test, so a
        // stored "u1,u2" keeps a type-4 message for "u2".
        List<Integer> typeList = new ArrayList<Integer>();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        typeList.add(4);
        typeList.add(7);
        List<PushInfo> listPushInfo = pushInfoDao.queryBuilder()
                .where(PushInfoDao.Properties.Type.in(typeList), PushInfoDao.Properties.IsReaded.eq(false))
                .orderDesc(PushInfoDao.Properties.ReceivedTime).list();

        // Removal goes through the iterator, which lets the list shrink while it is being walked.
        for (Iterator<PushInfo> it = listPushInfo.iterator(); it.hasNext(); ) {
            PushInfo pushInfo = it.next();
            String strUserId = pushInfo.getUserId();
            if (!strUserId.contains(userId)) {
                if (pushInfo.getType().equals(4)) {
                    it.remove();
                }
            }
        }

        return listPushInfo;
    }

    /**
     * 获取全部维护通知和故障提醒消息
     *
     * @return
     */
    public List<PushInfo> getAllPushInfoForDeviceMaintain(String userId) {
        // Same filter as getUnReadPushInfoForDeviceMaintain without the unread condition;
        // deletePushInfoMaintain deletes exactly this list.
        List<Integer> typeList = new ArrayList<Integer>();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        typeList.add(4);
        typeList.add(7);
        List<PushInfo> listPushInfo = pushInfoDao.queryBuilder()
                .where(PushInfoDao.Properties.Type.in(typeList))
                .orderDesc(PushInfoDao.Properties.ReceivedTime).list();

        for (Iterator<PushInfo> it = listPushInfo.iterator(); it.hasNext(); ) {
            PushInfo pushInfo = it.next();
            String strUserId = pushInfo.getUserId();
            if (!strUserId.contains(userId)) {
                if (pushInfo.getType().equals(4)) {
                    it.remove();
                }
            }
        }
        return listPushInfo;
    }

    /**
     * 根据设备Id获取推送消息
     *
     * @param deviceId
     * @return
     */
    public List<PushInfo> getPushInfoByDeviceId(String deviceId) {
        // Matches the stored JSON text, so the content must contain "modId":"<deviceId>" with no
        // spaces around the colon. The deviceId goes into the pattern as is, so a "%" or "_" in it
        // acts as a wildcard.
        return pushInfoDao.queryBuilder()
                .where(PushInfoDao.Properties.Content.like("%\"modId\":\"" + deviceId + "\"%"))
                .orderDesc(PushInfoDao.Properties.ReceivedTime).list();
    }

    /**
     * 根据id删除系统消息
     *
     * @param id
     */
    public boolean deletePushById(Long id) {
        // Deletes by primary key; unlike the other push deletes it sends no PUSH_INFO
        // notification. A null id returns false.
        if (id == null) {
            return false;
        }
        try {
            pushInfoDao.deleteByKey(id);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "setIsReaded SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 根据Id更新已读数据
     *
     * @param Id
     * @return
     */
    public boolean setIsReaded(Long Id) {
        // Loads the row by id, marks it read, writes it back and notifies PUSH_INFO.
        if (Id == null) {
            return false;
        }
        try {
            PushInfo pushInfo = pushInfoDao.queryBuilder()
                    .where(PushInfoDao.Properties.Id.eq(Id)).unique();
            pushInfo.setIsReaded(true);
            pushInfoDao.update(pushInfo);
            trigger(TableName.PUSH_INFO);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "setIsReaded SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * @param userId
     * @return
     */
    public List<PushInfo> getUnRead(String userId) {
        // Both branches list unread messages of type 5, so userId does not change the query.
        if (TextUtils.isEmpty(userId)) {
            return pushInfoDao.queryBuilder()
                    .where(PushInfoDao.Properties.Type.in(5),
                            PushInfoDao.Properties.IsReaded.eq(false)).list();
        }
        return pushInfoDao.queryBuilder().where(PushInfoDao.Properties.Type.in(5),
                PushInfoDao.Properties.IsReaded.eq(false)).list();
    }

    /**
     * 根据entity删除指定数据
     *
     * @param pushInfo
     */
    public Boolean deletePushInfo(PushInfo pushInfo) {
        // A null argument clears the whole push table; otherwise one row is deleted. Both cases
        // notify PUSH_INFO.
        try {
            if (pushInfo != null) {
                pushInfoDao.delete(pushInfo);
            } else {
                pushInfoDao.deleteAll();// 清空推送消息表
            }
            trigger(TableName.PUSH_INFO);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updatePushInfo SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 删除所有的设备维护消息
     *
     * @param userId
     * @return
     */
    public Boolean deletePushInfoMaintain(String userId) {
        // Deletes, in one transaction, the list returned by getAllPushInfoForDeviceMaintain. An
        // empty userId gives a null list, so nothing is deleted and true is returned; no observer
        // is notified.
        try {

            List<PushInfo> listPushInfo = getAllPushInfoForDeviceMaintain(userId);
            if (listPushInfo != null && !listPushInfo.isEmpty()) {
                pushInfoDao.deleteInTx(listPushInfo);
            }
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "deletePushInfoMaintain SQLException:" + e.toString());
        }
        return false;
    }

    /**********************************************************************
     * 根据某一条数据的ID删除
     *
     * @param id
     * @return
     */
    public Boolean deletePushInfo(Long id) {
        // A null id clears the whole table, as deletePushInfo(PushInfo) does; otherwise the row is
        // loaded by id and then deleted.
        try {
            if (id != null) {
                PushInfo pushInfo = pushInfoDao.queryBuilder()
                        .where(PushInfoDao.Properties.Id.eq(id)).unique();
                pushInfoDao.delete(pushInfo);
            } else {
                pushInfoDao.deleteAll();// 清空推送消息表
            }
            trigger(TableName.PUSH_INFO);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updatePushInfo SQLException:" + e.toString());
        }
        return false;
    }
    /********************************************************************************************************************************************************
     ****************************************************************** PushInfo ****************************************************************************
     ********************************************************************* End ****************************************************************************/

    /********************************************************************************************************************************************************
     ****************************************************************** SceneInfo, OperationInfo  ****************************************************************************
     ********************************************************************* Start ****************************************************************************/
    /**
     * 手动增加一个场景
     *
     * @param sceneInfo
     */
    public void addSceneInfo(SceneInfo sceneInfo) {
        // greenDAO assigns the scene's id on insert; operations link to it through SceneInfoId.
        sceneInfoDao.insert(sceneInfo);
        trigger(TableName.SCENE_INFO);
    }

    /**
     * 删除场景以及场景下的操作
     *
     * @param sceneInfoList
     */
    public void deleteSceneInfo(List<SceneInfo> sceneInfoList) {
        // Operations are deleted before their scenes so no OperationInfo keeps pointing at a
        // removed scene; each table gets its own notification.
        List<Long> longList = new ArrayList<Long>();
        for (SceneInfo sceneInfo : sceneInfoList) {
            longList.add(sceneInfo.getId());
        }
        List<OperationInfo> operationInfoList = operationInfoDao.queryBuilder()
                .where(OperationInfoDao.Properties.SceneInfoId.in(longList)).list();
        operationInfoDao.deleteInTx(operationInfoList);
        trigger(TableName.OPERATION_INFO);
        sceneInfoDao.deleteInTx(sceneInfoList);
        trigger(TableName.SCENE_INFO);
    }

    /**
     * 合并场景数据
     *
     * @param asceneInfoList
     * @return
     */
    public List<SceneInfo> merageSceneInfo(ArrayList<SceneInfo> asceneInfoList, String userId) {
        // Syncs the account's scenes with the given list by sceneId: each given scene is bound to
        // the account and either inserted or has its display fields copied onto the stored row,
        // and stored scenes whose sceneId is absent from the list are deleted with their
        // operations. Returns the account's full scene list, or an empty list when no account has
        // the userId.
        AccountInfo accountInfo = accountInfoDao.queryBuilder()
                .where(AccountInfoDao.Properties.UserId.eq(userId)).unique();
        if (accountInfo == null) {
            return new ArrayList<>();
        }
        Long accId = accountInfo.getId();
        List<Object> ids = new ArrayList<Object>();
        for (SceneInfo sceneInfo : asceneInfoList) {
            sceneInfo.setAccountInfoId(accId);
            ids.add(sceneInfo.getSceneId());
            // The lookup is by sceneId within this account, so the same sceneId under another
            // account is a separate row.
            SceneInfo old = sceneInfoDao.queryBuilder().where(SceneInfoDao.Properties.SceneId.eq(sceneInfo.getSceneId()),
                    SceneInfoDao.Properties.AccountInfoId.eq(accId)).unique();
            if (old == null) {
                sceneInfoDao.insert(sceneInfo);
            } else {
                // 更新数据
                old.setSceneIcon(sceneInfo.getSceneIcon());
                old.setSceneIconId(sceneInfo.getSceneIconId());
                old.setSceneName(sceneInfo.getSceneName());
                old.setSceneTimer(sceneInfo.getSceneTimer());
                old.setOperationCount(sceneInfo.getOperationCount());
                old.setLastModifiedTime(sceneInfo.getLastModifiedTime());
                old.setSceneType(sceneInfo.getSceneType());
                old.setContent(sceneInfo.getContent());
                sceneInfoDao.update(old);
            }
        }
        // After the loop ids holds every incoming sceneId, so this selects stale scenes. Example:
        // stored {s1, s2, s3} and incoming {s1, s3} remove s2 and its operations.
        List<SceneInfo> oldList = sceneInfoDao
                .queryBuilder()
                .where(SceneInfoDao.Properties.AccountInfoId.eq(accId),
                        SceneInfoDao.Properties.SceneId.notIn(ids))
                .list();
        // 删除不存在的数据
        if (oldList != null && oldList.size() > 0) {
            // deleteSceneInfo removes both the operations and the scene rows and notifies both
            // tables.
            deleteSceneInfo(oldList);
            sceneInfoDao.deleteInTx(oldList);
        }

        trigger(TableName.SCENE_INFO);
        return sceneInfoDao.queryBuilder().where(SceneInfoDao.Properties.AccountInfoId.eq(accId))
                .list();
    }

    /**
     * 更新
     *
     * @param sceneInfo
     */
    public boolean updateSceneInfo(SceneInfo sceneInfo) {
        // Requires a stored scene with a positive id; update writes every column of the object.
        if (sceneInfo == null || sceneInfo.getId() == null || sceneInfo.getId() <= 0) {
            return false;
        }
        sceneInfoDao.update(sceneInfo);
        trigger(TableName.SCENE_INFO);
        return true;
    }


    /**
     * 根据sceneId 更新
     *
     * @return
     */
    public boolean updateSceneInfoBySceneId(String sceneId) {
        // Writes the stored row back unchanged, so the visible effect is the SCENE_INFO
        // notification; returns false when no scene has the sceneId.
        SceneInfo sceneInfo = sceneInfoDao.queryBuilder().where(SceneInfoDao.Properties.SceneId.eq(sceneId)).unique();
        if (sceneInfo != null) {
            sceneInfoDao.update(sceneInfo);
            trigger(TableName.SCENE_INFO);
            return true;
        }

        return false;
    }

    /**
     * 通过用户id,获取所有的场景
     *
     * @param userId
     * @return
     */
    public List<SceneInfo> getSceneInfosByUserId(String userId) {
        // Returns null when no account has the userId; otherwise the account's scenes, oldest
        // first by createTime.
        AccountInfo accountInfo = accountInfoDao.queryBuilder()
                .where(AccountInfoDao.Properties.UserId.eq(userId)).unique();
        if (accountInfo == null) {
            return null;
        }
        Long accountId = accountInfo.getId();
        List<SceneInfo> sceneInfoList = sceneInfoDao.queryBuilder()
                .where(SceneInfoDao.Properties.AccountInfoId.eq(accountId)).
                        orderAsc(SceneInfoDao.Properties.CreateTime).
                        list();
        return sceneInfoList;
    }

    /**
     * 保存或者单个更新
     *
     * @param operationInfo
     */
    public boolean saveOrUpdateOperationInfo(OperationInfo operationInfo) {
        // insertOrReplace overwrites a row with the same key or inserts a new one; false is
        // returned only when an SQLException is caught.
        try {
            operationInfoDao.insertOrReplace(operationInfo);
            trigger(TableName.OPERATION_INFO);
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "saveOrUpdateOperationInfo SQLException:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 保存
     *
     * @param operationInfo
     */
    public boolean saveOperationInfo(OperationInfo operationInfo) {
        // Plain insert, so a duplicate key makes the insert fail, which is caught and returns
        // false.
        try {
            operationInfoDao.insert(operationInfo);
            trigger(TableName.OPERATION_INFO);
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "saveOrUpdateOperationInfo SQLException:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 获取场景操作
     */
    public List<OperationInfo> getOperationInfoBySceneId(long sceneId) {
        // Operations of one scene, most recently modified first.
        return operationInfoDao.queryBuilder()
                .where(OperationInfoDao.Properties.SceneInfoId.eq(sceneId))
                .orderDesc(OperationInfoDao.Properties.LastModifiedTime).list();
    }

    /**
     * 合并操作以及删除
     *
     * @param sceneInfo
     * @param operationInfoList
     */
    public List<OperationInfo> merageOperationInfos(SceneInfo sceneInfo, ArrayList<OperationInfo> operationInfoList) {
        // Syncs a scene's operations by McId the way merageSceneInfo syncs scenes: each operation
        // is bound to the scene's id, inserted or merged into the stored row, and stored
        // operations whose McId is not in the list are deleted. sceneInfo must already have an id.
        // No observer is notified.
        ArrayList<Object> ids = new ArrayList<Object>();
        for (OperationInfo operationInfo : operationInfoList) {
            operationInfo.setSceneInfoId(sceneInfo.getId());
            // Two incoming operations with the same McId end up as one row: the first is inserted
            // and the second is merged into it.
            OperationInfo old = operationInfoDao.
                    queryBuilder().
                    where(OperationInfoDao.Properties.SceneInfoId.eq(sceneInfo.getId()),
                            OperationInfoDao.Properties.McId.eq(operationInfo.getMcId())).
                    unique();
            if (old == null) {
                operationInfoDao.insert(operationInfo);
            } else {
                old.setLastModifiedTime(operationInfo.getLastModifiedTime());
                old.setMcIcon(operationInfo.getMcIcon());
                old.setOperationCmd(operationInfo.getOperationCmd());
                old.setOperationName(operationInfo.getOperationName());
                old.setDelay(operationInfo.getDelay());
                operationInfoDao.update(old);
            }
            ids.add(operationInfo.getMcId());
        }
        // 删除不存在的数据
        List<OperationInfo> oldList =
                operationInfoDao.
                        queryBuilder().
                        where(OperationInfoDao.Properties.SceneInfoId.eq(sceneInfo.getId()),
                                OperationInfoDao.Properties.McId.notIn(ids)).
                        list();
        // Example: stored McIds {m1, m2} and incoming {m2, m3} leave m3 inserted, m2 updated and
        // m1 deleted.
        operationInfoDao.deleteInTx(oldList);
        return operationInfoDao.
                queryBuilder().
                where(OperationInfoDao.Properties.SceneInfoId.eq(sceneInfo.getId())).
                list();
    }

    /**
     * 移除操作
     *
     * @param operationInfoList
     */
    public void deleteOperationInfos(ArrayList<OperationInfo> operationInfoList) {
        // Deletes the given rows in one transaction without notifying OPERATION_INFO.
        operationInfoDao.deleteInTx(operationInfoList);
    }

    /********************************************************************************************************************************************************
     ****************************************************************** SceneInfo, OperationInfo  ****************************************************************************
     ********************************************************************* End ****************************************************************************/

    /********************************************************************************************************************************************************
     * AdInfo
     *******************************************************************************************************************************************************/
    /**
     * 删除所有的ad信息
     */
    public void deleteAllAdInfo() {
        // None of the ad methods notifies observers.
        adInfoDao.deleteAll();
    }

    /**
     * 获取所有的ad信息
     */
    public List<AdInfo> getAllAdInfo() {
        return adInfoDao.queryBuilder().list();
    }

    /**
     * 新增ad信息
     *
     * @param adInfoList
     */
    public void addAdInfo(List<AdInfo> adInfoList) {
        // Inserts all ads in one transaction, so either every row is written or none.
        adInfoDao.insertInTx(adInfoList);
    }
    /********************************************************************************************************************************************************
     ****************************************************************** AdInfo ****************************************************************************
     ********************************************************************* End ****************************************************************************/

    /********************************************************************************************************************************************************
     ****************************************************************** Cookbook  ****************************************************************************
     *******************************************************************************************************************************************************/
    /**
     * 清空菜谱历史数据
     */
    public boolean deleteAllCookbookHistory() {
        // Clears all history and notifies COOKBOOK_HISTORY.
        try {
            cookbookHistoryDao.deleteAll();
            trigger(TableName.COOKBOOK_HISTORY);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "deleteAllCookbookHistory SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 插入或者更新一条菜谱信息
     *
     * @param cookbookHistory
     */
    public boolean insertOrUpdateCookbookHistory(CookbookHistory cookbookHistory) {
        // The keyword is the natural key: a new keyword is inserted, while an existing one only
        // gets its createTime set to now, which moves it to the top of queryCookbookHistory. A
        // null or zero createTime on the argument is set to now first.
        if (cookbookHistory == null || TextUtils.isEmpty(cookbookHistory.getKeyword())) {
            return false;
        }
        if (cookbookHistory.getCreateTime() == null || cookbookHistory.getCreateTime() == 0) {
            cookbookHistory.setCreateTime(new Date().getTime());
        }
        try {
            CookbookHistory cookbookHistory_db = cookbookHistoryDao.queryBuilder()
                    .where(CookbookHistoryDao.Properties.Keyword.eq(cookbookHistory.getKeyword())).unique();
            if (cookbookHistory_db == null) {
                cookbookHistoryDao.insert(cookbookHistory);
            } else {
                cookbookHistory_db.setCreateTime(new Date().getTime());
                cookbookHistoryDao.update(cookbookHistory_db);
            }
            trigger(TableName.COOKBOOK_HISTORY);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "insertOrUpdateCookbookHistory SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * 读取最近的10条菜谱历史
     */
    public List<CookbookHistory> queryCookbookHistory() {
        // At most the ten newest entries by createTime.
        return cookbookHistoryDao.queryBuilder()
                .orderDesc(CookbookHistoryDao.Properties.CreateTime).limit(10).list();
    }

    /**
     * 通过关键字删除菜谱
     *
     * @param keyword
     */
    public boolean deleteCookbookHistoryByKeyword(String keyword) {
        // Returns false when the keyword has no entry.
        try {
            CookbookHistory cookbookHistory = cookbookHistoryDao.queryBuilder()
                    .where(CookbookHistoryDao.Properties.Keyword.eq(keyword)).unique();
            if (cookbookHistory == null) {
                return false;
            }
            cookbookHistoryDao.delete(cookbookHistory);
            trigger(TableName.COOKBOOK_HISTORY);
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "deleteCookbookHistoryByKeyword SQLException:" + e.toString());
        }
        return false;
    }
    /********************************************************************************************************************************************************
     ****************************************************************** Cookbook ****************************************************************************
     ********************************************************************* End ****************************************************************************/

    /********************************************************************************************************************************************************
     ****************************************************************** 控制开合集 ****************************************************************************
     *******************************************************************************************************************************************************/
    public boolean insertOrReplaceUserDeviceGruop(UserDeviceGruop utgt) {
        // Every listed field must be present; the row is then inserted or replaced by key, with no
        // notification.
        if (utgt == null || utgt.getGroupId() == null || TextUtils.isEmpty(utgt.getUserId())
                || TextUtils.isEmpty(utgt.getGroupName())
                || utgt.getGroupMcCount() == null || utgt.getGroupOrder() == null
                || utgt.getGroupFlag() == null) {
            return false;
        }
        try {
            userDeviceGruopDao.insertOrReplace(utgt);
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "insertOrReplaceUserDeviceGruop SQLException:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Checks every group before writing, so one invalid element rejects the whole batch and
     * nothing is written; a valid batch goes in one transaction.
     */
    public boolean insertOrReplaceUserDeviceGruops(ArrayList<UserDeviceGruop> utgts) {
        if (utgts == null || utgts.isEmpty()) {
            return false;
        }
        for (UserDeviceGruop utgt : utgts) {
            if (utgt == null || utgt.getGroupId() == null
                    || TextUtils.isEmpty(utgt.getUserId())
                    || TextUtils.isEmpty(utgt.getGroupName())
                    || utgt.getGroupMcCount() == null
                    || utgt.getGroupOrder() == null
                    || utgt.getGroupFlag() == null) {
                return false;
            }
        }
        try {
            userDeviceGruopDao.insertOrReplaceInTx(utgts);
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "insertOrReplaceUserDeviceGruops SQLException:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Removes all groups of a user; returns true also when there were none.
     */
    public boolean deleteUserDeviceGruops(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        try {
            List<UserDeviceGruop> utgts = userDeviceGruopDao.queryBuilder()
                    .where(UserDeviceGruopDao.Properties.UserId.eq(userId)).list();
            if (utgts != null && !utgts.isEmpty()) {
                userDeviceGruopDao.deleteInTx(utgts);
            }
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "UserDeviceGruops SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * Only userId is checked for emptiness; familyId goes into the query as given.
     */
    public boolean deleteUserDeviceGruopsByFamilyId(String userId,String familyId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        try {
            List<UserDeviceGruop> utgts = userDeviceGruopDao.queryBuilder()
                    .where(UserDeviceGruopDao.Properties.UserId.eq(userId),UserDeviceGruopDao.Properties.FamilyId.eq(familyId)).list();
            if (utgts != null && !utgts.isEmpty()) {
                userDeviceGruopDao.deleteInTx(utgts);
            }
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "UserDeviceGruops SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * Applies additions first and deletions second. An empty addition list returns false without
     * deleting anything, and a failed addition skips the deletions.
     */
    public boolean updateDeviceGruops(ArrayList<UserDeviceGruop> utgtsAdd, ArrayList<UserDeviceGruop> utgtsDel) {
        if (utgtsAdd == null || utgtsAdd.isEmpty()) {
            return false;
        }
        try {
            userDeviceGruopDao.insertOrReplaceInTx(utgtsAdd);
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updateDeviceGruops SQLException:" + e.toString());
            return false;
        }
        if (utgtsDel == null || utgtsDel.isEmpty()) {
            return true;
        }
        try {
            userDeviceGruopDao.deleteInTx(utgtsDel);
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "updateDeviceGruops SQLException:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Groups of a user in ascending GroupOrder.
     */
    public List<UserDeviceGruop> getDeviceGruopsByUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        try {
            return userDeviceGruopDao.queryBuilder()
                    .where(UserDeviceGruopDao.Properties.UserId.eq(userId))
                    .orderAsc(UserDeviceGruopDao.Properties.GroupOrder).list();
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "getDeviceGruopsByUserId SQLException:" + e.toString());
        }
        return null;
    }

    /**
     * Requires both ids; unlike getDeviceGruopsByUserId the query sets no order. The second catch
     * also logs failures that are not SQLException and returns null.
     */
    public List<UserDeviceGruop> getDeviceGruopsByUserIdAndFamilyId(String userId,String familyId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }
        try {
            return userDeviceGruopDao.queryBuilder()
                    .where(UserDeviceGruopDao.Properties.UserId.eq(userId),UserDeviceGruopDao.Properties.FamilyId.eq(familyId)).list();
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "getDeviceGruopsByUserId SQLException:" + e.toString());
        }catch (Exception e){
            LogX.e(LOG_TAG, "getDeviceGruopsByUserId SQLException:" + e.toString());
        }
        return null;
    }


    /********************************************************************************************************************************************************
     ****************************************************************** 差评反馈 ****************************************************************************
     *******************************************************************************************************************************************************/
    /**
     * 通过DraftId获取评论草稿信息
     */
    public CommentDraft getCommentDraftByDraftId(String draftId) {
        // Returns null for an empty draftId or when no draft matches.
        if (TextUtils.isEmpty(draftId)) {
            return null;
        }
        try {
            return commentDraftDao.queryBuilder().where(CommentDraftDao.Properties.DraftId.eq(draftId)).unique();
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "getCommentDraftByDraftId SQLException:" + e.toString());
        }
        return null;
    }

    /********************************************************************************************************************************************************
     ****************************************************************** 差评反馈 ****************************************************************************
     ********************************************************************* End ****************************************************************************
     *******************************************************************************************************************************************************/

    /********************************************************************************************************************************************************
     ****************************************************************** 控制开合集 ****************************************************************************
     ********************************************************************* End ****************************************************************************
     *******************************************************************************************************************************************************/

    /**
     * 删除Id对应的草稿信息
     *
     * @param draftId
     * @return
     */
    public boolean deleteCommentDraftByDraftId(String draftId) {
        // Returns true only when a draft was found and deleted.
        if (TextUtils.isEmpty(draftId)) {
            return false;
        }
        try {
            CommentDraft cd = getCommentDraftByDraftId(draftId);
            if (cd != null) {
                commentDraftDao.delete(cd);
                return true;
            }
            return false;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "deleteCommentDraftByDraftId SQLException:" + e.toString());
        }
        return false;
    }

    /**
     * Upsert keyed by draftId. For an existing draft the stored id is copied into cd, and an empty
     * draftContent then deletes the row instead of updating it, so saving an empty draft clears
     * it. A new draft is inserted even when its content is empty.
     */
    public boolean insertAndUpdateCommentDraftByDraftId(CommentDraft cd) {
        if (cd == null || TextUtils.isEmpty(cd.getDraftId())) {
            return false;
        }
        try {
            CommentDraft exitCd = commentDraftDao.queryBuilder().where(CommentDraftDao.Properties.DraftId.eq(cd.getDraftId())).unique();
            if (exitCd != null) {
                cd.setId(exitCd.getId());
                if (TextUtils.isEmpty(cd.getDraftContent())) {
                    commentDraftDao.delete(cd);
                } else {
                    commentDraftDao.update(cd);
                }
            } else {
                commentDraftDao.insert(cd);
            }
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "insertAndUpdateCommentDraftByDraftId SQLException:" + e.toString());
        }
        return false;
    }

    /********************************************************************************************************************************************************
     ****************************************************************** DeviceCategoryInfo ****************************************************************************
     *******************************************************************************************************************************************************/

    public boolean DeleteDeviceCategoryInfo(ArrayList<DeviceCategoryInfo> dcis) {
        // A null or empty list deletes every category row, not none. Returns false on a caught
        // SQLException.
        if (dcis != null && !dcis.isEmpty()) {
            try {
                deviceCategoryInfoDao.deleteInTx(dcis);
            } catch (SQLException e) {
                LogX.e(LOG_TAG, "DeleteDeviceCategoryInfo SQLException:" + e.toString());
                return false;
            }
        } else {
            try {
                deviceCategoryInfoDao.deleteAll();
            } catch (SQLException e) {
                LogX.e(LOG_TAG, "DeleteDeviceCategoryInfo SQLException:" + e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Used by the status derivation to fetch a category's script; returns null for a null code, no
     * match or a caught SQLException.
     */
    public DeviceCategoryInfo queryDeviceCategoryInfo(String deviceCategory) {
        if (deviceCategory == null) {
            return null;
        }
        try {
            return deviceCategoryInfoDao.queryBuilder()
                    .where(DeviceCategoryInfoDao.Properties.DeviceCategory.eq(deviceCategory)).unique();

        } catch (SQLException e) {
            LogX.e(LOG_TAG, "queryDeviceCategoryInfo SQLException:" + e.toString());
        }
        return null;
    }

    public List<DeviceCategoryInfo> queryAllDeviceCategoryInfo() {
        try {
            return deviceCategoryInfoDao.queryBuilder().list();
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "queryAllDeviceCategoryInfo SQLException:" + e.toString());
        }
        return null;
    }

    public boolean insertOrReplaceDeviceCategoryInfo(DeviceCategoryInfo dci) {
        // Requires a category code and a scriptUpdateTime. An existing row with the same code is
        // overwritten in place and keeps its id.
        if (dci == null || TextUtils.isEmpty(dci.getDeviceCategory()) || dci.getScriptUpdateTime() == null) {
            return false;
        }
        try {
            DeviceCategoryInfo dci_db = deviceCategoryInfoDao.queryBuilder()
                    .where(DeviceCategoryInfoDao.Properties.DeviceCategory.eq(dci.getDeviceCategory())).unique();
            if (dci_db == null) {
                deviceCategoryInfoDao.insert(dci);
                return true;
            } else {
                dci.setId(dci_db.getId());
                deviceCategoryInfoDao.update(dci);
                return true;
            }
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "insertOrReplaceDeviceCategoryInfo SQLException:" + e.toString());
        }
        return false;
    }

    /********************************************************************************************************************************************************
     ****************************************************************** DeviceCategoryInfo ****************************************************************************
     ********************************************************************* End ****************************************************************************
     *******************************************************************************************************************************************************/

    public static List<SmartDeviceInfo> getDeviceList(String userId) {
        // Static shortcut; unlike getSmartDeviceInfoByUserId it returns null for an empty userId
        // instead of taking the single-account path.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return getSingleton().getSmartDeviceInfoByUserId(userId);
    }

    /**
     * 插入一条设备状态服务号消息,0为未读
     */
    public void insertDeviceStatusServiceNum(long messageId, String messageTitle, String modelId) {
        // Stores a local device-status message with serviceType -1 and serviceId "-1", unread and
        // with Del 0, under the current user or "-1" when nobody is logged in. Empty titles are
        // ignored.
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        if (TextUtils.isEmpty(messageTitle)) {
            return;
        }
        // messageId is passed to DateUtil.format as the time value for the update time, and is
        // also stored as text in the MessageId column.
        String updateTime = DateUtil.format(messageId, "yyyy-MM-dd HH:mm:ss");
        String receivedTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
        Boolean isReaded = false;
        ServiceNum serviceNum = new ServiceNum();
        serviceNum.setServiceType(-1);
        serviceNum.setUserId(userId);
        serviceNum.setServiceId("-1");
        serviceNum.setMessageId(String.valueOf(messageId));
        serviceNum.setContent(messageTitle);
        serviceNum.setUpdateTime(updateTime);
        serviceNum.setReceivedTime(receivedTime);
        serviceNum.setDel(0);
        serviceNum.setIsReaded(isReaded);
        serviceNum.setModelId(modelId);
        // Inserts the single row inside a transaction, then notifies SERVICE_NUM.
        serviceNumDao.insertInTx(serviceNum);
        trigger(TableName.SERVICE_NUM);
    }

    /**
     * 解析服务号推送结果并插入数据库
     */
    public void insertContentServiceNum(String result) {
        // Parses a service-number response and stores the messages meant for this client. An
        // element with pushFlag 3 replaces the content of existing rows with that messageId,
        // pushFlag 2 hides them, and any other value goes through six filters in order: category,
        // app version, channel, city, client type and account. Each filter passes when its field
        // is empty or contains the local value. Passing messages replace an earlier row with the
        // same user and messageId and are inserted in one transaction.
        LogX.d(LOG_TAG, "insertContentServiceNum:msg=" + result);
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        LogX.d(LOG_TAG, "insertContentServiceNum:userId=" + userId);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogX.e(LOG_TAG, "插入服务号结果解析异常：" + e);
        }//解析结果
        if (jsonObject == null)
            return;

        String strCode = jsonObject.optString("code");
        // Only code "0" is processed; any other code, including a missing one that optString reads
        // as "", returns without notifying observers.
        if (!"0".equals(strCode)) {
            return;
        }
        JSONArray jsonArrayData = jsonObject.optJSONArray("data");
        if (jsonArrayData == null) {
            return;
        }
        int len = jsonArrayData.length();

        List<ServiceNum> serviceNums = new ArrayList<>();
        // Local values the filters compare against: app version name, the APP_CHANNEL meta-data as
        // text, the current city name and the user's logonId.
        String clientVersion = AppUtils.getVerName(appContext);
        String channel = String.valueOf(CommonUtils.getIntMetaData(appContext, "APP_CHANNEL"));
        String city = ApplicationUtils.getInstance().mCityName;
        String accountId = "";
        if (userBean != null) {
            accountId = userBean.logonId;
        }
        Gson gson = new Gson();
        // Devices of the current user; with no logged-in user the lookup uses "-1" as the userId.
        List<SmartDeviceInfo> smartDeviceInfos = DbSingleton.getDeviceList(userId);
        if (smartDeviceInfos != null && smartDeviceInfos.size() > 0) {
            for (SmartDeviceInfo smartDeviceInfo : smartDeviceInfos) {
                LogX.e(LOG_TAG, "insertContentServiceNum:smartDeviceInfo.getDeviceId()=" + smartDeviceInfo.getDeviceId());
            }
        }
        for (int i = 0; i < len; i++) {
            ServiceNum serviceNum = new ServiceNum();
            JSONObject jsonObjectData = jsonArrayData.optJSONObject(i);
            // The element's whole JSON text is stored as the row content, and the query methods
            // later parse it back into ServiceDataBean.
            String content = jsonObjectData.toString();
            // pushMode supplies only the routing fields read below.
            ServiceDataBean pushMode = gson.fromJson(content, ServiceDataBean.class);
            String serviceId = pushMode.getServiceId();
            String messageId = pushMode.getMessageId();
            String categoryId = pushMode.getCategoryId();
            String versionId = pushMode.getVersionId();
            String channelId = pushMode.getChannelId();
            String cityId = pushMode.getCityId();
            String clientTypeId = pushMode.getClientTypeId();
            String accountIds = pushMode.getAccountId();

            String updateTime = pushMode.getUpdateTime();
            int pushFlag = pushMode.getPushFlag();
            String receivedTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");

            if (pushFlag == 3) {
                /// 修改发布
                updateServiceNumMessage(messageId, content);
            } else {
                if (pushFlag == 2) {
                    //取消发布
                    delServiceNumMessage(messageId);
                } else {
                    //1、categoryId
                    boolean isRightCategoryId = false;
                    // An empty categoryId passes; a non-empty one needs at least one of the user's
                    // devices to match, so a user with no devices receives no category-targeted
                    // message.
                    if (!TextUtils.isEmpty(categoryId)) {
                        if (smartDeviceInfos != null) {
                            for (SmartDeviceInfo smartDeviceInfo : smartDeviceInfos) {
                                String deviceCategory = smartDeviceInfo.getDeviceCategory();
                                if (!TextUtils.isEmpty(deviceCategory)
                                        && (deviceCategory.length() >= 8)) {
                                    // Characters 4 to 7 of the device category are compared, the
                                    // same span the "____" prefix of the LIKE pattern in
                                    // getSmartDeviceInfoByUserIdAndDeviceCategory skips to.
                                    // Example: device category "abcdWXYZ..." gives "WXYZ", which
                                    // passes for categoryId "WXYZ,QRST"; categories shorter than
                                    // eight characters never match.
                                    deviceCategory = deviceCategory.substring(4, 8);
                                    if (categoryId.contains(deviceCategory)) {
                                        isRightCategoryId = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        isRightCategoryId = true;
                    }
                    if (isRightCategoryId) {
                        //2、versionId
                        boolean isRightVersionId = false;
                        // Example: versionId "3.1.0,3.2.0" passes for client version "3.2.0"; an
                        // empty client version passes only when versionId is empty.
                        if (TextUtils.isEmpty(versionId) || (versionId.contains(clientVersion) && !TextUtils.isEmpty(clientVersion))) {
                            isRightVersionId = true;
                        }
                        if (isRightVersionId) {
                            //3、channel
                            boolean isRightChannelId = false;
                            // The channel meta-data is compared as text inside channelId, with the
                            // same empty-field rule as the version filter.
                            if (TextUtils.isEmpty(channelId) || (channelId.contains(channel) && !TextUtils.isEmpty(channel))) {
                                isRightChannelId = true;
                            }
                            if (isRightChannelId) {
                                //4、cityId
                                boolean isRightCity = false;
                                if (!TextUtils.isEmpty(cityId)) {
                                    if (!TextUtils.isEmpty(city)) {
                                        // Strips "市" from the city name before the substring test,
                                        // so a city name ending in that character matches a cityId
                                        // that lists the name without it. The stripped value stays
                                        // in city for later elements.
                                        city = city.replace("市", "");
                                    }
                                    if ((!TextUtils.isEmpty(city) && cityId.contains(city))) {
                                        isRightCity = true;
                                    }
                                } else {
                                    isRightCity = true;
                                }
                                if (isRightCity) {
                                    // Client type passes when clientTypeId is empty or contains
                                    // "1".
                                    boolean isRightClientTypeId = false;
                                    //5、clientTypeId
                                    if (TextUtils.isEmpty(clientTypeId)
                                            || (clientTypeId.contains("1") && !TextUtils.isEmpty("1"))) {
                                        isRightClientTypeId = true;
                                    }
                                    if (isRightClientTypeId) {
                                        //6、accountId
                                        boolean isRightAccountId = false;
                                        // Uses logonId, not userId; with no logged-in user
                                        // accountId stays "" and only messages with an empty
                                        // accountId pass.
                                        if (TextUtils.isEmpty(accountIds)
                                                || (accountIds.contains(accountId) && !TextUtils.isEmpty(accountId))) {
                                            isRightAccountId = true;
                                        }
                                        if (isRightAccountId) {
                                            //根据messageId和userId查询数据库，如果有则使用删除以前项目，如果无，则查看，直接插入
                                            int del = 0;
                                            Boolean oldIsRead = false;
                                            // A resend with identical content keeps the user's Del
                                            // level and read state; changed content resets them to
                                            // 0 and unread. The old row is deleted in both cases
                                            // and the new one is inserted below.
                                            if (!TextUtils.isEmpty(messageId)) {
                                                ServiceNum serviceNum1 = serviceNumDao.queryBuilder()
                                                        .where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.MessageId.eq(messageId))
                                                        .unique();
                                                if (serviceNum1 != null) {
                                                    if (TextUtils.isEmpty(content)) {
                                                        content = "";
                                                    }
                                                    //如果做了修改，则不保留原有状态，如果messageId和content完全一样，则保留原有状态
                                                    if (content.equals(serviceNum1.getContent())) {
                                                        del = serviceNum1.getDel();
                                                        oldIsRead = serviceNum1.getIsReaded();
                                                    }
                                                    serviceNumDao.delete(serviceNum1);
                                                }
                                            }
                                            // -2 marks service-number messages from the server, as
                                            // opposed to -1 for local device-status messages.
                                            serviceNum.setServiceType(-2);
                                            serviceNum.setUserId(userId);
                                            serviceNum.setServiceId(serviceId);
                                            serviceNum.setMessageId(messageId);
                                            serviceNum.setContent(content);
                                            serviceNum.setUpdateTime(updateTime);
                                            serviceNum.setReceivedTime(receivedTime);
                                            serviceNum.setDel(del);
                                            serviceNum.setIsReaded(oldIsRead);
                                            serviceNums.add(serviceNum);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Observers are notified even when nothing is inserted, which also covers rows changed by
        // pushFlag 3 and 2 elements.
        if (serviceNums.size() == 0) {
            trigger(TableName.SERVICE_NUM);
            return;
        }
        serviceNumDao.insertInTx(serviceNums);
        trigger(TableName.SERVICE_NUM);

        for (ServiceNum serviceNum1 : serviceNums) {
            LogX.d(LOG_TAG, "insertContentServiceNum:serviceNum1.toString()=" + serviceNum1.toString());
        }
    }

    /**
     * 获取服务号消息
     * 设备状态服务号+服务中心服务号
     */
    public List<ServiceDataBean> queryServiceNum(int delFlag) {
        // Builds the service list for the current user: device-status messages (serviceType -1)
        // first, then service messages (serviceType -2), each newest first by updateTime. delFlag
        // 0 returns only rows with Del 0, delFlag 1 returns rows with any Del except 2, and any
        // other delFlag returns an empty list.
        List<ServiceDataBean> mergeList = new ArrayList<>();
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        LogX.d(LOG_TAG, "queryServiceNum:userId=" + userId);
        List<ServiceDataBean> showServiceDataBeans = new ArrayList<>();
        List<ServiceDataBean> localServiceDataBeans = new ArrayList<>();
        List<ServiceNum> deviceStatusLocal = new ArrayList<>();
        if (delFlag == 0) {
            deviceStatusLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.ServiceType.eq(-1), ServiceNumDao.Properties.Del.eq(0))
                    .orderDesc(ServiceNumDao.Properties.UpdateTime).list();
        } else if (delFlag == 1) {
            deviceStatusLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.ServiceType.eq(-1), ServiceNumDao.Properties.Del.notEq(2))
                    .orderDesc(ServiceNumDao.Properties.UpdateTime).list();
        }
        if (deviceStatusLocal != null && deviceStatusLocal.size() > 0) {
            //获取设备状态列表数据
            for (ServiceNum serviceNum : deviceStatusLocal) {
                ServiceDataBean serviceDataBean = new ServiceDataBean();
                serviceDataBean.setId(serviceNum.getId());
                serviceDataBean.setServiceId(serviceNum.getServiceId());
                serviceDataBean.setServiceName("设备状态");
                serviceDataBean.setMessageId(serviceNum.getMessageId());
                serviceDataBean.setMessageTitle(serviceNum.getContent());
                serviceDataBean.setUpdateTime(serviceNum.getUpdateTime());
                serviceDataBean.setModelId(serviceNum.getModelId());
                localServiceDataBeans.add(serviceDataBean);
                LogX.d(LOG_TAG, "queryServiceNum:deviceStatusLocal.toString()=" + serviceNum.toString());
            }
        }

        List<ServiceNum> serviceNumsLocal = new ArrayList<>();
        if (delFlag == 0) {
            serviceNumsLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.ServiceType.eq(-2), ServiceNumDao.Properties.Del.eq(0)).orderDesc(ServiceNumDao.Properties.UpdateTime).list();
        } else if (delFlag == 1) {
            serviceNumsLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.ServiceType.eq(-2), ServiceNumDao.Properties.Del.notEq(2)).orderDesc(ServiceNumDao.Properties.UpdateTime).list();
        }
        if (serviceNumsLocal != null && serviceNumsLocal.size() > 0) {
            //获取服务号列表数据
            Gson gson = new Gson();
            for (ServiceNum serviceNum : serviceNumsLocal) {
                // Service rows hold the pushed JSON, so the bean is rebuilt from it and given the
                // local row id; device-status beans are filled field by field above.
                ServiceDataBean serviceDataBean = gson.fromJson(serviceNum.getContent(), ServiceDataBean.class);
                serviceDataBean.setId(serviceNum.getId());
                localServiceDataBeans.add(serviceDataBean);
                LogX.d(LOG_TAG, "queryServiceNum:serviceNumsLocal.toString()=" + serviceNum.toString());
            }
        }
        //最终展示数据
        if (localServiceDataBeans.size() > 0) {
            for (int i = 0; i < localServiceDataBeans.size(); i++) {
                showServiceDataBeans.add(localServiceDataBeans.get(i));
            }
        }

        if (showServiceDataBeans.size() > 0) {
            //展示未读数据
            for (ServiceDataBean serviceDataBean : showServiceDataBeans) {
                // Runs one count query per bean over every unread row with that serviceId and Del
                // other than 2, so beans sharing a serviceId get the same count. Example: three
                // unread rows with serviceId "-1" give each device-status bean unreadCount 3.
                serviceDataBean.setUnreadCount(serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.ServiceId.eq(serviceDataBean.getServiceId()), ServiceNumDao.Properties.Del.notEq(2), ServiceNumDao.Properties.IsReaded.eq(false)).count());
            }
        }

        //最终展示数据
        mergeList.addAll(showServiceDataBeans);
        for (ServiceDataBean serviceDataBean : mergeList) {
            LogX.d(LOG_TAG, "queryServiceNum:serviceDataBean.toString()=" + serviceDataBean.toString());
        }
        return mergeList;
    }

    /**
     * 按更新时间获取服务号消息
     */
    public List<ServiceDataBean> queryServiceNumOrderByTime(int delFlag, int serviceListSize) {
        // Like queryServiceNum but returns both kinds in one list ordered only by updateTime,
        // excluding Del 2 rows with no delFlag choice.
        List<ServiceDataBean> mergeList = new ArrayList<>();
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        LogX.d(LOG_TAG, "queryServiceNum:userId=" + userId);
        List<ServiceDataBean> serviceDataBeans = new ArrayList<>();
        List<ServiceNum> serviceNumsLocal = new ArrayList<>();

        serviceNumsLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.Del.notEq(2)).orderDesc(ServiceNumDao.Properties.UpdateTime).list();

        if (serviceNumsLocal != null && serviceNumsLocal.size() > 0) {
            //获取设备状态列表数据
            Gson gson = new Gson();
            for (ServiceNum serviceNum : serviceNumsLocal) {
                //最终展示数据
                if (serviceNum.getServiceType() == -1) {
                    ServiceDataBean serviceDataBean = new ServiceDataBean();
                    serviceDataBean.setId(serviceNum.getId());
                    serviceDataBean.setServiceId(serviceNum.getServiceId());
                    serviceDataBean.setServiceName("设备状态");
                    serviceDataBean.setMessageId(serviceNum.getMessageId());
                    serviceDataBean.setMessageTitle(serviceNum.getContent());
                    serviceDataBean.setUpdateTime(serviceNum.getUpdateTime());
                    serviceDataBean.setModelId(serviceNum.getModelId());
                    serviceDataBeans.add(serviceDataBean);
                } else {
                    ServiceDataBean serviceDataBean = gson.fromJson(serviceNum.getContent(), ServiceDataBean.class);
                    serviceDataBean.setId(serviceNum.getId());
                    serviceDataBeans.add(serviceDataBean);
                    LogX.d(LOG_TAG, "queryServiceNum:serviceNumsLocal.toString()=" + serviceNum.toString());
                }
                LogX.d(LOG_TAG, "queryServiceNum:deviceStatusLocal.toString()=" + serviceNum.toString());
            }
        }

        if (serviceDataBeans.size() > 0) {
            //展示未读数据
            for (ServiceDataBean serviceDataBean : serviceDataBeans) {
                serviceDataBean.setUnreadCount(serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.ServiceId.eq(serviceDataBean.getServiceId()), ServiceNumDao.Properties.Del.notEq(2), ServiceNumDao.Properties.IsReaded.eq(false)).count());
            }
        }

        //最终展示数据
        mergeList.addAll(serviceDataBeans);

        return mergeList;
    }


    /**
     * 通过serviceId获取服务号消息
     */
    public List<ServiceDataBean> queryServiceNumByServiceId(String serviceId) {
        // All non-hidden messages of one serviceId for the current user, newest first; an empty
        // serviceId returns an empty list.
        List<ServiceDataBean> mergeList = new ArrayList<>();
        if (TextUtils.isEmpty(serviceId)) {
            return mergeList;
        }
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }

        List<ServiceDataBean> serviceNumsServiceDataBeans = new ArrayList<>();
        List<ServiceNum> serviceNumsLocal = new ArrayList<>();

        serviceNumsLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.ServiceId.eq(serviceId), ServiceNumDao.Properties.Del.notEq(2)).orderDesc(ServiceNumDao.Properties.UpdateTime).list();

        if (serviceNumsLocal != null && serviceNumsLocal.size() > 0) {
            //获取服务号列表数据
            Gson gson = new Gson();
            for (ServiceNum serviceNum : serviceNumsLocal) {
                //serviceId为-1时为设备状态消息
                switch (serviceNum.getServiceId()) {
                    ///设备状态
                    case "-1":
                        // serviceId "-1" rows are device-status messages built from their columns;
                        // other rows are parsed from their stored JSON.
                        ServiceDataBean serviceDataBean = new ServiceDataBean();
                        serviceDataBean.setId(serviceNum.getId());
                        serviceDataBean.setServiceId(serviceNum.getServiceId());
                        serviceDataBean.setServiceName("设备状态");
                        serviceDataBean.setMessageId(serviceNum.getMessageId());
                        serviceDataBean.setMessageTitle(serviceNum.getContent());
                        serviceDataBean.setUpdateTime(serviceNum.getUpdateTime());
                        serviceDataBean.setModelId(serviceNum.getModelId());
                        serviceNumsServiceDataBeans.add(serviceDataBean);
                        break;
                    default:
                        ServiceDataBean serviceDataBean1 = gson.fromJson(serviceNum.getContent(), ServiceDataBean.class);
                        serviceDataBean1.setId(serviceNum.getId());
                        serviceNumsServiceDataBeans.add(serviceDataBean1);
                        break;
                }
                LogX.d(LOG_TAG, "queryServiceNumByServiceId:serviceNumsLocal.toString()=" + serviceNum.toString());
            }
        }
        //最终展示数据
        mergeList.addAll(serviceNumsServiceDataBeans);
        for (ServiceDataBean serviceDataBean : mergeList) {
            LogX.d(LOG_TAG, "queryServiceNumByServiceId:serviceDataBean.toString()=" + serviceDataBean.toString());
        }
        return mergeList;
    }

    /**
     * 将设备状态服务号消息全部置为已读
     */
    public void setAllDeviceServiceNumHasRead() {
        // Marks every device-status message (serviceId "-1") of the current user read in one
        // transaction and notifies SERVICE_NUM.
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        //获取服务号列表数据
        List<ServiceNum> serviceNumsLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId),
                ServiceNumDao.Properties.ServiceId.eq("-1"), ServiceNumDao.Properties.Del.notEq(2)).list();
        if (serviceNumsLocal != null && serviceNumsLocal.size() > 0) {
            for (ServiceNum serviceNum : serviceNumsLocal) {
                serviceNum.setIsReaded(true);
            }
            serviceNumDao.updateInTx(serviceNumsLocal);
        }
        trigger(TableName.SERVICE_NUM);
    }

    /**
     * 将指定服务号的消息置为已读
     */
    public void setServiceNumHasRead(String serviceId) {
        // Marks all messages of one serviceId read for the current user; rows with Del 2 are left
        // as they are.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        //获取服务号列表数据
        List<ServiceNum> serviceNumsLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId),
                ServiceNumDao.Properties.ServiceId.eq(serviceId), ServiceNumDao.Properties.Del.notEq(2)).list();
        if (serviceNumsLocal != null && serviceNumsLocal.size() > 0) {
            for (ServiceNum serviceNum : serviceNumsLocal) {
                serviceNum.setIsReaded(true);
            }
            serviceNumDao.updateInTx(serviceNumsLocal);
        }
        trigger(TableName.SERVICE_NUM);
    }

    /**
     * 将单条服务号消息置为已读
     */
    public void setServiceNumDetailRead(long id) {
        // Marks one row read by id and notifies SERVICE_NUM even when the id is not found.
        ServiceNum serviceNum = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.Id.eq(id)).unique();
        if (serviceNum != null) {
            serviceNum.setIsReaded(true);
            serviceNumDao.updateInTx(serviceNum);
        }
        trigger(TableName.SERVICE_NUM);
    }

    /**
     * 从推荐列表中删除服务号
     */
    public void delServiceNumInHome(String serviceId) {
        // Del 1 hides the rows from queryServiceNum(0), while queryServiceNum(1), the per-service
        // queries and the unread counts still include them.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }

        //获取服务号列表数据
        List<ServiceNum> serviceNumsLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId),
                ServiceNumDao.Properties.ServiceId.eq(serviceId), ServiceNumDao.Properties.Del.notEq(2)).list();
        if (serviceNumsLocal != null && serviceNumsLocal.size() > 0) {
            for (ServiceNum serviceNum : serviceNumsLocal) {
                serviceNum.setDel(1);
            }
            serviceNumDao.updateInTx(serviceNumsLocal);
        }
        trigger(TableName.SERVICE_NUM);
    }

    /**
     * 从消息列表中删除服务号
     *
     * @param serviceId
     */
    public void delServiceNumInServiceList(String serviceId) {
        // Del 2 hides the rows from every query in this class; because the selections exclude Del
        // 2, a later delServiceNumInHome does not move them back to 1.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }

        //获取服务号列表数据
        List<ServiceNum> serviceNumsLocal = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId),
                ServiceNumDao.Properties.ServiceId.eq(serviceId), ServiceNumDao.Properties.Del.notEq(2)).list();
        if (serviceNumsLocal != null && serviceNumsLocal.size() > 0) {
            for (ServiceNum serviceNum : serviceNumsLocal) {
                serviceNum.setDel(2);
            }
            serviceNumDao.updateInTx(serviceNumsLocal);
        }
        trigger(TableName.SERVICE_NUM);
    }

    /**
     * 从消息列表中删除单条服务号消息（根据每条消息的id来删除）
     *
     * @param id
     */
    public void delServiceNumMessage(long id) {
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }

        // Selects the row by id alone and sets Del 2.
        ServiceNum serviceNum = serviceNumDao.queryBuilder()
                .where(ServiceNumDao.Properties.Id.eq(id)).unique();
        if (serviceNum != null) {
            serviceNum.setDel(2);
            serviceNumDao.updateInTx(serviceNum);
        }
        trigger(TableName.SERVICE_NUM);
    }

    /**
     * 从消息列表中删除单条服务号消息（根据messageId来删除）
     *
     * @param messageId
     */
    public void delServiceNumMessage(String messageId) {
        // Sets Del 2 on every row with this messageId across all users; insertContentServiceNum
        // calls it for pushFlag 2. Each row is written in its own transaction.
        List<ServiceNum> serviceNums = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.MessageId.eq(messageId)).list();
        if (serviceNums != null && serviceNums.size() > 0) {
            for (int i = 0; i < serviceNums.size(); i++) {
                ServiceNum serviceNum = serviceNums.get(i);
                if (serviceNum != null) {
                    serviceNum.setDel(2);
                    serviceNumDao.updateInTx(serviceNum);
                }
            }
        }
        trigger(TableName.SERVICE_NUM);
    }

    /**
     * 修改发布的服务号推送消息
     *
     * @param messageId
     */
    public void updateServiceNumMessage(String messageId, String content) {
        // Replaces content and received time of every row with this messageId across users and
        // keeps Del and read state; insertContentServiceNum calls it for pushFlag 3.
        List<ServiceNum> serviceNums = serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.MessageId.eq(messageId)).list();
        if (serviceNums != null && serviceNums.size() > 0) {
            for (int i = 0; i < serviceNums.size(); i++) {
                ServiceNum serviceNum = serviceNums.get(i);
                if (serviceNum != null) {
                    serviceNum.setContent(content);
                    serviceNum.setReceivedTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
                    serviceNumDao.updateInTx(serviceNum);
                }
            }
        }
        trigger(TableName.SERVICE_NUM);
    }

    /***
     * 获取当前登录的用户的未读服务消息的数量
     */
    public long getUnreadServiceNum() {
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }

        // Counts unread rows of both service types for the current user, excluding Del 2 but
        // including Del 1.
        return serviceNumDao.queryBuilder().where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.IsReaded.eq(false), ServiceNumDao.Properties.Del.notEq(2)).count();
    }

    /**
     * 获取对应类型最新的未读服务号消息
     *
     * @param serviceType -1为设备状态服务号，-2为服务号
     * @return
     */
    public ServiceNum getLatestService(int serviceType) {
        String userId = "";
        UserBean userBean = ApplicationUtils.getInstance().getUserBean();
        if (userBean != null) {
            userId = userBean.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }

        //获取服务号列表数据
        List<ServiceNum> serviceNumsLocal = serviceNumDao.queryBuilder()
                .where(ServiceNumDao.Properties.UserId.eq(userId), ServiceNumDao.Properties.IsReaded.eq(false), ServiceNumDao.Properties.ServiceType.eq(serviceType), ServiceNumDao.Properties.Del.notEq(2))
                .orderDesc(ServiceNumDao.Properties.MessageId)
                .list();

        if (serviceNumsLocal != null && serviceNumsLocal.size() > 0) {
            return serviceNumsLocal.get(0);
        }
        return null;
    }
    /********************************************************************************************************************************************************
     ****************************************************************** 服务号 ****************************************************************************
     ********************************************************************* End  *****************************************************************************
     *******************************************************************************************************************************************************/
    /********************************************************************************************************************************************************
     ****************************************************************** 原生资源 ****************************************************************************
     *******************************************************************************************************************************************************/
    public List<NativeResourceInfo> queryAllNativeRes() {
        List<NativeResourceInfo> resourceInfos = null;
        try {
            // Returns null when the query throws SQLException, otherwise a list that may be empty.
            resourceInfos = nativeResourceInfoDao.queryBuilder().list();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resourceInfos;
    }

    /**
     * 通过资源Id获取原生资源信息
     *
     * @param sourceId
     */
    public NativeResourceInfo getNativeResource(int sourceId) {
        NativeResourceInfo resourceInfo = null;
        try {
            // Lookup by sourceId; null when absent.
            resourceInfo = nativeResourceInfoDao.queryBuilder().where(NativeResourceInfoDao.Properties.SourceId.eq(sourceId)).unique();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resourceInfo;
    }

    /***
     * 通过原生资源id获取资源信息
     */
    public NativeResourceInfo getNativeResByUrl(String nativeResId) {
        List<NativeResourceInfo> resourceInfos = null;
        NativeResourceInfo nativeResourceInfo = null;
        try {
            // Substring match: any row whose Urls text contains nativeResId matches, and the first
            // row the query returns is used.
            resourceInfos = nativeResourceInfoDao.queryBuilder().where(NativeResourceInfoDao.Properties.Urls.like("%" + nativeResId + "%")).list();
            if (resourceInfos != null && resourceInfos.size() > 0) {
                nativeResourceInfo = resourceInfos.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return nativeResourceInfo;
    }

    /**
     * 新增原生资源信息
     *
     * @param resourceInfo
     */
    public void addNativeResource(NativeResourceInfo resourceInfo) {
        try {
            // Insert errors are printed and swallowed, so the caller gets no failure signal.
            nativeResourceInfoDao.insert(resourceInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新原生资源
     *
     * @param resourceInfo
     */
    public void updateNativeResource(NativeResourceInfo resourceInfo) {
        try {
            nativeResourceInfoDao.update(resourceInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过Id删除数据库中的原生资源
     *
     * @param Id
     */
    public void deleteByResId(int Id) {
        try {
            // Id is matched against SourceId, not against the primary key.
            NativeResourceInfo resourceInfo = nativeResourceInfoDao.queryBuilder().where(NativeResourceInfoDao.Properties.SourceId.eq(Id)).unique();
            nativeResourceInfoDao.delete(resourceInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /********************************************************************************************************************************************************
     ****************************************************************** 原生资源 ****************************************************************************
     ********************************************************************* End *****************************************************************************
     *******************************************************************************************************************************************************/

    //******************************************************* 家庭相关 ****************************************************************************/

    /***
     * 将查询到的家庭信息保存起来
     */
    public void saveFamily(List<Family> familyList) {
        if (familyList == null || familyList.size() == 0) {
            return;
        }
        // Inserts or replaces by key in one transaction; null or empty input does nothing.
        familyDao.insertOrReplaceInTx(familyList);
    }

    /**
     * 删除数据库中的用户家庭
     *
     * @param userId
     */
    public boolean deleteFamily(String userId) {
        // Deletes all families of the user; returns true also when none existed.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        try {
            List<Family> ltgts = familyDao.queryBuilder()
                    .where(FamilyDao.Properties.UserId.eq(userId)).list();
            if (ltgts != null && !ltgts.isEmpty()) {
                familyDao.deleteInTx(ltgts);
            }
            return true;
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "ex:" + e.toString());
        }
        return false;
    }

    /**
     * @param userId
     * @return
     */
    public List<Family> getFamilyByUserId(String userId) {
        // Returns null for an empty userId or a caught SQLException.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        try {
            return familyDao.queryBuilder().where(FamilyDao.Properties.UserId.eq(userId)).list();
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "ex:" + e.toString());
        }
        return null;
    }
}
