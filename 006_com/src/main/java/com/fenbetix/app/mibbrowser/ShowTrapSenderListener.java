/*
 * Opens the trap sender for the node that MibBrowserTreeNode.mibNodeOf returns for the owner,
 * through a new NodeSelectionContext.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowTrapSenderListener implements ActionListener {
   private final MibBrowserTreeNode owner;

   ShowTrapSenderListener(MibBrowserTreeNode owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      (new NodeSelectionContext(MibBrowserTreeNode.mibNodeOf(this.owner))).showTrapSender();
   }
}
