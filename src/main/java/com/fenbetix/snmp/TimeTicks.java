/*
 * Holds an unsigned tick count built on SnmpUnsignedInteger, adding a readable time string and its
 * own copy and encoder call.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.TimeSpan;

public class TimeTicks extends SnmpUnsignedInteger
{
    public TimeTicks( ) {
    }

    public TimeTicks( long ticks ) {
        super( ticks );
    }

    public TimeTicks( String ticks ) {
        super( ticks );
    }

    public TimeTicks( TimeTicks from ) {
        super( from );
    }

    public int getType( ) {
        return 67;
    }

    public String toString( ) {
        return getValue() + "";
    }

    public String getTimeString( ) {
        return getTimeString( getValue() );
    }

    public static String getTimeString( long ticks ) {
        // Ticks are multiplied by 10 before TimeSpan formats them, so 12345 ticks become
        // TimeSpan(123450). String concatenation supplies its toString.
        return new TimeSpan( 10 * ticks ) + "";
    }

    public String getTypeString( ) {
        return "TimeTicks";
    }

    public SnmpValue copy( ) {
        return new TimeTicks( this );
    }

    public int encode( SnmpEncoder encoder ) throws SnmpException {
        return encoder.encodeTimeTicks( this );
    }


}
