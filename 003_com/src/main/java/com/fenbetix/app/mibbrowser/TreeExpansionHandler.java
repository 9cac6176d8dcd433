/*
 * Listens to a JTree's expansion events and acts only on MibTreeNode nodes. Expanding a node that
 * has exactly one child also expands that child, and collapsing a node calls its collapsed method.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Handles tree expand event.
 */
class TreeExpansionHandler
  implements TreeExpansionListener
{
  JTree _tree;

  public TreeExpansionHandler(JTree tree)
  {
    super();
    this._tree = tree;
  }

  /**
   * Also expands the child of an expanded node if it is the only child.
   */
  public void treeExpanded(TreeExpansionEvent event)
  {
    TreePath path = event.getPath();

    Object compObj = path.getLastPathComponent();

    if (!(compObj instanceof MibTreeNode))
    {
      return;
    }

    MibTreeNode treenode = (MibTreeNode) compObj;

    // expandPath fires treeExpanded again for the child. A chain of only-children therefore opens
    // level by level until it reaches a node with zero children or several.
    if (treenode.getChildCount() == 1)
    {
      TreeNode child = treenode.getChildAt(0);
      // The cast requires every child of a MibTreeNode to be a MibTreeNode as well.
      TreePath newpath = new TreePath(((MibTreeNode) child).getPath());
      this._tree.expandPath(newpath);
    }
  }

  /**
   * Notifies the collapsed node.
   */
  public void treeCollapsed(TreeExpansionEvent event)
  {
    final TreePath path = event.getPath();
    final Object compObj = path.getLastPathComponent();

    if (!(compObj instanceof MibTreeNode))
    {
      return;
    }

    ((MibTreeNode) compObj).collapsed();
  }
}
