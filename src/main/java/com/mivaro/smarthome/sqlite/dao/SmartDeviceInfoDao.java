/*
 * Maps SmartDeviceInfo objects to rows of the SMART_DEVICE_INFO SQLite table through the greenDAO
 * AbstractDao base class, keyed by a Long id. Four places describe the same 41 columns in the same
 * order: the Properties table, the column list in createTable, the bind positions in bindValues
 * and the cursor offsets in both readEntity methods. A column that is added or moved must be
 * changed in all of them at once. Writes go through bindValues, which turns each field into a
 * statement parameter, and reads go through readKey and readEntity, which turn a cursor row back
 * into a key or an entity. After an insert, updateKeyAfterInsert copies the SQLite row id into the
 * entity so that later updates and deletes can find the row by getKey.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SMART_DEVICE_INFO".
*/
public class SmartDeviceInfoDao extends AbstractDao<SmartDeviceInfo, Long> {

    /**
     * Same table name as the one quoted in createTable and dropTable; those strings don't read
     * this constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "SMART_DEVICE_INFO";

    /**
     * Properties of entity SmartDeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, the entity property name, a primary-key
         * flag and the column name. The ordinal is the cursor offset of the column in readEntity
         * and one less than its bind position in bindValues. Only Id has the key flag, and it maps
         * to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * DEVICE_ID is declared NOT NULL UNIQUE, so two entities with the same deviceId cannot
         * both be inserted; a plain insert of a duplicate fails with a constraint error.
         */
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * DEVICE_MAC is UNIQUE but nullable; SQLite treats NULLs as distinct under UNIQUE, so many
         * rows may have no MAC while a non-null MAC may appear only once.
         */
        public final static Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property DeviceCategory = new Property(3, String.class, "deviceCategory", false, "DEVICE_CATEGORY");
        public final static Property GroupId = new Property(4, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property IsDownloaded = new Property(5, String.class, "isDownloaded", false, "IS_DOWNLOADED");
        public final static Property RemoteVersion = new Property(6, Integer.class, "remoteVersion", false, "REMOTE_VERSION");
        public final static Property RemoteUri = new Property(7, String.class, "remoteUri", false, "REMOTE_URI");
        public final static Property RemotePic = new Property(8, String.class, "remotePic", false, "REMOTE_PIC");
        public final static Property NickName = new Property(9, String.class, "nickName", false, "NICK_NAME");
        public final static Property Name = new Property(10, String.class, "name", false, "NAME");
        public final static Property DeviceStateSet = new Property(11, String.class, "deviceStateSet", false, "DEVICE_STATE_SET");
        /**
         * Boolean properties such as this one and IsSupport are kept in INTEGER columns as 1 or 0,
         * with NULL for an unset value.
         */
        public final static Property IsConnected = new Property(12, Boolean.class, "isConnected", false, "IS_CONNECTED");
        public final static Property RemoteStateSet = new Property(13, String.class, "remoteStateSet", false, "REMOTE_STATE_SET");
        /**
         * Date properties are kept as INTEGER epoch milliseconds, so queries on them compare
         * numbers, not text.
         */
        public final static Property DeviceStateSetDate = new Property(14, java.util.Date.class, "deviceStateSetDate", false, "DEVICE_STATE_SET_DATE");
        public final static Property RemoteStateSetDate = new Property(15, java.util.Date.class, "remoteStateSetDate", false, "REMOTE_STATE_SET_DATE");
        public final static Property Reserve1 = new Property(16, String.class, "reserve1", false, "RESERVE1");
        public final static Property Reserve2 = new Property(17, String.class, "reserve2", false, "RESERVE2");
        public final static Property Reserve3 = new Property(18, String.class, "reserve3", false, "RESERVE3");
        public final static Property Reserve4 = new Property(19, String.class, "reserve4", false, "RESERVE4");
        public final static Property ModelName = new Property(20, String.class, "modelName", false, "MODEL_NAME");
        public final static Property ModelType = new Property(21, String.class, "modelType", false, "MODEL_TYPE");
        public final static Property DeviceStatus = new Property(22, String.class, "deviceStatus", false, "DEVICE_STATUS");
        public final static Property RoomTemperature = new Property(23, String.class, "roomTemperature", false, "ROOM_TEMPERATURE");
        public final static Property RoomPM = new Property(24, String.class, "roomPM", false, "ROOM_PM");
        /**
         * ScriptUpdateTime and ScriptUpdateTimeLast are plain Long values stored as they are, not
         * converted the way the Date properties above are.
         */
        public final static Property ScriptUpdateTime = new Property(25, Long.class, "scriptUpdateTime", false, "SCRIPT_UPDATE_TIME");
        public final static Property ScriptUpdateTimeLast = new Property(26, Long.class, "scriptUpdateTimeLast", false, "SCRIPT_UPDATE_TIME_LAST");
        public final static Property UrlType = new Property(27, String.class, "urlType", false, "URL_TYPE");
        public final static Property ListStatus = new Property(28, String.class, "listStatus", false, "LIST_STATUS");
        public final static Property PanelFlag = new Property(29, String.class, "panelFlag", false, "PANEL_FLAG");
        public final static Property IsSupport = new Property(30, Boolean.class, "isSupport", false, "IS_SUPPORT");
        public final static Property Push = new Property(31, String.class, "push", false, "PUSH");
        public final static Property SkuCode = new Property(32, String.class, "SkuCode", false, "SKU_CODE");
        public final static Property TemplateId = new Property(33, String.class, "TemplateId", false, "TEMPLATE_ID");
        public final static Property GName = new Property(34, String.class, "GName", false, "G_NAME");
        public final static Property FamilyId = new Property(35, String.class, "FamilyId", false, "FAMILY_ID");
        public final static Property GwId = new Property(36, String.class, "GwId", false, "GW_ID");
        public final static Property StatusFlag = new Property(37, String.class, "statusFlag", false, "STATUS_FLAG");
        public final static Property CategoryIcon = new Property(38, String.class, "categoryIcon", false, "CATEGORY_ICON");
        public final static Property Order4Family = new Property(39, String.class, "order4Family", false, "ORDER_4_FAMILY");
        public final static Property Order4Group = new Property(40, String.class, "order4Group", false, "ORDER_4_GROUP");
    }


    /**
     * Builds the DAO without a session; the base class takes the table name, columns and
     * statements from config.
     */
    public SmartDeviceInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO as part of a DaoSession, which the base class keeps alongside the config.
     */
    public SmartDeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false, running it a second time raises an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Property ordinals. _id is INTEGER PRIMARY KEY, which
        // SQLite makes an alias of the row id, so an insert that leaves it NULL gets a fresh id
        // assigned.
        db.execSQL("CREATE TABLE " + constraint + "'SMART_DEVICE_INFO' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEVICE_ID' TEXT NOT NULL UNIQUE ," + // 1: deviceId
                "'DEVICE_MAC' TEXT UNIQUE ," + // 2: deviceMac
                "'DEVICE_CATEGORY' TEXT," + // 3: deviceCategory
                "'GROUP_ID' INTEGER," + // 4: groupId
                "'IS_DOWNLOADED' TEXT," + // 5: isDownloaded
                "'REMOTE_VERSION' INTEGER," + // 6: remoteVersion
                "'REMOTE_URI' TEXT," + // 7: remoteUri
                "'REMOTE_PIC' TEXT," + // 8: remotePic
                "'NICK_NAME' TEXT," + // 9: nickName
                "'NAME' TEXT," + // 10: name
                "'DEVICE_STATE_SET' TEXT," + // 11: deviceStateSet
                "'IS_CONNECTED' INTEGER," + // 12: isConnected
                "'REMOTE_STATE_SET' TEXT," + // 13: remoteStateSet
                "'DEVICE_STATE_SET_DATE' INTEGER," + // 14: deviceStateSetDate
                "'REMOTE_STATE_SET_DATE' INTEGER," + // 15: remoteStateSetDate
                "'RESERVE1' TEXT," + // 16: reserve1
                "'RESERVE2' TEXT," + // 17: reserve2
                "'RESERVE3' TEXT," + // 18: reserve3
                "'RESERVE4' TEXT," + // 19: reserve4
                "'MODEL_NAME' TEXT," + // 20: modelName
                "'MODEL_TYPE' TEXT," + // 21: modelType
                "'DEVICE_STATUS' TEXT," + // 22: deviceStatus
                "'ROOM_TEMPERATURE' TEXT," + // 23: roomTemperature
                "'ROOM_PM' TEXT," + // 24: roomPM
                "'SCRIPT_UPDATE_TIME' INTEGER," + // 25: scriptUpdateTime
                "'SCRIPT_UPDATE_TIME_LAST' INTEGER," + // 26: scriptUpdateTimeLast
                "'URL_TYPE' TEXT," + // 27: urlType
                "'LIST_STATUS' TEXT," + // 28: listStatus
                "'PANEL_FLAG' TEXT," + // 29: panelFlag
                "'IS_SUPPORT' INTEGER," + // 30: isSupport
                "'PUSH' TEXT," + // 31: push

                "'SKU_CODE' TEXT," + // 32: skuCode
                "'TEMPLATE_ID' TEXT," + // 33: templateId
                "'G_NAME' TEXT," + // 34: gName
                "'FAMILY_ID' TEXT," + // 35: familyId
                "'GW_ID' TEXT," + // 36: gwId
                "'STATUS_FLAG' TEXT," + // 37: statusFlag
                "'CATEGORY_ICON' TEXT," + // 38: categoryIcon
                "'ORDER_4_FAMILY' TEXT," + // 39: order4Family
                "'ORDER_4_GROUP' TEXT);"); // 40: order4Group

    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false and no such table, execSQL throws an SQLiteException; with true,
        // dropping a missing table does nothing. Either way every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SMART_DEVICE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SmartDeviceInfo entity) {
        // The base class reuses one compiled statement for many entities, and null fields below
        // are skipped rather than bound. Without clearing first, a null field would keep the value
        // bound for the previous entity. A cleared parameter is bound as NULL.
        stmt.clearBindings();
 
        // Bind positions are 1-based, one more than the Property ordinal: id is ordinal 0 and
        // binds at 1. A null id leaves parameter 1 NULL, which lets SQLite choose the row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // deviceId is bound without a null check because its column is NOT NULL. Android's
        // bindString throws IllegalArgumentException for a null value, so an entity must have a
        // deviceId before it is written.
        stmt.bindString(2, entity.getDeviceId());
 
        // Nullable text fields are bound only when present; a null deviceMac leaves position 3
        // NULL, which the UNIQUE constraint accepts on any number of rows.
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(3, deviceMac);
        }
 
        String deviceCategory = entity.getDeviceCategory();
        if (deviceCategory != null) {
            stmt.bindString(4, deviceCategory);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(5, groupId);
        }
 
        String isDownloaded = entity.getIsDownloaded();
        if (isDownloaded != null) {
            stmt.bindString(6, isDownloaded);
        }
 
        Integer remoteVersion = entity.getRemoteVersion();
        if (remoteVersion != null) {
            stmt.bindLong(7, remoteVersion);
        }
 
        String remoteUri = entity.getRemoteUri();
        if (remoteUri != null) {
            stmt.bindString(8, remoteUri);
        }
 
        String remotePic = entity.getRemotePic();
        if (remotePic != null) {
            stmt.bindString(9, remotePic);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(10, nickName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String deviceStateSet = entity.getDeviceStateSet();
        if (deviceStateSet != null) {
            stmt.bindString(12, deviceStateSet);
        }
 
        // Booleans bind as 1 for true and 0 for false; readEntity maps any non-zero value back to
        // true.
        Boolean isConnected = entity.getIsConnected();
        if (isConnected != null) {
            stmt.bindLong(13, isConnected ? 1L: 0L);
        }
 
        String remoteStateSet = entity.getRemoteStateSet();
        if (remoteStateSet != null) {
            stmt.bindString(14, remoteStateSet);
        }
 
        // Dates bind as their getTime() milliseconds. For example, a Date whose getTime() is 5000
        // is stored as 5000, and readEntity rebuilds it with new Date(5000).
        java.util.Date deviceStateSetDate = entity.getDeviceStateSetDate();
        if (deviceStateSetDate != null) {
            stmt.bindLong(15, deviceStateSetDate.getTime());
        }
 
        java.util.Date remoteStateSetDate = entity.getRemoteStateSetDate();
        if (remoteStateSetDate != null) {
            stmt.bindLong(16, remoteStateSetDate.getTime());
        }
 
        String reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindString(17, reserve1);
        }
 
        String reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindString(18, reserve2);
        }
 
        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(19, reserve3);
        }
 
        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(20, reserve4);
        }
 
        String modelName = entity.getModelName();
        if (modelName != null) {
            stmt.bindString(21, modelName);
        }
 
        String modelType = entity.getModelType();
        if (modelType != null) {
            stmt.bindString(22, modelType);
        }
 
        String deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(23, deviceStatus);
        }
 
        String roomTemperature = entity.getRoomTemperature();
        if (roomTemperature != null) {
            stmt.bindString(24, roomTemperature);
        }
 
        String roomPM = entity.getRoomPM();
        if (roomPM != null) {
            stmt.bindString(25, roomPM);
        }
 
        // Long and Integer wrappers bind directly with bindLong; an Integer such as groupId widens
        // to long on the way in and is read back with getInt.
        Long scriptUpdateTime = entity.getScriptUpdateTime();
        if (scriptUpdateTime != null) {
            stmt.bindLong(26, scriptUpdateTime);
        }
 
        Long scriptUpdateTimeLast = entity.getScriptUpdateTimeLast();
        if (scriptUpdateTimeLast != null) {
            stmt.bindLong(27, scriptUpdateTimeLast);
        }
 
        String urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindString(28, urlType);
        }
 
        String listStatus = entity.getListStatus();
        if (listStatus != null) {
            stmt.bindString(29, listStatus);
        }
 
        String panelFlag = entity.getPanelFlag();
        if (panelFlag != null) {
            stmt.bindString(30, panelFlag);
        }
 
        // This Boolean getter is named isSupport rather than getIsSupport, and readEntity sets it
        // through setSupport; the stored form is the same 1 or 0 as isConnected.
        Boolean isSupport = entity.isSupport();
        if (isSupport != null) {
            stmt.bindLong(31, isSupport ? 1L: 0L);
        }
 
        String push = entity.getPush();
        if (push != null) {
            stmt.bindString(32, push);
        }
        // From skuCode on, each position is still the ordinal plus one: skuCode has ordinal 32 and
        // binds at 33.
        String skuCode=entity.getSkuCode();
        if (skuCode != null){
            stmt.bindString(33, skuCode);
        }
        String templateId = entity.getTemplateId();
        if (templateId != null){
            stmt.bindString(34, templateId);
        }
        String gName = entity.getgName();
        if (gName != null){
            stmt.bindString(35, gName);
        }
        String familyId = entity.getFamilyId();
        if (familyId != null){
            stmt.bindString(36, familyId);
        }
        String gwId = entity.getGwId();
        if (gwId != null){
            stmt.bindString(37, gwId);
        }
        String statusFlag = entity.getStatusFlag();
        if (statusFlag != null){
            stmt.bindString(38, statusFlag);
        }
        String categoryIcon = entity.getCategoryIcon();
        if (categoryIcon != null){
            stmt.bindString(39, categoryIcon);
        }

        String order4Family=entity.getOrder4Family();
        if (order4Family != null){
            stmt.bindString(40, order4Family);
        }
        // order4Group is the last column, ordinal 40, so it binds at 41, the highest parameter of
        // the statement.
        String order4Group = entity.getOrder4Group();
        if (order4Group != null){
            stmt.bindString(41, order4Group);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null when _id is NULL, without building
        // an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SmartDeviceInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row whose first column sits at offset, which lets the row
        // start after other columns, as in a joined query. Arguments go to the constructor in
        // ordinal order, so column offset + n feeds its nth parameter. deviceId at offset + 1 is
        // read without a null check because its column cannot be NULL. Every other column maps SQL
        // NULL to a Java null.
        SmartDeviceInfo entity = new SmartDeviceInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceMac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceCategory
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // groupId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isDownloaded
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // remoteVersion
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remoteUri
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remotePic
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nickName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // deviceStateSet
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isConnected
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // remoteStateSet
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // deviceStateSetDate
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // remoteStateSetDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // reserve1
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // reserve2
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // reserve3
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // reserve4
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // modelName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // modelType
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // deviceStatus
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // roomTemperature
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // roomPM
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // scriptUpdateTime
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // scriptUpdateTimeLast
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // urlType
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // listStatus
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // panelFlag
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // isSupport
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // push
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // skuCode
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // templateId
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // gName
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // familyId
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // gwId
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // statusFlag
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // categoryIcon
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // order4Family
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40) //order4Group
        );
        // Each call returns a fresh object; filling an existing one is done by the three-argument
        // readEntity below.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SmartDeviceInfo entity, int offset) {
        // Overwrites every field of an existing entity with the row, using the same offsets and
        // conversions as the constructor form, so the two methods must be changed together. A
        // field whose column is NULL is set to null, not left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getString(offset + 1));
        entity.setDeviceMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsDownloaded(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemoteVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRemoteUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemotePic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeviceStateSet(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false; a stored 2 would
        // also read as true.
        entity.setIsConnected(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setRemoteStateSet(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // new Date(long) rebuilds the value stored by bindValues with the same millisecond count.
        entity.setDeviceStateSetDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setRemoteStateSetDate(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setReserve1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setReserve2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setReserve3(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setReserve4(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setModelName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setModelType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDeviceStatus(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRoomTemperature(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRoomPM(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setScriptUpdateTime(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setScriptUpdateTimeLast(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setUrlType(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setListStatus(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPanelFlag(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSupport(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setPush(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setSkuCode(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTemplateId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setgName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setFamilyId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setGwId(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setStatusFlag(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCategoryIcon(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setOrder4Family(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        // offset + 40 matches ordinal 40, bind position 41 and the last column of createTable.
        entity.setOrder4Group(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SmartDeviceInfo entity, long rowId) {
        // rowId is the row id SQLite returned from the insert. Because _id is INTEGER PRIMARY KEY,
        // it equals the stored _id, so writing it into the entity makes getKey return the real
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SmartDeviceInfo entity) {
        // A null entity yields a null key rather than throwing; an entity that has no id yet also
        // yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that a SmartDeviceInfo may be changed after insert,
        // as updateKeyAfterInsert does when it sets the id.
        return true;
    }
    
}
