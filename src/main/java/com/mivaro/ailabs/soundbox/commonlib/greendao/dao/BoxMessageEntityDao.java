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

    public static final String TABLENAME = "BOX_MESSAGE_ENTITY";

    /**
     * Properties of entity BoxMessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Messageid = new Property(0, Long.class, "messageid", true, "MESSAGEID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Token = new Property(4, String.class, "token", false, "TOKEN");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property CustNum = new Property(6, String.class, "custNum", false, "CUST_NUM");
        public final static Property Deviceid = new Property(7, String.class, "deviceid", false, "DEVICEID");
        public final static Property Sendtoservice = new Property(8, boolean.class, "sendtoservice", false, "SENDTOSERVICE");
        public final static Property Imageid = new Property(9, Long.class, "imageid", false, "IMAGEID");
        public final static Property Linkid = new Property(10, Long.class, "linkid", false, "LINKID");
    }

    private DaoSession daoSession;

    public BoxMessageEntityDao(DaoConfig config) {
        super(config);
    }

    public BoxMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOX_MESSAGE_ENTITY\" (" +
                "\"MESSAGEID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: messageid
                "\"TYPE\" TEXT," + // 1: type
                "\"CONTENT\" TEXT," + // 2: content
                "\"TEXT\" TEXT," + // 3: text
                "\"TOKEN\" TEXT," + // 4: token
                "\"CREATE_TIME\" TEXT," + // 5: createTime
                "\"CUST_NUM\" TEXT," + // 6: custNum
                "\"DEVICEID\" TEXT," + // 7: deviceid
                "\"SENDTOSERVICE\" INTEGER NOT NULL," + // 8: sendtoservice
                "\"IMAGEID\" INTEGER," + // 9: imageid
                "\"LINKID\" INTEGER);"); // 10: linkid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOX_MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BoxMessageEntity entity) {
        stmt.clearBindings();

        Long messageid = entity.getMessageid();
        if (messageid != null) {
            stmt.bindLong(1, messageid);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }

        String custNum = entity.getCustNum();
        if (custNum != null) {
            stmt.bindString(7, custNum);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(8, deviceid);
        }
        stmt.bindLong(9, entity.getSendtoservice() ? 1L: 0L);

        Long imageid = entity.getImageid();
        if (imageid != null) {
            stmt.bindLong(10, imageid);
        }

        Long linkid = entity.getLinkid();
        if (linkid != null) {
            stmt.bindLong(11, linkid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BoxMessageEntity entity) {
        stmt.clearBindings();

        Long messageid = entity.getMessageid();
        if (messageid != null) {
            stmt.bindLong(1, messageid);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }

        String custNum = entity.getCustNum();
        if (custNum != null) {
            stmt.bindString(7, custNum);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(8, deviceid);
        }
        stmt.bindLong(9, entity.getSendtoservice() ? 1L: 0L);

        Long imageid = entity.getImageid();
        if (imageid != null) {
            stmt.bindLong(10, imageid);
        }

        Long linkid = entity.getLinkid();
        if (linkid != null) {
            stmt.bindLong(11, linkid);
        }
    }

    @Override
    protected final void attachEntity(BoxMessageEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BoxMessageEntity readEntity(Cursor cursor, int offset) {
        BoxMessageEntity entity = new BoxMessageEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // token
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // custNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deviceid
            cursor.getShort(offset + 8) != 0, // sendtoservice
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // imageid
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // linkid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BoxMessageEntity entity, int offset) {
        entity.setMessageid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendtoservice(cursor.getShort(offset + 8) != 0);
        entity.setImageid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLinkid(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(BoxMessageEntity entity, long rowId) {
        entity.setMessageid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BoxMessageEntity entity) {
        if(entity != null) {
            return entity.getMessageid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BoxMessageEntity entity) {
        return entity.getMessageid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
