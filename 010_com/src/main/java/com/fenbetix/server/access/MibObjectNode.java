/*
 * Extends the flattened node with description, syntax, default value, units and status, through
 * the same two constructor paths as its parent.
 */
package com.fenbetix.server.access;

final class MibObjectNode
extends MibNode {
    final String description;
    final String syntax;
    final String defaultValue;
    final String units;
    final String status;

    MibObjectNode(com.fenbetix.util.MibNode node) {
        this(node, AgentHelper.nodeId(node), node.getChildNodeCount());
    }

    MibObjectNode(com.fenbetix.util.MibNode node, String id, int childCount) {
        super(node, id, childCount);
        this.description = node.getDescription();
        // Null syntax becomes an empty string; the other text fields are copied as returned.
        this.syntax = node.getSyntax() == null ? "" : node.getSyntax().toString();
        this.defaultValue = node.getDefVal();
        this.units = node.getUnits();
        this.status = node.getStatus();
    }
}
