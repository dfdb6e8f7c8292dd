/*
 * Maps CommentHistoryEntity objects to a four-column SQLite table through greenDAO's AbstractDao:
 * a Long key in "_id" assigned by AUTOINCREMENT, then USER_NUM, TOPIC_ID and CONTENT, all three
 * stored as TEXT. bindValues writes an entity into a reused statement, readKey and readEntity read
 * a row back from a cursor starting at a given offset, and updateKeyAfterInsert stores the new key
 * on the inserted object. Properties ordinals, createTable's column order, bind indexes and cursor
 * offsets share one sequence and must be changed together.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.CommentHistoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMENT_HISTORY_ENTITY".
 */
public class CommentHistoryEntityDao extends AbstractDao<CommentHistoryEntity, Long> {

    public static final String TABLENAME = "COMMENT_HISTORY_ENTITY";

    /**
     * Properties of entity CommentHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag; the column is "_id", not the field name id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserNum = new Property(1, String.class, "userNum", false, "USER_NUM");
        public final static Property TopicId = new Property(2, String.class, "topicId", false, "TOPIC_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }

    public CommentHistoryEntityDao(DaoConfig config) {
        super(config);
    }

    public CommentHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without IF NOT EXISTS this fails on a database that already has the table.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_HISTORY_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NUM\" TEXT," + // 1: userNum
                "\"TOPIC_ID\" TEXT," + // 2: topicId
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentHistoryEntity entity) {
        // The statement is reused, so clearing makes any field skipped below bind as NULL instead
        // of keeping an earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound so AUTOINCREMENT assigns the key; a non-null id inserts or
        // updates with that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userNum = entity.getUserNum();
        if (userNum != null) {
            // userNum and topicId are strings and are stored as TEXT even if they hold digits.
            stmt.bindString(2, userNum);
        }

        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(3, topicId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentHistoryEntity entity) {
        // Same binding as the DatabaseStatement overload for the platform statement type; the two
        // must match.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userNum = entity.getUserNum();
        if (userNum != null) {
            stmt.bindString(2, userNum);
        }

        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(3, topicId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; with offset 0 that is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CommentHistoryEntity readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n; e.g. offset 1 reads id from column 1 and
        // content from column 4, and NULL becomes null.
        CommentHistoryEntity entity = new CommentHistoryEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topicId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommentHistoryEntity entity, int offset) {
        // Refreshes an existing object in place, so every field is overwritten, including with
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(CommentHistoryEntity entity, long rowId) {
        // rowId is the key SQLite assigned; setting it lets the same object be updated or deleted
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommentHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommentHistoryEntity entity) {
        // A null entity throws NullPointerException here, while getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
