/*
 * Adds the description, syntax, default value, units and status of a com.fenbetix.util.MibNode to
 * the MibNode view, passing the node on to the MibTreeNode constructor.
 */
package com.fenbetix.server.diagnostics;


final class MibObjectNode extends MibNode {
  final String description;
  final String syntax;
  final String defaultValue;
  final String units;
  final String status;

  MibObjectNode(com.fenbetix.util.MibNode node) {
    this(node, AgentUtil.nodeId(node), node.getChildNodeCount());
  }

  MibObjectNode(com.fenbetix.util.MibNode node, String id, int childCount) {
    super(node, id, childCount);
    this.description = node.getDescription();
    // A null syntax becomes an empty string.
    this.syntax = node.getSyntax() == null ? "" : node.getSyntax().toString();
    this.defaultValue = node.getDefVal();
    this.units = node.getUnits();
    this.status = node.getStatus();
  }
}
