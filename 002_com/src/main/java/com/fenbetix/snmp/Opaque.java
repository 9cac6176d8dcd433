/*
 * An octet-string value with type code 68 and name "Opaque"; copy uses the copy constructor and
 * encode uses the encoder's opaque routine.
 */
package com.fenbetix.snmp;

public class Opaque extends OctetString
{
    public Opaque()
    {
    }

    public Opaque(byte[] value)
    {
	super(value);
    }

    public Opaque(Opaque opaque )
    {
      super(opaque);
    }

    public Opaque(String s)
    {
	super(s);
    }

    public int getType(){return 68;}
    public String getTypeString(){return "Opaque";}
    public String toString()
    {
		// With no guard set, a 7-byte value starting 0x9f 0x78 has bytes 3 to 6 shifted in
		// big-endian as float bits, so 3F 80 00 00 gives "1.0"; other values print as hex.
		if( ((PduBase.getGuard() == null ? 0 : 1) == 0) && _value.length==7)
		{
			if(_value[0]==(byte)0x9f && _value[1]==(byte)0x78)
			{
				int i = 0;
				int num = 0;
				while(i < 4){
					num = ((num << 8) | (_value[i+3] & 0xff));
				    i++;
				}
				float x = Float.intBitsToFloat(num);
				return ""+x;
			}
		}
		return super.toHexString();
    }

    public SnmpValue copy()
    {
      return new Opaque(this);
    }

    public int encode(BerEncoder enc)throws EncodeException
    {
      return enc.encodeOpaque(this);
    }
}
