package com.fenbetix.protocol.snmp;

/**
 * Base of the unsigned 32-bit SMI types (Counter32, Gauge32, TimeTicks): a long value in the
 * range [0, 4294967295].
 */
public abstract class SnmpUnsignedNumber implements SnmpDataType
{
    protected long value = 0L;

    public SnmpUnsignedNumber()
    {
    }

    public SnmpUnsignedNumber(String numberStr)
    {
        this(Long.parseLong(numberStr.trim()));
    }

    /**
     * Accepts 0 to 4294967295 and throws IllegalArgumentException outside that range.
     */
    public SnmpUnsignedNumber(long v)
    {
        if (v < 0L) {
            throw new IllegalArgumentException("Negative number: " + v);
        }
        if (v > 4294967295L) {
            throw new IllegalArgumentException("Too big: " + v);
        }
        this.value = v;
    }

    public SnmpUnsignedNumber(SnmpUnsignedNumber d)
    {
        this.value = d.value;
    }

    public long getValue()
    {
        return value & 0xFFFFFFFFL;
    }

    public long longValue()
    {
        return getValue();
    }

    /**
     * Truncates to 32 bits: -1 becomes 4294967295.
     */
    public void setValue(long v)
    {
        this.value = v & 0xFFFFFFFFL;
    }

    @Override
    public String toString()
    {
        return "" + getValue();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return ((SnmpUnsignedNumber) obj).value == value;
    }

    @Override
    public int hashCode()
    {
        return (int) (value ^ (value >>> 32));
    }
}
