/*
 * Stores which radio channels were played and when, one RADIO_HISTORY_BEAN row per channel id,
 * through greenDAO. Both columns are primitive longs, so bindValues writes them without null
 * checks and readEntity reads them from offset and offset plus one. The channel id is the primary
 * key and SQLite's rowid, so a channel played again must have its row replaced or updated; a
 * second plain insert fails.
 */
package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.mivaro.aiheadset.playhistory.bean.RadioHistoryBean;

/**
 * DAO for table "RADIO_HISTORY_BEAN", in greenDAO's generated form.
 */
public class RadioHistoryBeanDao extends AbstractDao<RadioHistoryBean, Long> {

    public static final String TABLENAME = "RADIO_HISTORY_BEAN";

    /**
     * Properties of entity RadioHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * CHANNEL_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid.
         */
        public final static Property ChannelId = new Property(0, long.class, "channelId", true, "CHANNEL_ID");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    }

    public RadioHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public RadioHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both columns are NOT NULL, matching the two primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO_HISTORY_BEAN\" (" + //
                "\"CHANNEL_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: channelId
                "\"TIME\" INTEGER NOT NULL );"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RadioHistoryBean entity) {
        stmt.clearBindings();
        // Index 1 is CHANNEL_ID and index 2 is TIME, the Property ordinals plus one.
        stmt.bindLong(1, entity.getChannelId());
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RadioHistoryBean entity) {
        // Must bind exactly as the DatabaseStatement overload does.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChannelId());
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read directly without an isNull check.
        return cursor.getLong(offset + 0);
    }

    @Override
    public RadioHistoryBean readEntity(Cursor cursor, int offset) {
        RadioHistoryBean entity = new RadioHistoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RadioHistoryBean entity, int offset) {
        entity.setChannelId(cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RadioHistoryBean entity, long rowId) {
        // The reported rowid is the channel id itself, since CHANNEL_ID aliases the rowid, so the
        // entity keeps its value.
        entity.setChannelId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RadioHistoryBean entity) {
        if (entity != null) {
            return entity.getChannelId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RadioHistoryBean entity) {
        // A primitive key is never null, so greenDAO paths that ask this, such as save, throw for
        // this entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write keys back into entities after inserts.
        return true;
    }

}
