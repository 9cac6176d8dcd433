/*
 * Reacts to expansion events in a MIB tree. Expanding a MibTreeNode with exactly one child also
 * expands that child, which fires this handler again. As a result, a chain of single-child nodes
 * opens in one step, stopping at a leaf or at a node with several children. Collapsing a node
 * calls its collapsed() method.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

class TreeExpansionHandler implements TreeExpansionListener
{
    JTree tree;

    public TreeExpansionHandler(JTree tree)
    {
        this.tree = tree;
    }

    public void treeExpanded(TreeExpansionEvent evt)
    {
        boolean l = MainFrame.l;
        Object o = evt.getPath().getLastPathComponent();
        if(l || o instanceof MibTreeNode)
        {
            MibTreeNode node = (MibTreeNode)o;
            // JTree.expandPath has no effect on a leaf, which is what ends the chain.
            if(node.getChildCount() == 1)
            {
                tree.expandPath(new TreePath(((MibTreeNode)node.getChildAt(0)).getPath()));
            }
        }
    }

    public void treeCollapsed(TreeExpansionEvent evt)
    {
        boolean l = MainFrame.l;
        Object o = evt.getPath().getLastPathComponent();
        if(l || o instanceof MibTreeNode)
        {
            MibTreeNode n = (MibTreeNode)o;
            n.collapsed();
        }
    }
}
