package com.bratavik.mainframe.tree;

import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.nodes.TreeNode;

import org.openide.explorer.ExplorerManager;

/**
 * The function view of the console: every loaded node grouped by its function (router, switch,
 * host, ...).
 */
public class FunctionTreeView extends ExplorerTreeView {

	public FunctionTreeView(ExplorerManager manager, NetworkGraph graph, TreeNode treeNode) {
		super(manager, graph, treeNode);
	}

	protected TreeManager createTreeManager(NetworkGraph g) {
		return new TopologyFunctionTreeManager(rootNode);
	}
}
