/*
 * Holds a lock-guarded counter held in the unsigned 32-bit range, telling an optional
 * ChangeNotifier, under counterName, about changes.
 */
package com.fenbetix.snmp;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;

public class Counter32 extends SynchronizedLong{
	public static final long MAX_COUNTER = 0xffffffffL;
	String counterName;
	ChangeNotifier support;
	public Counter32(ChangeNotifier support,String counterName, long value){
		super(value);
		this.counterName = counterName;
		this.support = support;
	}

	/**
	 * Returns the previous value; the notifier fires only if the stored value actually changes.
	 */
	public long set(long value){
        synchronized (lock_) {
			long previous = this.value_;
			if(value > MAX_COUNTER){
				// Wraps modulo 2^32. For example, 0xFFFFFFFF + 2 becomes 1, and every value
				// ends up within range.
				value %= (MAX_COUNTER + 1);//Modulo
			}
			this.value_ = value;
			if(previous != value){
				if(support != null){
					support.firePropertyChange(counterName, new Long(previous), new Long(value));
				}
			}
			return previous;
		}
		}

	/**
	 * Returns the new value and fires on every call, even when adding zero.
	 */
	public long add(long counter){
        synchronized (lock_) {
        	long previous = this.value_;
			this.value_ += counter;
			if(this.value_ > MAX_COUNTER){
				// For example, 0xFFFFFFFE plus 3 gives 0x100000001, which wraps to 1.
				this.value_ %= (MAX_COUNTER + 1);//Modulo
			}
			if(support != null){
				support.firePropertyChange(counterName, new Long(previous), new Long(this.value_));
			}
			return this.value_;
        }
	}
	}
