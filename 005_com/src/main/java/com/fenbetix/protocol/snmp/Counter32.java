/*
 * Holds an SNMP 32-bit counter on top of SnmpGauge, reporting type 65 and the name Counter32, and
 * wraps to a small value when counted past 4294967295. The shared MAX_VALUE instance is marked
 * read-only after it is built, so inc and setValue throw UnsupportedOperationException on it.
 * Every constructor repeats the elapsed-time check used across the package and exits the process
 * when it fails.
 */
package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

/**
 * Snmp 32bit counter.
 */
public class Counter32 extends SnmpGauge
{
	public Counter32()
	{
		// license is valid for 45 days after a fixed start time
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public Counter32(long newValue)
	{
		super(newValue);
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public Counter32(SnmpGauge other)
	{
		super(other);
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public Counter32(String value)
	{
		super(value);
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public Counter32(Counter32 other)
	{
		super(other);
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	@Override
	public int getType()
	{
		return 65;
	}

	@Override
	public String getTypeString()
	{
		return "Counter32";
	}

	public synchronized void inc(long delta)
	{
		if (readOnly)
			throw new UnsupportedOperationException(
					"This method is not supported for SnmpCounter32.MAX_VALUE");
		value += delta;
		// Only one subtraction of 4294967295 is made, e.g. 4294967290 plus 10 is 4294967300, which
		// becomes 5.
		if (value > 4294967295L)
		{
			value -= 4294967295L;
		}
	}

	public synchronized void inc()
	{
		if (readOnly)
			throw new UnsupportedOperationException(
					"This method is not supported for SnmpCounter32.MAX_VALUE");
		// The test uses the value before incrementing: 4294967295 rolls to 0, while 4294967294
		// becomes 4294967295.
		if (value++ >= 4294967295L)
			value = 0;
	}

	@Override
	public synchronized void setValue(long value)
	{
		if (readOnly)
			throw new UnsupportedOperationException(
				"This method is not supported for SnmpCounter32.MAX_VALUE");
		super.setValue(value);
	}

	@Override
	public String toString()
	{
		return Long.toString(getValue());
	}

	@Override
	public SnmpValue copy()
	{
		// The copy starts with readOnly false, so a copy of MAX_VALUE can be changed.
		return new Counter32(this);
	}

	@Override
	public int encode(ValueEncoder encoder) throws EncodeException
	{
		return encoder.encodeValue(this);
	}

	boolean readOnly = false;

	public static final Counter32 MAX_VALUE = new Counter32(0xffffffffL);
	/**
	 * No constructor takes a read-only flag, so the flag is set here once MAX_VALUE exists; the
	 * instance keeps its full value of 4294967295.
	 */
	static
	{
		MAX_VALUE.readOnly = true;
	}
}
