/*
 * Immutable pair of filter texts, source addresses and trap OIDs, where the constructor turns null
 * into an empty string.
 */
package com.fenbetix.server;

/**
 * Source address and trap OID filters.
 */
public final class BlockList {
    public final String sourceAddresses;
    public final String trapOids;

    BlockList(String sourceAddresses, String trapOids) {
        this.sourceAddresses = sourceAddresses == null ? "" : sourceAddresses;
        this.trapOids = trapOids == null ? "" : trapOids;
    }
}
