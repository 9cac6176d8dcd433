/*
 * Extends the flattened MIB node with its description, syntax, default value, units and status,
 * for a detail view.
 */
package com.fenbetix.server.diagnostics;

final class MibNodeDetail extends MibNode {

    final String description;
    final String syntax;
    final String defaultValue;
    final String units;
    final String status;

    MibNodeDetail(com.fenbetix.util.MibNode node) {
        this(node, AgentUtils.nodeId(node), node.getChildNodeCount());
    }

    MibNodeDetail(com.fenbetix.util.MibNode node, String id, int childCount) {
        super(node, id, childCount);
        description = node.getDescription();
        // A missing syntax becomes an empty string rather than null.
        syntax = node.getSyntax() == null ? "" : node.getSyntax().toString();
        defaultValue = node.getDefVal();
        units = node.getUnits();
        status = node.getStatus();
    }
}
