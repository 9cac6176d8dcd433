package com.fenbetix.snmp;

/**
  * Counter32.
  */
public class SnmpCounter32 extends SnmpUnsignedInteger
{
  boolean _isImmutable = false;
  /**
   * Building through the long constructor works because the superclass MAX_VALUE already exists.
   * The instance is made read-only in the static block below.
   */
  public static final SnmpCounter32 MAX_VALUE = new SnmpCounter32(4294967295L);

  /**
   * Creates a new instance of SnmpCounter32.
   */
  public SnmpCounter32()
  {
  }

  public SnmpCounter32(String value)
  {
    super(value);
  }

  public SnmpCounter32(long value)
  {
    super(value);
  }

  /**
   * A copy of MAX_VALUE can be modified.
   */
  public SnmpCounter32(SnmpCounter32 value)
  {
    super(value);
    // note that _isImmutable is not copied here!
  }

  public SnmpCounter32(SnmpUnsignedInteger value)
  {
    super(value);
  }

  public int getType()
  {
    return 65;
  }

  public String getTypeString()
  {
    return "Counter32";
  }

  /**
   * The increment and setter methods are synchronized on the instance, so concurrent calls do not
   * lose updates.
   */
  public synchronized void inc(long value)
  {
    if (_isImmutable)
    {
      throw new UnsupportedOperationException(
                                "This method is not supported for SnmpCounter32.MAX_VALUE");
    }
    // The counter wraps modulo 2^32. For example, 4294967290 + 10 gives 4294967300, which becomes
    // 4.
    _value += value;
    if (_value > 4294967295L)
    {
      // wrap around modulo 2^32
      _value = _value - 4294967296L;
    }
  }

  public synchronized void inc()
  {
    if (_isImmutable)
    {
      throw new UnsupportedOperationException(
                                "This method is not supported for SnmpCounter32.MAX_VALUE");
    }
    _value += 1;
    // The counter wraps from 4294967295 to 0.
    if (_value > 4294967295L)
    {
      _value = 0;
    }
  }

  /**
   * set SnmpCounter32's value.
   * @param value long
   */
  public synchronized void setValue(long value)
  {
    if (_isImmutable)
    {
      throw new UnsupportedOperationException(
                                "This method is not supported for SnmpCounter32.MAX_VALUE");
    }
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
    return new SnmpCounter32(this);
  }

  /**
   * Writes the BER encoding of this object to the ASN.1 output sink.
   * @param encoder IN ASN.1 output sink
   * @return the number of bytes encoded
   * @exception EncodeException thrown if fail to encode
   */
  public int encode(BerEncoder encoder) throws EncodeException
  {
    return encoder.encodeCounter32(this);
  }

  static
  {
    SnmpCounter32.MAX_VALUE._isImmutable = true;
  }
}
