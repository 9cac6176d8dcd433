/*
 * Visitor that records the parent group of each scalar node it sees, mapping the group MibNode to
 * its name plus "Group" with the first letter capitalised.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.NodeVisitor;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;

class GroupNodeCollector
implements NodeVisitor {
	private HashMap _groupNode = new HashMap();

	@Override
	public void handleNode(TreeNode2 mibNodeBase) {
		MibNode node = (MibNode)mibNodeBase;
		if (!node.isScalarNode()) return;
		// The parent of a scalar node is its group
		MibNode group = (MibNode)node.getParent();
		// Later scalars under a known group are skipped, so the first entry stays; e.g. group
		// "system" maps to "SystemGroup".
		if (this._groupNode.containsKey(group)) return;
		String string = StringUtil.capitalizeFirstChar(group.getName() + "Group");
		this._groupNode.put(group, string);
	}

	public HashMap getGroups() {
		return this._groupNode;
	}
}
