/*
 * Applies a saved bookmark to the browser: its OID goes into the OID combo, the MIB tree is
 * searched for it, and a bookmarked operation, if any, is chosen in the operations combo. The
 * action only forwards its stored bookmark's three fields to the static method, which can also be
 * called directly.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.tree.TreeModel;

/**
 * \u4e66\u7b7eAction
 * @see Bookmark
 */
class BookmarkAction extends AbstractAction implements ActionListener{
    private Bookmark bookmark;

    /**
     * \u6784\u9020\u5668
     * @param bookmark \u4e66\u7b7e
     */
    public BookmarkAction(Bookmark bookmark){
        super();
        this.bookmark = bookmark;
    }

	/**
	 * \u6309\u94ae\u7684\u70b9\u51fb\u4e8b\u4ef6\uff0c\u7ee7\u627f\u81eaActionListener
	 */
    public void actionPerformed(ActionEvent e)
    {
		performBookmark(bookmark.getBookmarkOID(), bookmark.getIsOperation(), bookmark.getOperation());
    }

	/**
	 * \u9009\u4e2d\u4e66\u7b7e\u7684OID\u5e76\u6267\u884c\u5176\u64cd\u4f5c
	 */
	public static void performBookmark(String bookmarkOID, boolean isOperation, String operationStr) {
		OperationBar.getOIDCombo().setSelectedItem(bookmarkOID);

		TreeModel treeModel = MibBrowserActions.getTree().getModel();
		TreeRootNode root = (TreeRootNode)(treeModel.getRoot());
		MibBrowserTreeNode mbtNode = null;
		int count = root.getChildCount();
		// Each top-level subtree gets its own CloseableDialog, and the search stops at the first
		// one whose findNode reports a match.
		for(int i = 0; i < count; i++){
			mbtNode = (MibBrowserTreeNode)root.getChildAt(i);
			CloseableDialog dialog = new CloseableDialog(MainFrame.getFrame(), MainFrame.isDialog(), mbtNode);	
			if(dialog.findNode(bookmarkOID, false)){
				break;
			} 
		}
 
		if(!isOperation)
				{
			return;
		}
		
		// The flag is raised before the operation is selected, so it is already set when the
		// combo's selection changes.
		BrowserMenuManager.setIsBookmark(true);

		OperationBar.getOperationsCombo().setSelectedItem(operationStr);
	}
}
