/*
 * Stores DeviceAndVersionEntity rows in a four-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. createTable and dropTable manage the schema. bindValues copies entity fields
 * into statement parameters for inserts and updates. readKey and both readEntity methods copy
 * cursor columns back into objects, and updateKeyAfterInsert writes the new row id into the
 * entity. The column order in Properties, the CREATE statement, the bind indexes and the cursor
 * offsets all follow the same id, deviceId, clientId, softwareVersion sequence, so a change to one
 * must be made to all of them.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.DeviceAndVersionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_AND_VERSION_ENTITY".
 */
public class DeviceAndVersionEntityDao extends AbstractDao<DeviceAndVersionEntity, Long> {

    /**
     * Holds the same table name that createTable and dropTable write out literally, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "DEVICE_AND_VERSION_ENTITY";

    /**
     * Properties of entity DeviceAndVersionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's 0-based position, which readEntity uses as a cursor
         * offset. The true flag marks id as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property ClientId = new Property(2, String.class, "clientId", false, "CLIENT_ID");
        public final static Property SoftwareVersion = new Property(3, String.class, "softwareVersion", false, "SOFTWARE_VERSION");
    }

    public DeviceAndVersionEntityDao(DaoConfig config) {
        super(config);
    }

    public DeviceAndVersionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_AND_VERSION_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"CLIENT_ID\" TEXT," + // 2: clientId
                "\"SOFTWARE_VERSION\" TEXT);"); // 3: softwareVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_AND_VERSION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceAndVersionEntity entity) {
        // Prepared statements are reused for many entities, so old bindings are cleared first.
        // Otherwise a null field would keep the previous entity's value, because null fields below
        // are left unbound and SQLite treats unbound parameters as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property ordinal: id goes to 1, deviceId to
            // 2, and so on. When id is null on insert, the AUTOINCREMENT key column gets a new
            // value from SQLite.
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(3, clientId);
        }

        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(4, softwareVersion);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceAndVersionEntity entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type,
        // and it must stay identical to it.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(3, clientId);
        }

        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(4, softwareVersion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row; with offset 0 the key is
        // column 0. A NULL key is returned as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceAndVersionEntity readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so SQL NULL becomes Java null instead
        // of whatever getLong or getString returns for NULL. The arguments follow the entity
        // constructor's parameter order.
        DeviceAndVersionEntity entity = new DeviceAndVersionEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clientId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // softwareVersion
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceAndVersionEntity entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSoftwareVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(DeviceAndVersionEntity entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it lets the caller's object match
        // its row, e.g. a first insert into an empty table gives id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceAndVersionEntity entity) {
        // Returns null for a null entity instead of throwing; hasKey below calls getId directly
        // and so needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceAndVersionEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this table may be updated as well as
        // inserted.
        return true;
    }

}
