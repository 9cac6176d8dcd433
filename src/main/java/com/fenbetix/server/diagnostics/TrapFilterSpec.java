/*
 * Holds the source address and trap OID filter text, storing an empty string in place of null.
 */
package com.fenbetix.server.diagnostics;

final class TrapFilterSpec {
  final String sourceAddresses;
  final String trapOids;

  TrapFilterSpec(String sourceAddresses, String trapOids) {
    this.sourceAddresses = sourceAddresses == null ? "" : sourceAddresses;
    this.trapOids = trapOids == null ? "" : trapOids;
  }
}
