/*
 * Copies a MibNode's names, OID, module, access and table role into final fields for the browser,
 * and gets graphability and the operation and table OIDs from ApiRouter. The child count may be
 * supplied by the caller, and hasChildren and the group icon follow that count rather than the
 * node.
 */
package com.fenbetix.server.web;

import com.fenbetix.util.MibNode;

/** Basic MIB node information returned to the browser. */
class MibNodeInfo {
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

    MibNodeInfo(MibNode node) { this(node, ApiRouter.nodeId(node), node.getChildNodeCount()); }

    MibNodeInfo(MibNode node, String id, int children) {
        this.id = id;
        // String.valueOf turns a null name into the text null.
        name = String.valueOf(node.getName());
        fullName = node.getFullName();
        // A null OID becomes an empty string.
        oid = node.getOID() == null ? "" : node.getOID().toString();
        module = node.getModuleName();

        // Tests run in order and the first true one wins; a node that matches none of the table or
        // scalar tests is reported as group.
        kind = node.isTableNode() ? "table"
                : node.isTableEntryNode() ? "table-entry"
                : node.isTableColumnNode() ? "table-column"
                        : node.isScalarNode() ? "scalar" : "group";
        syntaxType = node.getSyntaxType();
        access = node.getAccess();
        graphable = ApiRouter.isGraphable(node);
        operationOid = ApiRouter.operationOid(node);
        tableOid = ApiRouter.tableOid(node);
        childCount = children;
        hasChildren = childCount > 0;

        // Index nodes get key before any table test, and any node with children gets group.
        // Otherwise access containing write gives edit and access containing create gives create,
        // so read-write shows edit, read-create shows create, and a null access shows leaf.
        iconKind = node.isIndexNode() ? "key"
                : node.isTableNode() ? "table"
                        : node.isTableEntryNode() ? "table-entry"
                                : children > 0 ? "group"
                                        : node.getAccess() != null && node.getAccess().indexOf("write") >= 0
                                                ? "edit"
                                                : node.getAccess() != null && node.getAccess().indexOf("create") >= 0
                                                        ? "create" : "leaf";
    }
}
