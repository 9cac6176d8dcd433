/*
 * Extends the tree-node view from TreeNode2 with a MIB node's description, syntax, default value,
 * units and status.
 */
package com.fenbetix.server.api;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.SyntaxType;

final class MibNodeInfo
extends TreeNode2 {

	final String description;
	final String syntax;
	final String defaultValue;
	final String units;
	final String status;

	/**
	 * Derives the OID through ApiRouter.nodeOid and takes the child count from the node itself.
	 */
	MibNodeInfo(MibNode node) {
		this(node, ApiRouter.nodeOid(node), node.getChildNodeCount());
	}

	MibNodeInfo(MibNode node, String oid, int childCount) {
		super(node, oid, childCount);
		description = node.getDescription();
		SyntaxType syntaxType = node.getSyntax();
		// A node without syntax yields an empty string instead of null; the other fields are
		// copied as returned.
		syntax = syntaxType == null ? "" : syntaxType.toString();
		defaultValue = node.getDefVal();
		units = node.getUnits();
		status = node.getStatus();
	}
}
