/*
 * Maps MusicHistoryBean objects to rows of the MUSIC_HISTORY_BEAN table for greenDAO, keyed by the
 * song id. createTable and dropTable manage the schema. greenDAO then calls bindValues to turn an
 * entity into statement parameters for inserts and updates, and calls readKey and readEntity to
 * rebuild entities from cursor rows. Four things must stay in step: the column order in
 * createTable, the Property ordinals, the bind indexes (ordinal plus one) and the cursor offsets
 * (offset plus ordinal). A new column therefore has to take the same position in each. The text
 * fields may be null, while songId and time are primitives and are always written.
 */
package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;

/**
 * DAO for table "MUSIC_HISTORY_BEAN", in greenDAO's generated form.
 */
public class MusicHistoryBeanDao extends AbstractDao<MusicHistoryBean, Long> {

    /**
     * greenDAO's DaoConfig reads this field by name, so it must keep this name and match the table
     * quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "MUSIC_HISTORY_BEAN";

    /**
     * Properties of entity MusicHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is the cursor position and the bind index minus
         * one. true marks SONG_ID as the primary key. Because SONG_ID is declared INTEGER PRIMARY
         * KEY, SQLite uses it as the rowid, so the song id itself identifies the row and a second
         * plain insert of the same song fails on the key.
         */
        public final static Property SongId = new Property(0, long.class, "songId", true, "SONG_ID");
        public final static Property Album = new Property(1, String.class, "album", false, "ALBUM");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property SongName = new Property(4, String.class, "songName", false, "SONG_NAME");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        /**
         * The column is NOT NULL and the getter returns a primitive, so TIME is bound without a
         * null check.
         */
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
    }

    public MusicHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public MusicHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and does nothing on
        // an existing table. With false, a second call fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_HISTORY_BEAN\" (" + //
                "\"SONG_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: songId
                "\"ALBUM\" TEXT ," + // 1: album
                "\"AUTHOR\" TEXT ," + // 2: author
                "\"IMAGE_URL\" TEXT ," + // 3: imageUrl
                "\"SONG_NAME\" TEXT ," + // 4: songName
                "\"TYPE\" TEXT ," + // 5: type
                "\"TIME\" INTEGER NOT NULL );"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicHistoryBean entity) {
        // A statement may be reused for many entities, so old bindings are cleared first. A null
        // text field that is skipped below is then written as NULL and not as the previous
        // entity's value.
        stmt.clearBindings();
        // SQLite parameter indexes start at 1, so each index is the Property ordinal plus one; for
        // example TIME, ordinal 6, is bound at index 7.
        stmt.bindLong(1, entity.getSongId());

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(2, album);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(5, songName);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getTime());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for greenDAO paths that pass a raw Android
     * SQLiteStatement; a change to one overload has to be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicHistoryBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongId());

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(2, album);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(5, songName);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // SONG_ID is NOT NULL, so no isNull check is needed. offset is where this entity's columns
        // begin in the row, which lets the same code read a row that starts with other columns.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MusicHistoryBean readEntity(Cursor cursor, int offset) {
        MusicHistoryBean entity = new MusicHistoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicHistoryBean entity, int offset) {
        entity.setSongId(cursor.getLong(offset + 0));
        // Each TEXT column is tested with isNull first, so a stored NULL comes back as null and
        // not as a string.
        entity.setAlbum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSongName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MusicHistoryBean entity, long rowId) {
        // SONG_ID is the rowid alias, so the rowid SQLite reports after an insert equals the song
        // id that was bound. Writing it back leaves the entity unchanged.
        entity.setSongId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicHistoryBean entity) {
        if (entity != null) {
            return entity.getSongId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicHistoryBean entity) {
        // A primitive long key can never be null, so this question is refused. Any greenDAO path
        // that asks it, such as save, throws here.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO the entity can be changed in place, so it may write keys back through
        // updateKeyAfterInsert.
        return true;
    }

}
