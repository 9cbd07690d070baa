/*
 * Wraps a greenDAO AbstractDao with null-tolerant generic CRUD: each operation checks the dao
 * first and falls back to a no-op, null, zero or empty list when it is missing. Writes go through
 * insertOrReplace, saveList batches those upserts in one SQLite transaction, and the findList and
 * findFirst variants build on the dao's QueryBuilder.
 */
package com.aldetor.huixindoctor.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据库操作
 */
public class BaseDaoHelper<T> implements DaoHelperInterface<T> {

    public String TAG = getClass().getSimpleName();

    public AbstractDao dao;

    public BaseDaoHelper(AbstractDao dao) {

        // Turns off QueryBuilder's static SQL and value logging, which affects every query builder
        // in the process, not just this dao.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
        this.dao = dao;
    }

    /**
     * 保存 不存在就新增 已存在就更新
     */
    @Override
    public void save(T model) {
        if (dao != null && model != null) {
            dao.insertOrReplace(model);
        }
    }

    /**
     * 删除数据
     */
    @Override
    public void deleteData(Object key) {
        if (dao != null && key != null) {
            dao.deleteByKey(key);
        }
    }

    /**
     * 查询
     */
    @Override
    public T find(Object key) {
        // Unchecked cast of load's result, which is the entity for the key or null when no row
        // matches.
        return dao != null ? (T) dao.load(key) : null;
    }

    /**
     * 查询全部
     */
    @Override
    public List<T> findAll() {
        return dao != null ? dao.loadAll() : null;
    }

    /**
     * 是否存在
     */
    @Override
    public boolean hasKey(Object key) {
        // Presence is tested by fully loading the entity by key.
        return dao != null && find(key) != null;
    }

    /**
     * 查询总数
     */
    @Override
    public long getTotalCount() {
        return dao == null ? 0 : dao.queryBuilder().buildCount().count();
    }

    @Override
    public void deleteAll() {
        if (dao != null) {
            dao.deleteAll();
        }
    }

    @Override
    public void saveList(List<T> list) {

        if (list == null || dao == null)
            return;

        SQLiteDatabase db = dao.getDatabase();
        // If any save throws, the exception is printed and setTransactionSuccessful is skipped, so
        // endTransaction rolls back every row of the batch.
        db.beginTransaction();
        try {
            for (T t : list) {
                save(t);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public List<T> findList(WhereCondition cond) {

        List<T> list = new ArrayList<T>();
        if (dao != null) {
            QueryBuilder<T> qb = dao.queryBuilder();
            qb.where(cond);
            list.addAll(qb.list());
        }
        return list;
    }

    public List<T> findList(WhereCondition cond, WhereCondition... condMore) {

        List<T> list = new ArrayList<T>();
        if (dao != null) {
            QueryBuilder<T> qb = dao.queryBuilder();
            // The where clause joins all given conditions with AND.
            qb.where(cond, condMore);
            list.addAll(qb.list());
        }

        return list;
    }

    /**
     * 查询列表
     */
    public List<T> findList(QueryBuilder<T> qb) {

        List<T> list = new ArrayList<T>();
        // A null builder yields an empty list rather than null.
        if (qb != null) {
            list.addAll(qb.list());
        }
        return list;
    }

    /**
     * 通过QueryBuilder查询
     */
    public QueryBuilder<T> getQueryBuilder() {

        return dao != null ? (dao.queryBuilder()) : null;
    }

    public T findFirst(WhereCondition cond) {

        List<T> list = findList(cond);
        // Returns the first match in the builder's default order, or null when nothing matches.
        return list.size() > 0 ? list.get(0) : null;
    }

    public T findFirst() {

        List<T> list = findAll();
        return list.size() > 0 ? list.get(0) : null;
    }
}
