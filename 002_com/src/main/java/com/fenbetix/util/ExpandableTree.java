package com.fenbetix.util;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * ExpandableTree extends JTree to add functionality of expanding.
 * 
 */

public class ExpandableTree extends JTree
{
	private static final boolean DEBUG = false;


	/**
	 * Constructs an ExpandableTree by using super constructor, i.e. JTree().
	 */
	public ExpandableTree()
	{
		super();
	}

	/**
	 * Constructs an ExpandableTree by using super constructor,
	 * i.e. JTree(Hashtable).
	 */
	public ExpandableTree(Hashtable value)
	{
		super(value);
	}

	/**
	 * Constructs an ExpandableTree by using super constructor,
	 * i.e. JTree(Object[]).
	 */
	public ExpandableTree(Object[] value)
	{
		super(value);
	}

	/**
	 * Constructs an ExpandableTree by using super constructor,
	 * i.e. JTree(TreeModel).
	 */
	public ExpandableTree(TreeModel newModel)
	{
		super(newModel);
	}

	/**
	 * Constructs an ExpandableTree by using super constructor,
	 * i.e. JTree(TreeNode).
	 */
	public ExpandableTree(TreeNode root)
	{
		super(root);
	}

	/**
	 * Constructs an ExpandableTree by using super constructor,
	 * i.e. JTree(TreeNode,boolean).
	 */
	public ExpandableTree(TreeNode root, boolean asksAllowsChildren)
	{
		super(root, asksAllowsChildren);
	}

	/**
	 * Constructs an ExpandableTree by using super constructor,
	 * i.e. JTree(Vector).
	 */
	public ExpandableTree(Vector value)
	{
		super(value);
	}

	/**
	 * Returns the selected node, or null if nothing is selected.
	 *
	 * @return the selected node
	 */
	public TreeNode getSelectedNode()
	{
		boolean b = MibBrowserUtil.isDisabled();
		TreeNode result = null;
		TreePath selectionPath = this.getSelectionPath();
		Object obj = !b ? (selectionPath == null ? result : selectionPath.getLastPathComponent()) : selectionPath;
		result = (TreeNode)obj;
		return result;
	}

	/**
	 * Selects the given node, or clears the selection if it is null.
	 *
	 * @param node the node to select
	 */
	public void setSelectedNode(DefaultMutableTreeNode node)
	{
		boolean b = MibBrowserUtil.isEnabled();
		if (b) {
			if (node == null) {
				this.clearSelection();
				return;
			}
			this.setSelectionPath(new TreePath(node.getPath()));
		}
		if (b) return;
		this.clearSelection();
	}

	/**
	 * expands all nodes of this tree.
	 */
	public void expandAll()
	{
		// The root must be a DefaultMutableTreeNode. Recursion goes as deep as the tree.
		expandNode((DefaultMutableTreeNode)this.getModel().getRoot());
	}

	/**
	 * The root counts as level 1. Level 1 expands only the root, level 2 the root and its
	 * children, and 0 or less expands nothing.
	 */
	public void expand(int level)
	{
		expandNode((DefaultMutableTreeNode)this.getModel().getRoot(), level);
	}

	/**
	 * expands the given node by one level.
	 */
	public void expandNodeOneLevel(DefaultMutableTreeNode node)
	{
		this.expandPath(new TreePath(node.getPath()));
	}

	/**
	 * expands the given node and all of its descendants.
	 */
	public void expandNode(DefaultMutableTreeNode node)
	{
		// Each parent is expanded before its children. Recursion depth equals subtree depth.
		this.expandPath(new TreePath(node.getPath()));
		boolean bl = MibBrowserUtil.isEnabled();
		int i2 = 0;
		while (i2 < node.getChildCount()) {
			this.expandNode((DefaultMutableTreeNode)node.getChildAt(i2));
			++i2;
			if (!bl) {
				break;
			}
		}
	}

	/**
	 * Each generation gets one level less. With level 2 the node and its children are expanded,
	 * and the grandchildren get 0 and stop.
	 */
	public void expandNode(DefaultMutableTreeNode node, int level)
	{
		boolean bl = MibBrowserUtil.isEnabled();
		int start = level;
		if (bl) {
			if (level <= 0) return;
			this.expandPath(new TreePath(node.getPath()));
			start = 0;
		}
		int i2 = start;
		while (i2 < node.getChildCount()) {
			this.expandNode((DefaultMutableTreeNode)node.getChildAt(i2), level - 1);
			++i2;
			if (!bl) {
				break;
			}
		}
	}

	/**
	 * updates the content of the model of the tree.
	 */
	public void nodeStructureChanged(TreeNode node)
	{
		((DefaultTreeModel)this.getModel()).nodeStructureChanged(node);
	}
}
