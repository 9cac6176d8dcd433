/*
 * Holds the two block filter strings, with null replaced by an empty string.
 */
package com.fenbetix.server;

/**
 * Immutable view of the block filters.
 */
public final class BlockSettings {
    public final String sourceAddresses;
    public final String trapOids;

    /**
     * Package-private, so only code in this package, such as BlockListService, creates instances.
     */
    BlockSettings(String sourceAddresses, String trapOids) {
        this.sourceAddresses = sourceAddresses == null ? "" : sourceAddresses;
        this.trapOids = trapOids == null ? "" : trapOids;
    }
}
