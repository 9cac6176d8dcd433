/*
 * SNMP NULL value with no state. Any two NullValue objects are equal and all hash to 1, which
 * keeps equals and hashCode consistent, and encoding goes through writeNull.
 */
package com.fenbetix.protocol.snmp;

/**
 * NULL value.
 */
public class NullValue implements SnmpDataType
{
	public NullValue() { }
	public NullValue(NullValue value) { }

	public int getType() { return 5; }
	public String getName2() { return "Null"; }
	/**
	 * Returns null rather than text, so string concatenation shows the word null.
	 */
	public String toString()
	{
		return null;
	}
	public SnmpDataType copy() { return new NullValue(this); }

	public int encode(PduEncoder encoder) throws EncodingException
	{
		return encoder.writeNull(this);
	}
    public boolean equals(Object obj)
    {
        if (obj==this) { return true; }
        if (obj==null || !(obj instanceof NullValue)) { return false; }
        return true;
    }
    public int hashCode()
    {
        return 1;
    }
}
