package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

/**
 * Creates MIB tree nodes.
 */
public interface TreeNodeFactory {
	/**
	 * Creates a tree node for the given object.
	 * @param obj An object
	 * @param parent The parent node of this node
	 * @return The created tree node
	 */
	MibTreeNodeItem createTreeNode(Object obj, MibNode parent);
}
