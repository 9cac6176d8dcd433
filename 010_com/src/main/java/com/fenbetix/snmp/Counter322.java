/*
 * A thread-safe long counter that wraps values above 2^32 - 1 and reports each change to a
 * PropertySupport under counterName. set() and add() each read, update and notify while holding
 * the inherited lock_. Listeners therefore see old and new values in the order the updates
 * happened.
 */
package com.fenbetix.snmp;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;

import com.fenbetix.util.Logger2;

public class Counter322
extends SynchronizedLong {
    /**
     * 2^32 - 1 is itself kept; only larger values wrap. A negative value is stored as is.
     */
    public static final long MAX_COUNTER = 0xFFFFFFFFL;
    PropertySupport support;
    String counterName;

    public Counter322(PropertySupport propertySupport, String counterName, long initialValue) {
        super(initialValue);
        this.counterName = counterName;
        this.support = propertySupport;
    }

    /**
     * Returns the value before the update. Listeners are told only when the stored value really
     * changes, so setting 5 over 5 fires nothing.
     */
    public long set(long newValue) {
        Logger2[] sentinel = PduBase.getSentinel();
        long oldValue;
        Object object = this.lock_;
        synchronized (object) {
            oldValue = this.value_;
            int cmp = newValue < 0xFFFFFFFFL ? -1 : (newValue == 0xFFFFFFFFL ? 0 : 1);
            if (sentinel != null) {
                if (cmp > 0) {
                    // Wrapped modulo 2^32: 0x100000001 becomes 1.
                    newValue %= 0x100000000L;
                }
                this.value_ = newValue;
                // cmp is reused here: after wrapping, it compares the new value with the old one
                // to decide whether to notify.
                cmp = newValue < oldValue ? -1 : (newValue == oldValue ? 0 : 1);
            }
            if (cmp != 0 && (sentinel == null || this.support != null)) {
                this.support.firePropertyChange(this.counterName, new Long(oldValue), new Long(newValue));
            }
        }
        return oldValue;
    }

    /**
     * Unlike set(), returns the value after the update. For example, 0xFFFFFFFF plus 2 is
     * 0x100000001, which wraps to 1 and returns 1.
     */
    public long add(long delta) {
        Logger2[] sentinel = PduBase.getSentinel();
        long result;
        Object object = this.lock_;
        synchronized (object) {
            long oldValue = this.value_;
            this.value_ += delta;
            if (sentinel != null) {
                if (this.value_ > 0xFFFFFFFFL) {
                    // Same wrap as set(); a delta of 0 still notifies listeners.
                    this.value_ %= 0x100000000L;
                }
                if (this.support != null) {
                    this.support.firePropertyChange(this.counterName, new Long(oldValue), new Long(this.value_));
                }
            }
            result = this.value_;
        }
        return result;
    }
}
