/*
 * Maps ErrorBean records to and from the ERROR_BEAN SQLite table through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates, loads or deletes. The table has one integer
 * key column, _id, followed by sixteen TEXT columns. One fixed order ties four places together:
 * the Properties ordinals, the column order in createTable, the statement parameter indexes
 * (ordinal plus one) and the cursor offsets in readEntity. When an entity is inserted without an
 * id, SQLite assigns one and updateKeyAfterInsert stores it on the entity, after which hasKey and
 * getKey report it.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.ErrorBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ERROR_BEAN".
 */
public class ErrorBeanDao extends AbstractDao<ErrorBean, Long> {

    /**
     * Table name the base class works with; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "ERROR_BEAN";

    /**
     * Properties of entity ErrorBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset read in readEntity and one less than the parameter
         * index bound in bindValues. Only Id is the primary key, and it maps to _id rather than an
         * upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LogTime = new Property(1, String.class, "logTime", false, "LOG_TIME");
        public final static Property OperType = new Property(2, String.class, "operType", false, "OPER_TYPE");
        public final static Property ModelType = new Property(3, String.class, "modelType", false, "MODEL_TYPE");
        public final static Property ErrCode = new Property(4, String.class, "errCode", false, "ERR_CODE");
        public final static Property ErrDesc = new Property(5, String.class, "errDesc", false, "ERR_DESC");
        public final static Property LoginId = new Property(6, String.class, "loginId", false, "LOGIN_ID");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property Protocol = new Property(8, String.class, "protocol", false, "PROTOCOL");
        public final static Property WifiSsid = new Property(9, String.class, "wifiSsid", false, "WIFI_SSID");
        public final static Property WifiSignal = new Property(10, String.class, "wifiSignal", false, "WIFI_SIGNAL");
        public final static Property InvokeTime = new Property(11, String.class, "invokeTime", false, "INVOKE_TIME");
        public final static Property BindTime = new Property(12, String.class, "bindTime", false, "BIND_TIME");
        public final static Property LogInfo = new Property(13, String.class, "logInfo", false, "LOG_INFO");
        public final static Property ModelId = new Property(14, String.class, "modelId", false, "MODEL_ID");
        public final static Property DeviceId = new Property(15, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * Last column: a new property would take ordinal 17, parameter 18, offset + 17 and a
         * column appended in createTable.
         */
        public final static Property SetNetwork = new Property(16, String.class, "setNetwork", false, "SET_NETWORK");
    }


    public ErrorBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above but also hands the DaoSession to the base class.
     */
    public ErrorBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting NULL for it makes SQLite
        // pick a new id larger than any used before in this table; the other columns are
        // unconstrained TEXT and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ERROR_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOG_TIME\" TEXT," + // 1: logTime
                "\"OPER_TYPE\" TEXT," + // 2: operType
                "\"MODEL_TYPE\" TEXT," + // 3: modelType
                "\"ERR_CODE\" TEXT," + // 4: errCode
                "\"ERR_DESC\" TEXT," + // 5: errDesc
                "\"LOGIN_ID\" TEXT," + // 6: loginId
                "\"USER_ID\" TEXT," + // 7: userId
                "\"PROTOCOL\" TEXT," + // 8: protocol
                "\"WIFI_SSID\" TEXT," + // 9: wifiSsid
                "\"WIFI_SIGNAL\" TEXT," + // 10: wifiSignal
                "\"INVOKE_TIME\" TEXT," + // 11: invokeTime
                "\"BIND_TIME\" TEXT," + // 12: bindTime
                "\"LOG_INFO\" TEXT," + // 13: logInfo
                "\"MODEL_ID\" TEXT," + // 14: modelId
                "\"DEVICE_ID\" TEXT," + // 15: deviceId
                "\"SET_NETWORK\" TEXT);"); // 16: setNetwork
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is absent; with true it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ERROR_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity, with parameters numbered from 1
     * in Properties order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ErrorBean entity) {
        // Cleared first because null fields are skipped below rather than bound; without the clear
        // they would keep the previous entity's values instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite generate the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each string field follows the same rule: it is bound at ordinal + 1 when set and left
        // NULL when null. For example, logTime "x" goes to parameter 2, and a null errCode leaves
        // parameter 5 NULL.
        String logTime = entity.getLogTime();
        if (logTime != null) {
            stmt.bindString(2, logTime);
        }
 
        String operType = entity.getOperType();
        if (operType != null) {
            stmt.bindString(3, operType);
        }
 
        String modelType = entity.getModelType();
        if (modelType != null) {
            stmt.bindString(4, modelType);
        }
 
        String errCode = entity.getErrCode();
        if (errCode != null) {
            stmt.bindString(5, errCode);
        }
 
        String errDesc = entity.getErrDesc();
        if (errDesc != null) {
            stmt.bindString(6, errDesc);
        }
 
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(7, loginId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String protocol = entity.getProtocol();
        if (protocol != null) {
            stmt.bindString(9, protocol);
        }
 
        String wifiSsid = entity.getWifiSsid();
        if (wifiSsid != null) {
            stmt.bindString(10, wifiSsid);
        }
 
        String wifiSignal = entity.getWifiSignal();
        if (wifiSignal != null) {
            stmt.bindString(11, wifiSignal);
        }
 
        String invokeTime = entity.getInvokeTime();
        if (invokeTime != null) {
            stmt.bindString(12, invokeTime);
        }
 
        String bindTime = entity.getBindTime();
        if (bindTime != null) {
            stmt.bindString(13, bindTime);
        }
 
        String logInfo = entity.getLogInfo();
        if (logInfo != null) {
            stmt.bindString(14, logInfo);
        }
 
        String modelId = entity.getModelId();
        if (modelId != null) {
            stmt.bindString(15, modelId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(16, deviceId);
        }
 
        String setNetwork = entity.getSetNetwork();
        if (setNetwork != null) {
            // setNetwork, ordinal 16, uses parameter 17, the highest index this table's 17 columns
            // need.
            stmt.bindString(17, setNetwork);
        }
    }

    /**
     * Same binding for Android's SQLiteStatement; the indexes must match the DatabaseStatement
     * version so that either statement path writes the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ErrorBean entity) {
        // Needed for the same reason as above: skipped nulls must not inherit earlier bindings.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String logTime = entity.getLogTime();
        if (logTime != null) {
            stmt.bindString(2, logTime);
        }
 
        String operType = entity.getOperType();
        if (operType != null) {
            stmt.bindString(3, operType);
        }
 
        String modelType = entity.getModelType();
        if (modelType != null) {
            stmt.bindString(4, modelType);
        }
 
        String errCode = entity.getErrCode();
        if (errCode != null) {
            stmt.bindString(5, errCode);
        }
 
        String errDesc = entity.getErrDesc();
        if (errDesc != null) {
            stmt.bindString(6, errDesc);
        }
 
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(7, loginId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String protocol = entity.getProtocol();
        if (protocol != null) {
            stmt.bindString(9, protocol);
        }
 
        String wifiSsid = entity.getWifiSsid();
        if (wifiSsid != null) {
            stmt.bindString(10, wifiSsid);
        }
 
        String wifiSignal = entity.getWifiSignal();
        if (wifiSignal != null) {
            stmt.bindString(11, wifiSignal);
        }
 
        String invokeTime = entity.getInvokeTime();
        if (invokeTime != null) {
            stmt.bindString(12, invokeTime);
        }
 
        String bindTime = entity.getBindTime();
        if (bindTime != null) {
            stmt.bindString(13, bindTime);
        }
 
        String logInfo = entity.getLogInfo();
        if (logInfo != null) {
            stmt.bindString(14, logInfo);
        }
 
        String modelId = entity.getModelId();
        if (modelId != null) {
            stmt.bindString(15, modelId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(16, deviceId);
        }
 
        String setNetwork = entity.getSetNetwork();
        if (setNetwork != null) {
            stmt.bindString(17, setNetwork);
        }
    }

    /**
     * Reads the key from the column at offset, where this entity's columns start in the cursor
     * row; a NULL there returns null rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ErrorBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 17 columns starting at offset, checking isNull before each
        // getter so that NULL columns come back as null fields. With offset 5, for instance, id is
        // read from column 5 and setNetwork from column 21.
        ErrorBean entity = new ErrorBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // logTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // operType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // modelType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // errCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // errDesc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // loginId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // protocol
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // wifiSsid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // wifiSignal
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // invokeTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bindTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // logInfo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // modelId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // deviceId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // setNetwork
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ErrorBean entity, int offset) {
        // Overwrites every field of an existing entity in the same column order, including setting
        // fields to null for NULL columns, so no earlier field values survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOperType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModelType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setErrCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setErrDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLoginId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProtocol(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWifiSsid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWifiSignal(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInvokeTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBindTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLogInfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setModelId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDeviceId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSetNetwork(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ErrorBean entity, long rowId) {
        // Receives SQLite's row id after an insert; storing it on the entity lets later updates
        // and deletes, which use getKey, reach that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ErrorBean entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ErrorBean entity) {
        // True once an id has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, so the base class treats ErrorBean instances as mutable and may refresh
        // them in place through the setters used by readEntity.
        return true;
    }
    
}
