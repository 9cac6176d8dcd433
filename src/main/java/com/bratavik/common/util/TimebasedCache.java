package com.bratavik.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Objects that expire after a time. An object added with renew=true replaces an equal one and
 * restarts its time; removeExpiredObjects drops (and returns) the objects past their own lifetime
 * or not renewed within the given time. Subclasses hook into removeExpiredObjects to act on the
 * expired objects.
 */
public class TimebasedCache {
    private final Map<TimebasedCacheObject, TimebasedCacheObject> _objects =
        new LinkedHashMap<TimebasedCacheObject, TimebasedCacheObject>();

    public synchronized void add(TimebasedCacheObject obj, long timeout, boolean renew) {
        TimebasedCacheObject old = _objects.get(obj);
        if (old != null && !renew) {
            return;
        }
        if (old != null) {
            _objects.remove(old);
        }
        obj.setTimestamp(System.currentTimeMillis());
        obj.setTimeout(timeout);
        _objects.put(obj, obj);
    }

    public synchronized boolean contains(TimebasedCacheObject obj) {
        return _objects.containsKey(obj);
    }

    public synchronized TimebasedCacheObject remove(TimebasedCacheObject obj) {
        return _objects.remove(obj);
    }

    /** The entry added or renewed the longest ago, or null when the cache is empty. */
    public synchronized TimebasedCacheObject first() {
        return _objects.isEmpty() ? null : _objects.keySet().iterator().next();
    }

    public synchronized int size() {
        return _objects.size();
    }

    public synchronized ArrayList removeExpiredObjects(long timeout) {
        long now = System.currentTimeMillis();
        ArrayList<TimebasedCacheObject> expired = new ArrayList<TimebasedCacheObject>();
        for (Iterator<TimebasedCacheObject> it = _objects.keySet().iterator(); it.hasNext();) {
            TimebasedCacheObject o = it.next();
            long age = now - o.getTimestamp();
            if (age > timeout || (o.getTimeout() > 0 && age > o.getTimeout())) {
                it.remove();
                expired.add(o);
            }
        }
        return expired;
    }
}
