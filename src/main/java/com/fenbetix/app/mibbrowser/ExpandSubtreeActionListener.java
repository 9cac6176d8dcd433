package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that expands everything below the tree item.
 */
class ExpandSubtreeActionListener implements ActionListener {
   final MibTreeNodeItem this$0;

   ExpandSubtreeActionListener(MibTreeNodeItem item) {
      this.this$0 = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.this$0.expandSubtree();
   }
}
