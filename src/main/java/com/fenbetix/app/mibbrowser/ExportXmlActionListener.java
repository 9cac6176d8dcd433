/*
 * Action listener that runs the XML export of its MIB tree item each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportXmlActionListener implements ActionListener {
   final MibTreeNodeItem item;

   ExportXmlActionListener(MibTreeNodeItem item) {
      this.item = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.item.exportXml();
   }
}
