package com.bratavik.mainframe.tree;

import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.nodes.TreeNode;

import org.openide.nodes.Node;

/**
 * Builds and keeps the explorer tree under one root node for a graph: the tree is created from
 * the graph's data, follows the nodes inserted into and removed from the graph, and maps a graph
 * node to its tree node. flag is the loop switch the tree code reads.
 */
public abstract class TreeManager {
	public static boolean flag;

	protected TreeNode root;

	public TreeManager(TreeNode root) {
		this.root = root;
	}

	public TreeNode getRoot() {
		return root;
	}

	public abstract void createTree();

	public abstract TreeNode getTreeNode(NetworkNode n, NetworkGraphModel model);

	public abstract void insert(NetworkNode n, NetworkGraphModel model);

	public abstract void remove(NetworkNode n, NetworkGraphModel model);

	/** Sets the up or down icon of every bean node of the tree from its alarm state. */
	public void updateStatus() {
		updateStatus(root);
	}

	private void updateStatus(Node node) {
		if (node instanceof BeanTreeNode) {
			((BeanTreeNode) node).updateStatus();
		}
		Node[] children = node.getChildren().getNodes();
		for (int i = 0; i < children.length; i++) {
			updateStatus(children[i]);
		}
	}
}
