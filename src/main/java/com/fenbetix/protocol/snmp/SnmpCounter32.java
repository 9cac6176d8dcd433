package com.fenbetix.protocol.snmp;

/**
 * SnmpCounter32 represents Counter32 type in SMIv2. It is a wrapper
 * class for long value whose range is [0, 4294967295].
 * This class is mutable.
 */
public class SnmpCounter32 extends SnmpUnsignedNumber {
    /**
     * Set only on MAX_VALUE, right after it is built; every mutator checks it, so the shared
     * constant cannot be changed.
     */
    boolean immutable = false;
    
    public static final SnmpCounter32 MAX_VALUE = new SnmpCounter32(4294967295L);
    static {
        MAX_VALUE.immutable = true;
    }
    /**
     * Construct a SnmpCounter32 with default value 0
     */
    public SnmpCounter32() {}
    /**
     * Construct a SnmpCounter32 with the initial value set to
     * an unsigned integer represented on String numberStr
     */
    public SnmpCounter32(String numberStr) {
        super(numberStr);
    }
    /**
     * Construct a SnmpCounter32 with the initial value set to 
     * the specified value v
     */
    public SnmpCounter32(long v) {
        super(v);
    }
    /**
     * Construct a new SnmpCounter32 which has the same value
     * as d which must be a SnmpCounter32
     */
    public SnmpCounter32(SnmpCounter32 d) {
        super(d);
    }
    /**
     * Construct a new SnmpCounter32 which has the same value
     * as d
     */
    public SnmpCounter32(SnmpUnsignedNumber d) {
        super(d);
    }
    /**
     * Returns ASN.1 type. For SnmpCounter32, ASN.1 type is 65 (0x41)
     */
    public int getType() {
        return 65;
    }
    /**
     * Returns SMIv2 type name.
     */
    public String getName2() {
        return "Counter32";
    }

    /**
     * Adds to this value
     */
    public synchronized void add(long i) {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
                    "supported for SnmpCounter32.MAX_VALUE");
        }
        value += i;
        // Wraps modulo 2^32 as a Counter32 should. For example, 4294967290 plus 10 gives
        // 4294967300, and subtracting 4294967296 leaves 4. One subtraction covers sums up to
        // 8589934591.
        if (value > 4294967295L) {
            value -= 4294967296L;
        }
    }

    /**
     * Increment this value
     */
    public synchronized void increment() {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
                    "supported for SnmpCounter32.MAX_VALUE");
        }
        value += 1;
        // Incrementing 4294967295 wraps to 0.
        if (value > 4294967295L) {
            value = 0;
        }
    }

    /**
     * Set the value
     * @param v The new value
     */
    public synchronized void setValue(long v) {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
                    "supported for SnmpCounter32.MAX_VALUE");
        }
        super.setValue(v);
    }

    /**
     * Return the string representation of this value
     */
    public String toString() {
        return "" + getValue();
    }

    /**
     * Returns a copy of this data.
     */
    public SnmpDataType copy() {
        return new SnmpCounter32(this);
    }

    /**
     * Encodes this object using <code>enc</code>
     */
    public int encode(PduEncoder enc) throws EncodingException {
        return enc.encode(this);
    }
}
