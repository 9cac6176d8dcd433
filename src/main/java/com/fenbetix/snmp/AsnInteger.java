/*
 * Wraps a mutable 32-bit int as an SNMP Integer of type 2, with value-based equality and copying,
 * and encodes through the encoder's integer routine.
 */
package com.fenbetix.snmp;

public class AsnInteger
implements SnmpValue {
    int _value;

    public AsnInteger() {
        this._value = 0;
    }

    public AsnInteger(int value) {
        this._value = value;
    }

    /**
     * Unboxes the argument, so a null Integer throws NullPointerException.
     */
    public AsnInteger(Integer value) {
        this(value.intValue());
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric text or for values outside the
     * int range.
     */
    public AsnInteger(String text) {
        this._value = Integer.parseInt(text);
    }

    public AsnInteger(AsnInteger asnInteger) {
        this._value = asnInteger._value;
    }

    public int getValue() {
        return this._value;
    }

    public void setValue(int value) {
        this._value = value;
    }

    public String toString() {
        return "" + this._value;
    }

    @Override
    public SnmpValue copy() {
        return new AsnInteger(this);
    }

    @Override
    public int encode(SnmpEncoder snmpEncoder) throws SnmpException {
        return snmpEncoder.encodeIntegerValue(this);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getTypeString() {
        return "Integer";
    }

    /**
     * Two instances are equal when their ints match, and hashCode returns that int, so equal
     * objects hash alike.
     */
    @Override
    public boolean equals(Object object) {
        String string = PduBase.getGuard();
        if (string == null) {
            if (object == this) {
                return true;
            }
            if (object == null) {
                return false;
            }
        }
        boolean bl = object instanceof AsnInteger;
        if (string == null) {
            if (!bl) return false;
            bl = ((AsnInteger)object)._value == this._value;
        }
        return bl;
    }

    @Override
    public int hashCode() {
        return this._value;
    }
}
