/*
 * Tree selection listener that shows the newly selected MIB node in the detail panel and refreshes
 * the table view. Every selection change first resets the popup menu's result-table flag. With
 * flowMode 0, SNMP v1 or v2 nodes are also recorded as the popup menu's selected trap node.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class MibTreeSelectionListener implements TreeSelectionListener {
   MibNodeDetailPanel propertyPanel;
   MibTree tree;

   public MibTreeSelectionListener(MibNodeDetailPanel propertyPanel, MibTree tree) {
      this.propertyPanel = propertyPanel;
      this.tree = tree;
   }

   public void valueChanged(TreeSelectionEvent e) {
      int flow = MainFrame.flowMode;
      MibPopupMenu.setIsResultTableMenu(false);
      // A deselection has no new lead path, so returning here avoids dereferencing null.
      if (flow == 0 && e.getNewLeadSelectionPath() == null) {
         return;
      } else {
         Object object = e.getNewLeadSelectionPath().getLastPathComponent();
         // Any path component that is not a MibTreeNode clears the detail panel and, with flowMode
         // 0, ends the handling.
         if (!(object instanceof MibTreeNode)) {
            this.propertyPanel.setProp((MibNode)null);
            if (flow == 0) {
               return;
            }
         }

         MibTreeNode node = (MibTreeNode)object;
         MibNode mnode = node.getMibTreeNode();
         this.propertyPanel.setProp(mnode);
         if (flow == 0) {
            // The trap-node hook is skipped when the tree node carries no MibNode.
            if (mnode != null && MibTreeNode.isSnmpV1OrSnmpV2(mnode)) {
               MibPopupMenu.setSelectedTrapNode(mnode);
            }

            // Detached while the table view updates so the listener is not re-triggered
            ((MibTree)e.getSource()).removeTreeSelectionListener(this);
            TableViewHelper.updateTableView(object, this.tree);
            ((MibTree)e.getSource()).addTreeSelectionListener(this);
         }
      }
   }
}
