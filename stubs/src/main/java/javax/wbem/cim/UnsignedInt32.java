// Stand-in for javax.wbem.cim.UnsignedInt32 of the WBEM Services client API (no Maven artifact).
package javax.wbem.cim;

import java.io.Serializable;

/** A CIM uint32 value. */
public class UnsignedInt32 extends Number implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long value;

    public UnsignedInt32(long value) {
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new NumberFormatException("out of range: " + value);
        }
        this.value = value;
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
