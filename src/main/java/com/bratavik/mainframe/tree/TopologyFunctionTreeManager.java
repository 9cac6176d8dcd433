/*
 * Topology variant of the function tree: beans come from GraphLoader, and each node opens the
 * first topology graph of its bean. insert and remove keep the function groups current as vertices
 * appear in or vanish from the graph. A group is added on its first member and dropped once it is
 * empty.
 */
package com.bratavik.mainframe.tree;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.nodes.DeviceTreeNode;
import com.bratavik.mainframe.nodes.FunctionNode;
import com.bratavik.mainframe.nodes.FunctionSubnetTreeNode;
import com.bratavik.mainframe.nodes.TreeNode;
import com.bratavik.server.msp.Command;

import java.util.List;

import org.openide.nodes.Node;

public class TopologyFunctionTreeManager extends FunctionTreeManager {

	public TopologyFunctionTreeManager(TreeNode node) {
		super(node);
	}

	protected List loadBeans() {
		return GraphLoader.getInstance().getAllBeans();
	}

	/**
	 * Index 0 picks the first topology graph listed for the bean.
	 */
	protected GraphID getGraphIdFor(NetworkNodeBean bean) {
		return bean.getTopoGraphIDIndex(0);
	}

	/**
	 * Insert a network node into function tree by creating corresponding
	 * function tree node according to its function
	 *
	 * @param n
	 *            new network node
	 * @param model
	 *            topo model
	 */
	public void insert(NetworkNode n, NetworkGraphModel model) {
		final boolean flag = TreeManager.flag;
		TopoNode node = TopoNode.createNode(n.getBean());
		BeanTreeNode fTreeNode = null;
		// Unlike createTree, new nodes link to the model's own graph ID, and anything that is not
		// a SubnetNode must be a DeviceNode for the cast to succeed.
		if (node instanceof SubnetNode) {
			fTreeNode = new FunctionSubnetTreeNode((SubnetNode) node, model.getID());
		} else {
			fTreeNode = new DeviceTreeNode((DeviceNode) node, model.getID());
		}
		// The tree node is built before the key check, so a bean without a function is dropped
		// after that work is done.
		String function = getFunctionKey(n.getBean());
		if (function == null) {
			return;
		}
		FunctionNode functionNode = (FunctionNode) treeNodes.get(function);
		if (functionNode == null) {
			functionNode = new FunctionNode(localizeName(function));
			treeNodes.put(function, functionNode);
			root.getChildren().add(new Node[] { functionNode });
		}
		// Registered under the bean ID so later graph selections and remove can find it.
		functionNode.getChildren().add(new Node[] { fTreeNode });
		treeNodes.put(n.getBeanID(), fTreeNode);
		if (flag) {
			Command.VIEW_GRAPH_FROM_LABEL++;
		}
	}

	/**
	 * Remove a network node
	 *
	 * @param model
	 *            topo graph model
	 */
	public void remove(NetworkNode n, NetworkGraphModel model) {
		// Finds the tree node by bean ID and its group by function key; the group must already be
		// in the map.
		TreeNode fTreeNode = (TreeNode) treeNodes.get(n.getBeanID());
		String function = getFunctionKey(n.getBean());
		if (function == null) {
			return;
		}
		FunctionNode functionNode = (FunctionNode) treeNodes.get(function);
		functionNode.getChildren().remove(new Node[] { fTreeNode });
		// When the last member leaves, the group is dropped from both the map and the root, so a
		// later insert for that function creates a fresh group.
		if (functionNode.getChildren().getNodesCount() == 0) {
			treeNodes.remove(function);
			root.getChildren().remove(new Node[] { functionNode });
		}
	}

}
