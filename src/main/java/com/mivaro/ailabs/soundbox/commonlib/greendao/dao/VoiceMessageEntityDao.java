/*
 * Stores VoiceMessageEntity rows in an eight-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. bindValues writes entity fields into statement parameters in column order,
 * and readKey and the readEntity overloads read them back from a cursor at a given offset. Two
 * fields are primitives: the int second and the boolean isSuccess, which is stored as 0 or 1.
 * These two are always bound and read without null checks, while the String and id columns may be
 * NULL. Properties, the CREATE statement, the bind indexes and the cursor offsets share one column
 * order.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.VoiceMessageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOICE_MESSAGE_ENTITY".
 */
public class VoiceMessageEntityDao extends AbstractDao<VoiceMessageEntity, Long> {

    /**
     * Matches the literal table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VOICE_MESSAGE_ENTITY";

    /**
     * Properties of entity VoiceMessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginId = new Property(1, String.class, "loginId", false, "LOGIN_ID");
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Mp3Path = new Property(4, String.class, "mp3Path", false, "MP3_PATH");
        /**
         * Second and IsSuccess use primitive types, which is why their columns are created NOT
         * NULL and bindValues never skips them.
         */
        public final static Property Second = new Property(5, int.class, "second", false, "SECOND");
        public final static Property TextMessage = new Property(6, String.class, "textMessage", false, "TEXT_MESSAGE");
        public final static Property IsSuccess = new Property(7, boolean.class, "isSuccess", false, "IS_SUCCESS");
    }

    public VoiceMessageEntityDao(DaoConfig config) {
        super(config);
    }

    public VoiceMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, which makes repeated creation
        // harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SECOND and IS_SUCCESS are INTEGER NOT NULL, so every insert must supply them; the
        // boolean is kept as INTEGER because SQLite has no boolean column type.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_MESSAGE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_ID\" TEXT," + // 1: loginId
                "\"MAC_ADDRESS\" TEXT," + // 2: macAddress
                "\"PATH\" TEXT," + // 3: path
                "\"MP3_PATH\" TEXT," + // 4: mp3Path
                "\"SECOND\" INTEGER NOT NULL," + // 5: second
                "\"TEXT_MESSAGE\" TEXT," + // 6: textMessage
                "\"IS_SUCCESS\" INTEGER NOT NULL);"); // 7: isSuccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceMessageEntity entity) {
        // Clears bindings left from the statement's previous use; without this, an entity with a
        // null path could inherit the previous entity's path.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String mp3Path = entity.getMp3Path();
        if (mp3Path != null) {
            stmt.bindString(5, mp3Path);
        }
        // second is an int and is always bound, e.g. a value of 12 is bound as 12L to parameter 6,
        // meeting the NOT NULL rule.
        stmt.bindLong(6, entity.getSecond());

        String textMessage = entity.getTextMessage();
        if (textMessage != null) {
            stmt.bindString(7, textMessage);
        }
        // Encodes the boolean as an integer: true binds 1 and false binds 0 to parameter 8.
        stmt.bindLong(8, entity.getIsSuccess() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceMessageEntity entity) {
        // Mirror of the DatabaseStatement overload for SQLiteStatement, and it must keep the same
        // indexes and null handling.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String mp3Path = entity.getMp3Path();
        if (mp3Path != null) {
            stmt.bindString(5, mp3Path);
        }
        stmt.bindLong(6, entity.getSecond());

        String textMessage = entity.getTextMessage();
        if (textMessage != null) {
            stmt.bindString(7, textMessage);
        }
        stmt.bindLong(8, entity.getIsSuccess() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this table's block, starting at offset; a NULL
        // column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VoiceMessageEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order. second is read with getInt
        // and no null check, since the column is NOT NULL. isSuccess is any non-zero value, so a
        // stored 1 becomes true and 0 becomes false.
        VoiceMessageEntity entity = new VoiceMessageEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // macAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mp3Path
            cursor.getInt(offset + 5), // second
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // textMessage
            cursor.getShort(offset + 7) != 0 // isSuccess
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceMessageEntity entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, using the same offsets
        // as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMp3Path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecond(cursor.getInt(offset + 5));
        entity.setTextMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Decodes the same way as the constructor path: non-zero gives true.
        entity.setIsSuccess(cursor.getShort(offset + 7) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(VoiceMessageEntity entity, long rowId) {
        // Copies the id assigned by the insert into the entity, so later updates and deletes
        // address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VoiceMessageEntity entity) {
        // Returns null for a null entity; hasKey does not check for null and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceMessageEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this table, not only insert them.
        return true;
    }

}
