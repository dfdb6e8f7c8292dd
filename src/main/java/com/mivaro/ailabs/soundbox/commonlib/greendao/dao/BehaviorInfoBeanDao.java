/*
 * Maps BehaviorInfoBean objects to rows of the BEHAVIOR_INFO_BEAN table for greenDAO. Properties
 * names the six columns with ordinals 0 to 5, and createTable and dropTable manage the schema.
 * bindValues writes an entity into a statement for insert or update, while readKey and readEntity
 * turn a cursor row back into a key or an entity. The column order in createTable, the ordinals,
 * the bind indexes (ordinal plus one) and the cursor offsets must all stay aligned.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BehaviorInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BEHAVIOR_INFO_BEAN".
 */
public class BehaviorInfoBeanDao extends AbstractDao<BehaviorInfoBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BEHAVIOR_INFO_BEAN";

    /**
     * Properties of entity BehaviorInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps the Long id to the _id column, the primary key. The other five properties
         * are nullable text columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LogType = new Property(1, String.class, "logType", false, "LOG_TYPE");
        public final static Property ElementId = new Property(2, String.class, "elementId", false, "ELEMENT_ID");
        public final static Property LogTime = new Property(3, String.class, "logTime", false, "LOG_TIME");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property LoginId = new Property(5, String.class, "loginId", false, "LOGIN_ID");
    }

    public BehaviorInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public BehaviorInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a call on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BEHAVIOR_INFO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOG_TYPE\" TEXT," + // 1: logType
                "\"ELEMENT_ID\" TEXT," + // 2: elementId
                "\"LOG_TIME\" TEXT," + // 3: logTime
                "\"USER_ID\" TEXT," + // 4: userId
                "\"LOGIN_ID\" TEXT);"); // 5: loginId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BEHAVIOR_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BehaviorInfoBean entity) {
        // Statements are reused between entities, so bindings are cleared first. A null field is
        // then left unbound and stored as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so on insert SQLite assigns the next AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }

        String logType = entity.getLogType();
        if (logType != null) {
            // The bind index is the property ordinal plus one because SQLite parameters start at
            // 1: logType is ordinal 1 and is bound at 2.
            stmt.bindString(2, logType);
        }

        String elementId = entity.getElementId();
        if (elementId != null) {
            stmt.bindString(3, elementId);
        }

        String logTime = entity.getLogTime();
        if (logTime != null) {
            stmt.bindString(4, logTime);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(6, loginId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BehaviorInfoBean entity) {
        // Binds the same fields as the DatabaseStatement overload, but into a raw Android
        // SQLiteStatement; change both together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String logType = entity.getLogType();
        if (logType != null) {
            stmt.bindString(2, logType);
        }

        String elementId = entity.getElementId();
        if (elementId != null) {
            stmt.bindString(3, elementId);
        }

        String logTime = entity.getLogTime();
        if (logTime != null) {
            stmt.bindString(4, logTime);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(6, loginId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0. offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BehaviorInfoBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, with SQL NULL mapped to null. Arguments
        // follow the constructor order: id, logType, elementId, logTime, userId, loginId.
        BehaviorInfoBean entity = new BehaviorInfoBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // logType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // elementId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // loginId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BehaviorInfoBean entity, int offset) {
        // Refills an existing entity in place from the cursor instead of creating a new object,
        // with the same offsets and null mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setElementId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLoginId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(BehaviorInfoBean entity, long rowId) {
        // After insert, the row id SQLite assigned is written back into the entity, so later
        // updates and deletes reach the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BehaviorInfoBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BehaviorInfoBean entity) {
        // An entity with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows of this entity.
        return true;
    }

}
