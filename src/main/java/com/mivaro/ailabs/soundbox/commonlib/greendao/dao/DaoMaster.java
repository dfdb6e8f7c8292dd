/*
 * Holds schema version 1 and the full list of ten DAO classes, and is the entry point that creates
 * or drops their tables and opens sessions. The constructor registers each DAO class with the base
 * class, which builds the config map that every newSession call passes to a DaoSession. OpenHelper
 * ties table creation into the database opening process, calling createAllTables when the database
 * is first created.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; raising it is what makes the helper treat an existing database as
     * needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Runs each DAO's createTable in turn with the same flag; with ifNotExists false the first
        // table that already exists aborts the rest.
        BehaviorInfoBeanDao.createTable(db, ifNotExists);
        BoxMessageEntityDao.createTable(db, ifNotExists);
        BoxMessageImageDao.createTable(db, ifNotExists);
        BoxMessageLinkDao.createTable(db, ifNotExists);
        BoxMessageListCardItemDao.createTable(db, ifNotExists);
        CommentHistoryEntityDao.createTable(db, ifNotExists);
        DeviceAndVersionEntityDao.createTable(db, ifNotExists);
        ErrorBeanDao.createTable(db, ifNotExists);
        NoticeEntityDao.createTable(db, ifNotExists);
        VoiceMessageEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Drops each table in the same order; with ifExists false a missing table throws and stops
        // the remaining drops.
        BehaviorInfoBeanDao.dropTable(db, ifExists);
        BoxMessageEntityDao.dropTable(db, ifExists);
        BoxMessageImageDao.dropTable(db, ifExists);
        BoxMessageLinkDao.dropTable(db, ifExists);
        BoxMessageListCardItemDao.dropTable(db, ifExists);
        CommentHistoryEntityDao.dropTable(db, ifExists);
        DeviceAndVersionEntityDao.dropTable(db, ifExists);
        ErrorBeanDao.dropTable(db, ifExists);
        NoticeEntityDao.dropTable(db, ifExists);
        VoiceMessageEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database so the rest of greenDAO works through the Database
        // interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for that class to daoConfigMap; DaoSession looks up
        // all ten, so a DAO left out here fails session creation.
        registerDaoClass(BehaviorInfoBeanDao.class);
        registerDaoClass(BoxMessageEntityDao.class);
        registerDaoClass(BoxMessageImageDao.class);
        registerDaoClass(BoxMessageLinkDao.class);
        registerDaoClass(BoxMessageListCardItemDao.class);
        registerDaoClass(CommentHistoryEntityDao.class);
        registerDaoClass(DeviceAndVersionEntityDao.class);
        registerDaoClass(ErrorBeanDao.class);
        registerDaoClass(NoticeEntityDao.class);
        registerDaoClass(VoiceMessageEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the session, so loading one
        // key twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose another identity scope type, applied to every DAO in the new
        // session.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Plain creation is enough here because onCreate runs only on a database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }
}
