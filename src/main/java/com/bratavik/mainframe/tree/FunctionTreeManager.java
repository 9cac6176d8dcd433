/*
 * Builds a tree that groups network beans under one FunctionNode per function, taken as the first
 * entry of each bean's getDedicated() array. Subclasses supply the beans and the GraphID each tree
 * node opens. A single treeNodes map holds both function key → FunctionNode entries and bean ID →
 * bean tree node entries, and getTreeNode and subclasses do their lookups through it.
 */
package com.bratavik.mainframe.tree;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.nodes.CustomerTreeNode;
import com.bratavik.mainframe.nodes.DeviceTreeNode;
import com.bratavik.mainframe.nodes.FunctionNode;
import com.bratavik.mainframe.nodes.FunctionSubnetTreeNode;
import com.bratavik.mainframe.nodes.TreeNode;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

public abstract class FunctionTreeManager extends TreeManager {
	private static final Logger logger = Logger.getLogger(FunctionTreeManager.class.getName());
	/**
	 * Function strings and bean IDs are stored side by side as keys; Hashtable rejects null keys
	 * and values.
	 */
	protected Map treeNodes = new Hashtable();

	public FunctionTreeManager(TreeNode node) {
		super(node);
	}

	/**
	 * Rebuilds the mapping from scratch but only adds to root; ExplorerTreeView.createTree empties
	 * the root before calling this. The first bean with a new function creates and attaches that
	 * group. Example: beans keyed "core", "edge", "core" give two groups, with "core" holding two
	 * nodes.
	 */
	public void createTree() {
		final boolean flag = TreeManager.flag;
        TopologyData data = GraphLoader.getInstance().getData();
		treeNodes.clear();
		List beans = loadBeans();
		if (beans != null) {
		    final int bSize = beans.size();
            for (int i = 0; i < bSize; i++) {
                NetworkNodeBean bean = (NetworkNodeBean) beans.get(i);
                // A null key cannot be looked up or stored, since Hashtable rejects null keys, so
                // such beans are skipped.
                String function = getFunctionKey(bean);
                if (function == null) {
                    continue;
                }
                FunctionNode functionNode = (FunctionNode) treeNodes.get(function);
                if (functionNode == null) {
                    functionNode = new FunctionNode(localizeName(function));
                    treeNodes.put(function, functionNode);
                    root.getChildren().add(new Node[] { functionNode });
                }
                BeanTreeNode fTreeNode = null;
                // Subnets are wrapped through the SubnetNode already held by the topology data and
                // customers get a fresh CustomerNode; any other bean must be a DeviceBean for the
                // cast to succeed.
                if (bean instanceof Subnet) {
                    SubnetNode n = data.getSubnetNode((Subnet) bean);
                    fTreeNode = new FunctionSubnetTreeNode(n, getGraphIdFor(bean));
                } else if (bean instanceof Customer){
                	final CustomerNode customerNode = new CustomerNode((Customer) bean);
                	fTreeNode = new CustomerTreeNode(customerNode, getGraphIdFor(bean));
                } else {
                    DeviceNode n = new DeviceNode((DeviceBean) bean);
                    fTreeNode = new DeviceTreeNode(n, getGraphIdFor(bean));
                }
                // Indexed by bean ID so getTreeNode can find the node from a graph vertex.
                treeNodes.put(bean.getID(), fTreeNode);
                functionNode.getChildren().add(new Node[] { fTreeNode });
                if (flag) break;
            }
		}
	}

	/**
	 * Looks up by the ID of the vertex's user object, giving null when that bean was never added;
	 * the user object must be a NetworkNodeBean for the cast to succeed.
	 */
	public TreeNode getTreeNode(NetworkNode n, NetworkGraphModel model) {
		NetworkNodeBean bean = (NetworkNodeBean) n.getUserObject();
		return (TreeNode) treeNodes.get(bean.getID());
	}

	/**
	 * Return function key of a bean
	 */
	protected String getFunctionKey(NetworkNodeBean bean) {
		// A null bean, a null array or an empty array throws here; the error is logged and null is
		// returned, which callers treat as no function.
		String s = null;
		try {
			s = bean.getDedicated()[0];
		} catch (Exception e) {
			logger.error("get function", e);
		}
		return s;
	}

	/**
	 * Falls back to the raw key when the bundle has no entry, which makes NbBundle throw
	 * MissingResourceException, or when the entry is empty.
	 */
	protected String localizeName(String function) {
		try {
			String s = getBundleMessage(function);
			if (s == null || s.length() == 0) {
				return function;
			}
			return s;
		} catch (Exception e) {
			return function;
		}
	}

	private static String getBundleMessage(String key) {
		return NbBundle.getMessage(FunctionTreeManager.class, key);
	}

	/**
	 * Return all beans
	 */
	abstract protected List loadBeans();

	abstract protected GraphID getGraphIdFor(NetworkNodeBean bean);

}
