/*
 * Extends the basic node information with description, syntax, default value, units and status
 * read from the MibNode.
 */
package com.fenbetix.server.web;

import com.fenbetix.util.MibNode;

/** Detailed MIB node metadata shown in the metadata panel. */
final class MibNodeDetails extends MibNodeInfo {
    final String description;
    final String syntax;
    final String defaultValue;
    final String units;
    final String status;

    /**
     * Takes the id from ApiRouter.nodeId and the count from the node itself; the three-argument
     * form lets callers supply both.
     */
    MibNodeDetails(MibNode node) { this(node, ApiRouter.nodeId(node), node.getChildNodeCount()); }

    MibNodeDetails(MibNode node, String id, int children) {
        super(node, id, children);
        description = node.getDescription();
        // A null syntax becomes an empty string rather than null.
        syntax = node.getSyntax() == null ? "" : node.getSyntax().toString();
        defaultValue = node.getDefVal();
        units = node.getUnits();
        status = node.getStatus();
    }
}
