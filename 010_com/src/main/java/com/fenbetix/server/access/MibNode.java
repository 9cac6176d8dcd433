/*
 * Copies the naming, OID and access data of a util MibNode into final fields, classifying it once
 * into a kind string and a separate icon kind; AgentHelper supplies the id, the graphable flag and
 * the operation and table OIDs.
 */
package com.fenbetix.server.access;

/**
 * A flattened snapshot of a com.fenbetix.util.MibNode. Its icon and kind are derived once in the constructor.
 */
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

    MibNode(com.fenbetix.util.MibNode node) {
        this(node, AgentHelper.nodeId(node), node.getChildNodeCount());
    }

    /**
     * The child count is taken as given rather than read from the node, so it alone drives
     * hasChildren and the leaf test for the icon.
     */
    MibNode(com.fenbetix.util.MibNode node, String id, int childCount) {
        this.id = id;
        this.name = String.valueOf(node.getName());
        this.fullName = node.getFullName();
        // A node without an OID gets an empty string rather than null.
        this.oid = node.getOID() == null ? "" : node.getOID().toString();
        this.module = node.getModuleName();
        // Tests run in order, so a node matching several gets the first; anything not a table,
        // entry or column is scalar if isScalarNode, else group.
        if (node.isTableNode()) {
            this.kind = "table";
        } else if (node.isTableEntryNode()) {
            this.kind = "table-entry";
        } else if (node.isTableColumnNode()) {
            this.kind = "table-column";
        } else {
            this.kind = node.isScalarNode() ? "scalar" : "group";
        }
        this.syntaxType = node.getSyntaxType();
        this.access = node.getAccess();
        this.graphable = AgentHelper.isGraphable(node);
        this.operationOid = AgentHelper.operationOid(node);
        this.tableOid = AgentHelper.tableOid(node);
        this.childCount = childCount;
        this.hasChildren = this.childCount > 0;
        // Leaves are told apart by their access: writable, creatable or read-only.
        if (node.isIndexNode()) {
            this.iconKind = "key";
        } else if (node.isTableNode()) {
            this.iconKind = "table";
        } else if (node.isTableEntryNode()) {
            this.iconKind = "table-entry";
        } else if (this.childCount == 0) {
            String access = node.getAccess();
            // Write is checked before create: read-write gives edit, read-create gives create, and
            // read-only or a null access gives leaf.
            if (access != null && access.indexOf("write") >= 0) {
                this.iconKind = "edit";
            } else if (access != null && access.indexOf("create") >= 0) {
                this.iconKind = "create";
            } else {
                this.iconKind = "leaf";
            }
        } else {
            this.iconKind = "group";
        }
    }
}
