package com.fenbetix.protocol.snmp;

import java.math.BigInteger;

/**
 * SnmpCounter64 represents Counter64 object type in SMIv2. It is
 * a wrapper class for BigInteger, whose range is
 * [0, 18446744073709551615]. SnmpCounter64 is not derived from
 * BigInteger but only has a reference to BigInteger.
 * This class is mutable and not thread safe.
 */
public class SnmpCounter64 implements SnmpDataType {
    /**
     * Held as a BigInteger because values above 9223372036854775807 do not fit in a long.
     */
    BigInteger value;
    boolean immutable = false;
    
    /**
     * Built through the no-arg constructor because the BigInteger constructor compares against
     * MAX_VALUE.value, which is still null while this field is being initialised.
     */
    public static final SnmpCounter64 MAX_VALUE = new SnmpCounter64();
    static {
        MAX_VALUE.value = new BigInteger("18446744073709551615");
        // Marked immutable so that add, increment, setValue and setBigValue throw instead of
        // changing the shared constant.
        MAX_VALUE.immutable = true;
    }
    
    /**
     * Construct a Counter64 with default value 0
     */
    public SnmpCounter64() {
        value = BigInteger.valueOf(0L);
        value.clearBit(65);
    }
    /**
     * Construct a Counter64 with the initial value set to
     * the parameter <code>v</code> whose range must be between 0 and 
     * 9223372036854775807
     */
    public SnmpCounter64(long v) {
        if (v < 0) {
            throw new IllegalArgumentException("Negative number");
        }
        // v is already non-negative here, so the mask leaves it unchanged.
        value = BigInteger.valueOf(v & 0x7FFFFFFFFFFFFFFFL);
        value.clearBit(65);
    }
    /**
     * Construct a SnmpCounter64 with the initial value set to a
     * BigInteger
     */
    public SnmpCounter64(BigInteger b) {
        // The caller's BigInteger is kept as it is. A null b throws a NullPointerException at the
        // compareTo call below.
        value = b;
        if (value.compareTo(BigInteger.valueOf(0L)) < 0) {
            throw new IllegalArgumentException("Negative number: " + b);
        }
        if (value.compareTo(MAX_VALUE.value) > 0) {
            throw new IllegalArgumentException("Too big: " + b);
        }
        value.clearBit(65);
    }
    /**
     * Construct a SnmpCounter64 with the initial value set to
     * an unsigned integer represented on String <code>numberStr</code>. 
     * It is useful to set initial value with a number greater than 9223372036854775807.
     */
    public SnmpCounter64(String numberStr) {
        this(new BigInteger(numberStr));
    }
    /**
     * Construct a new SnmpCounter64 which has the same value
     * as <code>d</code> which must be a SnmpCounter64
     */
    public SnmpCounter64(SnmpCounter64 d) {
        this.value = new BigInteger(d.value.toByteArray());
        value.clearBit(65);
    }
    /**
     * Returns a reference to the internal stored value.
     */
    public BigInteger getValue() {
        // BigInteger is immutable, so callers cannot alter the counter through this reference.
        return value;
    }

    /**
     * Adds to this value
     */
    public void add(long i) {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
                "supported for SnmpCounter64.MAX_VALUE");
        }
        // The mask drops the sign bit, so a negative i is added as a large positive number. For
        // example, -1 adds 9223372036854775807.
        BigInteger s = BigInteger.valueOf(i & 0x7FFFFFFFFFFFFFFFL);
        value = value.add(s);
        // Overflow resets the counter to 0 instead of wrapping: 18446744073709551614 plus 5 gives
        // 0, not 3.
        if (value.compareTo(MAX_VALUE.value) > 0) {
            value = BigInteger.ZERO;
        }
        value.clearBit(65);
    }    
    /**
     * Increment this value
     */
    public void increment() {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
                "supported for SnmpCounter64.MAX_VALUE");
        }
        value = value.add(BigInteger.ONE);
        if (value.compareTo(MAX_VALUE.value) > 0) {
            value = BigInteger.ZERO;
        }
        value.clearBit(65);
    }

    /**
     * Set the value
     * @param v The new value
     */
    public void setValue(long v) {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
                "supported for SnmpCounter64.MAX_VALUE");
        } 
        // This uses the same mask as add, so a negative v is stored as v plus 2^63. For example,
        // -1 becomes 9223372036854775807.
        value = BigInteger.valueOf(v & 0x7FFFFFFFFFFFFFFFL);
        value.clearBit(65);
    }

    /**
     * Set the value
     * @param v The new value
     */
    public void setBigValue(BigInteger v) {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
                "supported for SnmpCounter64.MAX_VALUE");
        }
        // A null v throws a NullPointerException here, before any change is made.
        value = new BigInteger(v.toByteArray());
        value.clearBit(65);
    }

    /**
     * Return the string representation of this value
     */
    public String toString() {
        return "" + getValue();
    }
    /**
     * Returns the ASN.1 type of this SnmpDataType as int value, 70 (0x46) for Counter64
     */
    public int getType() {
        return 70;
    }

    /**
     * Returns SMIv2 type name.
     */
    public String getName2() {
        return "Counter64";
    }
    /** 
     * Returns a copy of this SnmpDataType.
     */
    public SnmpDataType copy() {
        return new SnmpCounter64(this);
    }
    /**
     * Encodes this object using <code>enc</code>
     */
    public int encode(PduEncoder enc) throws EncodingException {
        return enc.encode(this);
    }
    /** 
     * Returns <code>true</code> if the compared object is an SnmpCounter64
     * and it has the same value as this object.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof SnmpCounter64)) {
            return false;
        }
        SnmpCounter64 dd = (SnmpCounter64)obj;
        // Only the numeric value is compared, so a mutable counter holding the maximum equals
        // MAX_VALUE.
        return value.equals(dd.value);
    }
    /**
     * Returns the hashcode.
     */
    public int hashCode() {
        // The hash is taken from the value alone, matching equals.
        return value.hashCode();
    }
}
