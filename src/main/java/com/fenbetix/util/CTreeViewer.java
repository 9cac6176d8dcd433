/*
 * Converts a TreeNode2 hierarchy, walked through its first-child and next-sibling links, into a
 * DefaultMutableTreeNode tree labelled with each node's name string, and shows it in a JTree
 * inside a scrollable window. buildTree recurses: each call appends the children of the given node
 * to the Swing node it receives, creating that Swing node only on the top-level call.
 */
package com.fenbetix.util;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class allows to display CTree into Swing JTree component.
 */
public class CTreeViewer
{
	/**
	 * Converts CTreeNode to JTreeNode.
	 */
	public static DefaultMutableTreeNode convertCTreeNodeToJTreeNode(TreeNode2 treeNode)
	{
		return buildTree(treeNode, null);
	}

	/**
	 * Help method for CTreeViewer.convertCTreeNodeToJTreeNode
	 */
	private static DefaultMutableTreeNode buildTree(TreeNode2 treeNode,
			DefaultMutableTreeNode jtreeNode)
	{
		if ( treeNode== null  )
		{
			return null;
		} else
		{
			if (jtreeNode== null  )
			{
				// Only the top-level call from convertCTreeNodeToJTreeNode passes null; recursive
				// calls reuse the node already added by the parent.
				jtreeNode = new DefaultMutableTreeNode(
						treeNode.getName().toString());
			}

			TreeNode2 child = treeNode.getFirstChild();
			DefaultMutableTreeNode jchild = null;

			while(child!=null) {
				jchild = new DefaultMutableTreeNode(child.getName().toString());
				jtreeNode.add(jchild);
				// Recursing with jchild attaches the grandchildren under it, so the Swing tree
				// keeps the source tree's full depth.
				buildTree(child, jchild);
				child= child.getNextSibling();
			}
			return jtreeNode;
		}
	}

	/**
	 * Displays specified TreeNode2 in JTree component.
	 */
	public static void showTree(TreeNode2 treeNode)
	{
		JFrame window = new JFrame();
		DefaultMutableTreeNode jtreeNode = convertCTreeNodeToJTreeNode(treeNode);
		JTree tree = new JTree(jtreeNode);
		JScrollPane jscrollpane = new JScrollPane(tree);
		window.getContentPane().add(jscrollpane);
		window.setSize(790, 590);
		window.setVisible(true);
		window.addWindowListener(new WindowCloser());
	}

}
