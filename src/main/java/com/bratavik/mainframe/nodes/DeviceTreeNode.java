package com.bratavik.mainframe.nodes;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.mainframe.util.SwingUtil;

import org.openide.nodes.Children;

/**
 * Leaf of the explorer tree for one device of a graph.
 */
public class DeviceTreeNode extends BeanTreeNode {

	public DeviceTreeNode(DeviceNode node, GraphID graphId) {
		super(Children.LEAF, node, graphId);
		setIconBase(SwingUtil.getImageAbsoluteFileName("subnet"));
		refreshNode();
	}

	protected void refreshNode() {
		setName(getBaseName());
		setDisplayName(getBaseName());
	}
}
