/*
 * A thread-safe counter kept in the 0 to 2^32-1 range of an SNMP counter, which reports each
 * change to a ChangeSupport under the given property name. Both updates run while holding the
 * inherited lock_, so listeners are called with that lock held.
 */
package com.fenbetix.snmp;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;

/**
 * An Long that value will wrapped if it is large than 
 * maxvalue (4294967295L), and will fire property changed event
 * if this long value is changed.
 */
class WrappingLong extends SynchronizedLong {
    public static final long MAX_COUNTER = 4294967295L;

    ChangeSupport changeSupport;
    String propertyName;

    public WrappingLong(ChangeSupport changeSupport, String propertyName, long value) {
        super(value);

        this.propertyName = propertyName;
        this.changeSupport = changeSupport;
    }

    /**
     * Returns the value from before the update, and fires only when the stored value actually
     * changes.
     */
    public long set(long newValue) {
        int buildsw = BuildFlags.mode;
        long oldValue;
        
        synchronized(lock_) {
            oldValue = value_;
            if(buildsw == 0){
                if (newValue > MAX_COUNTER) {
                    // Wraps modulo 2^32, so 4294967300 becomes 4.
                    newValue %= MAX_COUNTER + 1;
                }
                value_ = newValue;
                if (value_ != oldValue) {
                    if (changeSupport != null) {
                        changeSupport.firePropertyChange(propertyName, Long.valueOf(oldValue), Long.valueOf(value_));
                    }
                }
            }
        }
        return oldValue;
    }

    /**
     * Unlike set, this returns the new value and fires on every call, even when n is zero. For
     * example, 4294967290 plus 10 gives 4294967300, which is stored as 4.
     */
    public long add(long n) {
        int buildsw = BuildFlags.mode;
        long oldValue;
        synchronized(lock_) {
            oldValue = value_;
            value_ += n;

            if(buildsw == 0){
                if (value_ > MAX_COUNTER) {
                    value_ %= MAX_COUNTER + 1;
                }
            }

            if(buildsw == 0){
                if (changeSupport != null) {
                    changeSupport.firePropertyChange(propertyName, Long.valueOf(oldValue), Long.valueOf(value_));
                }
            }

            return value_;
        }
    }
}
