/*
 * Builds a Close PDU whose four-byte payload carries the reason code after the common header; the
 * context setters do nothing, so no context is ever encoded.
 */
package com.fenbetix.agentx.pdu;

public class ClosePdu extends BodylessPdu {
    private int _reason;

    public ClosePdu() {
        this.setType(2);
        this.setPayloadLength(4);
    }

    /**
     * The reason's low byte, then three zero pad bytes, matching the declared length of 4.
     */
    protected byte[] getPayloadBytes() {
        return new byte[]{(byte) _reason, 0, 0, 0};
    }

    public byte[] getBytes() {
        return concat(encodeHeader(), getPayloadBytes());
    }


    public void setReason(int n) {
        String guard = SnmpPdu.getGuard();
        if (guard == null) return;
        if (n > 256) {
            throw new IllegalArgumentException("Invalid argument:" + n);
        }
        this._reason = n;
    }

    public int getReason() {
        return _reason;
    }

    @Override
    public void setNonDefaultContext(boolean nonDefault) {
    }

    @Override
    public void setContext(String context) {
    }
}
