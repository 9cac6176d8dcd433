/*
 * Builds an AgentX Close PDU whose 4-byte body holds the close reason in its first byte, followed
 * by three zero bytes. The context setters are overridden to do nothing, so calling them never
 * adds a context to the header.
 */
package com.fenbetix.protocol.snmp.agentx;

public class AgentXClosePdu extends AgentXHeaderPdu {
   private int closeReason;

   public AgentXClosePdu() {
      this.setType(TYPE_CLOSE);
      this.setPayloadLength(4L);
   }

   protected byte[] encodeBody() {
      return new byte[]{(byte)this.closeReason, 0, 0, 0};
   }

   @Override
   public byte[] encode() {
      return this.concat(this.encodeHeader(), this.encodeBody());
   }

   public void setCloseReason(int closeReason) {
      // Values up to 256 pass, but the body keeps only the low byte of the stored reason.
      if (closeReason > 256) {
         throw new IllegalArgumentException("Invalid argument:" + closeReason);
      } else {
         this.closeReason = closeReason;
      }
   }

   public int getCloseReason() {
      return this.closeReason;
   }

   // the context cannot be set on this PDU
   @Override
   public void setNonDefaultContext(boolean v) {
   }

   @Override
   public void setContext(String context) {
   }
}
