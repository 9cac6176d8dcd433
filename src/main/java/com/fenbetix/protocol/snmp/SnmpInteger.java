/*
 * Wraps a Java int as an SNMP INTEGER value. It reports type 2, the ASN.1 INTEGER tag, and encodes
 * itself by passing itself to PduEncoder.writeInteger. Equality and hash code both use the int
 * value alone, so equal objects hash alike.
 */
package com.fenbetix.protocol.snmp;

public class SnmpInteger implements SnmpDataType {
    int value;

    public SnmpInteger() {
        value=0;
    }

    public SnmpInteger(int v) {
        value = v;
    }

    /**
     * Create from a java.lang.Integer object.
     * @param v value in java.lang.Integer
     */
    public SnmpInteger(Integer v) {
        // A null Integer throws NullPointerException when it is unboxed.
        this(v.intValue());
    }

    public SnmpInteger(String v) {
        // Text that is not a decimal int throws NumberFormatException.
        value = Integer.parseInt(v);
    }

    public SnmpInteger(SnmpInteger copy) {
        value = copy.value;
    }

    public int getValue() {
        return value;
    }

    public void setValue( int v ) {
        value = v;
    }

    public String toString()  {
        return "" + value;
    }

    public SnmpDataType copy() {
        return new SnmpInteger(this);
    }

    public int encode(PduEncoder ber) throws EncodingException {
        // Returns the count that writeInteger reports.
        return ber.writeInteger( this ) ;
    }

    public int getType() {
        return 2 ;
    }

    public String getName2() {
        return "Integer" ;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (obj != null && obj instanceof SnmpInteger) {
            return ((SnmpInteger) obj).value == value;
        }
        else {
            return false;
        }
    }

    public int hashCode() {
        return value;
    }

}
