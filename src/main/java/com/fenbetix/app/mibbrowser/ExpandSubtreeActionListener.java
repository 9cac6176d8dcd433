/*
 * Action listener that asks its MIB tree item to expand its whole subtree each time the action
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandSubtreeActionListener implements ActionListener {
   final MibTreeNodeItem item;

   ExpandSubtreeActionListener(MibTreeNodeItem item) {
      this.item = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.item.expandSubtree();
   }
}
