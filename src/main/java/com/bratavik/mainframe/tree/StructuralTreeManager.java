package com.bratavik.mainframe.tree;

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
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.nodes.CustomerTreeNode;
import com.bratavik.mainframe.nodes.DeviceTreeNode;
import com.bratavik.mainframe.nodes.SubnetTreeNode;
import com.bratavik.mainframe.nodes.TreeNode;

import java.util.Hashtable;
import java.util.Map;

import org.openide.nodes.Node;

/**
 * Tree of the nodes of one graph as they are nested in the topology: a customer with its subnets
 * and devices, a subnet with its devices, or a device.
 */
public class StructuralTreeManager extends TreeManager {
	private final NetworkGraph graph;

	/** bean ID -> tree node of the graph's node */
	private final Map treeNodes = new Hashtable();

	public StructuralTreeManager(TreeNode root, NetworkGraph graph) {
		super(root);
		this.graph = graph;
	}

	public void createTree() {
		treeNodes.clear();
		NetworkGraphModel model = (NetworkGraphModel) graph.getModel();
		Object[] nodes = model.getNodes();
		for (int i = 0; nodes != null && i < nodes.length; i++) {
			NetworkNode node = (NetworkNode) nodes[i];
			if (node.isVisible()) {
				insert(node, model);
			}
			if (flag) break;
		}
	}

	public TreeNode getTreeNode(NetworkNode n, NetworkGraphModel model) {
		return (TreeNode) treeNodes.get(n.getBeanID());
	}

	public void insert(NetworkNode n, NetworkGraphModel model) {
		NetworkNodeBean bean = n.getBean();
		if (treeNodes.containsKey(bean.getID())) {
			return;
		}
		TopologyData data = GraphLoader.getInstance().getData();
		BeanTreeNode treeNode;
		if (bean instanceof Customer) {
			CustomerNode customerNode = data == null ? null : data.getCustomer(bean.getCustomerID());
			treeNode = new CustomerTreeNode(customerNode != null ? customerNode : new CustomerNode((Customer) bean),
					model.getID());
		} else if (bean instanceof Subnet) {
			SubnetNode subnetNode = null;
			try {
				subnetNode = data.getSubnetNode((Subnet) bean);
			} catch (RuntimeException e) {
				// not in the loaded topology: shown without devices
			}
			treeNode = new SubnetTreeNode(subnetNode != null ? subnetNode : new SubnetNode((Subnet) bean), model.getID());
		} else if (bean instanceof DeviceBean) {
			treeNode = new DeviceTreeNode(new DeviceNode((DeviceBean) bean), model.getID());
		} else {
			return;
		}
		treeNodes.put(bean.getID(), treeNode);
		root.getChildren().add(new Node[] { treeNode });
	}

	public void remove(NetworkNode n, NetworkGraphModel model) {
		TreeNode treeNode = (TreeNode) treeNodes.remove(n.getBeanID());
		if (treeNode != null) {
			root.getChildren().remove(new Node[] { treeNode });
		}
	}
}
