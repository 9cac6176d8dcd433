/*
 * Keeps a long value within 0 to 4294967295 under the lock inherited from SynchronizedLong,
 * wrapping values above that range and reporting each change to a CounterChangeSupport unless
 * PduBase.getGuard() returns non-null at call time.
 */
package com.fenbetix.snmp;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;

/**
 * Counter32 encapsulates a 32 bit counter that rolls over when it
 * exceeds MAX_COUNTER. Changes of its value are reported to the
 * counter change support.
 */
public class Counter32 extends SynchronizedLong
{
    public static final long MAX_COUNTER = (1L << 32) - 1;
    String counterName;
    CounterChangeSupport support; 

    public Counter32(CounterChangeSupport support, String counterName, long initValue)
    {
        super(initValue);
        
        this.counterName = counterName;
        this.support = support; 
    }

    /**
     * @return The old Counter32 value
     */
    public long set(long value)
    {
    	// The guard is read before the lock is taken; when it is non-null the value still changes
    	// but no event is fired.
    	int guard = PduBase.getGuard() == null ? 0 : 1;
        synchronized(lock_)
        {
            long t = this.value_;

            // Wraps by the range size, so set(4294967300) stores 4294967300 % 4294967296 = 4 and
            // returns the previous value.
            if(value > MAX_COUNTER)
            {
                value %= MAX_COUNTER + 1;
            }
            this.value_ = value;
            
            if (guard == 0)
            {

	            if(this.value_ != t)
	            {
	                if(support != null)
	                    support.firePropertyChange(counterName,
	                                           new Long(t), new Long(value));
	            }
            }

            return t;
        }
    }

    public long add(long delta)
    {
    	int guard = PduBase.getGuard() == null ? 0 : 1;
        synchronized(lock_)
        {
            long t = this.value_;
            this.value_ += delta;

            if(this.value_ > MAX_COUNTER)
            {
                this.value_ %= MAX_COUNTER + 1;
            }

            if (guard == 0)
            {
	            // Unlike set, an event fires here even when delta is zero and the value is
	            // unchanged, and the new value is returned rather than the old one.
	            if(support != null)
	                support.firePropertyChange(counterName,
	                                           new Long(t), new Long(this.value_));
            }
            return this.value_;
        }
    }
}
