/*
 * Handles a JTree's expansion events for MibTreeNode nodes. Expanding a node with exactly one
 * child also expands that child, and collapsing a node calls the node's collapsed method.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

//
// Event when tree nodes are expanded or collapsed.
//

class TreeExpansionHandler implements TreeExpansionListener {

    JTree _tree;

    public TreeExpansionHandler(JTree tree) {
        _tree = tree;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent evt) {
        String[] _global224 = BuildFlags.classStrings();
        TreePath path = evt.getPath();
        Object obj = path.getLastPathComponent();

        // With a null flag array, nodes that are not MibTreeNode are ignored, so the cast below
        // cannot throw.
        if (_global224 == null && !(obj instanceof MibTreeNode)) {
            return;
        }

        MibTreeNode node = (MibTreeNode) obj;

        // expand path when there is only one child for this node
        if (node.getChildCount() == 1) {
            MibTreeNode child = (MibTreeNode) node.getChildAt(0);
            // expandPath fires treeExpanded again for the child, so a chain of single-child nodes
            // opens down to the first node with zero or several children; on a leaf it has no
            // effect.
            _tree.expandPath(new TreePath(child.getPath()));
        }
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent evt) {
        String[] _global224 = BuildFlags.classStrings();
        TreePath path = evt.getPath();
        Object obj = path.getLastPathComponent();

        if (_global224 == null && !(obj instanceof MibTreeNode)) {
            return;
        }

        MibTreeNode node = (MibTreeNode) obj;
        node.collapsed();
    }
}
