package com.fenbetix.snmp;

/**
 * Encapsulates a NULL value.
 *
 */

public class NullValue implements SnmpValue
{
	/**
	 * A constructor.
	 */
	 
	public NullValue()
	{
	}

	/**
	 * Constructs the NullValue object using another NullValue value. 
	 */
	public NullValue( NullValue value )
	{
	}

	/**
	 * Gets the value type of this object.
	 */
	 
	public int getType()
	{
		// 5 is the BER universal tag for NULL.
		return 5;
	}

	/**
	 *  Gets the SMI type string
	 *  (Snmp Management Information type string).
	 */
	 
	public String getTypeString()
	{
		return "Null";
	}

	/**
	 * Converts the value into a String value. 
	 */

	public String toString()
	{
		// This returns null, not text. String concatenation shows "null", and a method call on the
		// result throws NullPointerException.
		return null;
	}

	/**
	 * Build a clone of this object.
	 */
	public SnmpValue copy()
	{
		return new NullValue( this );
	}

	/**
	 * Encodes the object to the BER encoder object.    
	 */
		 
	public int encode( BerEncoder ber ) throws EncodingException
	{
		return ber.writeNullValue( this );
	}
	
	/**
	 * Compare NullValue object for equality.
	 */
	
	public boolean equals( Object value ) 
	{
		boolean hasSentinel = PduBase.getSentinel() != null;
		if( !hasSentinel )
			return value instanceof NullValue;
		if( value==this )
			return true;
		if( value==null )
			return false;
		// All NullValue instances are equal, which the constant hash code below matches.
		return value instanceof NullValue;
	}
	
	
	/**
	 * Returns hash code for this object.
	 */
	public int hashCode()
	{
		return 1;
	}

	
}
