package com.fenbetix.snmp;

/**
 * This class represents an Counter32 in SNMP.
 *
 * @see com.fenbetix.snmp.UInteger32
 *
 */
public class Counter32 extends UInteger32 {
    // is readOnly, can not modified
    boolean readOnly = false;

    /** The maximum value, which is used when Counter32 overflows.*/
    public final static Counter32 MAX_VALUE = new Counter32(4294967295L);

    static {
        // MAX_VALUE is a shared constant. Marking it read-only makes inc and setValue throw on it.
        MAX_VALUE.readOnly = true;
    }

    /** Default constructor*/
    public Counter32() {
        super();
    }

    /**
     * Construction with string presentation.
     * @param strValue a string representation of unsigned long value.
     */
    public Counter32(String strValue) {
        super(strValue);
    }

    /**
     * Constructor with long value.
     * @param value an 32bit long value
     */
    public Counter32(long value) {
        super(value);
    }

    /**
     * Copy constructor.
     * @param value a Counter32 object
     */
    public Counter32(Counter32 value) {
        super(value);
    }

    /**
     * Constructor with a copy of UInteger32.
     * @param value the UInteger32 to copy
     */
    public Counter32(UInteger32 value) {
        super(value);
    }

    /**
     * Get the SNMP type of this object
     * @return 65, the Counter32 type
     */
    public int getType() {
        // 65 is 0x41, the SNMP application tag for Counter32.
        return 65;
    }

    /**
     * Get the string representation of this type.
     * @return "Counter32"
     * @see com.fenbetix.snmp.AsnValue#getTypeString()
     */
    public String getTypeString() {
        return "Counter32";
    }

    /**
     * Count by a number and if exceed max count value truncate it.
     * @param n the number
     */
    public synchronized void inc(long n) {
        int buildsw = BuildFlags.mode;
        
        boolean flag = readOnly;
        if(buildsw == 0){
            if(flag){
                throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
            }
            value += n;
            flag = value > 4294967295L;
        }

        if (flag) {
            // A sum over 4294967295 has that amount subtracted once: 4294967290 + 10 = 4294967300
            // becomes 5.
            value -= 4294967295L;
        }
    }

    /**
     * Count by 1 and truncate it if value exceed max count value.
     */
    public synchronized void inc() {
        int buildsw = BuildFlags.mode;
        boolean flag = readOnly;
        if(buildsw == 0){
            if(flag){
                throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
            }
            value += 1;
            flag = value > 4294967295L;
        }

        if (flag) {
            // Stepping past the maximum restarts at 0, so 4294967295 + 1 becomes 0.
            value = 0;
        }
    }

    public synchronized void setValue(long value) {
        int buildsw = BuildFlags.mode;
        if(buildsw == 0){
            // Guards the shared MAX_VALUE. A copy made with copy() or the copy constructor starts
            // with readOnly false and can be changed.
            if(readOnly){
                throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
            }
        }

        super.setValue(value);
    }

    public String toString() {
        return getValue() + "";
    }

    public AsnValue copy() {
        return new Counter32(this);
    }

    public int encode(BerEncoder buf) throws CryptoException {
        return buf.encodeCounter32(this);
    }
}
