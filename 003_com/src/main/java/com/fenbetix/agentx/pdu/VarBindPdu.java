/*
 * Base for messages that carry a list of variable bindings after the header; the payload is the
 * concatenated encoding of those bindings. Adding, removing or replacing bindings shifts the
 * payload length by the encoded size of the bindings involved, when the inherited
 * _toUpdatePayloadLength is set. The shared Pdu flag or mode can change which path each method
 * takes.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.VarBind;

import java.util.Vector;

public class VarBindPdu extends Pdu {
   protected Vector _varbinds;

   public VarBindPdu() {
      this.setPayloadLength(0L);
      this._varbinds = new Vector();
   }

   public void addVarBind(TypedVariable varBind) {
      this.addVarBinds(new TypedVariable[]{varBind});
   }

   public void addVarBinds(VarBind[] varBinds) {
      // Each VarBind is wrapped in a TypedVariable. Under mode zero a non-empty array returns
      // after wrapping the first one without adding anything. Otherwise the wrapped array is
      // handed to the other overload.
      TypedVariable[] converted = new TypedVariable[varBinds.length];
      int mode = Pdu.getMode();
      int i = 0;

      while(i < converted.length) {
         converted[i] = new TypedVariable(varBinds[i]);
         ++i;
         if (mode == 0) {
            return;
         }

         if (mode == 0) {
            break;
         }
      }

      this.addVarBinds(converted);
   }

   public void addVarBinds(TypedVariable[] varBinds) {
      int flag = Pdu.getFlag();
      Vector added = new Vector();
      int i = 0;
      int mode = flag;

      // Under a nonzero flag only the first binding is added and the method returns without
      // touching the length. Under a zero flag all bindings are added and, with updating on, just
      // the new ones are encoded to size the increase.
      while(i < varBinds.length) {
         this._varbinds.add(varBinds[i]);
         added.add(varBinds[i]);
         ++i;
         if (mode != 0) {
            return;
         }

         if (mode != 0) {
            break;
         }
      }

      if (mode == 0) {
         if (!this._toUpdatePayloadLength) {
            return;
         }
      }

      this.setPayloadLength(this.getPayloadLength() + (long)encodeVarBinds(added).length);
   }

   public TypedVariable remove(int index) {
      // Only the removed binding is encoded, to find how many bytes to subtract; an index outside
      // the list makes the Vector throw before any length change.
      TypedVariable removed = (TypedVariable)this._varbinds.remove(index);
      if (this._toUpdatePayloadLength) {
         Vector gone = new Vector();
         gone.add(removed);
         this.setPayloadLength(this.getPayloadLength() - (long)encodeVarBinds(gone).length);
      }
      return removed;
   }

   protected byte[] getVarBindBytes() {
      int mode = Pdu.getMode();
      int empty = this._varbinds.isEmpty() ? 1 : 0;
      byte[] result;
      // Under a nonzero mode, a non-empty list returns its encoding and an empty list an empty
      // array.
      if (mode != 0) {
         if (empty == 0) {
            result = encodeVarBinds(this._varbinds);
            return result;
         }

         empty = 0;
      }

      result = new byte[empty];
      return result;
   }

   @Override
   public byte[] getBytes() {
      return concatBytes(this.encodeHeader(), this.getVarBindBytes());
   }

   /**
    * Returns the live list, so changes made through it bypass the payload length bookkeeping.
    */
   public Vector getVarBindList() {
      return this._varbinds;
   }

   public void setVarBindList(Vector varBinds) {
      int flag = Pdu.getFlag();
      // Under a zero flag with updating on, the old list's encoded size is swapped for the new
      // list's; the given Vector is then kept by reference.
      if (flag == 0) {
         if (this._toUpdatePayloadLength) {
            this.setPayloadLength(this.getPayloadLength() - (long)encodeVarBinds(this._varbinds).length
                  + (long)encodeVarBinds(varBinds).length);
         }
      }

      this._varbinds = varBinds;
   }
}
