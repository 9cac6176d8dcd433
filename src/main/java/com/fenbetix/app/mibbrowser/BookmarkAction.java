/*
 * Replays a saved bookmark. The OID is put in the OID combo, the MIB modules under the tree root
 * are searched for it, the menus' bookmark flag is set and the bookmark's operation is selected in
 * the operations combo. actionPerformed reads the three bookmark fields and hands them to the
 * static performBookmark, which other code can call directly.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class BookmarkAction extends AbstractAction implements ActionListener {
  private Bookmark _bookmark;
  
  public BookmarkAction(Bookmark bookmark){
    _bookmark=bookmark;
  }

  public void actionPerformed(ActionEvent action){
	String oid=_bookmark.getBookmarkOID();    
	boolean isOperation=_bookmark.getIsOperation();
	String operation=_bookmark.getOperation();
	performBookmark(oid, isOperation, operation);
  }
  public static void performBookmark(String oid,boolean flag,String operation){
	int modeCode=BuildMode.getModeCode();
	ViewType.getOIDCombo().setSelectedItem(oid);
	MibRootTreeNode root=(MibRootTreeNode)MibBrowserMain.getTree().getModel().getRoot();
	int size=root.getChildCount();
	boolean found=false;
	// Each top-level child of the tree root gets its own FindDialog. The loop stops at the first
	// module that finds the OID, so found is true when any of them does.
	for(int i=0;i<size;i++){
	     MibTreeNodeItem node=(MibTreeNodeItem)root.getChildAt(i);
	     FindDialog lookup=new FindDialog(MainFrame.getFrame(),MainFrame.isDialog(),node);
	     if(modeCode!=0)
	        break;
	     if(lookup.findNode(oid,false)){
	        found=true;
	        break;
	     }
	}
	boolean bookmark=found;
	// With mode code 0, a missing MIB is only logged as a warning. The caller's flag, not the
	// search result, then decides whether to go on, and a false flag returns before the menus or
	// the operation combo change.
	if(modeCode==0){
		if(!found)
			com.fenbetix.util.Logger2.warn("The MIB that contains the definition of this bookmark is not loaded."+" OID:"+oid);
		bookmark=flag;
	}
	if(modeCode==0){
	    if(!bookmark){
	    	return;
	    }
	    bookmark=true;
	}
	MibBrowserMenus.setIsBookmark(bookmark);
	ViewType.getOperationsCombo().setSelectedItem(operation);
  }
}
