package com.bratavik.mainframe.nodes;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.mainframe.util.SwingUtil;

import java.util.Iterator;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Explorer tree node for a subnet, with one DeviceTreeNode child per device of the subnet. The
 * devices' graph is the subnet's own graph, named by the subnet address.
 */
public class SubnetTreeNode extends BeanTreeNode {

	public SubnetTreeNode(SubnetNode node, GraphID graphId) {
		super(new Children.Array(), node, graphId);
		setIconBase(SwingUtil.getImageAbsoluteFileName("subnet"));
		GraphID devicesGraph = new GraphID(node.getCustomerID(), node.getIP());
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			TopoNode child = (TopoNode) it.next();
			if (child instanceof DeviceNode) {
				getChildren().add(new Node[] { new DeviceTreeNode((DeviceNode) child, devicesGraph) });
			}
		}
		refreshNode();
	}

	protected void refreshNode() {
		setName(getBaseName());
		setDisplayName(getBaseName());
	}
}
