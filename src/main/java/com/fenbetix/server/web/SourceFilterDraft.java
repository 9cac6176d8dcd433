/*
 * Mutable input shape for the source address and trap OID filter strings.
 */
package com.fenbetix.server.web;

final class SourceFilterDraft {
    String sourceAddresses;
    String trapOids;

    private SourceFilterDraft() {}
}
