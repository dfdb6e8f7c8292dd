/*
 * Owns the single process-wide database: init only stores the context and configuration, and the
 * first DAO lookup or dropTable builds an OrmLite SQLite open helper from the configured folder,
 * name and version. DAOs for registered entity classes are cached in a map until close, which
 * closes the helper and clears the cache. The next lookup then finds a closed helper and builds a
 * new one. The helper creates a table for every registered class and, on upgrade, drops and
 * recreates them all.
 */
package com.baidu.duer.libcore.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作的核心类
 *
 */
public class DbHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile DbHelper mInstance;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 数据配置对象
     */
    private DbConfiguration mConfiguration;

    /**
     * 数据库操作助手类
     */
    private DataBaseHelper dataBaseHelper;


    /**
     * 持有所有dao的实例，方便全局调配，不用每次都去getDao，这样可以加快访问
     */
    private Map<Class<? extends IEntity>, Dao> map = new HashMap<>();

    /**
     * 构造函数
     */
    private DbHelper() {

    }

    /**
     * 单例对象
     *
     * @return
     */
    public static DbHelper getInstance() {
        if (mInstance == null) {
            synchronized (DbHelper.class) {
                if (mInstance == null) {
                    mInstance = new DbHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context, DbConfiguration configuration) {
        // Only stores the values, so the database path and version of a new configuration apply
        // only when the next helper is built; the DAO cache is not cleared.
        this.mConfiguration = configuration;
        this.context = context;
    }

    /**
     * 构建BDHelper
     */
    private void buildDbHelper() {
        String folderPath = mConfiguration.getDbFolderPath();
        String name = mConfiguration.getDbName();

        // With a folder, the name becomes a path: folder data/db and name app.db give
        // data/db/app.db; without one, the bare name puts the file in the app's default database
        // directory.
        if (!TextUtils.isEmpty(folderPath)) {
            File file = new File(folderPath);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            name = folderPath + File.separator + name;
        }

        ConsoleLogger.printDebugInfo(DbHelper.class, "current dbName:" + name);
        this.dataBaseHelper = new DataBaseHelper(context, name, null, mConfiguration.getDbVersion());
    }


    /**
     * 获取entity对应的dao
     *
     * @param clazz
     * @return
     */
    public Dao<Class<? extends IEntity>, Integer> getEntityDao(Class<? extends IEntity> clazz) {

        try {
            // Before init this returns null instead of throwing.
            if (mConfiguration == null) {
                //dbHelper没有初始化
                return null;
            }

            // Also rebuilds after close, because a closed helper is no longer open.
            if (dataBaseHelper == null || !dataBaseHelper.isOpen()) {
                buildDbHelper();
            }

            List<Class<? extends IEntity>> classList = mConfiguration.getEntityList();
            if (!classList.contains(clazz)) {
                // Error is not a SQLException, so the catch below lets it reach the caller.
                throw new Error("you must register this class in Application");
            } else {
                if (map.containsKey(clazz)) {
                    return map.get(clazz);
                } else {
                    Dao dao = dataBaseHelper.getDao(clazz);
                    map.put(clazz, dao);

                    return dao;
                }
            }
        } catch (SQLException e) {
            ConsoleLogger.printException(DbHelper.class, e);
            return null;
        }

    }


    /**
     * 删除表
     *
     * @param clazz
     */
    public void dropTable(Class<? extends IEntity> clazz) {
        try {
            // Needs init to have run, since buildDbHelper reads the configuration.
            if (dataBaseHelper == null || !dataBaseHelper.isOpen()) {
                buildDbHelper();
            }
            // ignoreErrors is true, so a missing table is not reported; the cached DAO for the
            // class stays in the map.
            TableUtils.dropTable(dataBaseHelper.getConnectionSource(), clazz, true);
        } catch (SQLException e) {
            ConsoleLogger.printException(DbHelper.class, e);
        }
    }


    /**
     * 获取数据库名称
     *
     * @return 数据库名称
     */
    public String getDatabaseName() {
        if (dataBaseHelper != null) {
            return dataBaseHelper.getDatabaseName();
        }

        return null;
    }

    /***
     * 关闭数据库，清空dao缓存
     *
     */
    public void close() {
        if (dataBaseHelper != null) {
            dataBaseHelper.close();
        }

        if (map != null) {
            // Later lookups then fetch DAOs from the new helper rather than reusing ones tied to
            // the closed one.
            map.clear();
        }
    }

    /**
     * 数据库操作的帮助类
     */
    private class DataBaseHelper extends OrmLiteSqliteOpenHelper {

        /**
         * 构造函数
         *
         * @param context
         * @param databaseName
         * @param factory
         * @param databaseVersion
         */
        public DataBaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
            super(context, databaseName, factory, databaseVersion);
        }

        /**
         * 创建数据库时执行此方法
         *
         * @param sqLiteDatabase
         * @param connectionSource
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            // As an inner class it reads the enclosing DbHelper's configuration, so the entity
            // list at creation time decides which tables exist.
            List<Class<? extends IEntity>> classList = mConfiguration.getEntityList();

            try {
                // One failing table stops the loop, so later classes in the list are not created;
                // the error is logged and rethrown so the database is not marked as created.
                for (Class clazz : classList) {
                    TableUtils.createTable(connectionSource, clazz);
                }
            } catch (Exception e) {
                ConsoleLogger.printException(DbHelper.class, e);
                throw new RuntimeException(e);
            }
        }

        /**
         * 数据库升级时回调此方法
         *
         * @param sqLiteDatabase
         * @param connectionSource
         * @param oldVersion
         * @param newVersion
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            List<Class<? extends IEntity>> classList = mConfiguration.getEntityList();
            try {
                for (Class clazz : classList) {
                    // Every registered table is dropped with its rows before onCreate rebuilds it,
                    // so no data survives an upgrade.
                    TableUtils.dropTable(connectionSource, clazz, true);
                }
                // 所有表删除后再统一重建
                onCreate(sqLiteDatabase, connectionSource);
            } catch (java.sql.SQLException e) {
                // Only SQLException from the drops is logged here; a RuntimeException from
                // onCreate passes through.
                ConsoleLogger.printException(DbHelper.class, e);
            }
        }

        @Override
        public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
            return super.getDao(clazz);
        }

        /**
         * 关闭数据库
         */
        @Override
        public void close() {
            // After this the helper reports not open, so getEntityDao and dropTable build a new
            // one.
            super.close();
        }
    }
}
