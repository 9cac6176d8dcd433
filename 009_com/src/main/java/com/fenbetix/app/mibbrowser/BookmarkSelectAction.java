/*
 * Applies a stored bookmark: it puts the bookmark's OID into the OID combo, searches the top-level
 * MIB nodes of the tree for that OID, and then selects the bookmark's operation. actionPerformed
 * passes the bookmark's OID, operation flag and operation to the static performBookmark, so the
 * same steps can run without an action instance. RuntimeState.getState() is read once at the
 * start, and that result decides whether the search runs, whether a missing MIB is logged and
 * whether the bookmark flag is set.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import com.fenbetix.util.Logger2;

class BookmarkSelectAction extends AbstractAction implements ActionListener
  {
    private Bookmark _bookmark;

    public BookmarkSelectAction(Bookmark bookmark)
    {
      _bookmark = bookmark;
    }

    public void actionPerformed(ActionEvent e)
    {
      performBookmark(_bookmark.getBookmarkOID(), _bookmark.getIsOperation(),
          _bookmark.getOperation());
    }

    public static void performBookmark(String oid, boolean isSnmp, String operation)
    {
      String[] runtime = RuntimeState.getState();
      ViewType.getOIDCombo().setSelectedItem(oid);
      MibRootTreeNode root = (MibRootTreeNode) MibBrowserMain.getTree().getModel().getRoot();
      int count = root.getChildCount();
      boolean found = false;
      // Each top-level child gets its own MibTreeSearch, and the loop stops at the first MIB whose
      // search finds the OID.
      for (int i = 0; i < count; i++)
      {
        MibNode node = (MibNode) root.getChildAt(i);
        MibTreeSearch search = new MibTreeSearch(MainFrame.getFrame(),
            MainFrame.isDialog(), node);
        // When RuntimeState reports a state, the loop ends before any search, so found stays
        // false.
        if (runtime != null)
        {
          break;
        }
        if (search.findNode(oid, false))
        {
          found = true;
          break;
        }
      }

      boolean isBookmark = false;
      if (runtime == null)
      {
        if (!found)
        {
          Logger2.warn("The MIB that contains the definition of this bookmark is not loaded. OID:"
              + oid);
        }

        // A bookmark without an operation returns here, so the bookmark flag and the operations
        // combo are left unchanged.
        if (!isSnmp)
        {
          return;
        }
        isBookmark = true;
      }

      // isBookmark is true only when RuntimeState is null and the bookmark carries an operation.
      MibBrowserMenus.setIsBookmark(isBookmark);
      ViewType.getOperationsCombo().setSelectedItem(operation);
    }

  }
