package com.bratavik.mainframe.nodes;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.mainframe.util.SwingUtil;

import java.util.Iterator;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Explorer tree node for a customer (probe), with a SubnetTreeNode child per subnet and a
 * DeviceTreeNode child per device directly under the customer, both in the customer's graph.
 */
public class CustomerTreeNode extends BeanTreeNode {

	public CustomerTreeNode(CustomerNode node, GraphID graphId) {
		super(new Children.Array(), node, graphId);
		setIconBase(SwingUtil.getImageAbsoluteFileName("root"));
		GraphID customerGraph = new GraphID(node.getCustomerID(), "customer");
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			TopoNode child = (TopoNode) it.next();
			if (child instanceof SubnetNode) {
				getChildren().add(new Node[] { new SubnetTreeNode((SubnetNode) child, customerGraph) });
			} else if (child instanceof DeviceNode) {
				getChildren().add(new Node[] { new DeviceTreeNode((DeviceNode) child, customerGraph) });
			}
		}
		refreshNode();
	}

	protected void refreshNode() {
		setName(getBaseName());
		setDisplayName(getBaseName());
	}
}
