package com.fenbetix.snmp;

/**
  * Unsigned integer.
  */
public class SnmpUnsignedInteger implements SnmpValue
{
  long _value;

  /**
   * The largest unsigned 32-bit value.
   */
  public static final SnmpUnsignedInteger MAX_VALUE = new SnmpUnsignedInteger();

  static
  {
    // This is assigned here rather than through the long constructor, because that constructor's
    // range check reads MAX_VALUE and so cannot be used to build it.
    MAX_VALUE._value = 4294967295L;
  }

  /**
   * Creates a new instance of SnmpUnsignedInteger.
   */
  public SnmpUnsignedInteger()
  {
    _value = 0;
  }

  public SnmpUnsignedInteger(String value)
  {
    // Text that is not a number throws NumberFormatException, and parsed values get the same range
    // check.
    this(Long.parseLong(value));
  }

  public SnmpUnsignedInteger(long value)
  {
    // The accepted range is 0 to 4294967295 inclusive, so 4294967296 is rejected.
    if (value < 0)
      throw new IllegalArgumentException("Negative number: " + value);
    if (value > SnmpUnsignedInteger.MAX_VALUE._value)
      throw new IllegalArgumentException("Too big: " + value);
    _value = value & 0xFFFFFFFFL;
  }

  public SnmpUnsignedInteger(SnmpUnsignedInteger value)
  {
    _value = value._value;
  }

  public long getValue()
  {
    return _value & 0xFFFFFFFFL;
  }

  /**
   * Unlike the constructor, this keeps only the low 32 bits: 4294967296 becomes 0 and -1 becomes
   * 4294967295.
   */
  public void setValue(long value)
  {
    _value = value & 0xFFFFFFFFL;
  }

  public int getType()
  {
    return 66;
  }

  public String getTypeString()
  {
    return "UnsignedInteger";
  }

  public String toString()
  {
    return getValue() + "";
  }

  /**
   * Returns a copy of this SnmpValue.
   * @return a copy of this SnmpValue
   */
  public SnmpValue copy()
  {
    return new SnmpUnsignedInteger(this);
  }

  /**
   * Writes the BER encoding of this object to the ASN.1 output sink.
   * @param encoder IN ASN.1 output sink
   * @return the number of bytes encoded
   * @exception EncodeException thrown if fail to encode
   */
  public int encode(BerEncoder encoder) throws EncodeException
  {
    return encoder.encodeGauge32(this);
  }

  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    if (obj == null || !(obj instanceof SnmpUnsignedInteger))
    {
      return false;
    }
    // Only the value is compared, so a subclass instance equals a base instance holding the same
    // number.
    return ((SnmpUnsignedInteger) obj)._value == _value;
  }

  public int hashCode()
  {
    return (int) (_value ^ (_value >> 32));
  }
}
