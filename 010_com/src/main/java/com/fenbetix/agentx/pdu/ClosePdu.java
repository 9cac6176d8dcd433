/*
 * Builds a close PDU of type 2: the inherited header followed by a fixed four-byte payload
 * carrying the close reason. Both context setters do nothing, so a close PDU never gets a context.
 */
package com.fenbetix.agentx.pdu;

public class ClosePdu extends ContextPdu {
    private int _reason;

    public ClosePdu() {
        this.setType(2);
        this.setPayloadLength(4L);
    }

    protected byte[] getPayloadBytes() {
        // The reason is cut to its low eight bits and followed by three zero bytes, which matches
        // the payload length of 4 set in the constructor. For example, reason 1 encodes as {1, 0,
        // 0, 0}.
        return new byte[]{(byte)this._reason, 0, 0, 0};
    }

    public byte[] getBytes() {
        return concat(this.encodeHeader(), this.getPayloadBytes());
    }

    public void setReason(int reason) {
        int[] state = getInitState();

        try {
            if (state != null) {
                return;
            }

            if (reason > 256) {
                throw new IllegalArgumentException("Invalid argument:" + reason);
            }

            this._reason = reason;
        } catch (IllegalArgumentException e) {
            IllegalArgumentException caught = e;

            try {
                throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
                throw passThrough(rethrown);
            }
        }
    }

    public int getReason() {
        return this._reason;
    }

    /**
     * Calls inherited from the context superclass reach these empty overrides and leave no context
     * on the PDU.
     */
    @Override
    public void setNonDefaultContext(boolean nonDefaultContext) {
    }

    @Override
    public void setContext(String context) {
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }
}
