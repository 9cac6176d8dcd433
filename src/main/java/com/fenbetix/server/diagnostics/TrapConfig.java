/*
 * Holds trap OID and source address settings as unparsed strings.
 */
package com.fenbetix.server.diagnostics;

final class TrapConfig {
    String trapOids;
    String sourceAddresses;

    private TrapConfig() {
    }
}
