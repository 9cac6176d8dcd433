package com.fenbetix.snmp;

import com.fenbetix.util.TimeSpan;

/**
 * The SNMP TimeTicks type: hundredths of a second, an unsigned 32-bit number (BER tag 67).
 */
public class TimeTicks extends SnmpUnsignedInteger
{
	public TimeTicks()
	{
	}

	public TimeTicks(long ticks)
	{
		super(ticks);
	}

	public TimeTicks(String ticks)
	{
		super(ticks);
	}

	public TimeTicks(TimeTicks from)
	{
		super(from);
	}

	/**
	 * 67 is the SNMP application tag for TimeTicks.
	 */
	@Override
	public int getType()
	{
		return 67;
	}

	@Override
	public String toString()
	{
		return getValue() + "";
	}

	public String getTimeString()
	{
		return getTimeString(getValue());
	}

	/**
	 * SNMP TimeTicks count hundredths of a second. The value is scaled by 10 before TimeSpan
	 * formats it, so 360000 ticks become 3600000.
	 */
	public static String getTimeString(long ticks)
	{
		return new TimeSpan(10 * ticks) + "";
	}

	@Override
	public String getTypeString()
	{
		return "TimeTicks";
	}

	@Override
	public SnmpValue copy()
	{
		return new TimeTicks(this);
	}

	@Override
	public int encode(SnmpEncoder encoder) throws SnmpException
	{
		return encoder.encodeTimeTicks(this);
	}
}
