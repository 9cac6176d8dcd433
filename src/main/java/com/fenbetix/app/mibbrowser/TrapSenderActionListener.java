/*
 * Each firing creates a new TrapSender for the item's current _mibTreeNode and shows it, so every
 * firing gets its own sender.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderActionListener implements ActionListener {
   final MibTreeNodeItem item;

   TrapSenderActionListener(MibTreeNodeItem item) {
      this.item = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      TrapSender trapSender = new TrapSender(this.item._mibTreeNode);
      trapSender.showTrapSender();
   }
}
