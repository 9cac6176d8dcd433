/*
 * Listens for expansion changes on a tree of MibTreeNodeItem nodes. When a node with exactly one
 * child expands, that child is expanded too, and each collapse is passed to the node's collapsed
 * method.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

class TreeExpansionHandler implements TreeExpansionListener {
   JTree _tree;

   public TreeExpansionHandler(JTree tree) {
      this._tree = tree;
   }

   public void treeExpanded(TreeExpansionEvent event) {
      TreePath path = event.getPath();
      if (BuildMode.getMode() == 0 || path.getLastPathComponent() instanceof MibTreeNodeItem) {
         MibTreeNodeItem node = (MibTreeNodeItem)path.getLastPathComponent();
         if (node.getChildCount() == 1) {
            MibTreeNodeItem child = (MibTreeNodeItem)node.getChildAt(0);
            // expandPath fires treeExpanded again for the child, so a run of single-child nodes
            // opens down to the first node that has no children or several.
            this._tree.expandPath(new TreePath(child.getPath()));
         }

      }
   }

   public void treeCollapsed(TreeExpansionEvent event) {
      int mode = BuildMode.getModeCode();
      TreePath path = event.getPath();
      if (mode == 0 && !(path.getLastPathComponent() instanceof MibTreeNodeItem)) {
         return;
      }
      ((MibTreeNodeItem)path.getLastPathComponent()).collapsed();
   }
}
