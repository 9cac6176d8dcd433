/*
 * Receives SNMP responses one at a time and appends the first variable binding of each to the
 * shared items and columns vectors. It closes the session once a response reports no more data,
 * and that response adds nothing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.Message;
import com.fenbetix.protocol.MessageListener;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

import java.util.Vector;

class RowCollector implements MessageListener {
   private Vector items;
   private Vector columns;

   public RowCollector(Vector items, Vector columns) {
      this.items = items;
      this.columns = columns;
   }

   @Override
   public void handleMsg(Object source, Message message) {
      SnmpPdu pdu = (SnmpPdu)message;
      if(!pdu.hasMore()) {
         ((SnmpSession)source).close();
         return;
      }

      // When checkError returns false, the response adds nothing to the vectors.
      if(!SnmpTableUtil.checkError(pdu)) {
         return;
      }

      VarBind varBind = pdu.getFirstVarBind();
      SnmpTableUtil.addItem(this.items, this.columns, varBind);
   }
}
