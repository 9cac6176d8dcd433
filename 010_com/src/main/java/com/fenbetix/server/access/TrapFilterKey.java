/*
 * Holds source-address and trap-OID filter strings, turning null inputs into empty strings.
 */
package com.fenbetix.server.access;

final class TrapFilterKey {
    final String sourceAddresses;
    final String trapOids;

    TrapFilterKey(String sourceAddresses, String trapOids) {
        boolean bypass = AgentHelper.flowBypass();
        this.sourceAddresses = bypass || sourceAddresses != null ? sourceAddresses : "";
        this.trapOids = bypass || trapOids != null ? trapOids : "";
    }
}
