/*
 * Maps BoxMessageLink objects to a two-column SQLite table (LINKID, URL) through greenDAO's
 * AbstractDao, with LINKID as the Long primary key filled by AUTOINCREMENT. Writes go through
 * bindValues, reads through readKey and readEntity, and updateKeyAfterInsert copies the new row id
 * onto the entity. Column order is shared by Properties, createTable, the bind indexes and the
 * cursor offsets, so each must change together.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageLink;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOX_MESSAGE_LINK".
 */
public class BoxMessageLinkDao extends AbstractDao<BoxMessageLink, Long> {

    public static final String TABLENAME = "BOX_MESSAGE_LINK";

    /**
     * Properties of entity BoxMessageLink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; ordinals double as the column positions read from a
         * cursor at offset + ordinal.
         */
        public final static Property Linkid = new Property(0, Long.class, "linkid", true, "LINKID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
    }

    public BoxMessageLinkDao(DaoConfig config) {
        super(config);
    }

    public BoxMessageLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix gives plain CREATE TABLE, which fails if the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOX_MESSAGE_LINK\" (" +
                "\"LINKID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: linkid
                "\"URL\" TEXT);"); // 1: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOX_MESSAGE_LINK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BoxMessageLink entity) {
        // Clearing is needed because the statement is reused, and a null url left unbound must
        // become NULL rather than an older value.
        stmt.clearBindings();

        Long linkid = entity.getLinkid();
        // A null linkid is left unbound so SQLite assigns the next key; a set linkid writes that
        // exact key.
        if (linkid != null) {
            stmt.bindLong(1, linkid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BoxMessageLink entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; both must bind
        // the same indexes.
        stmt.clearBindings();

        Long linkid = entity.getLinkid();
        if (linkid != null) {
            stmt.bindLong(1, linkid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so a cursor holding just this entity's columns from offset
        // onward is enough.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BoxMessageLink readEntity(Cursor cursor, int offset) {
        // Builds a new entity; NULL columns become null fields, so a row with URL NULL yields url
        // null.
        BoxMessageLink entity = new BoxMessageLink(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // linkid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BoxMessageLink entity, int offset) {
        entity.setLinkid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(BoxMessageLink entity, long rowId) {
        // Returns the assigned row id as the key and stores it so the same object can be updated
        // or deleted later.
        entity.setLinkid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BoxMessageLink entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getLinkid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BoxMessageLink entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getLinkid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
