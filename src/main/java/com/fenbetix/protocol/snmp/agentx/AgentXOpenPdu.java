/*
 * Builds an AgentX Open PDU whose body is a word with the timeout in its first byte, then the
 * subagent OID, then the description as a length-prefixed octet string. The starting length of 12
 * covers the timeout word, the empty OID's header word and the empty description's length word.
 * The two setters adjust the length as those values change. The context setters do nothing here.
 */
package com.fenbetix.protocol.snmp.agentx;

public class AgentXOpenPdu extends AgentXPdu {
   private AgentXOid subagentId = new AgentXOid();
   private int timeout;
   private String description = "";

   public AgentXOpenPdu() {
      this.setType(TYPE_OPEN);
      this.setPayloadLength(12L);
   }

   byte[] encodeBody() {
      byte[] b = new byte[]{(byte)this.timeout, 0, 0, 0};
      byte[] oid = this.encodeOid(this.subagentId);
      byte[] descr = this.encodeOctetString(this.description.getBytes());
      return this.concat(b, this.concat(oid, descr));
   }

   @Override
   public byte[] encode() {
      byte[] header = this.encodeHeader();
      byte[] body = this.encodeBody();
      return this.concat(header, body);
   }

   public void setSubagentId(AgentXOid subagentId) {
      if (this.updateLength) {
         this.setPayloadLength(this.getPayloadLength() + (long)(4 * subagentId.size()) - (long)(4 * this.subagentId.size()));
      }

      this.subagentId = subagentId;
   }

   public AgentXOid getSubagentId() {
      return this.subagentId;
   }

   /**
    * Values up to 256 pass, but the body keeps only the low byte.
    */
   public void setTimeout(int timeout) {
      if (timeout > 256) {
         throw new IllegalArgumentException("Invalid timeout value:" + timeout);
      } else {
         this.timeout = timeout;
      }
   }

   public int getTimeout() {
      return this.timeout;
   }

   // the context cannot be set on this PDU
   @Override
   public void setNonDefaultContext(boolean v) {
   }

   @Override
   public void setContext(String context) {
   }

   public void setDescription(String description) {
      if (this.updateLength) {
         // Example: going from "" to "abc" removes 4, adds 4 + 3 = 7, and the total of 15 is
         // rounded up to 16.
         this.updateContextLength(this.description, description);
      }

      this.description = description;
   }

   public String getDescription() {
      return this.description;
   }
}
