/*
 * Maps each key to a list of values, while a separate list keeps the keys in the order they were
 * first added, so values can be reached by key or by key position. Every change must update both
 * structures together. getKeys returns the live key list, so editing that list directly lets the
 * two structures drift apart.
 */
package com.aldetor.huixindoctor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一对多式样的Map，一个Key下可以有多个Value
 */
public class ListMultiMap<K, V> {
	/**
	 * Key列表
	 */
	List<K> keys = new ArrayList<K>();

	/**
	 * 根据key得到的Value列表
	 */
	HashMap<K, List<V>> valuesByKey = new HashMap<K, List<V>>();

	/**
	 * 根据key得到对应的值列表
	 */
	public List<V> getValues(Object key) {
		List<V> values;
		if (valuesByKey.containsKey(key))
			values = valuesByKey.get(key);
		else
			values = null;
		return values;
	}

	/**
	 * 根据数组下标取出对应的值列表
	 */
	public List<V> getValuesAt(int idx) {
		List<V> values;
		// An index outside the key list gives null instead of throwing.
		if (idx >= 0 && idx < keys.size()) {
			values = getValues(keys.get(idx));
		} else
			values = null;
		return values;
	}

	/**
	 * 获取Key列表
	 */
	public List<K> getKeys() {
		return keys;
	}

	/**
	 * 获取Key数量
	 */
	public int keyCount() {
		return keys.size();
	}

	/**
	 * 增加Key值
	 */
	public void addKey(K key) {
		// A key already present is ignored; a new key starts with an empty list.
		if (!valuesByKey.containsKey(key)) {
			keys.add(key);
			valuesByKey.put(key, new ArrayList<V>());
		}
	}

	/**
	 * 给key添加Value
	 */
	public void putValue(K key, V value) {
		List<V> values = getValues(key);
		if (values == null) {
			keys.add(key);
			List<V> newValues = new ArrayList<V>();
			newValues.add(value);
			valuesByKey.put(key, newValues);
		} else {
			values.add(value);
		}
	}

	/**
	 * 给key批量添加Value
	 */
	public void putAllValues(K key, List<V> value) {
		if (!valuesByKey.containsKey(key)) {
			keys.add(key);
			// The caller's list is stored itself, not copied, so later changes to it show up here.
			valuesByKey.put(key, value);
		} else {
			List<V> values = getValues(key);
			values.addAll(value);
		}
	}

	/**
	 * 移除Key
	 */
	public void removeKey(Object key) {
		keys.remove(key);
		valuesByKey.remove(key);
	}

	/**
	 * 根据数组下标移除Value
	 */

	public void removeValueAt(int keyIdx, int valueIdx) {
		if (keyIdx < 0 || keyIdx >= keys.size())
			return;

		K key = keys.get(keyIdx);
		List<V> values = valuesByKey.get(key);

		values.remove(valueIdx);

		// Removing a key's last value also drops the key, which shifts later key positions down by
		// one. A valueIdx out of range throws.
		if (values.size() == 0) {
			keys.remove(keyIdx);
			valuesByKey.remove(key);
		}
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		keys.clear();
		valuesByKey.clear();
	}
}
