/*
 * Maps MusicCollection objects to rows of one SQLite table keyed by a text media id. It implements
 * the binding and reading hooks that greenDAO's AbstractDao calls on insert, update and load.
 * Every part relies on one column order: Property ordinal n is cursor column offset+n and bind
 * parameter n+1. The table definition, Properties, both bindValues overloads and readEntity must
 * therefore be edited together. The primitive cloud id and sort value are always bound into NOT
 * NULL columns; the other fields are nullable and bound only when set.
 */
package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.mivaro.aiheadset.collection.bean.MusicCollection;

/**
 * DAO for table "MUSIC_COLLECTION", in greenDAO's generated form.
 */
public class MusicCollectionDao extends AbstractDao<MusicCollection, String> {

    /**
     * Has to match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "MUSIC_COLLECTION";

    /**
     * Properties of entity MusicCollection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key flag is set on MediaId alone, which gives this DAO its String key.
         */
        public final static Property MediaId = new Property(0, String.class, "mediaId", true, "MEDIA_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Provider = new Property(3, String.class, "provider", false, "PROVIDER");
        public final static Property CollectionTime = new Property(4, Long.class, "collectionTime", false, "COLLECTION_TIME");
        public final static Property CloudId = new Property(5, int.class, "cloudId", false, "CLOUD_ID");
        public final static Property Artist = new Property(6, String.class, "artist", false, "ARTIST");
        public final static Property Album = new Property(7, String.class, "album", false, "ALBUM");
        /**
         * sortValue is a primitive int in a NOT NULL column, so unlike collectionTime it has no
         * null state.
         */
        public final static Property SortValue = new Property(8, int.class, "sortValue", false, "SORT_VALUE");
    }

    public MusicCollectionDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which hands itself in so the DAO belongs to that session.
     */
    public MusicCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ifNotExists true adds IF NOT EXISTS, so a repeat call does nothing. The master's
        // onCreate passes false because a new database has no tables yet.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_COLLECTION\" (" + //
                "\"MEDIA_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mediaId
                "\"TITLE\" TEXT ," + // 1: title
                "\"IMAGE_URL\" TEXT ," + // 2: imageUrl
                "\"PROVIDER\" TEXT ," + // 3: provider
                "\"COLLECTION_TIME\" INTEGER ," + // 4: collectionTime
                "\"CLOUD_ID\" INTEGER NOT NULL ," + // 5: cloudId
                "\"ARTIST\" TEXT ," + // 6: artist
                "\"ALBUM\" TEXT ," + // 7: album
                "\"SORT_VALUE\" INTEGER NOT NULL );"); // 8: sortValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_COLLECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicCollection entity) {
        // Bindings persist between uses of a statement; clearing them lets every skipped null
        // field be written as NULL.
        stmt.clearBindings();

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            // Without a media id, the key parameter stays NULL, which the NOT NULL primary key
            // refuses.
            stmt.bindString(1, mediaId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }

        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(4, provider);
        }

        Long collectionTime = entity.getCollectionTime();
        if (collectionTime != null) {
            stmt.bindLong(5, collectionTime);
        }
        // cloudId and, at index 9, sortValue are primitives and are always bound.
        stmt.bindLong(6, entity.getCloudId());

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(7, artist);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(8, album);
        }
        stmt.bindLong(9, entity.getSortValue());
    }

    /**
     * Android SQLiteStatement version of the binding above; the two bodies must bind identical
     * indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicCollection entity) {
        stmt.clearBindings();

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(1, mediaId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }

        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(4, provider);
        }

        Long collectionTime = entity.getCollectionTime();
        if (collectionTime != null) {
            stmt.bindLong(5, collectionTime);
        }
        stmt.bindLong(6, entity.getCloudId());

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(7, artist);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(8, album);
        }
        stmt.bindLong(9, entity.getSortValue());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, which starts at offset; a
        // NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MusicCollection readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below, keeping one copy of the
        // column mapping.
        MusicCollection entity = new MusicCollection();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicCollection entity, int offset) {
        entity.setMediaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProvider(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // collectionTime is nullable, so the isNull check turns a NULL column into null rather
        // than a number.
        entity.setCollectionTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCloudId(cursor.getInt(offset + 5));
        entity.setArtist(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The last column, at offset+8, is the primitive sort value.
        entity.setSortValue(cursor.getInt(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(MusicCollection entity, long rowId) {
        // The caller supplies the media id before insert, so the rowId from SQLite is not used as
        // the key.
        return entity.getMediaId();
    }

    @Override
    public String getKey(MusicCollection entity) {
        // Returns null for a null entity rather than throwing.
        if (entity != null) {
            return entity.getMediaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicCollection entity) {
        // An entity counts as keyed when its media id is set; a null entity would throw here,
        // unlike in getKey.
        return entity.getMediaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
