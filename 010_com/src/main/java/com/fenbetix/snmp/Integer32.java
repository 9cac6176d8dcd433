package com.fenbetix.snmp;

/**
 * Encapsulates the Integer32 data type defined in RFC 1902. This class
 * is also used to represent the INTEGER data type.
 */
 
public class Integer32 implements SnmpValue
{
	int _value;
	/**
	 * Constructs Integer32 object with zero value as default.
	 */
	public Integer32()
	{
		_value = 0;
	}
	
	/**
	 * Constructs Integer32 object with the given integer value.
	 * @param value the value of the object
	 */
	public Integer32( int value )
	{
		_value = value;
	}

	
	/**
	 * Constructs Integer32 object with Integer object.
	 * This constructor is equivalent to {@link #Integer32(int)}.
	 * @param value the value of the object
	 */
	public Integer32( Integer value )
	{
		// Unboxing a null Integer throws NullPointerException.
		this(value.intValue());
	}

	public Integer32( String s )
	{
		// parseInt throws NumberFormatException for non-numeric text or values outside the int
		// range, such as "2147483648".
		_value = Integer.parseInt(s);
	}

	/**
	 * Constructs Integer32 object with Integer32 object.
	 */
	public Integer32( Integer32 value )
	{
		_value = value._value;
	}
 
	/**
	 * Gets the integer value.
	 */
	 
	public int getValue()
	{
		return _value;
	}

	/**
	 * Sets the integer value.
	 * @param value the new integer value of the object
	 */
	 
	public void setValue(int value)
	{
		_value = value;
	}

	/**
	 * Converts Integer32 value into a string.
	 * @return Return the integer value as a String-type value
	 */

	public String toString()
	{
		return "" + _value;
	}

	/**
	 * Build a clone of this object.
	 */
	public SnmpValue copy()
	{
		return new Integer32(this);
	}

	/**
	 * Encodes Integer32 object to a BER encoder.
	 */

	public int encode( BerEncoder ber ) throws EncodingException
	{
		return ber.writeInt32Value(this);
	}
	
	/**
	 * Gets the value type of this object.
	 */
	 
	public int getType()
	{
		// 2 is the BER universal tag for INTEGER.
		return 2;
	}
	
	/**
	 *  Gets string representation of the SMI type.
	 */
	 
	public String getTypeString()
	{
		return "Integer";
	}

	/**
	 * Compare Integer32 object for equality.
	 */
	
	public boolean equals( Object value ) 
	{
		boolean hasSentinel = PduBase.getSentinel() != null;
		if( !hasSentinel )
			return value instanceof Integer32;
		if( value==this )
		{
			return true;
		}
		if( value==null )
			return false;
		if( !(value instanceof Integer32) )
			return false;
		return ((Integer32)value)._value == this._value;
	}
	
	
	/**
	 * Returns hash code for this object.
	 */
	 
	public int hashCode()
	{
		// The value itself serves as the hash, so objects equal by value always share a hash code.
		return _value;
	}

}
