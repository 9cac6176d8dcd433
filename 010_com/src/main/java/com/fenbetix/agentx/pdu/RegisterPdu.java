/*
 * Builds a register PDU. Its payload is four single bytes (timeout, priority, range sub-identifier
 * and a zero), then the encoded subtree, then a four-byte upper bound only when the range
 * sub-identifier is positive. While _toUpdatePayloadLength is set, the setters keep the header's
 * payload length in step with that layout: setSubtree adds or removes four bytes per
 * sub-identifier, and setRangeSubID adds or removes the four upper-bound bytes. The full
 * constructor applies each setter to the base length of 8 in turn, so the final length counts
 * every field.
 */
package com.fenbetix.agentx.pdu;

public class RegisterPdu extends SnmpPdu {
    protected Oid _subtree = new Oid();
    protected int _rangeSubID = 0;
    protected long _upperBound;
    /**
     * The no-argument constructor leaves this default in place; the full constructor overwrites it
     * through setPriority.
     */
    protected int _priority = 127;
    protected int _timeout;

    public RegisterPdu() {
        this.setType(REGISTER_PDU);
        this.setPayloadLength(8L);
    }

    /**
     * The subtree must not be null while _toUpdatePayloadLength is set, because setSubtree reads
     * its length.
     */
    public RegisterPdu(Oid subtree, int rangeSubID, long upperBound, int priority, int timeout, String context) {
        int[] state = getInitState();
        this.setType(REGISTER_PDU);
        this.setPayloadLength(8L);
        this.setSubtree(subtree);
        this.setPriority(priority);
        this.setTimeout(timeout);
        this.setRangeSubID(rangeSubID);
        this.setUpperBound(upperBound);
        String contextName = context;
        // A null or whitespace-only context leaves the PDU without one. Otherwise the original
        // untrimmed string goes to setContext, so " ctx " is stored with its spaces.
        if (state != null || contextName != null) {
            if (state == null) {
                contextName = context.trim();
            }

            if (contextName.length() > 0) {
                this.setContext(context);
            }

        }
    }

    protected byte[] getPayloadBytes() {
        int[] state = getInitState();
        // Each byte cast keeps only the low eight bits of its field.
        byte[] bytes = new byte[]{(byte)this._timeout, (byte)this._priority, (byte)this._rangeSubID, 0};
        bytes = concat(bytes, encodeOid(this._subtree));
        if (state != null) {
            return bytes;
        } else {
            // The upper bound follows the subtree only for a positive range sub-identifier, which
            // matches the four bytes setRangeSubID counts into the payload length.
            if (this._rangeSubID > 0) {
                bytes = concat(bytes, encodeInt32(this._upperBound));
            }

            return bytes;
        }
    }

    @Override
    public byte[] getBytes() {
        return concat(this.encodeHeader(), this.getPayloadBytes());
    }

    public void setRangeSubID(int rangeSubID) {
        int[] state = getInitState();

        try {
            // The upper bound (4 bytes) is only encoded while a range sub-identifier is set
            if (state == null && this._toUpdatePayloadLength) {
                // The length changes only when the value moves between zero and positive. Setting
                // 3 after 2 adds nothing, and a negative value leaves the length alone.
                if (rangeSubID > 0) {
                    if (this._rangeSubID == 0) {
                        this.setPayloadLength(this.getPayloadLength() + 4L);
                    }
                } else if (rangeSubID == 0) {
                    if (this._rangeSubID > 0) {
                        this.setPayloadLength(this.getPayloadLength() - 4L);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            IllegalArgumentException caught = e;

            try {
                throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
                throw passThrough(rethrown);
            }
        }

        // The assignment comes after the length update because that update compares against the
        // old value.
        this._rangeSubID = rangeSubID;
    }

    public int getRangeSubid() {
        return this._rangeSubID;
    }

    public void setPriority(int priority) {
        int[] state = getInitState();

        try {
            if (state != null) {
                return;
            }

            if (priority > 256) {
                throw new IllegalArgumentException("Argument too big");
            }

            this._priority = priority;
        } catch (IllegalArgumentException e) {
            IllegalArgumentException caught = e;

            try {
                throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
                throw passThrough(rethrown);
            }
        }
    }

    public int getPriority() {
        return this._priority;
    }

    /**
     * Changing the upper bound never changes the payload length, since its four bytes are counted
     * by setRangeSubID.
     */
    public void setUpperBound(long upperBound) {
        this._upperBound = upperBound;
    }

    public long getUpperBound() {
        return this._upperBound;
    }

    public void setSubtree(Oid subtree) {
        int[] state = getInitState();

        try {
            if (state == null && this._toUpdatePayloadLength) {
                // Adjusts by the difference in sub-identifier counts at four bytes each. Replacing
                // a 2-element subtree with a 5-element one adds 12, and a null subtree throws
                // NullPointerException here.
                this.setPayloadLength(this.getPayloadLength() + (long)(subtree.getLength() * 4 - this._subtree.getLength() * 4));
            }
        } catch (IllegalArgumentException e) {
            IllegalArgumentException caught = e;

            try {
                throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
                throw passThrough(rethrown);
            }
        }

        this._subtree = subtree;
    }

    public Oid getSubtree() {
        return this._subtree;
    }

    public void setTimeout(int timeout) {
        int[] state = getInitState();

        try {
            if (state != null) {
                return;
            }

            if (timeout > 256) {
                throw new IllegalArgumentException("Timeout is too big:" + timeout);
            }

            this._timeout = timeout;
        } catch (IllegalArgumentException e) {
            IllegalArgumentException caught = e;

            try {
                throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
                throw passThrough(rethrown);
            }
        }
    }

    public long getTimeout() {
        return (long)this._timeout;
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }
}
