package com.fenbetix.protocol.snmp;

/**
 * Represents the Opaque data type.
 */
public class OpaqueValue extends OctetStringValue
{

  public OpaqueValue()
  {}

  /**
   * Creates a new OpaqueValue and initializes it with an
   * array of bytes.
   * @param value An octet string in a byte array.
   */
  public OpaqueValue(byte[] value)
  {
    super(value);
  }

  /**
   * Creates a copy of the OpaqueValue.
   * @param other The source OpaqueValue instance.
   */
  public OpaqueValue(OpaqueValue other)
  {
    super(other);
  }

  /**
   * Returns the ASN.1 type ID of the Opaque value.
   * @return the value 68.
   */
  @Override
  public int getType()
  {
    return 68;
  }

  /**
   * Gets the name of data type, "Opaque".
   * @return "Opaque".
   */
  @Override
  public String getName2()
  {
    return "Opaque";
  }


  /**
   * Converts the value to a string representation. The string representation
   * of opaque values is its native type if well known, currently only
   * opaque float value is a well known format.
   */
  @Override
  public String toString()
  {
	boolean C = SnmpPdu2.breakAfterFirst;
    // Only 7-byte values whose first two bytes match are read as a float. Any other value prints
    // as an octet string.
    if (value.length != 7)
    {
      return super.toString();
    }

    if (value[0] != (byte) 0x9f || value[1] != (byte) 0x78)
    {
      return super.toString();
    }

    // check if it's float
    int x = 0;
    // Bytes 3 to 6 are read big-endian as float bits; byte 2 is not examined. For example, 3F 80
    // 00 00 gives 1.0.
    for (int i=0; i<4; i++)
    {
      x = (x << 8) | value[i + 3] & 0xFF;
      if(C)break;
    }

    float f = Float.intBitsToFloat(x);
    return f + "";
  }


  @Override
  public SnmpDataType copy()
  {
    return new OpaqueValue(this);
  }

  /**
   * visitor pattern support
   * @param encoder PduEncoder
   * @return int
   * @throws EncodingException
   */
  public int encode(PduEncoder encoder) throws EncodingException
  {
    return encoder.encodeOpaque(this);
  }
}
