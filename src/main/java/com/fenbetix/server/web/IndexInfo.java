/*
 * Builds an index descriptor from a MIB node, falling back to the given name and empty strings
 * when the node is null.
 */
package com.fenbetix.server.web;

import com.fenbetix.util.MibNode;

public final class IndexInfo {
	public final String name;
	public final String oid;
	public final String type;
	public final String setType;
	public final boolean implied;

	IndexInfo(MibNode node, String fallbackName) {
		this.name = node == null ? fallbackName : String.valueOf(node.getName());
		this.oid = node == null ? "" : node.getOID() == null ? "" : node.getOID().toString();
		this.type = node == null ? "" : PollService.safe(node.getSyntaxType());
		this.setType = PollService.setTypeOf(node, this.type);
		// Without a node the index is never marked implied.
		this.implied = node != null && node.isImplied();
	}
}
