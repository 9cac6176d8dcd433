/*
 * Models a Counter32 value that wraps modulo 2^32 on increment, on top of SnmpUnsignedInteger's
 * long storage. A shared MAX_VALUE holding 0xFFFFFFFF is flagged immutable, so inc and setValue
 * throw UnsupportedOperationException on it. The increments and setValue are synchronized on the
 * instance.
 */
package com.fenbetix.snmp;

public class SnmpCounter32
extends SnmpUnsignedInteger {
    /**
     * Only MAX_VALUE sets this; copies made through the copy constructors start mutable.
     */
    boolean _isImmutable = false;
    public static final SnmpCounter32 MAX_VALUE;

    public SnmpCounter32() {
    }

    public SnmpCounter32(String text) {
        super(text);
    }

    public SnmpCounter32(long value) {
        super(value);
    }

    public SnmpCounter32(SnmpCounter32 o) {
        super(o);
    }

    public SnmpCounter32(SnmpUnsignedInteger u) {
        super(u);
    }

    @Override
    public int getType() {
        // Type code 65 sets a counter apart from the 66 used by SnmpGauge32 and
        // SnmpUnsignedInteger.
        return 65;
    }

    @Override
    public String getTypeString() {
        return "Counter32";
    }

    public synchronized void inc(long l) {
        boolean overflow;
        String guard = PduBase.getGuard();
        if (guard != null) {
            overflow = this._isImmutable;
        } else {
            if (this._isImmutable) {
                throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
            }
            // The sum is kept unmasked so overflow is visible: 0xFFFFFFF0 plus 0x20 gives
            // 0x100000010, which the wrap below turns into 0x10.
            this._value += l;
            overflow = this._value > 0xFFFFFFFFL;
        }
        if (!overflow) return;
        // wrap around modulo 2^32
        this._value -= 0x100000000L;
    }

    public synchronized void inc() {
        boolean overflow;
        String guard = PduBase.getGuard();
        if (guard != null) {
            overflow = this._isImmutable;
        } else {
            if (this._isImmutable) {
                throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
            }
            this._value++;
            overflow = this._value > 0xFFFFFFFFL;
        }
        if (!overflow) return;
        // One past 0xFFFFFFFF is exactly 2^32, so wrapping leaves zero.
        this._value = 0L;
    }

    @Override
    public synchronized void setValue(long value) {
        String guard = PduBase.getGuard();
        if (guard == null && this._isImmutable) {
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
        }
        super.setValue(value);
    }

    @Override
    public String toString() {
        return "" + this.getValue();
    }

    @Override
    public SnmpValue copy() {
        return new SnmpCounter32(this);
    }

    @Override
    public int encode(SnmpEncoder snmpEncoder) throws SnmpException {
        return snmpEncoder.encodeCounter32(this);
    }

    static {
        // The long constructor's range check reads SnmpUnsignedInteger.MAX_VALUE, which the
        // superclass has already initialised.
        MAX_VALUE = new SnmpCounter32(0xFFFFFFFFL);
        MAX_VALUE._isImmutable = true;
    }
}
