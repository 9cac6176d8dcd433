package com.fenbetix.codegen;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeBase;
import com.fenbetix.util.NodeHandler;

import java.util.ArrayList;

/**
 * Collects table nodes in visit order and ignores every other node.
 */
class TableNodeCollector
implements NodeHandler {
	private ArrayList _tableNode = new ArrayList();

	@Override
	public void handleNode(MibNodeBase mibNodeBase) {
		MibNode mibNode = (MibNode)mibNodeBase;
		if (!mibNode.isTableNode()) return;
		this._tableNode.add(mibNode);
	}

	public ArrayList getTables() {
		return this._tableNode;
	}
}
