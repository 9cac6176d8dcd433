/*
 * Builds a registration PDU whose payload is a four-byte block (timeout, priority, range sub-id
 * and a zero byte), then the encoded subtree OID, then a four-byte upper bound when a range sub-id
 * is set. While _toUpdatePayloadLength is set, the setters keep the inherited payload length in
 * step with that layout, so the length starts at 8 and grows or shrinks as the subtree and range
 * sub-id change. The full constructor goes through the setters, so its arguments get the same
 * bounds checks and length updates.
 */
package com.fenbetix.snmp.pdu;

public class RegisterPdu extends SnmpPdu {
    protected ObjectId _subtree;
    protected int _rangeSubID;
    protected long _upperBound;
    protected int _priority;
    protected int _timeout;
    
    /**
     * Priority defaults to 127 and the subtree to a default ObjectId, while timeout and upper
     * bound keep their zero defaults.
     */
    public RegisterPdu() {
        this._subtree = new ObjectId();
        this._rangeSubID = 0;
        this._priority = 127;
        this.setType(REGISTER_PDU);
        this.setPayloadLength(8L);
    }
    
    public RegisterPdu(final ObjectId subtree, final int rangeSubID, final long upperBound, final int priority, final int timeout, final String context) {
        final boolean b = SnmpPdu.isLoaded();
        this._subtree = new ObjectId();
        this._rangeSubID = 0;
        this._priority = 127;
        this.setType(REGISTER_PDU);
        this.setPayloadLength(8L);
        // The subtree is set first, so its length adjustment is measured against the default
        // ObjectId assigned just above.
        this.setSubtree(subtree);
        this.setPriority(priority);
        this.setTimeout(timeout);
        this.setRangeSubID(rangeSubID);
        this.setUpperBound(upperBound);
        // A null context is treated as empty. When isLoaded() is true, a null context returns
        // early and otherwise the trimmed text decides, so a context of only spaces sets none,
        // while a non-blank one is passed to setContext untrimmed.
        String trimmed = context == null ? "" : context;
        if (b) {
            if (context == null) {
                return;
            }
            trimmed = context.trim();
        }
        if (trimmed.length() > 0) {
            this.setContext(context);
        }
    }
    
    /**
     * Each of the first four fields is cast to a byte, keeping its low eight bits. The upper bound
     * is appended only when isLoaded() is true and the range sub-id is positive, matching the 4
     * bytes setRangeSubID adds to the length.
     */
    protected byte[] getPayloadBytes() {
        final boolean b = SnmpPdu.isLoaded();
        byte[] array = { (byte)this._timeout, (byte)this._priority, (byte)this._rangeSubID, 0 };
        array = concatBytes(array, encodeObjectId(this._subtree));
        if (b) {
            if (this._rangeSubID > 0) {
                array = concatBytes(array, encodeInt32(this._upperBound));
            }
        }
        return array;
    }
    
    @Override
    public byte[] getBytes() {
        return concatBytes(this.encodeHeader(), this.getPayloadBytes());
    }
    
    public void setRangeSubID(final int rangeSubID) {
        final boolean b = SnmpPdu.isUnloaded();
        try {
            RegisterPdu registerPdu = this;
            if (!b) {
                if (registerPdu._toUpdatePayloadLength) {
                    // The 4-byte upper bound is only present while a range sub-id is set
                    final int n = rangeSubID;
                    // Going from 0 to 3 adds 4, from 3 to 5 changes nothing, and from 5 back to 0
                    // removes 4. A negative value matches neither test, so the length stays as it
                    // was.
                    if (n > 0 && this._rangeSubID == 0) {
                        this.setPayloadLength(this.getPayloadLength() + 4L);
                    }
                    if (n == 0 && this._rangeSubID > 0) {
                        this.setPayloadLength(this.getPayloadLength() - 4L);
                    }
                }
                registerPdu = this;
            }
            registerPdu._rangeSubID = rangeSubID;
        }
        catch (IllegalArgumentException ex) {
            throw rethrow(ex);
        }
    }
    
    public int getRangeSubid() {
        return this._rangeSubID;
    }
    
    /**
     * Stores the priority only when isLoaded() is true, and values above 256 raise
     * IllegalArgumentException.
     */
    public void setPriority(final int n) {
        final boolean b = SnmpPdu.isLoaded();
        try {
            if (!b) {
                return;
            }
            if (n > 256) {
                throw new IllegalArgumentException("Argument too big");
            }
        }
        catch (IllegalArgumentException ex) {
            throw rethrow(ex);
        }
        this._priority = n;
    }
    
    public int getPriority() {
        return this._priority;
    }
    
    public void setUpperBound(final long upperBound) {
        this._upperBound = upperBound;
    }
    
    public long getUpperBound() {
        return this._upperBound;
    }
    
    /**
     * The length changes by the difference in sub-id counts times 4, so replacing a 2-sub-id
     * subtree with a 5-sub-id one adds 12. A null argument fails on getLength() whenever the
     * length is being updated.
     */
    public void setSubtree(final ObjectId subtree) {
        final boolean b = SnmpPdu.isUnloaded();
        RegisterPdu registerPdu = this;
        if (!b) {
            try {
                if (registerPdu._toUpdatePayloadLength) {
                    this.setPayloadLength(this.getPayloadLength() + subtree.getLength() * 4 - this._subtree.getLength() * 4);
                }
            }
            catch (IllegalArgumentException ex) {
                throw rethrow(ex);
            }
            registerPdu = this;
        }
        registerPdu._subtree = subtree;
    }
    
    public ObjectId getSubtree() {
        return this._subtree;
    }
    
    /**
     * When isUnloaded() is true, the call returns without storing. Otherwise, values above 256
     * raise IllegalArgumentException.
     */
    public void setTimeout(final int timeout) {
        final boolean b = SnmpPdu.isUnloaded();
        try {
            if (b) {
                return;
            }
            if (timeout > 256) {
                throw new IllegalArgumentException("Timeout is too big:" + timeout);
            }
        }
        catch (IllegalArgumentException ex) {
            throw rethrow(ex);
        }
        this._timeout = timeout;
    }
    
    /**
     * Returns the int field widened to long.
     */
    public long getTimeout() {
        return this._timeout;
    }
    
    private static IllegalArgumentException rethrow(final IllegalArgumentException ex) {
        return ex;
    }
}
