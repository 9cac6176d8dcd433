/*
 * Models a Gauge32 value that saturates: increments clamp at 0xFFFFFFFF and decrements clamp at
 * zero, using SnmpUnsignedInteger's long field to detect crossing either bound. A shared MAX_VALUE
 * holding 0xFFFFFFFF is flagged immutable, so inc, dec and setValue throw
 * UnsupportedOperationException on it. Unlike SnmpCounter32, none of these methods is
 * synchronized, so a read-modify-write on one instance from several threads is not atomic.
 */
package com.fenbetix.snmp;

public class SnmpGauge32
extends SnmpUnsignedInteger {
    /**
     * Only MAX_VALUE sets this flag; copies made through the copy constructors start mutable.
     */
    boolean _isImmutable = false;
    public static final SnmpGauge32 MAX_VALUE;

    public SnmpGauge32() {
    }

    public SnmpGauge32(String text) {
        super(text);
    }

    public SnmpGauge32(long value) {
        super(value);
    }

    public SnmpGauge32(SnmpGauge32 o) {
        super(o);
    }

    public SnmpGauge32(SnmpUnsignedInteger u) {
        super(u);
    }

    @Override
    public int getType() {
        return 66;
    }

    @Override
    public String getTypeString() {
        // Reports Gauge rather than Gauge32, while the type code 66 matches SnmpUnsignedInteger.
        return "Gauge";
    }

    public void inc(long value) {
        boolean aboveMax;
        String guard = PduBase.getGuard();
        if (guard != null) {
            aboveMax = this._isImmutable;
        } else {
            if (this._isImmutable) {
                throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
            }
            // Example: 0xFFFFFFF0 plus 0x20 gives 0x100000010, above the cap, so the value is
            // pinned to 0xFFFFFFFF rather than wrapping to 0x10.
            this._value += value;
            aboveMax = this._value > 0xFFFFFFFFL;
        }
        if (!aboveMax) return;
        // a gauge sticks at its maximum instead of wrapping
        this._value = 0xFFFFFFFFL;
    }

    public void inc() {
        boolean aboveMax;
        String guard = PduBase.getGuard();
        if (guard != null) {
            aboveMax = this._isImmutable;
        } else {
            if (this._isImmutable) {
                throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
            }
            this._value++;
            aboveMax = this._value > 0xFFFFFFFFL;
        }
        if (!aboveMax) return;
        this._value = 0xFFFFFFFFL;
    }

    public void dec() {
        String guard = PduBase.getGuard();
        if (guard != null) return;
        if (this._isImmutable) {
            throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
        }
        // The long field can briefly hold -1, which lets the floor check see the underflow.
        this._value--;
        if (this._value >= 0L) return;
        this._value = 0L;
    }

    public void dec(int amount) {
        String guard = PduBase.getGuard();
        if (guard != null) return;
        if (this._isImmutable) {
            throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
        }
        // Example: value 3 minus 5 gives -2, which is clamped to 0.
        this._value -= (long)amount;
        if (this._value >= 0L) return;
        this._value = 0L;
    }

    @Override
    public void setValue(long value) {
        String guard = PduBase.getGuard();
        if (guard == null && this._isImmutable) {
            throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
        }
        super.setValue(value);
    }

    @Override
    public String toString() {
        return "" + this.getValue();
    }

    @Override
    public SnmpValue copy() {
        return new SnmpGauge32(this);
    }

    @Override
    public int encode(SnmpEncoder snmpEncoder) throws SnmpException {
        return snmpEncoder.encodeGauge(this);
    }

    static {
        // The long constructor range-checks against SnmpUnsignedInteger.MAX_VALUE, which is ready
        // because the superclass initialises first.
        MAX_VALUE = new SnmpGauge32(0xFFFFFFFFL);
        MAX_VALUE._isImmutable = true;
    }
}
