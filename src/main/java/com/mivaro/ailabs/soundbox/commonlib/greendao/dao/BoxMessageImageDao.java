/*
 * Maps BoxMessageImage objects to rows of a three-column SQLite table through greenDAO's
 * AbstractDao, keyed by a Long that the database assigns on insert. The Properties ordinals, the
 * CREATE TABLE column order, the 1-based bind indexes and the cursor offsets all follow one order
 * (IMAGEID, BOXMESSAGEIMAGEID, SRC), so any column added or moved must change in all four places
 * together. Entities go in through bindValues and come back through readKey and readEntity, and
 * updateKeyAfterInsert writes the new key back into the inserted object.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageImage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOX_MESSAGE_IMAGE".
 */
public class BoxMessageImageDao extends AbstractDao<BoxMessageImage, Long> {

    public static final String TABLENAME = "BOX_MESSAGE_IMAGE";

    /**
     * Properties of entity BoxMessageImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; the ordinal is the column's position in the
         * table and its distance from the offset in every cursor this DAO reads.
         */
        public final static Property Imageid = new Property(0, Long.class, "imageid", true, "IMAGEID");
        public final static Property Boxmessageimageid = new Property(1, Long.class, "boxmessageimageid", false, "BOXMESSAGEIMAGEID");
        public final static Property Src = new Property(2, String.class, "src", false, "SRC");
    }

    public BoxMessageImageDao(DaoConfig config) {
        super(config);
    }

    public BoxMessageImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the plain CREATE TABLE fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOX_MESSAGE_IMAGE\" (" +
                "\"IMAGEID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: imageid
                "\"BOXMESSAGEIMAGEID\" INTEGER," + // 1: boxmessageimageid
                "\"SRC\" TEXT);"); // 2: src
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOX_MESSAGE_IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BoxMessageImage entity) {
        // The statement is reused across entities, so clearing first is what makes a field left
        // unbound below come out as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long imageid = entity.getImageid();
        // A null id stays unbound and is stored as NULL, so AUTOINCREMENT chooses the key; e.g. id
        // null, boxmessageimageid 7, src "a.png" binds only indexes 2 and 3.
        if (imageid != null) {
            stmt.bindLong(1, imageid);
        }

        Long boxmessageimageid = entity.getBoxmessageimageid();
        if (boxmessageimageid != null) {
            stmt.bindLong(2, boxmessageimageid);
        }

        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(3, src);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BoxMessageImage entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type; the two
        // must stay in step.
        stmt.clearBindings();

        Long imageid = entity.getImageid();
        if (imageid != null) {
            stmt.bindLong(1, imageid);
        }

        Long boxmessageimageid = entity.getBoxmessageimageid();
        if (boxmessageimageid != null) {
            stmt.bindLong(2, boxmessageimageid);
        }

        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(3, src);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 3 the key
        // comes from column 3 and SRC from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BoxMessageImage readEntity(Cursor cursor, int offset) {
        BoxMessageImage entity = new BoxMessageImage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // imageid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // boxmessageimageid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // src
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BoxMessageImage entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor
        // version above.
        entity.setImageid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBoxmessageimageid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSrc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(BoxMessageImage entity, long rowId) {
        // rowId is the key SQLite assigned, e.g. 12; storing it on the entity lets later update
        // and delete calls find the row.
        entity.setImageid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BoxMessageImage entity) {
        if(entity != null) {
            return entity.getImageid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BoxMessageImage entity) {
        // Unlike getKey, a null entity is not checked here and throws NullPointerException.
        return entity.getImageid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert after each insert.
        return true;
    }

}
