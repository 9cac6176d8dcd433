/*
 * Replays a saved bookmark. The action forwards the bookmark's OID, operation flag and operation
 * to performBookmark. That method selects the OID in the command bar and searches each top-level
 * child of the MIB tree for a matching node. It logs a warning when no child contains the node,
 * and for operation bookmarks it sets bookmark mode and then selects the operation.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class BookmarkAction extends AbstractAction implements ActionListener {

  private Bookmark bm;

  public BookmarkAction(Bookmark bm) {
    this.bm = bm;
  }

  public void actionPerformed(ActionEvent e) {
    performBookmark(bm.getBookmarkOID(), bm.getIsOperation(),
        bm.getOperation());
  }

  public static void performBookmark(String oid, boolean isOperation,
      String operation) {
    CommandBar.getOIDCombo().setSelectedItem(oid);
    // The model's root is cast to BrowserPopupMenu; its direct children are the MIB tree nodes
    // that get searched.
    BrowserPopupMenu root = (BrowserPopupMenu) MibBrowserPanel.getTree()
        .getModel().getRoot();
    int c = root.getChildCount();
    boolean found = false;
    ClosableDialog finder;
    for (int i = 0; i < c; i++) {
      MibTreeNode child = (MibTreeNode) root.getChildAt(i);
      // A ClosableDialog is built for each child to run findNode, and the loop stops at the first
      // child that reports a match.
      finder = new ClosableDialog(MainFrame.getFrame(),MainFrame.isDialog(),child);
      if(finder.findNode(oid, false)){
        found = true;
        break;
      }
    }
    if (!found) {
      Logger2.warn("The MIB that contains the definition of this bookmark is not loaded. OID:"
          + oid);
    }
    if (isOperation) {
      boolean bl = true;
      MibBrowserMenus.setIsBookmark(bl);
      CommandBar.getOperationsCombo().setSelectedItem(operation);
    }
  }

}
