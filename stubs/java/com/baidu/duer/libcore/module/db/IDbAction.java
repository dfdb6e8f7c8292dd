// Stand-in for the speaker SDK's database action interface that DBAction implements.
package com.baidu.duer.libcore.module.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface IDbAction<T extends IEntity> {
    boolean save(T entity);

    int save(List<T> list);

    boolean update(T entity);

    boolean delete(T entity);

    boolean deleteById(Class<T> type, String id);

    boolean delete(List<T> list);

    boolean isExists(Class<T> type, String key);

    List<T> queryForEq(Class<T> type, String columnName, String value);

    List<T> queryForFieldValues(Class<T> type, Map<String, Object> fields);

    Dao getDao(Class<? extends IEntity> clazz);

    List<T> queryAll(Class<T> type);

    boolean drop(Class<T> type);

    List<T> query(Class<T> clazz, Map<String, String> map) throws Exception;

    List<T> query(Class<T> clazz, PreparedQuery<T> query) throws SQLException;

    int update(Class<T> clazz, PreparedUpdate<T> preparedUpdate) throws SQLException;

    int delete(Class<T> clazz, PreparedDelete<T> preparedDelete) throws SQLException;

    boolean isTableExsits(Class<T> type) throws SQLException;

    long countOf(Class<T> type) throws SQLException;

    String getDbName();
}
