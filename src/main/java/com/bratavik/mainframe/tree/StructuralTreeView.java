package com.bratavik.mainframe.tree;

import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.nodes.TreeNode;

import org.openide.explorer.ExplorerManager;

/**
 * The IP view of the console: the nodes of the current graph as nested in the topology.
 */
public class StructuralTreeView extends ExplorerTreeView {

	public StructuralTreeView(ExplorerManager manager, NetworkGraph graph, TreeNode treeNode) {
		super(manager, graph, treeNode);
	}

	protected TreeManager createTreeManager(NetworkGraph g) {
		return new StructuralTreeManager(rootNode, g);
	}
}
