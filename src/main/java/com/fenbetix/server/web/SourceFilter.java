/*
 * Immutable pair of filter strings: source addresses and trap OIDs.
 */
package com.fenbetix.server.web;

final class SourceFilter {
    final String sourceAddresses;
    final String trapOids;

    SourceFilter(String sourceAddresses, String trapOids) {
        super();
        int[] guard = ApiRouter.flowGuard();
        // When flowGuard returns non-null, a null argument becomes an empty string, so readers see
        // "" rather than null.
        this.sourceAddresses = (guard != null ? (sourceAddresses == null ? "" : sourceAddresses) : sourceAddresses);
        this.trapOids = (guard != null ? (trapOids == null ? "" : trapOids) : trapOids);
    }
}
