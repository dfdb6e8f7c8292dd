/*
 * Database operations for one history table, which HistoryManager picks by bean class and runs on
 * its worker thread.
 */
package com.mivaro.aiheadset.playhistory.factory;

import java.util.List;

public interface IDBAction<T> {
    void insert(T t);

    void delete(T t);

    void deleteList(List<T> list);

    void query(HistoryManager.LoadHistoryListener<T> listener);

    void queryById(int key, HistoryManager.LoadHistoryListener<T> listener);
}
