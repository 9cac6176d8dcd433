package com.fenbetix.protocol.snmp;

/**
 * SnmpGauge32 represents Gauge32 type in SMIv2. It is a wrapper
 * class for long value whose range is [0, 4294967295].
 * This class is mutable and not thread safe.
 */
public class SnmpGauge32 extends SnmpUnsignedNumber {
    
    /**
     * Set only on MAX_VALUE, right after it is built; every mutator checks it, so the shared
     * constant cannot be changed.
     */
    boolean immutable = false;
    public static final SnmpGauge32 MAX_VALUE = new SnmpGauge32(4294967295L);
    static {
        MAX_VALUE.immutable = true;
    }
    /**
     * Construct a SnmpGauge32 with default value 0
     */
    public SnmpGauge32() {
    }
    /**
     * Construct a SnmpGauge32 with the initial value set to
     * an unsigned integer represented on String numberStr
     */
    public SnmpGauge32(String numberStr) {
        super(numberStr);
    }
    /**
     * Construct a SnmpGauge32 with the initial value set to 
     * the specified value
     */
    public SnmpGauge32(long value) {
        super(value);
    }
    /**
     * Construct a new SnmpGauge32 which has the same value
     * as <code>d</code> which must be a SnmpGauge32
     */
    public SnmpGauge32(SnmpGauge32 d) {
        super(d);
    }
    /**
     * Constructs an SnmpGauge32 where value will be copied from the other
     * SnmpUnsignedNumber object
     */
    public SnmpGauge32(SnmpUnsignedNumber d) {
        super(d);
    }
    /**
     * Returns ASN.1 type. For SnmpGauge32, ASN.1 type is 66 (0x42)
     */
    public int getType() {
        return 66;
    }
    /**
     * Returns SMIv2 type name.
     */
    public String getName2() {
        return "Gauge";
    }
    
    /**
     * Adds to this value
     */
    public void add(long i) {
        // Unlike in SnmpCounter32, none of these mutators is synchronized, so concurrent writers
        // need outside locking.
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
            "supported for SnmpGauge32.MAX_VALUE");
        }
        value += i;
        // A gauge saturates at the maximum instead of wrapping: 4294967290 plus 10 gives
        // 4294967295.
        if (value > 4294967295L) {
            value = 4294967295L;
        }
    }    
    /**
     * Increment this value
     */
    public void increment() {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
            "supported for SnmpGauge32.MAX_VALUE");
        }
        value += 1;
        // Incrementing 4294967295 leaves it at 4294967295.
        if (value > 4294967295L) {
            value = 4294967295L;
        }
   }

    /**
     * Decrement this value
     */
    public void decrement() {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
            "supported for SnmpGauge32.MAX_VALUE");
        } 
        value -= 1;
        // The value floors at 0, so decrementing 0 leaves 0.
        if (value < 0) {
            value = 0;
        }
    }

    /**
     * Subtracts v from this value
     */
    public void subtract(int v) {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
            "supported for SnmpGauge32.MAX_VALUE");
        }
        value -= v;
        // The value floors at 0: 3 minus 5 gives 0.
        if (value < 0) {
            value = 0;
        }
    }

    /**
     * Set the value
     * @param v The new value
     */
    public void setValue(long v) {
        if (immutable) {
            throw new UnsupportedOperationException("This method is not " +
            "supported for SnmpGauge32.MAX_VALUE");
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
        return new SnmpGauge32(this);
    }

    /**
     * Encodes this SnmpGauge32 using the specified encoder.
     */
    public int encode(PduEncoder enc) throws EncodingException {
        return enc.encode(this);
    }
}
