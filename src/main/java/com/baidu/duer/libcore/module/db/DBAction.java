/*
 * Wraps the ORMLite DAOs of the shared DbHelper singleton in entity-level save, update, delete and
 * query calls, each picking its DAO through getDao. Most entity methods catch any exception, close
 * DbHelper and report failure as false, -1 or null. Closing also clears the DAO cache, so the next
 * call rebuilds the database helper and its DAOs. The methods taking prepared statements, the map
 * query and the table checks let SQLException reach the caller instead.
 */
package com.baidu.duer.libcore.module.db;

import android.util.Log;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库管理类
 *
 * @param <T>
 */
public class DBAction<T extends IEntity> implements IDbAction<T> {
    /**
     * 数据库帮助类
     */
    DbHelper dbHelper;

    /**
     * DbHelper must have been given a configuration through init first, otherwise getEntityDao
     * returns null.
     */
    public DBAction() {
        this.dbHelper = DbHelper.getInstance();
    }

    @Override
    public boolean save(T entity) {
        // The DAO follows the entity's runtime class, which must be in the configured entity list
        // or getEntityDao throws an Error outside this try.
        Dao dao = getDao(entity.getClass());
        try {
            // ORMLite's create returns the number of rows inserted, so only exactly one row counts
            // as success.
            return dao.create(entity) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "save---dbHelper.close();");
            return false;
        }
    }


    @Override
    public int save(List<T> list) {
        // -1 here matches a failed insert, since there is no element to take the DAO's class from.
        if (list == null || list.isEmpty()) {
            return -1;
        }

        // The first element's class chooses the DAO for the whole list.
        Dao dao = getDao(list.get(0).getClass());
        try {
            return dao.create(list);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "save----dbHelper.close();");
            return -1;
        }
    }

    @Override
    public boolean update(T entity) {
        Dao dao = getDao(entity.getClass());

        // Stays 0 when the update throws, so a failure and an update matching no row both return
        // false.
        int result = 0;
        try {
            result = dao.update(entity);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "update----dbHelper.close();");
        }

        return result == 1;
    }

    @Override
    public boolean delete(T entity) {
        Dao dao = getDao(entity.getClass());

        int result = 0;
        try {
            result = dao.delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "delete----dbHelper.close();");
        }

        // Any positive count succeeds here, while update and deleteById need exactly one affected
        // row.
        return result > 0;
    }

    @Override
    public boolean deleteById(Class<T> type, String id) {
        Dao dao = getDao(type);

        int result = 0;
        try {
            result = dao.deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "deleteById---dbHelper.close();");
        }

        return result == 1;
    }

    @Override
    public boolean delete(List<T> list) {

        if (list == null || list.isEmpty()) {
            return false;
        }

        Dao dao = getDao(list.get(0).getClass());

        // Starts at -1 so a thrown delete gives false, while a delete that removes zero rows still
        // returns true through the >= 0 check.
        int result = -1;
        try {
            result = dao.delete(list);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "delete----dbHelper.close();");
        }

        return result >= 0;
    }

    @Override
    public boolean isExists(Class<T> type, String key) {
        Dao dao = getDao(type);

        try {
            return dao.idExists(key);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "isExists --- dbHelper.close();");
            return false;
        }
    }

    @Override
    public List<T> queryForEq(Class<T> type, String columnName, String value) {
        Dao dao = getDao(type);

        try {
            return dao.queryForEq(columnName, value);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "queryForEq --- dbHelper.close();");
            // A failed query returns null, not an empty list, so callers must check for null
            // before iterating.
            return null;
        }
    }

    @Override
    public List<T> queryForFieldValues(Class<T> type, Map<String, Object> fields) {
        Dao dao = getDao(type);
        try {
            return dao.queryForFieldValues(fields);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "queryForFieldValues ---dbHelper.close();");
            return null;
        }
    }

    @Override
    public Dao getDao(Class<? extends IEntity> clazz) {
        // Can return null when DbHelper has no configuration; the methods above then fail inside
        // their try and take the usual failure path.
        return dbHelper.getEntityDao(clazz);
    }

    @Override
    public List<T> queryAll(Class<T> type) {
        Dao dao = getDao(type);

        try {
            return dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "queryAll + dbHelper.close();");
            return null;
        }
    }

    @Override
    public boolean drop(Class<T> type) {
        try {
            dbHelper.dropTable(type);
            return true;
        } catch (Exception e) {
            ConsoleLogger.printException(DBAction.class, e);
        }

        return false;
    }

    /**
     * 更新对象
     *
     * @param clazz
     * @param columns
     * @param values
     * @return
     */
    public int update(Class<T> clazz, String columns, String values) {
        // No where clause is added, so the update sets this column to the value in every row; the
        // result is the changed-row count, or -1 on failure.
        UpdateBuilder builder = getDao(clazz).updateBuilder();
        try {
            builder.updateColumnValue(columns, values);
            return update(clazz, builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            if (dbHelper != null) {
                dbHelper.close();
            }
            Log.e("DBAction", "update + dbHelper.close();");
            return -1;
        }
    }

    /**
     * 根据条件，进行查询
     *
     * @param map
     * @return
     * @throws Exception
     */
    @Override
    public List<T> query(Class<T> clazz, Map<String, String> map) throws Exception {
        // Error is not covered by the throws clause, so a caller catching Exception does not stop
        // it.
        if (map == null || map.size() == 0) {
            throw new Error("params can not be null");
        }
        QueryBuilder<T, Integer> builder = getDao(clazz).queryBuilder();
        Where<T, Integer> where = builder.where();

        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            where.eq(entry.getKey(), entry.getValue());
        }
        // and(n) joins the last n clauses with AND: {name: a, age: 3} adds eq(name, a) and eq(age,
        // 3), and and(2) gives name = a AND age = 3. One entry needs no joining.
        if (entries.size() > 1) {
            where.and(entries.size());
        }
        PreparedQuery<T> preparedQuery = builder.prepare();
        return query(clazz, preparedQuery);
    }

    /**
     * This and the following delegates neither catch SQLException nor close DbHelper.
     */
    @Override
    public List<T> query(Class<T> clazz, PreparedQuery<T> query) throws SQLException {
        return getDao(clazz).query(query);
    }

    @Override
    public int update(Class<T> clazz, PreparedUpdate<T> preparedUpdate) throws SQLException {
        return getDao(clazz).update(preparedUpdate);
    }

    @Override
    public int delete(Class<T> clazz, PreparedDelete<T> preparedDelete) throws SQLException {
        return getDao(clazz).delete(preparedDelete);
    }

    @Override
    public boolean isTableExsits(Class<T> type) throws SQLException {
        return getDao(type).isTableExists();
    }

    @Override
    public long countOf(Class<T> type) throws SQLException {
        return getDao(type).countOf();
    }

    @Override
    public String getDbName() {
        // Null until DbHelper has built its helper through a DAO lookup or dropTable.
        if (dbHelper != null) {
            return dbHelper.getDatabaseName();
        }
        return null;
    }
}
