package com.bratavik.mainframe.nodes;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.mainframe.util.SwingUtil;

import org.openide.nodes.Children;

/**
 * A subnet as a leaf of the function tree (its devices are listed under their own functions).
 */
public class FunctionSubnetTreeNode extends BeanTreeNode {

	public FunctionSubnetTreeNode(SubnetNode node, GraphID graphId) {
		super(Children.LEAF, node, graphId);
		setIconBase(SwingUtil.getImageAbsoluteFileName("subnet"));
		refreshNode();
	}

	protected void refreshNode() {
		setName(getBaseName());
		setDisplayName(getBaseName());
	}
}
