package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderActionListener implements ActionListener {
   final MibTreeNodeItem this$0;

   TrapSenderActionListener(MibTreeNodeItem item) {
      this.this$0 = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // A new sender is built for the node on every click.
      TrapSender trapSender = new TrapSender(this.this$0._mibTreeNode);
      trapSender.showTrapSender();
   }
}
