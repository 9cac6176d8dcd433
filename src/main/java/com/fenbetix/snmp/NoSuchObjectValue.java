package com.fenbetix.snmp;

/**
 * The value returned in a binding when the agent does not implement the requested object type (SNMPv2 exception value). It has no content; its BER tag is 128.
 */
public class NoSuchObjectValue extends AsnNull
{
	public NoSuchObjectValue()
	{
	}

	public NoSuchObjectValue(NoSuchObjectValue other)
	{
	}

	@Override
	public int getType()
	{
		return 128;
	}

	@Override
	public String getTypeString()
	{
		return "noSuchObject";
	}

	@Override
	public String toString()
	{
		return "noSuchObject";
	}

	@Override
	public SnmpValue copy()
	{
		return new NoSuchObjectValue(this);
	}

	@Override
	public int encode(SnmpEncoder encoder) throws SnmpException
	{
		return encoder.encodeNoSuchObject(this);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof NoSuchObjectValue;
	}

	@Override
	public int hashCode()
	{
		return 128;
	}
}
