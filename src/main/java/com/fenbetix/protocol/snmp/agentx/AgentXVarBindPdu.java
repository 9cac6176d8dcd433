/*
 * Base for PDUs whose body is a list of typed variable bindings. Additions go into the varBinds
 * vector. When updateLength is true, the payload length grows by the encoded size of only the
 * bindings just added. encode() writes the header and then encodeBody(), which a subclass may
 * override to put fixed fields before the bindings.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.util.Vector;

public class AgentXVarBindPdu extends AgentXPdu {
   protected Vector varBinds;

   public AgentXVarBindPdu() {
      this.setPayloadLength(0L);
      this.varBinds = new Vector();
   }

   public void addVarBind(SnmpTypedVarBind varBind) {
      this.addVarBindArray(new SnmpTypedVarBind[]{varBind});
   }

   public void addVarBinds(SnmpVarBind[] varBinds) {
      SnmpTypedVarBind[] typedVarBinds = new SnmpTypedVarBind[varBinds.length];

      for(int i = 0; i < typedVarBinds.length; ++i) {
         // Each plain binding is wrapped so that its type code is available to encodeVarBinds.
         typedVarBinds[i] = new SnmpTypedVarBind(varBinds[i]);
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      this.addVarBindArray(typedVarBinds);
   }

   public void addVarBindArray(SnmpTypedVarBind[] varBinds) {
      Vector v = new Vector();

      for(int i = 0; i < varBinds.length; ++i) {
         this.varBinds.add(varBinds[i]);
         v.add(varBinds[i]);
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      if (this.updateLength) {
         // Only the new bindings are encoded here. Example: adding one code-2 binding on 1.3.6
         // adds 24.
         this.setPayloadLength(this.getPayloadLength() + (long)this.encodeVarBinds(v).length);
      }

   }

   public SnmpTypedVarBind removeVarBind(int index) {
      // payloadLength is not changed by a removal.
      return (SnmpTypedVarBind)this.varBinds.remove(index);
   }

   protected byte[] encodeBody() {
      return !this.varBinds.isEmpty() ? this.encodeVarBinds(this.varBinds) : new byte[0];
   }

   @Override
   public byte[] encode() {
      byte[] header = this.encodeHeader();
      byte[] body = this.encodeBody();
      return this.concat(header, body);
   }

   public Vector getVarBinds() {
      return this.varBinds;
   }

   /**
    * Replaces the size of the old vector with that of the new one. The vector is
    * kept, not copied.
    */
   public void setVarBinds(Vector varBinds) {
      if (this.updateLength) {
         // An empty old vector counts as zero length, and the new vector's full encoded size
         // replaces it.
         long oldLength = this.varBinds.isEmpty() ? 0L : (long)this.encodeVarBinds(this.varBinds).length;
         this.setPayloadLength(this.getPayloadLength() - oldLength + (long)this.encodeVarBinds(varBinds).length);
      }

      this.varBinds = varBinds;
   }
}
