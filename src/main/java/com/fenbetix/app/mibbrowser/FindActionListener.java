package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that starts a search on the tree item.
 */
class FindActionListener implements ActionListener {
   final MibTreeNodeItem this$0;

   FindActionListener(MibTreeNodeItem item) {
      this.this$0 = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.this$0.find();
   }
}
