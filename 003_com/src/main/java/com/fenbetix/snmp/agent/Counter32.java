package com.fenbetix.snmp.agent;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;

/**
 * A 32-bit counter that reports each change to its ChangeNotifier, if one is set.
 */
public class Counter32 extends SynchronizedLong {
    public static final long MAX_COUNTER = 0xffffffffL;
    String counterName;
    ChangeNotifier support;
    public Counter32(ChangeNotifier csupport, String name, long value) {
        super(value);
        counterName = name;
        support = csupport;
    }


    /**
     * Set synchronized value holded by this object
     * Fire a property change event if the new value does not equal to old value.
     *
     * @param newValue new value
     * @return former value
     */
    public   long set(long newValue) {
        synchronized(lock_) {
            long old;
            long v = newValue;
            // A value above MAX_COUNTER wraps modulo 2^32. Example: MAX_COUNTER + 5 is stored as 4.
            if(v > MAX_COUNTER)
            {
                v %= MAX_COUNTER + 1;
            }
            old = value_;
            value_ = v;
            // An event fires only when the stored value changes. set() returns the old value,
            // while add() returns the new one.
            if(old != v && support != null)
            {
                support.firePropertyChange(counterName, new Long(old), new Long(v));
            }

            return old;
        }
    }

    /**
     * Add <code>n</code> to the synchronized value held by this object.
     * @param n amount
     * @return new value
     */
    public   long add(long n) {
        synchronized(lock_) {
            long old = value_;
            value_ += n;
            // Same reduction as in set(): MAX_COUNTER + 3 becomes 2.
            if(value_ > MAX_COUNTER)
            {
                value_ %= MAX_COUNTER + 1;
            }
            // Unlike set(), an event fires even when n is zero and nothing changed.
            if(support != null)
            {
                support.firePropertyChange(counterName, new Long(old), new Long(value_));
            }
            return value_;
        }

    }

}
