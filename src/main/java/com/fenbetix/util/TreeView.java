/*
 * A JTree with helpers that get and set the selection as a single node and expand
 * DefaultMutableTreeNode subtrees fully or to a given depth. expandAll and expand start at the
 * model root, which must be a DefaultMutableTreeNode. nodeStructureChanged forwards to the model,
 * which must be a DefaultTreeModel or the cast fails. The constructors only pass their arguments
 * to the matching JTree constructors.
 */
package com.fenbetix.util;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeView extends JTree {

    public TreeView() {
    }

    public TreeView(Hashtable value) {
        super(value);
    }

    public TreeView(Object[] value) {
        super(value);
    }

    public TreeView(TreeModel model) {
        super(model);
    }

    public TreeView(TreeNode root) {
        super(root);
    }

    public TreeView(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    public TreeView(Vector value) {
        super(value);
    }

    /**
     * Returns the last node of the selection path, or null when nothing is selected; with several
     * paths selected, getSelectionPath reports the first.
     */
    public TreeNode getSelectedNode() {
        Object node = null;
        TreePath path;
        Object selected = (path = this.getSelectionPath());
        if (!MibBrowserUtil.checkFlag) {
            if (selected == null) {
                return (TreeNode) node;
            }

            selected = path.getLastPathComponent();
        }

        node = (TreeNode) selected;
        return (TreeNode) node;
    }

    /**
     * A null node clears the selection; otherwise the node's root-to-node path becomes the only
     * selection.
     */
    public void setSelectedNode(DefaultMutableTreeNode node) {
        if (node != null) {
            this.setSelectionPath(new TreePath(node.getPath()));
            if (!MibBrowserUtil.checkFlag) {
                return;
            }
        }

        this.clearSelection();
    }

    public void expandAll() {
        this.expandNode((DefaultMutableTreeNode) this.getModel().getRoot());
    }

    public void expand(int depth) {
        this.expandNode((DefaultMutableTreeNode) this.getModel().getRoot(), depth);
    }

    /**
     * Expands just this node, and has no effect on a leaf.
     */
    public void expandNodeOneLevel(DefaultMutableTreeNode node) {
        this.expandPath(new TreePath(node.getPath()));
    }

    /**
     * Depth-first: expands this node, then recurses into each child, so every non-leaf node below
     * it ends up expanded; the recursion depth equals the subtree height.
     */
    public void expandNode(DefaultMutableTreeNode node) {
        boolean flag = MibBrowserUtil.checkFlag;
        this.expandPath(new TreePath(node.getPath()));
        int index = 0;
        while (index < node.getChildCount()) {
            this.expandNode((DefaultMutableTreeNode) node.getChildAt(index));
            ++index;
            if (flag) {
                break;
            }
        }
    }

    /**
     * Expands depth levels. Depth 0 or less does nothing, and depth 1 expands only this node. For
     * example, expand(2) from the root opens the root and each of its children.
     */
    public void expandNode(DefaultMutableTreeNode node, int depth) {
        boolean flag = MibBrowserUtil.checkFlag;
        int start = depth;
        if (!flag) {
            if (start <= 0) {
                return;
            }

            this.expandPath(new TreePath(node.getPath()));
            // From here start serves as the child index, so it is reset to the first child.
            start = 0;
        }

        int index = start;
        while (index < node.getChildCount()) {
            this.expandNode((DefaultMutableTreeNode) node.getChildAt(index), depth - 1);
            ++index;
            if (flag) {
                break;
            }
        }
    }

    /**
     * Tells the model that the subtree under node changed, so the tree reloads it.
     */
    public void nodeStructureChanged(TreeNode node) {
        DefaultTreeModel model = (DefaultTreeModel) this.getModel();
        model.nodeStructureChanged(node);
    }
}
