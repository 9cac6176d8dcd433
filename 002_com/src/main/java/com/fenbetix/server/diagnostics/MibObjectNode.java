package com.fenbetix.server.diagnostics;

import com.fenbetix.util.MibTreeNode;

/**
 * Adds the object definition to a tree node. A null syntax becomes an empty string; other fields
 * are kept as the node returns them.
 */
final class MibObjectNode extends MibNode {
  final String description;
  final String syntax;
  final String defaultValue;
  final String units;
  final String status;

  MibObjectNode(MibTreeNode node) {
    this(node, AgentUtil.nodeId(node), node.getChildNodeCount());
  }

  MibObjectNode(MibTreeNode node, String id, int childCount) {
    super(node, id, childCount);
    this.description = node.getDescription();
    this.syntax = node.getSyntax() == null ? "" : node.getSyntax().toString();
    this.defaultValue = node.getDefVal();
    this.units = node.getUnits();
    this.status = node.getStatus();
  }
}
