/*
 * Builds a close message: a type 2 header followed by a four-byte payload whose first byte carries
 * the reason code and whose other three bytes are zero.
 */
package com.fenbetix.agentx.pdu;

public class ClosePdu extends PduHeaderOnly {
   private int _reason;

   public ClosePdu() {
      this.setType(2);
      this.setPayloadLength(4L);
   }

   protected byte[] getPayloadBytes() {
      // The cast keeps only the low eight bits of the reason; for example, reason 5 encodes as the
      // bytes 5, 0, 0, 0.
      return new byte[]{(byte)this._reason, 0, 0, 0};
   }

   public byte[] getBytes() {
      return this.concatBytes(this.encodeHeader(), this.getPayloadBytes());
   }

   public void setReason(int reason) {
      int flag = Pdu.getFlag();

      try {
         // When the shared Pdu flag is nonzero, the call returns without checking or storing the
         // reason.
         if (flag != 0) {
            return;
         }

         if (reason > 256) {
            throw new IllegalArgumentException("Invalid argument:" + reason);
         }
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }

      this._reason = reason;
   }

   public int getReason() {
      return this._reason;
   }

   @Override
   public void setNonDefaultContext(boolean nonDefault) {
   }

   @Override
   public void setContext(String context) {
   }

   private static IllegalArgumentException rethrow(IllegalArgumentException e) {
      return e;
   }
}
