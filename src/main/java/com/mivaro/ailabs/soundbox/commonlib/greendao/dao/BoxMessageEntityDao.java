/*
 * Maps BoxMessageEntity objects to rows of the BOX_MESSAGE_ENTITY table for greenDAO. Properties
 * names twelve columns with ordinals 0 to 11, and createTable and dropTable manage the schema.
 * bindValues writes an entity into an insert or update statement, while readKey and readEntity
 * rebuild keys and entities from cursor rows. attachEntity hands each attached entity the
 * DaoSession given to the two-argument constructor. The column order in createTable, the ordinals,
 * the bind indexes (ordinal plus one) and the cursor offsets must stay aligned.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOX_MESSAGE_ENTITY".
 */
public class BoxMessageEntityDao extends AbstractDao<BoxMessageEntity, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BOX_MESSAGE_ENTITY";

    /**
     * Properties of entity BoxMessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the Long messageid in column MESSAGEID, is the primary key. It is a different
         * column from the String messageId at ordinal 1 in MESSAGE_ID, and the two names differ
         * only in letter case.
         */
        public final static Property Messageid = new Property(0, Long.class, "messageid", true, "MESSAGEID");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property CustNum = new Property(7, String.class, "custNum", false, "CUST_NUM");
        public final static Property Deviceid = new Property(8, String.class, "deviceid", false, "DEVICEID");
        /**
         * sendtoservice is the only primitive property. It is stored as INTEGER NOT NULL, 1 for
         * true and 0 for false, so it is never null.
         */
        public final static Property Sendtoservice = new Property(9, boolean.class, "sendtoservice", false, "SENDTOSERVICE");
        /**
         * imageid and linkid, at ordinals 10 and 11, are nullable Long columns.
         */
        public final static Property Imageid = new Property(10, Long.class, "imageid", false, "IMAGEID");
        public final static Property Linkid = new Property(11, Long.class, "linkid", false, "LINKID");
    }

    /**
     * The session handed to each attached entity in attachEntity. It stays null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;

    public BoxMessageEntityDao(DaoConfig config) {
        super(config);
    }

    public BoxMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // attachEntity reads this field, not the session held by the superclass, so the assignment
        // is needed for entities to receive a session.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a call on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOX_MESSAGE_ENTITY\" (" +
                "\"MESSAGEID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: messageid
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"TYPE\" TEXT," + // 2: type
                "\"CONTENT\" TEXT," + // 3: content
                "\"TEXT\" TEXT," + // 4: text
                "\"TOKEN\" TEXT," + // 5: token
                "\"CREATE_TIME\" TEXT," + // 6: createTime
                "\"CUST_NUM\" TEXT," + // 7: custNum
                "\"DEVICEID\" TEXT," + // 8: deviceid
                "\"SENDTOSERVICE\" INTEGER NOT NULL," + // 9: sendtoservice
                "\"IMAGEID\" INTEGER," + // 10: imageid
                "\"LINKID\" INTEGER);"); // 11: linkid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOX_MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BoxMessageEntity entity) {
        // Bindings are cleared because statements are reused. Unbound nullable fields are then
        // stored as SQL NULL rather than keeping an earlier entity's values.
        stmt.clearBindings();

        Long messageid = entity.getMessageid();
        if (messageid != null) {
            // A null messageid stays unbound, so on insert SQLite assigns the next AUTOINCREMENT
            // key.
            stmt.bindLong(1, messageid);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            // The bind index is the ordinal plus one: messageId is ordinal 1 and is bound at 2.
            stmt.bindString(2, messageId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }

        String custNum = entity.getCustNum();
        if (custNum != null) {
            stmt.bindString(8, custNum);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            // deviceid is ordinal 8 and is bound at 9.
            stmt.bindString(9, deviceid);
        }
        // Always bound because the column is NOT NULL, with true as 1L and false as 0L. Unlike the
        // other fields it has no null branch.
        stmt.bindLong(10, entity.getSendtoservice() ? 1L: 0L);

        Long imageid = entity.getImageid();
        if (imageid != null) {
            // A null imageid leaves index 11 unbound, so the row stores NULL; linkid below works
            // the same way at index 12.
            stmt.bindLong(11, imageid);
        }

        Long linkid = entity.getLinkid();
        if (linkid != null) {
            stmt.bindLong(12, linkid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BoxMessageEntity entity) {
        // Binds the same fields as the DatabaseStatement overload, but into a raw Android
        // SQLiteStatement; change both together.
        stmt.clearBindings();

        Long messageid = entity.getMessageid();
        if (messageid != null) {
            stmt.bindLong(1, messageid);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }

        String custNum = entity.getCustNum();
        if (custNum != null) {
            stmt.bindString(8, custNum);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(9, deviceid);
        }
        // The same 1L/0L mapping as the other overload, so both paths store sendtoservice the same
        // way.
        stmt.bindLong(10, entity.getSendtoservice() ? 1L: 0L);

        Long imageid = entity.getImageid();
        if (imageid != null) {
            stmt.bindLong(11, imageid);
        }

        Long linkid = entity.getLinkid();
        if (linkid != null) {
            stmt.bindLong(12, linkid);
        }
    }

    @Override
    protected final void attachEntity(BoxMessageEntity entity) {
        // greenDAO's own attach step runs first. The entity then receives this DAO's session
        // through __setDaoSession, or null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0. offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BoxMessageEntity readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, with SQL NULL mapped to null, in the
        // constructor's argument order. sendtoservice at offset+9 is read with getShort and is
        // true for any nonzero value, so a stored 1 gives true and 0 gives false.
        BoxMessageEntity entity = new BoxMessageEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // custNum
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // deviceid
            cursor.getShort(offset + 9) != 0, // sendtoservice
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // imageid
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // linkid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BoxMessageEntity entity, int offset) {
        // Refills an existing entity in place from the cursor, with the same offsets and null
        // mapping as the constructing readEntity.
        entity.setMessageid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCustNum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeviceid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Uses the same nonzero test as readEntity, with no null check because the column is NOT
        // NULL.
        entity.setSendtoservice(cursor.getShort(offset + 9) != 0);
        entity.setImageid(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setLinkid(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(BoxMessageEntity entity, long rowId) {
        // After insert, the row id SQLite assigned is written back into messageid, so later
        // updates and deletes reach the same row.
        entity.setMessageid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BoxMessageEntity entity) {
        if(entity != null) {
            // A null entity gives a null key instead of throwing.
            return entity.getMessageid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BoxMessageEntity entity) {
        // An entity with a null messageid counts as not yet inserted.
        return entity.getMessageid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows of this entity.
        return true;
    }

}
