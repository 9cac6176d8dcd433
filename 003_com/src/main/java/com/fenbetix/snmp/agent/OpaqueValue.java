package com.fenbetix.snmp.agent;

public class OpaqueValue extends OctetString
{

	/**
	 * Default constructor
	 */
	public OpaqueValue()
	{
	}

	/**
	 * Constructor that gets value from a byte array
	 */
	public OpaqueValue(byte b[])
	{
		super(b);
	}

	/**
	 *  @exclude
	 */
	public OpaqueValue(OpaqueValue opaquevalue)
	{
		super(opaquevalue);
	}

	/**
	 * Constructor that gets value from a string
	 */
	public OpaqueValue(String s)
	{
		super(s);
	}

	/**
	 *  @exclude
	 */
	public int getType()
	{
		return 68;
	}

	/**
	 * @exclude
	 */
	public String getTypeString()
	{
		return "Opaque";
	}

	public String toString()
	{
		// seven bytes starting with 0x9f 0x78 carry a float in their last four bytes
		if(_value.length == 7 && _value[0] == (byte)159 && _value[1] == 120)
		{
			int i = 0;
			// Bytes 3..6 are joined big-endian, e.g. 3F 80 00 00 gives bits 0x3F800000, printed as
			// 1.0.
			for(int k = 0; k < 4; k++)
			{
				i <<= 8;
				// The mask stops a negative byte from filling the higher bits through sign
				// extension.
				i |= _value[k + 3] & 0xff;
			}
			return "" + Float.intBitsToFloat(i);
		}
		return toHexString();
	}

	/**
	 *  @exclude
	 */
	public Pdu2 copy()
	{
		return new OpaqueValue(this);
	}

	/**
	 *  @exclude
	 */
	public int encode(BerEncoder berencoder)
		throws SnmpException
	{
		return berencoder.encodeOpaque(this);
	}
}
