/*
 * Pairs a source-address filter with a trap-OID filter. When AgentUtils.getFlags() is non-null, a
 * null argument is stored as an empty string.
 */
package com.fenbetix.server.diagnostics;

final class TrapFilter {
   final String sourceAddresses;
   final String trapOids;

   TrapFilter(String sourceAddresses, String trapOids) {
      String[] flags = AgentUtils.getFlags();
      String value = flags != null ? (sourceAddresses == null ? "" : sourceAddresses) : sourceAddresses;
      this.sourceAddresses = value;
      value = flags != null ? (trapOids == null ? "" : trapOids) : trapOids;
      this.trapOids = value;
   }
}
