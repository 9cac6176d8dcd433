/*
 * Holds a 32-bit unsigned value that saturates instead of wrapping: increments stop at 0xFFFFFFFF
 * and decrements stop at 0. It reuses _value from UnsignedInteger32. Like Counter32, it marks only
 * its own MAX_VALUE constant immutable, so changing that constant throws when Pdu.isDisabled()
 * returns false. Encoding delegates to the BerEncoder's writeUnsigned32.
 */
package com.fenbetix.snmp.agent;

public class Gauge32 extends UnsignedInteger32
{
    /**
     * True only on MAX_VALUE; the constructors and copy() leave it false.
     */
    boolean _isImmutable = false;

    public static final Gauge32 MAX_VALUE = new Gauge32( 0xFFFFFFFFL );

    static {
        MAX_VALUE._isImmutable = true;
    }

    public Gauge32( ) {
    }

    public Gauge32( String value ) {
        super( value );
    }

    public Gauge32( long value ) {
        super( value );
    }

    public Gauge32( Gauge32 from ) {
        super( from );
    }

    public Gauge32( UnsignedInteger32 from ) {
        super( from );
    }

    public int getType( ) {
        return 66;
    }

    public String getTypeString( ) {

        return "Gauge";
    }

    public void inc( long incr ) {
        boolean bol_1=Pdu.isDisabled();
        if( !(bol_1) ) {
            if( _isImmutable ) {
                throw new UnsupportedOperationException(
                    "This method is not supported for SnmpGauge32.MAX_VALUE" );
            }
            // A sum above the maximum is clamped. For example, 0xFFFFFFF0 plus 0x20 leaves
            // 0xFFFFFFFF.
            _value += incr;
            if( _value <= 0xFFFFFFFFL ) {
                return;
            }
        } else if( !_isImmutable ) {
            return;
        }
        _value = 0xFFFFFFFFL;
    }

    public void inc( ) {
        boolean bol_1=Pdu.isDisabled();
        if( !(bol_1) ) {
            if( _isImmutable ) {
                throw new UnsupportedOperationException(
                    "This method is not supported for SnmpGauge32.MAX_VALUE" );
            }
            // Stepping past 0xFFFFFFFF is pinned back to 0xFFFFFFFF below.
            _value++;
            if( _value <= 0xFFFFFFFFL ) {
                return;
            }
        } else if( !_isImmutable ) {
            return;
        }
        _value = 0xFFFFFFFFL;
    }

    public void dec( ) {
        boolean bol_1=Pdu.isDisabled();
        if( !(bol_1) ) {
            if( _isImmutable ) {
                throw new UnsupportedOperationException(
                    "This method is not supported for SnmpGauge32.MAX_VALUE" );
            }
            // Going from 0 to -1 fails this check, and the value is reset to 0 below.
            _value--;
            if( _value >= 0 ) {
                return;
            }
        } else if( !_isImmutable ) {
            return;
        }
        _value = 0;
    }


    public void dec( int decr ) {
        boolean bol_1=Pdu.isDisabled();

        if( !(bol_1) ) {
            if( _isImmutable ) {
                throw new UnsupportedOperationException(
                    "This method is not supported for SnmpGauge32.MAX_VALUE" );
            }

            // decr can exceed the current value. For example, 5 minus 8 gives -3, which is raised
            // to 0.
            _value -= decr;

            if( _value >= 0 ) {
                return;
            }
        } else if( !_isImmutable ) {
            return;
        }
        _value = 0;
    }

    public void setValue( long val ) {
        boolean bol_1=Pdu.isDisabled();
        if( (!(bol_1)) && _isImmutable ) {
            throw new UnsupportedOperationException(
                "This method is not supported for SnmpGauge32.MAX_VALUE" );
        }

        // Unlike inc and dec, this does not clamp; the superclass keeps only the low 32 bits.
        super.setValue( val );
    }

    public String toString( ) {
        return getValue() + "";
    }

    public SnmpValue copy( ) {
        return new Gauge32( this );
    }

    public int encode( BerEncoder encoder ) throws SnmpException {
        return encoder.writeUnsigned32( this );
    }

}
