/*
 * Persists VUIMsg entries in the VUIMSG table through greenDAO, each with a type, a sender string,
 * JSON content and a time, keyed by an auto-increment _id. Unlike the other tables here, the key
 * may be left null. bindValues then leaves _id unbound, SQLite assigns the next id, and
 * updateKeyAfterInsert writes that id back to the entity. readKey and readEntity rebuild entities
 * from a cursor in Property order, starting at the given offset.
 */
package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.mivaro.aiheadset.vui.bean.VUIMsg;

/**
 * DAO for table "VUIMSG", in greenDAO's generated form.
 */
public class VUIMsgDao extends AbstractDao<VUIMsg, Long> {

    public static final String TABLENAME = "VUIMSG";

    /**
     * Properties of entity VUIMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A nullable Long, so a new message can be inserted without an id. The column is named
         * _id, the name Android's cursor adapters expect for row ids.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        /**
         * FROM is an SQL keyword, so this column name only works because every identifier is
         * quoted, as createTable does.
         */
        public final static Property From = new Property(2, String.class, "from", false, "FROM");
        public final static Property JsonContent = new Property(3, String.class, "jsonContent", false, "JSON_CONTENT");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }

    public VUIMsgDao(DaoConfig config) {
        super(config);
    }

    public VUIMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids above any ever used in the table, so the ids of
        // deleted messages are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"VUIMSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" TEXT ," + // 1: type
                "\"FROM\" TEXT ," + // 2: from
                "\"JSON_CONTENT\" TEXT ," + // 3: jsonContent
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VUIMSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VUIMsg entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null the parameter stays unbound, and the NULL key makes SQLite choose the
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }

        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(4, jsonContent);
        }
        // TIME is a primitive stored NOT NULL, so it is bound unconditionally.
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VUIMsg entity) {
        // Same bindings as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }

        String jsonContent = entity.getJsonContent();
        if (jsonContent != null) {
            stmt.bindString(4, jsonContent);
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key can be NULL for an unsaved row shape, so it is tested before getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VUIMsg readEntity(Cursor cursor, int offset) {
        VUIMsg entity = new VUIMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VUIMsg entity, int offset) {
        // A NULL _id becomes null here instead of 0, which would look like a real key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJsonContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(VUIMsg entity, long rowId) {
        // For example, a message inserted with id null, into a table whose largest id ever used is
        // 41, gets rowId 42, and that value is set on the entity here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VUIMsg entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VUIMsg entity) {
        // True only once the message has an id, so greenDAO's save inserts a new message and
        // updates one that was already stored or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits greenDAO to set the generated id on the entity after an insert.
        return true;
    }

}
