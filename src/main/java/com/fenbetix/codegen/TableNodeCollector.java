/*
 * Visitor that appends every visited node for which isTableNode() holds to a list, in visit order;
 * getTables() returns that list itself, not a copy.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.NodeVisitor;

import java.util.ArrayList;

class TableNodeCollector
implements NodeVisitor {
	private ArrayList _tableNode = new ArrayList();

	@Override
	public void handleNode(TreeNode2 mibNodeBase) {
		MibNode mibNode = (MibNode)mibNodeBase;
		if (!mibNode.isTableNode()) return;
		this._tableNode.add(mibNode);
	}

	public ArrayList getTables() {
		return this._tableNode;
	}
}
