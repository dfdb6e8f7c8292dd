/*
 * Maps AudioHistoryBean playback records to rows of one SQLite table keyed by a long program id,
 * through the hooks greenDAO's AbstractDao calls for binding statements and reading cursors.
 * Property ordinal n is cursor column offset+n and bind index n+1, so the table definition,
 * Properties, both bindValues overloads and readEntity must keep one column order. Only the four
 * string fields can be NULL. The id, counts, position, index, sort and time are primitives stored
 * in NOT NULL columns.
 */
package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;

/**
 * DAO for table "AUDIO_HISTORY_BEAN", in greenDAO's generated form.
 */
public class AudioHistoryBeanDao extends AbstractDao<AudioHistoryBean, Long> {

    public static final String TABLENAME = "AUDIO_HISTORY_BEAN";

    /**
     * Properties of entity AudioHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a primitive long, so the entity can't hold a null id. bindValues therefore
         * binds it unconditionally, and readKey reads it without a NULL check.
         */
        public final static Property ProgramId = new Property(0, long.class, "programId", true, "PROGRAM_ID");
        public final static Property CurChannelTitle = new Property(1, String.class, "curChannelTitle", false, "CUR_CHANNEL_TITLE");
        public final static Property ProgramTitle = new Property(2, String.class, "programTitle", false, "PROGRAM_TITLE");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property TotalCount = new Property(4, int.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property CurPosition = new Property(5, long.class, "curPosition", false, "CUR_POSITION");
        public final static Property CurIndex = new Property(6, int.class, "curIndex", false, "CUR_INDEX");
        public final static Property Sort = new Property(7, int.class, "sort", false, "SORT");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
    }

    public AudioHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public AudioHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes PROGRAM_ID SQLite's rowid alias. That is what lets
        // updateKeyAfterInsert treat the insert's row id as the program id.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_HISTORY_BEAN\" (" + //
                "\"PROGRAM_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: programId
                "\"CUR_CHANNEL_TITLE\" TEXT ," + // 1: curChannelTitle
                "\"PROGRAM_TITLE\" TEXT ," + // 2: programTitle
                "\"IMAGE_URL\" TEXT ," + // 3: imageUrl
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 4: totalCount
                "\"CUR_POSITION\" INTEGER NOT NULL ," + // 5: curPosition
                "\"CUR_INDEX\" INTEGER NOT NULL ," + // 6: curIndex
                "\"SORT\" INTEGER NOT NULL ," + // 7: sort
                "\"TYPE\" TEXT ," + // 8: type
                "\"TIME\" INTEGER NOT NULL );"); // 9: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioHistoryBean entity) {
        // Cleared first because the reused statement would otherwise keep the previous entity's
        // strings whenever this entity's strings are null.
        stmt.clearBindings();
        // An id of 0 is bound and stored as 0; SQLite assigns its own rowid only when this column
        // is bound NULL.
        stmt.bindLong(1, entity.getProgramId());

        String curChannelTitle = entity.getCurChannelTitle();
        if (curChannelTitle != null) {
            stmt.bindString(2, curChannelTitle);
        }

        String programTitle = entity.getProgramTitle();
        if (programTitle != null) {
            stmt.bindString(3, programTitle);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
        // Bind index is Property ordinal plus one: TotalCount has ordinal 4 and goes to index 5,
        // and CurPosition has ordinal 5 and goes to index 6.
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getCurPosition());
        stmt.bindLong(7, entity.getCurIndex());
        stmt.bindLong(8, entity.getSort());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
        stmt.bindLong(10, entity.getTime());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must bind the
     * same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioHistoryBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getProgramId());

        String curChannelTitle = entity.getCurChannelTitle();
        if (curChannelTitle != null) {
            stmt.bindString(2, curChannelTitle);
        }

        String programTitle = entity.getProgramTitle();
        if (programTitle != null) {
            stmt.bindString(3, programTitle);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getCurPosition());
        stmt.bindLong(7, entity.getCurIndex());
        stmt.bindLong(8, entity.getSort());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
        stmt.bindLong(10, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read with getLong directly. offset is where this
        // entity's columns begin in the row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public AudioHistoryBean readEntity(Cursor cursor, int offset) {
        // Creates the entity empty and lets the three-argument overload fill it.
        AudioHistoryBean entity = new AudioHistoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioHistoryBean entity, int offset) {
        entity.setProgramId(cursor.getLong(offset + 0));
        // Strings get an isNull check so that NULL becomes null; the primitive fields are read
        // straight into their setters.
        entity.setCurChannelTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgramTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTotalCount(cursor.getInt(offset + 4));
        entity.setCurPosition(cursor.getLong(offset + 5));
        entity.setCurIndex(cursor.getInt(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(AudioHistoryBean entity, long rowId) {
        // Writes the row id back into the entity. Because the key is the rowid alias, this equals
        // the id that was bound, e.g. programId 42 inserts as row 42 and 42 is returned.
        entity.setProgramId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AudioHistoryBean entity) {
        if (entity != null) {
            // Autoboxes the primitive id; only a null entity gives a null key.
            return entity.getProgramId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioHistoryBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
