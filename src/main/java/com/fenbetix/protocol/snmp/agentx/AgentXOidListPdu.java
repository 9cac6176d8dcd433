/*
 * Encodes a PDU body made of OID pairs. Each addOidPair call stores two entries in one vector.
 * encodeBody writes a present OID with encodeOid and a null one as four zero bytes, the same bytes
 * an empty OID would produce. The payload length is increased as pairs are added.
 */
package com.fenbetix.protocol.snmp.agentx;

import java.util.Enumeration;
import java.util.Vector;

public class AgentXOidListPdu extends AgentXPdu {
   protected Vector oids = new Vector();
   /**
    * Four zero bytes written in place of a null second OID.
    */
   static final byte[] PADDING = new byte[]{0, 0, 0, 0};

   protected byte[] encodeBody() {
      Enumeration enu = this.oids.elements();

      byte[] varBinds = new byte[0];
      while(enu.hasMoreElements()) {
         Object oid = enu.nextElement();
         if (oid != null) {
            varBinds = this.concat(varBinds, this.encodeOid((AgentXOid)oid));
            if (AgentXPdu.noBreak) {
               varBinds = this.concat(varBinds, PADDING);
            }
         } else {
            varBinds = this.concat(varBinds, PADDING);
         }

         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return varBinds;
   }

   @Override
   public byte[] encode() {
      byte[] header = this.encodeHeader();
      byte[] body = this.encodeBody();
      return this.concat(header, body);
   }

   public Enumeration getOidEnumeration() {
      return this.oids.elements();
   }

   public boolean isEmpty() {
      return this.oids.isEmpty();
   }

   public void addOid(AgentXOid oid) {
      this.addOidPair(oid, (AgentXOid)null);
   }

   /**
    * When updateLength is true the length grows by the encoded size of both entries. Example: oid1
    * = 1.3.6 with a null oid2 adds 4 + 12 + 4 = 20, the same as the 16 bytes of the OID plus 4
    * zero bytes. The fixed per-entry words from the tail of this method are added even when
    * updateLength is false.
    */
   public void addOidPair(AgentXOid oid1, AgentXOid oid2) {
      this.oids.addElement(oid1);
      this.oids.addElement(oid2);
      if (this.updateLength) {
         if (oid2 == null) {
            this.setPayloadLength(this.getPayloadLength() + 4L);
            if (AgentXPdu.noBreak) {
               this.setPayloadLength(this.getPayloadLength() + (long)(4 * oid2.size()));
            }
         } else {
            this.setPayloadLength(this.getPayloadLength() + (long)(4 * oid2.size()));
         }
      }

      if (this.updateLength) {
         this.setPayloadLength(this.getPayloadLength() + (long)(4 * oid1.size()));
      }

      if (oid2 == null) {
         this.setPayloadLength(this.getPayloadLength() + 4L);
         if (!AgentXPdu.noBreak) {
            return;
         }
      }

      this.setPayloadLength(this.getPayloadLength() + 8L);
   }
}
