/*
 * Collects response variable bindings into shared vectors while two devices are compared. With
 * MainFrame.isPro false, a PDU without more data closes the session passed in as the source.
 * Otherwise DeviceComparison.checkError decides whether the first binding is added through
 * DeviceComparison.addItem.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.Message;
import com.fenbetix.session.ResultListener;
import com.fenbetix.snmp.Pdu;
import com.fenbetix.snmp.Session2;
import com.fenbetix.snmp.VarBind;

import java.util.Vector;

/**
 * A ResultListener that handles snmp responses when
 * comparing two devices.
 */
class VarBindCollector implements ResultListener {

  /**
   * items and table are the caller's own vectors, stored by reference, so items added here show up
   * in the caller's data.
   */
  private Vector items;
  private Vector table;

  public VarBindCollector(Vector list, Vector items2) {
    this.items = list;
    this.table = items2;
  }

  public void handleMsg(Object ob, Message msg) {
    boolean bPro = MainFrame.isPro;
    Pdu pdu = (Pdu)msg;
    boolean hasMore = pdu.hasMore();
    if (!bPro) {
      if (!hasMore) {
        Session2 session = (Session2)ob; 
        session.close();
        return;
      }
      hasMore = DeviceComparison.checkError(pdu);
    }
    if (hasMore) {
      VarBind vb = pdu.getFirstVarBind();
      DeviceComparison.addItem(items, table, vb);
    }
  }
}
