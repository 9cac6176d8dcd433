/*
 * Converts a MibTreeElement hierarchy into DefaultMutableTreeNode objects labelled with each
 * element's name, walking first-child and next-sibling links recursively, and shows the result in
 * a JTree inside a scrollable frame.
 */
package com.fenbetix.util;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeViewer
{
	public TreeViewer()
	{
	}

	public static DefaultMutableTreeNode convertCTreeNodeToJTreeNode(MibTreeElement con)
	{
		return buildTree(con, null);
	}

	/**
	 * A null element yields null; the node is created here only for the root, since for children
	 * the caller creates and attaches the node first, so each element maps to one node.
	 */
	private static DefaultMutableTreeNode buildTree(MibTreeElement con, DefaultMutableTreeNode node)
	{
		int[] b = MibBrowserUtil.getStateFlags();
		if (con == null)
		{
			return null;
		}
		if (b != null)
		{
			if (node == null)
			{
				node = new DefaultMutableTreeNode(con.getName().toString());
			}
		}
		MibTreeElement child = con.getFirstChild();
		while (child != null)
		{
			MibTreeElement newNode = child;
			DefaultMutableTreeNode temp = new DefaultMutableTreeNode(newNode.getName().toString());
			node.add(temp);
			DefaultMutableTreeNode built = buildTree(newNode, temp);
			if (b == null)
			{
				return built;
			}
			child = child.getNextSibling();
			if (b == null)
			{
				break;
			}
		}
		return node;
	}

	public static void showTree(MibTreeElement mcon)
	{
		JFrame f = new JFrame();
		DefaultMutableTreeNode node = convertCTreeNodeToJTreeNode(mcon);
		JTree tree = new JTree(node);
		JScrollPane jsp = new JScrollPane(tree);
		f.getContentPane().add(jsp);
		f.setSize(790, 590);
		f.setVisible(true);
		f.addWindowListener(new WindowCloseListener());
	}
}
