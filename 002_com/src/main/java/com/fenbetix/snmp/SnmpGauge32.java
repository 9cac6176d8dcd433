package com.fenbetix.snmp;

/**
 * A Gauge object has a value which is a non-negative integer, which increases and decreases within predetermined range.
 */
public class SnmpGauge32
  extends SnmpUnsignedInteger
{

  /**
   * Creates a new instance of SnmpGauge32.
   */
  public SnmpGauge32()
  {
  }

  public SnmpGauge32(String value)
  {
    super(value);
  }

  public SnmpGauge32(long value)
  {
    super(value);
  }

  /**
   * Copy constructor.
   * @param value SnmpGauge32
   */
  public SnmpGauge32(SnmpGauge32 value)
  {
    // A copy of MAX_VALUE can be modified.
    super(value);
    // note that _isImmutable is not copied here!
  }

  /**
   * Copy constructor.
   * @param value SnmpUnsignedInteger
   */
  public SnmpGauge32(SnmpUnsignedInteger value)
  {
    super(value);
  }

  public int getType()
  {
    return 66;
  }

  public String getTypeString()
  {
    return "Gauge";
  }

  /**
   * Adds value to this gauge. It will be max value for this gauge if the sum is bigger than max value.
   * @param value the value to add
   */
  public void inc(long value)
  {
    if (_isImmutable)
    {
      throw new UnsupportedOperationException(
          "This method is not supported for SnmpGauge32.MAX_VALUE");
    }
    // The value saturates instead of wrapping. For example, 4294967290 + 10 stays at 4294967295.
    _value += value;
    if (_value > 4294967295L)
    {
      _value = 4294967295L;
    }
  }

  /**
   * increases the value of this gauge by 1.
   */
  public void inc()
  {
    if (_isImmutable)
    {
      throw new UnsupportedOperationException(
          "This method is not supported for SnmpGauge32.MAX_VALUE");
    }
    _value += 1;
    if (_value > 4294967295L)
    {
      _value = 4294967295L;
    }
  }

  /**
   * decreases the value of this gauge by 1.
   */
  public void dec()
  {
    if (_isImmutable)
    {
      throw new UnsupportedOperationException(
          "This method is not supported for SnmpGauge32.MAX_VALUE");
    }
    // The value stops at 0 rather than going negative.
    _value -= 1;
    if (_value < 0)
    {
      _value = 0;
    }
  }

  /**
   * decreases the value of this gauge by <tt>value</tt>
   * @param value int
   */
  public void dec(int value)
  {
    if (_isImmutable)
    {
      throw new UnsupportedOperationException(
          "This method is not supported for SnmpGauge32.MAX_VALUE");
    }
    // The value stops at 0. For example, dec(10) from 5 gives 0.
    _value -= value;
    if (_value < 0)
    {
      _value = 0;
    }
  }

  /**
   * set SnmpGauge32's value.
   * @param value long
   */
  public void setValue(long value)
  {
    if (_isImmutable)
    {
      throw new UnsupportedOperationException(
          "This method is not supported for SnmpGauge32.MAX_VALUE");
    }
    // This keeps the low 32 bits rather than saturating, so 4294967296 becomes 0.
    super.setValue(value);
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
    return new SnmpGauge32(this);
  }

  /**
   * Writes the BER encoding of this object to the ASN.1 output sink.
   * @param encoder IN ASN.1 output sink
   * @return the number of bytes encoded
   * @exception EncodeException thrown if fail to encode
   */
  public int encode(BerEncoder encoder) throws EncodeException
  {
    // This is encoded through encodeUnsigned32, while the base class uses encodeGauge32.
    return encoder.encodeUnsigned32(this);
  }

  /**
   * The largest gauge value; this instance cannot be modified.
   */
  public static final SnmpGauge32 MAX_VALUE = new SnmpGauge32(4294967295L);

  /**
   * The field initializer sets false on every instance, MAX_VALUE included, so the flag for
   * MAX_VALUE is set only in the static block below.
   */
  boolean _isImmutable = false;

  /**
   * This runs after MAX_VALUE is built, because static initializers run in textual order.
   */
  static
  {
    SnmpGauge32.MAX_VALUE._isImmutable = true;
  }

}
