/*
 * Maps BoxMessageListCardItem objects to a five-column SQLite table through greenDAO's
 * AbstractDao, keyed by a Long stored in the column "_id" and assigned by AUTOINCREMENT. Each row
 * carries BOXMESSAGELISTID plus three text fields, TITLE, CONTENT and URL. Properties ordinals,
 * createTable's column order, bind indexes 1 to 5 and cursor offsets 0 to 4 all follow the same
 * sequence, so a change to one column has to be made in each. bindValues feeds inserts and
 * updates, readEntity and readKey turn cursor rows back into objects, and updateKeyAfterInsert
 * puts the new row id on the inserted object.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageListCardItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOX_MESSAGE_LIST_CARD_ITEM".
 */
public class BoxMessageListCardItemDao extends AbstractDao<BoxMessageListCardItem, Long> {

    public static final String TABLENAME = "BOX_MESSAGE_LIST_CARD_ITEM";

    /**
     * Properties of entity BoxMessageListCardItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named "_id" while the Java field is id; queries built on Properties
         * get the right name, hand-written SQL must use "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Boxmessagelistid = new Property(1, Long.class, "boxmessagelistid", false, "BOXMESSAGELISTID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
    }

    public BoxMessageListCardItemDao(DaoConfig config) {
        super(config);
    }

    public BoxMessageListCardItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists false gives a plain CREATE TABLE that fails when the table exists.
        db.execSQL("CREATE TABLE " + constraint + "\"BOX_MESSAGE_LIST_CARD_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOXMESSAGELISTID\" INTEGER," + // 1: boxmessagelistid
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"URL\" TEXT);"); // 4: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOX_MESSAGE_LIST_CARD_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BoxMessageListCardItem entity) {
        // Required because the compiled statement is reused; otherwise a null field below would
        // keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound and becomes NULL, letting AUTOINCREMENT pick the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long boxmessagelistid = entity.getBoxmessagelistid();
        if (boxmessagelistid != null) {
            // Bind index is ordinal plus one: BOXMESSAGELISTID has ordinal 1, so it binds at 2;
            // e.g. boxmessagelistid 4, title "t", content null, url null binds only 2 and 3.
            stmt.bindLong(2, boxmessagelistid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BoxMessageListCardItem entity) {
        // Same mapping as the DatabaseStatement overload for the platform statement; keep both
        // identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long boxmessagelistid = entity.getBoxmessagelistid();
        if (boxmessagelistid != null) {
            stmt.bindLong(2, boxmessagelistid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns sit anywhere in a wider cursor row; the key is always
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BoxMessageListCardItem readEntity(Cursor cursor, int offset) {
        // With offset 2, id is read from column 2, boxmessagelistid from 3, title from 4, content
        // from 5 and url from 6; each NULL column becomes null.
        BoxMessageListCardItem entity = new BoxMessageListCardItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // boxmessagelistid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BoxMessageListCardItem entity, int offset) {
        // Overwrites every field of an existing object from the row, including resetting fields to
        // null where columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBoxmessagelistid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(BoxMessageListCardItem entity, long rowId) {
        // Stores the assigned row id as the entity's id and returns it as the key, e.g. rowId 7
        // sets id to 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BoxMessageListCardItem entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BoxMessageListCardItem entity) {
        // No null check on the entity here, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class apply updateKeyAfterInsert after each insert.
        return true;
    }

}
