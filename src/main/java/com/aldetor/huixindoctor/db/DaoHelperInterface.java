/*
 * Generic contract for keyed entity storage; BaseDaoHelper implements it over a greenDAO dao,
 * treating save as insert-or-replace.
 */
package com.aldetor.huixindoctor.db;

import java.util.List;

/**
 * 数据库
 */
public interface DaoHelperInterface<T> {

    void save(T t);

    void deleteData(Object key);

    T find(Object key);

    List<T> findAll();

    boolean hasKey(Object key);

    long getTotalCount();

    void deleteAll();

    void saveList(List<T> list);
}
