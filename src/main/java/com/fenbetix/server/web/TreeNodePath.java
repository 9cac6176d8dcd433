package com.fenbetix.server.web;

import java.util.ArrayList;
import java.util.List;

final class TreeNodePath {
	final MibNodeInfo node;
	final ArrayList<String> ancestorIds;

	TreeNodePath(MibNodeInfo node, List<String> ancestorIds) {
		this.node = node;
		// Copies the list, so the caller's list is never modified by the removal below.
		this.ancestorIds = new ArrayList<>(ancestorIds);
		// The last entry is the node itself, not an ancestor
		if (!this.ancestorIds.isEmpty()) this.ancestorIds.remove(this.ancestorIds.size() - 1);
	}
}
