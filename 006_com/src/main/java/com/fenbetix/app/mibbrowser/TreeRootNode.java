/*
 * Root node of the MIB tree that shows the treeroot icon. It carries a popup menu with Load MIB
 * and Find in subtree items, and each item's listener is given this node.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.IconTreeNode;
import com.fenbetix.util.MibBrowserUtil;
import com.ui.DialogUtil;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TreeRootNode extends IconTreeNode {
   public TreeRootNode(Object treeUserObject) {
      super(treeUserObject);
      this._imageName = "treeroot.gif";
      this._popup = new JPopupMenu();
      JMenuItem loadItem = null;
      // 76 is passed as the item's mnemonic key code.
      loadItem = new JMenuItem(MibBrowserUtil.getString("Load MIB"), 76);
      loadItem.addActionListener(new RootLoadMibListener(this));
      this._popup.add(loadItem);
      loadItem = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
      loadItem.addActionListener(new FindActionListener(this));
      this._popup.add(loadItem);
   }

   protected void loadMib() {
      String[] result = MainFrame.loadMib();
      // When MainFrame.state is 0, a null result from loadMib skips the tree refresh.
      if (MainFrame.state != 0 || result != null) {
         MainFrame.reFreshTree(result);
      }
   }

   protected void find() {
      // This node is handed to the dialog, and the dialog is centred on the main frame before it
      // is shown.
      CloseableDialog callback = new CloseableDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
      DialogUtil.centerOnFrame(MainFrame.getFrame(), callback);
      callback.setVisible(true);
   }

   @Override
   public Icon getIcon() {
      return MibBrowserUtil.getImage(this._imageName);
   }
}
