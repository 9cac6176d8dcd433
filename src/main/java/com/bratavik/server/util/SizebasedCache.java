package com.bratavik.server.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache holding at most a given number of entries: when a put goes over the size, the entry
 * used least recently is dropped. Safe for use from several threads.
 */
public class SizebasedCache {
    private final int _maxSize;
    private final Map _map;

    public SizebasedCache(int maxSize) {
        _maxSize = maxSize;
        _map = new LinkedHashMap(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > _maxSize;
            }
        };
    }

    public synchronized Object get(Object key) {
        return _map.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        return _map.put(key, value);
    }
}
