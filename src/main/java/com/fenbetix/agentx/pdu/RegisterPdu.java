/*
 * Models the register operation: a subtree OID with timeout, priority, range sub-identifier and
 * upper bound, encoded as the common header followed by the payload. The payload length starts at
 * 8, and when _toUpdatePayloadLength is set the setters keep it in step with the fields. The full
 * constructor passes its arguments through those setters, so the length matches the bytes getBytes
 * produces.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.protocol.snmp.agentx.Oid;
import com.fenbetix.util.Logger2;

/**
 * The Register-PDU provides the arguments of the register AgentX operation.
 */
public class RegisterPdu extends SnmpPdu {

    /**
     * The OID that is to be registered
     */
    protected Oid _subtree = new Oid();
    /**
     * Range sub-identifier; when above zero the upper bound is encoded as well
     */
    protected int _rangeSubID = 0;
    protected int _timeout;

    protected int _priority = 127;
    /**
     * setUpperBound leaves the payload length alone; setRangeSubID accounts for the bound's bytes.
     */
    protected long _upperBound;


    public RegisterPdu() {
        this.setType(REGISTER_PDU);
        this.setPayloadLength(8);
    }

    public RegisterPdu(Oid subtree, int range_subid, long upper_bound, int priority, int timeout, String context) {
        String guard = SnmpPdu.getGuard();
        this.setType(REGISTER_PDU);
        this.setPayloadLength(8);
        this.setSubtree(subtree);
        this.setPriority(priority);
        this.setTimeout(timeout);
        this.setRangeSubID(range_subid);
        this.setUpperBound(upper_bound);
        String trimmed;
        block3:
        {
            block2:
            {
                trimmed = context;
                if (guard == null) break block2;
                if (context == null) break block3;
                trimmed = context.trim();
            }
            // only a non-blank context is set
            if (trimmed.length() <= 0) break block3;
            // The caller's string is stored as given, not the trimmed copy, so surrounding spaces
            // are kept.
            this.setContext(context);
        }
        if (Logger2.isDisabled()) return;
        SnmpPdu.setGuard("DAdfXc");
    }

    protected byte[] getPayloadBytes() {
        String guard = SnmpPdu.getGuard();
        // Four leading bytes: timeout, priority and range sub-identifier, each cut to its low
        // byte, then a zero reserved byte.
        byte[] header = new byte[]{(byte) _timeout, (byte) _priority, (byte) _rangeSubID, (byte) 0x00};
        byte[] bytes = concat(header, this.encodeOid(_subtree));
        if (guard != null) {
            // A zero or negative range sub-identifier leaves the upper bound out entirely.
            if (_rangeSubID > 0) {
                bytes = concat(bytes, this.toBytes(_upperBound));
            }
        }
        return bytes;
    }

    @Override
    public byte[] getBytes() {
        return concat(encodeHeader(), getPayloadBytes());
    }


    public void setRangeSubID(int range_subid) {
        int n;
        String guard = SnmpPdu.getGuard();
        RegisterPdu registerPdu = this;
        block8:
        {
            if (guard == null) break block8;
            if (!registerPdu._toUpdatePayloadLength) break block8;
            // The length changes only when the value crosses between zero and positive, judged
            // against the old value, which is why the store comes last: 0 to 5 adds 4, 5 to 7
            // changes nothing, 7 to 0 removes 4, and a negative value changes nothing.
            block7:
            {
                n = range_subid;
                if (n <= 0) break block7;
                n = this._rangeSubID;
                if (n != 0) break block7;
                this.setPayloadLength(this.getPayloadLength() + 4);
            }
            n = range_subid;
            if (n != 0) break block8;
            n = registerPdu._rangeSubID;
            if (n > 0) {
                this.setPayloadLength(this.getPayloadLength() - 4);
            }
        }
        registerPdu._rangeSubID = range_subid;
    }

    public int getRangeSubid() {
        return _rangeSubID;
    }

    public void setPriority(int n) {
        String guard = SnmpPdu.getGuard();
        if (guard == null) return;
        // Values above 256 are rejected, and only the low byte reaches the payload.
        if (n > 256) {
            throw new IllegalArgumentException("Argument too big");
        }
        this._priority = n;
    }

    public int getPriority() {
        return _priority;
    }

    public void setUpperBound(long upperBound) {
        this._upperBound = upperBound;
    }

    public long getUpperBound() {
        return _upperBound;
    }

    public void setSubtree(Oid subtree) {
        String guard = SnmpPdu.getGuard();
        RegisterPdu registerPdu = this;
        block3:
        {
            block2:
            {
                if (guard == null) break block2;
                if (!registerPdu._toUpdatePayloadLength) break block3;
                // Four bytes per sub-identifier of difference, e.g. swapping a 2-sub-identifier
                // OID for a 5-sub-identifier one adds 12; subtree must be non-null here because
                // its length is read.
                this.setPayloadLength(this.getPayloadLength() + subtree.getLength() * 4 - this._subtree.getLength() * 4);
            }
            registerPdu = this;
        }
        registerPdu._subtree = subtree;
    }

    public Oid getSubtree() {
        return _subtree;
    }

    public void setTimeout(int n) {
        String guard = SnmpPdu.getGuard();
        if (guard == null) return;
        if (n > 256) {
            throw new IllegalArgumentException("Timeout is too big:" + n);
        }
        this._timeout = n;
    }

    public long getTimeout() {
        return _timeout;
    }
}
