/*
 * Maps RadioCollection objects to RADIO_COLLECTION rows for greenDAO, keyed by a text media id and
 * not a number. createTable and dropTable handle the schema, bindValues turns an entity into
 * statement parameters, and readKey and readEntity rebuild it from a cursor. Because the key is
 * text, SQLite's rowid is separate from it, so the key never comes from an insert and must be set
 * on the entity beforehand. Title, image URL, provider and collection time may be null, while the
 * cloud id is a primitive int that is always written.
 */
package com.mivaro.aiheadset.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.mivaro.aiheadset.collection.bean.RadioCollection;

/**
 * DAO for table "RADIO_COLLECTION", in greenDAO's generated form.
 */
public class RadioCollectionDao extends AbstractDao<RadioCollection, String> {

    public static final String TABLENAME = "RADIO_COLLECTION";

    /**
     * Properties of entity RadioCollection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A null mediaId is left unbound and so written as NULL, which the NOT NULL primary key
         * rejects, making the insert fail.
         */
        public final static Property MediaId = new Property(0, String.class, "mediaId", true, "MEDIA_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Provider = new Property(3, String.class, "provider", false, "PROVIDER");
        /**
         * Boxed Long rather than long, so a missing collection time is kept as NULL and read back
         * as null.
         */
        public final static Property CollectionTime = new Property(4, Long.class, "collectionTime", false, "COLLECTION_TIME");
        /**
         * The int getter cannot yield null, so CLOUD_ID is bound and read without null checks and
         * is stored NOT NULL.
         */
        public final static Property CloudId = new Property(5, int.class, "cloudId", false, "CLOUD_ID");
    }

    public RadioCollectionDao(DaoConfig config) {
        super(config);
    }

    public RadioCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS so the call does nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO_COLLECTION\" (" + //
                "\"MEDIA_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mediaId
                "\"TITLE\" TEXT ," + // 1: title
                "\"IMAGE_URL\" TEXT ," + // 2: imageUrl
                "\"PROVIDER\" TEXT ," + // 3: provider
                "\"COLLECTION_TIME\" INTEGER ," + // 4: collectionTime
                "\"CLOUD_ID\" INTEGER NOT NULL );"); // 5: cloudId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO_COLLECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RadioCollection entity) {
        // Clearing first matters because fields skipped for being null must become NULL, not keep
        // the bindings of the last entity bound to this statement.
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
            // The null check above is what keeps an unset time as NULL; unboxing a null Long here
            // would throw.
            stmt.bindLong(5, collectionTime);
        }
        stmt.bindLong(6, entity.getCloudId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RadioCollection entity) {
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
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Unlike the numeric keys of the other tables, this text key is checked for NULL and
        // returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public RadioCollection readEntity(Cursor cursor, int offset) {
        RadioCollection entity = new RadioCollection();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RadioCollection entity, int offset) {
        entity.setMediaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProvider(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // getLong is used only after isNull, so a stored NULL reaches the entity as null rather
        // than 0.
        entity.setCollectionTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCloudId(cursor.getInt(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(RadioCollection entity, long rowId) {
        // rowId is ignored here. The row is found by MEDIA_ID, which the entity already holds, so
        // that id is returned unchanged.
        return entity.getMediaId();
    }

    @Override
    public String getKey(RadioCollection entity) {
        if (entity != null) {
            return entity.getMediaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RadioCollection entity) {
        // True once a media id is set; greenDAO's save uses this answer to choose update over
        // insert.
        return entity.getMediaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to treat the entity as mutable after inserts.
        return true;
    }

}
