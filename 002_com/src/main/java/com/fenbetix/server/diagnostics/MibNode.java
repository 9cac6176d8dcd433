/*
 * Display-ready view of a MibTreeNode. The constructor reads the name, OID, module, syntax and
 * access from the node and derives a kind label, an icon label and child flags. The one-argument
 * constructor works out the id and child count itself. The three-argument one takes them from the
 * caller, as MibObjectNode does through super.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.MibTreeNode;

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

  MibNode(MibTreeNode node) {
    this(node, AgentUtil.nodeId(node), node.getChildNodeCount());
  }

  MibNode(MibTreeNode node, String id, int childCount) {
    this.id = id;
    this.name = String.valueOf(node.getName());
    this.fullName = node.getFullName();
    // A node without an OID gets an empty string rather than null.
    this.oid = node.getOID() == null ? "" : node.getOID().toString();
    this.module = node.getModuleName();
    // The tests run in order, so the first match wins. A node that is not a table, entry, column
    // or scalar is labelled "group".
    this.kind = node.isTableNode() ? "table" : node.isTableEntryNode() ? "table-entry"
        : node.isTableColumnNode() ? "table-column" : node.isScalarNode() ? "scalar" : "group";
    this.syntaxType = node.getSyntaxType();
    this.access = node.getAccess();
    this.graphable = AgentUtil.isGraphable(node);
    this.operationOid = AgentUtil.operationOid(node);
    this.tableOid = AgentUtil.tableOid(node);
    this.childCount = childCount;
    // hasChildren follows the supplied count, not the node's own children.
    this.hasChildren = this.childCount > 0;
    // Leaves get their icon from the access rights; nodes with children are groups
    this.iconKind = node.isIndexNode() ? "key"
        : node.isTableNode() ? "table"
        : node.isTableEntryNode() ? "table-entry"
        : this.childCount != 0 ? "group"
        : node.getAccess() != null && node.getAccess().indexOf("write") >= 0 ? "edit"
        : node.getAccess() != null && node.getAccess().indexOf("create") >= 0 ? "create"
        : "leaf";
  }
}
