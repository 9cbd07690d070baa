package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Adapter类，提供了一些常用的功能和扩展
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * The item list is public and mutable; callers changing it directly must call
     * notifyDataSetChanged themselves.
     */
    public String className;
    public Context context;
    public List<T> items;

    public BaseListAdapter(Context context) {
        // The list is never null after construction, so getCount always works.
        this.items = new ArrayList<T>();
        this.className = this.getClass().getSimpleName();
        this.context = context;
    }

    public List<T> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public List<T> getDataList() {
        return this.items;
    }

    @Override
    public T getItem(int index) {
        return this.items.get(index);
    }

    /**
     * Ids are positions, so they shift whenever items are added or removed.
     */
    public long getItemId(int index) {
        return index;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * replaces the underlying items list with the given list T Updates the view
     * after replacing the items.
     *
     * @param list
     */
    public void replaceItems(List<T> list) {
        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not reach the adapter. A null or empty argument simply leaves the list empty.
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * removes the given item on the given position update the view
     *
     * @param index
     */
    public void removeItem(int index) {
        // An index past the end is ignored; a negative index is not checked and throws.
        if (items == null || items.size() <= index) {
            return;
        }
        items.remove(index);
        this.notifyDataSetChanged();
    }

    /**
     * add the next page items to current items
     *
     * @param list
     */
    public void appendItems(List<T> list) {
        // Null or empty input returns without notifying, so no redraw happens.
        if (list == null || list.size() == 0) {
            return;
        }
        if (items != null && items.size() > 0) {
            items.addAll(items.size(), list);
        } else {
            items.addAll(list);
        }

        this.notifyDataSetChanged();
    }

    /**
     * add a item to the first position
     *
     * @param data
     */
    public void addItemFirst(T data) {
        // Null items are dropped silently.
        if (data == null) {
            return;
        }
        items.add(0, data);
        this.notifyDataSetChanged();
    }

    /**
     * remove all the items
     */
    public void clearItems() {
        items.clear();
        this.notifyDataSetChanged();
    }

}
