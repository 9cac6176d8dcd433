package com.fenbetix.snmp;

/**
 * This class represents an Gauge32 in SNMP.
 *
 * @see com.fenbetix.snmp.UInteger32
 */
public class Gauge32 extends UInteger32 {
    // is readOnly, can not modified
    boolean readOnly = false;

    /** The maximum value, which is used when Guage32 overflows.*/
    public final static Gauge32 MAX_VALUE = new Gauge32(4294967295L);

    static {
        // MAX_VALUE is a shared constant. Marking it read-only makes inc, dec and setValue throw
        // on it.
        MAX_VALUE.readOnly = true;
    }

    /** Default constructor*/
    public Gauge32() {
        super();
    }

    /**
     * Construction with string presentation.
     * @param strValue a string representation of unsigned long value.
     */
    public Gauge32(String strValue) {
        super(strValue);
    }

    /**
     * Constructor with long value.
     * @param value an 32bit long value
     */
    public Gauge32(long value) {
        super(value);
    }

    /**
     * Copy constructor.
     * @param value a Gauge32 object
     */
    public Gauge32(Gauge32 value) {
        super(value);
    }

    /**
     * Constructor with a copy of UInteger32.
     * @param uinteger32 the UInteger32 to copy
     */
    public Gauge32(UInteger32 uinteger32){
        super(uinteger32);
    }

    /**
     * Get the SNMP type of this object
     * @return 66, the Gauge32 type
     */
    public int getType() {
        // 66 is 0x42, the SNMP application tag for Gauge32.
        return 66;
    }

    /**
     * Get the string representation of this type.
     * @return "Gauge"
     * @see com.fenbetix.snmp.AsnValue#getTypeString()
     */
    public String getTypeString() {
        // Returns "Gauge", not the class name "Gauge32".
        return "Gauge";
    }

    /**
     * Count by a number and take the max value if exceeds.
     * @param n the number
     */
    public void inc(long n) {
        int buildsw = BuildFlags.mode;

        boolean flag = readOnly;
        if(buildsw == 0){
            if(flag) {
                throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
            }
            value += n;
            flag = value > 4294967295L;
        }

        if (flag) {
            // A gauge stays at its maximum instead of wrapping: 4294967290 + 10 becomes
            // 4294967295.
            value = 4294967295L;
        }
    }

    /**
     * Count by 1 and take the max if it exceeds.
     */
    public void inc() {
        int buildsw = BuildFlags.mode;
        boolean flag = readOnly;
        if(buildsw == 0){
            if(flag) {
                throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
            }
            value += 1;
            flag = value > 4294967295L;
        }             

        if (flag) {
            value = 4294967295L;
        }
    }

    /**
     * Reduce by 1 and take the min if it exceeds.
     */
    public void dec() {
        int buildsw = BuildFlags.mode;
        boolean flag = false;
        if(buildsw == 0){
            if(readOnly){
                throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
            }
            value -= 1;
            flag = value < 0;
        }

        if (flag) {
            // Clamps at zero: 0 - 1 becomes 0.
            value = 0;
        }
    }

    /**
     * Reduce by a number and take the min if it exceeds.
     */
    public void dec(int n) {
        int buildsw = BuildFlags.mode;
        boolean flag = false;
        if(buildsw == 0){
             if(readOnly){
                 throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
             }
             value -= n;
             flag = value < 0;
        }

        if (flag) {
            // Clamps at zero: 3 - 5 becomes 0.
            value = 0;
        }
    }

    public void setValue(long value) {
        int buildsw = BuildFlags.mode;
        if(buildsw == 0){
            if(readOnly){
                throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
            }
        }

        super.setValue(value);
    }

    public String toString() {
        return getValue() + "";
    }

    public AsnValue copy() {
        return new Gauge32(this);
    }

    public int encode(BerEncoder buf) throws CryptoException {
        return buf.encodeGauge32(this);
    }
}
