package com.fenbetix.snmp;

import com.fenbetix.util.TimeSpan;

/**
 * An object of The class <tt>SnmpTimeTicks</tt> represents a TimeTicks value of SNMP.
 * @see SnmpUnsignedInteger
 */
public class SnmpTimeTicks
  extends SnmpUnsignedInteger
{

  /**
   * Creates a new instance of SnmpTimeTicks.
   */
  public SnmpTimeTicks()
  {
  }

  /**
   * Create a new SnmpTimeTicks with <tt>n</tt> value.
   * @param n long
   */
  public SnmpTimeTicks(long n)
  {
    // The range is limited by the superclass to 0..4294967295 hundredths of a second, which is
    // about 497 days.
    super(n);
  }

  public SnmpTimeTicks(String value)
  {
    super(value);
  }

  /**
   * Copy constructor.
   * @param timeTicks SnmpTimeTicks
   */
  public SnmpTimeTicks(SnmpTimeTicks timeTicks)
  {
    super(timeTicks);
  }

  public int getType()
  {
    return 67;
  }

  public String toString()
  {
    return getValue() + "";
  }

  /**
   * Returns the SnmpTimeTicks value in time string format.
   * @return String
   */
  public String getTimeString()
  {
    // Ticks are hundredths of a second and are multiplied by 10 to give milliseconds. For example,
    // 12345 ticks becomes 123450 ms, which is 2 minutes 3.45 seconds.
    return getTimeString(getValue());
  }

  /**
   * Converts <tt>ticks</tt> to time string format and return it.
   * @param ticks long
   * @return String
   */
  public static String getTimeString(long ticks)
  {
    // ticks are hundredths of a second
    return (new TimeSpan(ticks * 10)).toString();
  }

  public String getTypeString()
  {
    return "TimeTicks";
  }

  /**
   * Returns a copy of this SnmpValue.
   * @return a copy of this SnmpValue
   */
  public SnmpValue copy()
  {
    // Only the value is copied.
    return new SnmpTimeTicks(this);
  }

  /**
   * Writes the BER encoding of this object to the ASN.1 output sink.
   * @param encoder IN ASN.1 output sink
   * @return the number of bytes encoded
   * @exception EncodeException thrown if fail to encode
   */
  public int encode(BerEncoder encoder) throws EncodeException
  {
    return encoder.encodeTimeTicks(this);
  }

}
