/*
 * Holds a 32-bit unsigned count that wraps past 0xFFFFFFFF on increment, built on
 * UnsignedInteger32, which keeps the number in the long field _value. The increment and setValue
 * methods are synchronized. When Pdu.isEnabled() is true, they refuse to change the shared
 * MAX_VALUE constant. Encoding goes through the BerEncoder's writeCounter32.
 */
package com.fenbetix.snmp.agent;

public class Counter32 extends UnsignedInteger32
{
    /**
     * Set to true only for MAX_VALUE, in the static block. Every constructor leaves it false, so
     * copy() of MAX_VALUE gives a mutable counter.
     */
    boolean _isImmutable = false;

    public static final Counter32 MAX_VALUE = new Counter32( 0xFFFFFFFFL );

    static {
        MAX_VALUE._isImmutable = true;
    }

    public Counter32( ) {
    }

    public Counter32( String value ) {
        super( value );
    }

    public Counter32( long value ) {
        super( value );
    }

    public Counter32( Counter32 from ) {
        super( from );
    }

    public Counter32( UnsignedInteger32 from ) {
        super( from );
    }

    public int getType( ) {
        return 65;
    }

    public String getTypeString( ) {
        return "Counter32";
    }

    public synchronized void inc( long incr ) {
        boolean bol_1=Pdu.isEnabled();
        if( bol_1 ) {
            if( _isImmutable ) {
                throw new UnsupportedOperationException(
                    "This method is not supported for SnmpCounter32.MAX_VALUE" );
            }
            _value += incr;
            // Wrapping is a single subtraction of 2^32. For example, 0xFFFFFFFE plus 3 gives
            // 0x100000001, which the line below turns into 1.
            if( _value <= 0xFFFFFFFFL ) {
                return;
            }
        } else if( !_isImmutable ) {
            return;
        }
        // wrap around past the 32-bit maximum
        _value -= 0x100000000L;
    }

    public synchronized void inc( ) {
        boolean bol_1=Pdu.isEnabled();
        if( bol_1 ) {
            if( _isImmutable ) {
                throw new UnsupportedOperationException(
                    "This method is not supported for SnmpCounter32.MAX_VALUE" );
            }
            _value += 1;
            // Stepping from 0xFFFFFFFF to 0x100000000 fails this check, and the counter restarts
            // at 0 below.
            if( _value <= 0xFFFFFFFFL ) {
                return;
            }
        } else if( !_isImmutable ) {
            return;
        }
        _value = 0;
    }

    public synchronized void setValue( long val ) {
        boolean bol_1=Pdu.isEnabled();
        if( bol_1 && _isImmutable ) {
            throw new UnsupportedOperationException(
                "This method is not supported for SnmpCounter32.MAX_VALUE" );
        }

        // The superclass keeps only the low 32 bits of val rather than rejecting an out-of-range
        // value.
        super.setValue( val );
    }

    public String toString( ) {
        return getValue() + "";
    }

    public SnmpValue copy( ) {
        return new Counter32( this );
    }

    public int encode( BerEncoder encoder ) throws SnmpException {
        return encoder.writeCounter32( this );
    }
}
