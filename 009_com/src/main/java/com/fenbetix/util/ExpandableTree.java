/*
 * A JTree with helpers that read and set the selected node and expand nodes recursively, either
 * the whole tree or down to a fixed depth. The expand helpers start from the model's root and cast
 * every node they visit to DefaultMutableTreeNode, so they need a tree built from such nodes.
 * nodeStructureChanged likewise needs a DefaultTreeModel. Each helper builds a TreePath from
 * node.getPath() and passes it to the JTree expansion or selection methods.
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

public class ExpandableTree extends JTree
{
    private static final boolean DEBUG = false;
    
    public ExpandableTree() {
    }
    
    public ExpandableTree(final Hashtable value) {
        super(value);
    }
    
    public ExpandableTree(final Object[] value) {
        super(value);
    }
    
    public ExpandableTree(final TreeModel newModel) {
        super(newModel);
    }
    
    public ExpandableTree(final TreeNode root) {
        super(root);
    }
    
    public ExpandableTree(final TreeNode root, final boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }
    
    public ExpandableTree(final Vector value) {
        super(value);
    }
    
    /**
     * Returns the last component of getSelectionPath(), or null when nothing is selected.
     */
    public TreeNode getSelectedNode() {
        final int[] flags = MibBrowserUtil.getFlags();
        TreeNode treeNode = null;
        final TreePath treePath = this.getSelectionPath();
        Object selected = treePath;
        if (flags == null) {
            if (selected == null) {
                return treeNode;
            }
            selected = treePath.getLastPathComponent();
        }
        treeNode = (TreeNode)selected;
        return treeNode;
    }
    
    /**
     * A null node clears the selection. Otherwise the node's full path from the root becomes the
     * single selection.
     */
    public void setSelectedNode(final DefaultMutableTreeNode node) {
        final int[] flags = MibBrowserUtil.getFlags();
        if (flags == null) {
            if (node == null) {
                this.clearSelection();
                return;
            }
            this.setSelectionPath(new TreePath(node.getPath()));
        }
        if (flags == null) {
            return;
        }
        this.clearSelection();
    }
    
    public void expandAll() {
        this.expandNode((DefaultMutableTreeNode)this.getModel().getRoot());
    }
    
    public void expand(final int treeLevelCount) {
        this.expandNode((DefaultMutableTreeNode)this.getModel().getRoot(), treeLevelCount);
    }
    
    public void expandNodeOneLevel(final DefaultMutableTreeNode node) {
        this.expandPath(new TreePath(node.getPath()));
    }
    
    /**
     * Expands the node, then recurses into every child, so the whole subtree below it ends up
     * expanded and the recursion goes as deep as the subtree.
     */
    public void expandNode(final DefaultMutableTreeNode node) {
        final int[] flags = MibBrowserUtil.getFlags();
        this.expandPath(new TreePath(node.getPath()));
        int i = 0;
        while (i < node.getChildCount()) {
            this.expandNode((DefaultMutableTreeNode)node.getChildAt(i));
            ++i;
            if (flags != null) {
                break;
            }
        }
    }
    
    /**
     * Expands the node and recurses into its children with the level count one lower, returning at
     * once at zero or below. Example: expand(2) expands the root and calls each child with 1. Each
     * child expands itself and calls its children with 0, and those return, so two levels open.
     */
    public void expandNode(final DefaultMutableTreeNode node, final int treeLevelCount) {
        final int[] flags = MibBrowserUtil.getFlags();
        int start = treeLevelCount;
        if (flags == null) {
            if (start <= 0) {
                return;
            }
            this.expandPath(new TreePath(node.getPath()));
            start = 0;
        }
        int i = start;
        while (i < node.getChildCount()) {
            this.expandNode((DefaultMutableTreeNode)node.getChildAt(i), treeLevelCount - 1);
            ++i;
            if (flags != null) {
                break;
            }
        }
    }
    
    /**
     * The cast throws ClassCastException unless the tree uses a DefaultTreeModel. Call this after
     * editing a node's children directly so the view reloads that subtree.
     */
    public void nodeStructureChanged(final TreeNode node) {
        ((DefaultTreeModel)this.getModel()).nodeStructureChanged(node);
    }
}
