/*
 * Builds a close PDU: the encoded header followed by a four-byte payload with the reason in its
 * first byte and three zero bytes. The context setters are overridden to do nothing.
 */
package com.fenbetix.snmp.pdu;

public class ClosePdu extends ScopedPdu {
    private int _reason;
    
    public ClosePdu() {
        this.setType(2);
        this.setPayloadLength(4L);
    }
    
    /**
     * The cast keeps only the low eight bits of the reason, so a reason of 5 becomes bytes 05 00
     * 00 00.
     */
    protected byte[] getPayloadBytes() {
        return new byte[] { (byte)this._reason, 0, 0, 0 };
    }
    
    public byte[] getBytes() {
        return this.concatBytes(this.encodeHeader(), this.getPayloadBytes());
    }
    
    /**
     * Stores the reason only when isLoaded() is true, and values above 256 raise
     * IllegalArgumentException.
     */
    public void setReason(final int n) {
        final boolean b = SnmpPdu.isLoaded();
        try {
            if (!b) {
                return;
            }
            if (n > 256) {
                throw new IllegalArgumentException("Invalid argument:" + n);
            }
        }
        catch (IllegalArgumentException ex) {
            throw rethrow(ex);
        }
        this._reason = n;
    }
    
    public int getReason() {
        return this._reason;
    }
    
    @Override
    public void setNonDefaultContext(final boolean b) {
    }
    
    @Override
    public void setContext(final String s) {
    }
    
    private static IllegalArgumentException rethrow(final IllegalArgumentException ex) {
        return ex;
    }
}
