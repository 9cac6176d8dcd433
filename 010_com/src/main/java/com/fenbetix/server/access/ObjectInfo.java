/*
 * Describes one MIB object for display, using the requested OID as its name and empty strings when
 * no node is given.
 */
package com.fenbetix.server.access;

import com.fenbetix.util.MibNode;

public final class ObjectInfo {
  public final String name;
  public final String oid;
  public final String type;
  public final String setType;
  public final boolean implied;

  ObjectInfo(MibNode node, String requestedOid) {
    this.name = node == null ? requestedOid : String.valueOf(node.getName());
    this.oid = node == null ? "" : node.getOID() == null ? "" : node.getOID().toString();
    this.type = node == null ? "" : JobUtils.safe(node.getSyntaxType());
    // The set type comes from the node and the type computed just above, so this line must follow
    // that assignment.
    this.setType = JobUtils.resolveSetType(node, this.type);
    this.implied = node != null && node.isImplied();
  }
}
