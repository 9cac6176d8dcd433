/*
 * Action listener that starts the find operation of its MIB tree item each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindActionListener implements ActionListener {
   final MibTreeNodeItem item;

   FindActionListener(MibTreeNodeItem item) {
      this.item = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.item.find();
   }
}
