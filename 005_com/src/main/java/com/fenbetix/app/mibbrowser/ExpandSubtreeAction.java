/*
 * Listener bound to a single MibTreeNode that asks that node to expand its whole subtree when
 * fired.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandSubtreeAction implements ActionListener {
   final MibTreeNode mibNode;

   ExpandSubtreeAction(MibTreeNode mibNode) {
      this.mibNode = mibNode;
   }

   public void actionPerformed(ActionEvent e) {
      this.mibNode.expandSubtree();
   }
}
