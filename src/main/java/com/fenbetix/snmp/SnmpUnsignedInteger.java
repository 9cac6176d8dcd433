/*
 * Holds an unsigned 32-bit SNMP value in a long, masking to the low 32 bits on get and set and
 * encoding it as a gauge. Equality and hashing look only at the stored number, so a counter and a
 * gauge with the same value compare equal.
 */
package com.fenbetix.snmp;

public class SnmpUnsignedInteger implements SnmpValue {
    long _value = 0L;
    public static final SnmpUnsignedInteger MAX_VALUE;

    public SnmpUnsignedInteger() {
    }

    public SnmpUnsignedInteger(String text) {
        // Long.parseLong throws NumberFormatException on non-numeric text before the range check
        // runs.
        this(Long.parseLong(text));
    }

    public SnmpUnsignedInteger(long value) {
        if (value < 0L) {
            throw new IllegalArgumentException("Negative number: " + value);
        }
        try {
            // Accepted range is 0 to 0xFFFFFFFF inclusive; 4294967296 is rejected.
            if (value > MAX_VALUE._value) {
                throw new IllegalArgumentException("Too big: " + value);
            }
        }
        catch (IllegalArgumentException illegalArgumentException) {
            throw illegalArgumentException;
        }
        this._value = value & 0xFFFFFFFFL;
    }

    public SnmpUnsignedInteger(SnmpUnsignedInteger o) {
        this._value = o._value;
    }

    public long getValue() {
        return this._value & 0xFFFFFFFFL;
    }

    public void setValue(long value) {
        // Unlike the constructor, this keeps the low 32 bits without complaint: -1 becomes
        // 0xFFFFFFFF and 0x100000005 becomes 5.
        this._value = value & 0xFFFFFFFFL;
    }

    @Override
    public int getType() {
        return 66;
    }

    @Override
    public String getTypeString() {
        return "UnsignedInteger";
    }

    @Override
    public String toString() {
        return "" + this.getValue();
    }

    @Override
    public SnmpValue copy() {
        return new SnmpUnsignedInteger(this);
    }

    @Override
    public int encode(SnmpEncoder snmpEncoder) throws SnmpException {
        return snmpEncoder.encodeGauge(this);
    }

    @Override
    public boolean equals(Object object) {
        String guard = PduBase.getGuard();
        if (guard != null) {
            return object instanceof SnmpUnsignedInteger && ((SnmpUnsignedInteger)object)._value == this._value;
        }
        if (object == this) {
            return true;
        }
        if (object == null || !(object instanceof SnmpUnsignedInteger)) {
            return false;
        }
        return ((SnmpUnsignedInteger)object)._value == this._value;
    }

    @Override
    public int hashCode() {
        return (int)(this._value ^ this._value >> 32);
    }

    static {
        // Filled in directly because the long constructor reads MAX_VALUE, which is still null
        // while this initializer runs.
        MAX_VALUE = new SnmpUnsignedInteger();
        MAX_VALUE._value = 0xFFFFFFFFL;
    }
}
