/*
 * A HashMap whose get returns an empty String, cast to V, for any key that is absent.
 */
package com.prisatia.repeatrewardsmemmoblib;

import java.util.HashMap;

public class RRHash<K,V> extends HashMap<K,V>{

    @Override
    public V get(Object key) {
        if (this.containsKey(key)) {
            return super.get(key);
        } else {
            return (V)"";
        }
    }

}
