package com.fenbetix.snmp;

/**
 * The value returned in a binding when the object type exists but the instance does not (SNMPv2 exception value). It has no content; its BER tag is 129.
 */
public class NoSuchInstanceValue extends AsnNull
{
	public NoSuchInstanceValue()
	{
	}

	public NoSuchInstanceValue(NoSuchInstanceValue other)
	{
	}

	@Override
	public int getType()
	{
		return 129;
	}

	@Override
	public String getTypeString()
	{
		return "noSuchInstance";
	}

	@Override
	public String toString()
	{
		return "noSuchInstance";
	}

	@Override
	public SnmpValue copy()
	{
		return new NoSuchInstanceValue(this);
	}

	@Override
	public int encode(SnmpEncoder encoder) throws SnmpException
	{
		return encoder.encodeNoSuchInstance(this);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof NoSuchInstanceValue;
	}

	@Override
	public int hashCode()
	{
		return 129;
	}
}
