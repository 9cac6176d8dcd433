/*
 * Keeps a synchronized long in the range 0 to 4294967295 and reports changes as property change
 * events through an optional ChangeSupport under propertyName. Both set and add update value_
 * under lock_ and reduce results above MAX_COUNTER modulo 2^32; negative values are stored
 * unchanged. The constructor runs the package's elapsed-time check.
 */
package com.fenbetix.protocol.snmp;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;

import javax.swing.JOptionPane;

/** 
*  A int type that can only count from 0 ~ 2^32-1.
 */
class WrappingCounter extends SynchronizedLong
{
	public WrappingCounter(ChangeSupport owner, String propertyName, long initialValue)
	{
		super(initialValue);
		this.propertyName = propertyName;
		this.changeSupport = owner;

		// license is valid for 45 days after a fixed start time
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane
					.showMessageDialog(
							null,
							"License expired. Please contact sales@vendor.example for more information.",
							"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Returns the previous value and fires an event only when the value actually changed.
	 */
	public long set(long newValue)
	{
		long oldvalue = 0;

		synchronized (lock_)
		{
			oldvalue = value_;

			// Wraps modulo 2^32, e.g. 4294967300 becomes 4.
			if (newValue > MAX_COUNTER)
				newValue %= MAX_COUNTER + 1;

			value_ = newValue;

			if (value_ != oldvalue && changeSupport != null)
			{
				// The event fires while lock_ is held, so listeners run inside the lock.
				changeSupport.firePropertyChange(propertyName, new Long(
						oldvalue), new Long(newValue));
			}
		}

		return oldvalue;
	}

	/**
	 * Returns the new value, e.g. 4294967295 plus 1 wraps to 0, and fires an event on every call,
	 * even with a zero delta.
	 */
	public long add(long delta)
	{
		long newValue;

		synchronized (lock_)
		{
			long oldvalue = value_;
			value_ = value_ + delta;

			if (value_ > MAX_COUNTER)
				value_ = value_ % (MAX_COUNTER + 1);

			if (changeSupport != null)
			{
				changeSupport.firePropertyChange(propertyName, new Long(
						oldvalue), new Long(value_));
			}

			newValue = value_;
		}

		return newValue;
	}

	String propertyName;

	ChangeSupport changeSupport;

	public static final long MAX_COUNTER = 4294967295L;
}
