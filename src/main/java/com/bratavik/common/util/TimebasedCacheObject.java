package com.bratavik.common.util;

import java.io.Serializable;

/**
 * An entry of a {@link TimebasedCache}: a key (for example a web session id) and the time it was
 * last put into the cache. Two entries are equal when their keys are equal.
 */
public class TimebasedCacheObject implements Serializable {
    private final Object _key;
    private long _timestamp;
    private long _timeout;

    public TimebasedCacheObject(Object key) {
        _key = key;
        _timestamp = System.currentTimeMillis();
    }

    public Object getKey() {
        return _key;
    }

    /** Time (ms) the entry was last added or renewed. */
    public long getTimestamp() {
        return _timestamp;
    }

    void setTimestamp(long timestamp) {
        _timestamp = timestamp;
    }

    /** Lifetime (ms) given when the entry was added; 0 or less: no own lifetime. */
    public long getTimeout() {
        return _timeout;
    }

    void setTimeout(long timeout) {
        _timeout = timeout;
    }

    public boolean equals(Object o) {
        return o instanceof TimebasedCacheObject
            && (_key == null ? ((TimebasedCacheObject) o)._key == null : _key.equals(((TimebasedCacheObject) o)._key));
    }

    public int hashCode() {
        return _key == null ? 0 : _key.hashCode();
    }

    public String toString() {
        return String.valueOf(_key);
    }
}
