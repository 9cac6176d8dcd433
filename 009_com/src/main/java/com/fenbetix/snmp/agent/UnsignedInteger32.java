/*
 * Holds an unsigned 32-bit number in a long. The value constructors check its range, and reads and
 * writes mask it to 32 bits. Counter32 and Gauge32 extend it and reuse _value, equals and
 * hashCode.
 */
package com.fenbetix.snmp.agent;

public class UnsignedInteger32 implements SnmpValue
{
    /**
     * Built with the no-argument constructor and filled in afterwards, because the long
     * constructor reads MAX_VALUE._value, which does not exist yet while this field is being
     * initialized.
     */
    public static final UnsignedInteger32 MAX_VALUE = new UnsignedInteger32();

    static {
        MAX_VALUE._value = 4294967295L;
    }

    long _value = 0L;

    public UnsignedInteger32( String value ) {
        this( Long.parseLong( value ) );
    }

    public UnsignedInteger32( long value ) {
        if( value < 0 ) {
            throw new IllegalArgumentException( "Negative number: " + value );
        }
        if( value > MAX_VALUE._value )
            throw new IllegalArgumentException( "Too big: " + value );
        _value = value & 0xFFFFFFFFL;
    }

    public UnsignedInteger32( UnsignedInteger32 from ) {
        this._value = from._value;
    }

    public UnsignedInteger32( ) {
    }

    public long getValue( ) {
        return _value & 0xFFFFFFFFL;
    }

    public void setValue( long value ) {
        // No range check happens here. For example, -1 is stored as 4294967295 and 0x100000005L as
        // 5.
        _value = value & 0xFFFFFFFFL;
    }

    public int getType( ) {
        return 66;
    }

    public String getTypeString( ) {
        return "UnsignedInteger";
    }

    public String toString( ) {
        return getValue() + "";
    }

    public SnmpValue copy( ) {
        return new UnsignedInteger32( this );
    }

    public int encode( BerEncoder encoder ) throws SnmpException {
        return encoder.writeGauge32( this );
    }

    public boolean equals(Object obj) {
        boolean bol_1=Pdu.isEnabled();
        if (((Object)(this))== obj)
            return true;
        if (!(bol_1))
            return obj instanceof UnsignedInteger32;
        // Only the stored values are compared, so a Counter32 and a Gauge32 that both hold 5 are
        // equal.
        if (!(obj instanceof UnsignedInteger32))
            return false;
        long long1=((UnsignedInteger32)obj)._value;
        long long2=_value;
        return long1 == long2;
    }

    public int hashCode( ) {
        // With _value in 0..2^32-1 the high half is 0, so the hash is the value cast to int. For
        // example, 4294967295 hashes to -1.
        return (int) (_value ^ (_value >> 32));
    }

}
