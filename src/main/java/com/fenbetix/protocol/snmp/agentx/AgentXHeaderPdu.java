/*
 * Encodes a PDU as its header alone, with the payload length starting at zero.
 */
package com.fenbetix.protocol.snmp.agentx;

public class AgentXHeaderPdu extends AgentXPdu {
   public AgentXHeaderPdu() {
      this.setPayloadLength(0L);
   }

   @Override
   public byte[] encode() {
      return this.encodeHeader();
   }
}
