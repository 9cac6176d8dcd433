/*
 * Flattens a library MIB tree node into plain fields for display. It sorts the node into a kind
 * and an icon kind, and hands the id, graphability and related OIDs off to AgentUtils.
 */
package com.fenbetix.server.diagnostics;

class MibNode {

    final String id;
    final String name;
    final String fullName;
    final String oid;
    final String module;
    final String kind;
    final String iconKind;
    final String syntaxType;
    final String access;
    final boolean graphable;
    final String operationOid;
    final String tableOid;
    final boolean hasChildren;
    final int childCount;

    /**
     * Uses the node's own child count; the three-argument form lets callers supply a different id
     * or count.
     */
    MibNode(com.fenbetix.util.MibNode node) {
        this(node, AgentUtils.nodeId(node), node.getChildNodeCount());
    }

    MibNode(com.fenbetix.util.MibNode node, String id, int childCount) {
        this.id = id;
        name = String.valueOf(node.getName());
        fullName = node.getFullName();
        // A node without an OID yields an empty string instead of null.
        oid = node.getOID() == null ? "" : node.getOID().toString();
        module = node.getModuleName();
        // Checks run table, entry, column, scalar in that order; anything else is a group.
        kind = node.isTableNode() ? "table" : (node.isTableEntryNode() ? "table-entry" : (node.isTableColumnNode() ? "table-column" : (node.isScalarNode() ? "scalar" : "group")));
        syntaxType = node.getSyntaxType();
        access = node.getAccess();
        graphable = AgentUtils.isGraphable(node);
        operationOid = AgentUtils.operationOid(node);
        tableOid = AgentUtils.tableOid(node);
        this.childCount = childCount;
        hasChildren = childCount > 0;
        // Index nodes win, then table and entry, then any node with children; a leaf whose access
        // contains write gives edit, one containing create gives create, and any other leaf gives
        // leaf.
        if (node.isIndexNode()) {
            iconKind = "key";
        } else if (node.isTableNode()) {
            iconKind = "table";
        } else if (node.isTableEntryNode()) {
            iconKind = "table-entry";
        } else if (childCount > 0) {
            iconKind = "group";
        } else {
            String nodeAccess = node.getAccess();
            iconKind = nodeAccess != null && nodeAccess.indexOf("write") >= 0 ? "edit" : (nodeAccess != null && nodeAccess.indexOf("create") >= 0 ? "create" : "leaf");
        }
    }
}
