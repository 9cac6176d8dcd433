package com.fenbetix.snmp;

/**
 * The value returned in a binding when the agent has no more objects after the requested OID (SNMPv2 exception value). It has no content; its BER tag is 130.
 */
public class EndOfMibViewValue extends AsnNull
{
	public EndOfMibViewValue()
	{
	}

	public EndOfMibViewValue(EndOfMibViewValue other)
	{
	}

	@Override
	public int getType()
	{
		return 130;
	}

	@Override
	public String getTypeString()
	{
		return "endOfMibView";
	}

	@Override
	public String toString()
	{
		return "endOfMibView";
	}

	@Override
	public SnmpValue copy()
	{
		return new EndOfMibViewValue(this);
	}

	@Override
	public int encode(SnmpEncoder encoder) throws SnmpException
	{
		return encoder.encodeEndOfMibView(this);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof EndOfMibViewValue;
	}

	@Override
	public int hashCode()
	{
		return 130;
	}
}
