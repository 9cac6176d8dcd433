/*
 * Listens to expansion events on a MIB JTree. Expanding a MibNode that has exactly one child also
 * expands that child. Because that expansion fires a new event, the chain continues down
 * single-child nodes until a node has zero or several children. Collapsing a MibNode calls its
 * collapsed method.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

class TreeExpansionHandler implements TreeExpansionListener
{
    JTree _tree;

    public TreeExpansionHandler(JTree tree)
    {
        _tree = tree;
    }

    public void treeExpanded(TreeExpansionEvent event)
    {
        TreePath path = event.getPath();
        Object mibNode = path.getLastPathComponent();
        if(mibNode instanceof MibNode)
        {
            MibNode parent = (MibNode)mibNode;
            if (parent.getChildCount() == 1)
            {
                MibNode node = (MibNode)parent.getChildAt(0);
                _tree.expandPath(new TreePath(node.getPath()));
            }
        }
    }

    public void treeCollapsed(TreeExpansionEvent event)
    {
       Object mibNode = event.getPath().getLastPathComponent();
        if(mibNode instanceof MibNode)
        {
            MibNode node = (MibNode)mibNode;
            node.collapsed();
        }
    }
}
