/*
 * Opens a saved bookmark from its menu entry. The action passes the bookmark's OID, operation flag
 * and operation name to performBookmark. performBookmark selects the OID in the operation bar,
 * then searches the top-level MIBs in the tree for it and logs a warning if none holds it. For
 * operation bookmarks it then marks the menus as bookmark-driven and selects the saved operation.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * Cliked the sub menu,you can open relative OID node.
 */
class BookmarkAction
    extends AbstractAction
    implements ActionListener {

  private Bookmark bookmark;

  public BookmarkAction(Bookmark bookmark) {
    this.bookmark = bookmark;
  }

  public void actionPerformed(ActionEvent e) {
    performBookmark(bookmark.getBookmarkOID(), bookmark.getIsOperation(),
                    bookmark.getOperation());
  }

  public static void performBookmark(String oid, boolean isOperation,
                                     String operation) {
    OperationBar.getOIDCombo().setSelectedItem(oid);
    MibTreeRoot root = (MibTreeRoot) MibBrowserViews.getTree().getModel().getRoot();
    MibTreeNode mibTreeNode;
    ConfigDialog configDialog;
    boolean bItemIsVisible = false;
    boolean find = false;
    // Each top-level child gets its own ConfigDialog, and the loop stops at the first one whose
    // findNode returns true.
    for (int i = 0, n = root.getChildCount(); i < n; i++) {
      mibTreeNode = (MibTreeNode) root.getChildAt(i);
      configDialog = new ConfigDialog(MainFrame.getFrame(), MainFrame.isDialog(), mibTreeNode);
      find = configDialog.findNode(oid, false);
      if (find) {
        bItemIsVisible = true;
        break;
      }
    }
    if (!bItemIsVisible)
      com.fenbetix.util.Logger2.warn(
          "The MIB that contains the definition of this bookmark is not loaded. OID:" +
          oid);
    if (isOperation) {
      MibBrowserMenus.setIsBookmark(true);
      OperationBar.getOperationsCombo().setSelectedItem(operation);
    }
  }
}
