/*
 * Thin wrapper where every method delegates straight to a HashMap. Null keys and values, and
 * replacement on a duplicate key, follow HashMap rules.
 */
package com.mivabex.sdk;

import java.util.Collection;
import java.util.HashMap;

public class KeyedValueMap<K, V> {

    public HashMap<K, V> map;

    /**
     * The argument is only the initial capacity, not a limit on size.
     */
    public KeyedValueMap(int i) {
        this.map = new HashMap<>(i);
    }
    /**
     * Returns the live view: removing through it also changes this map.
     */
    public Collection<V> values() {
        return this.map.values();
    }

    public V remove(K k) {
        return this.map.remove(k);
    }

    public V put(K k, V v) {
        return this.map.put(k, v);
    }

    public int size() {
        return this.map.size();
    }

    public void putAll(KeyedValueMap<K, V> keyedValueMap) {
        this.map.putAll(keyedValueMap.map);
    }

    public V get(K k) {
        return this.map.get(k);
    }

    public void clear() {
        this.map.clear();
    }
}
