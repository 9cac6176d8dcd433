/*
 * Holds the two block filter strings as a read-only pair, with an empty string in place of any
 * null argument.
 */
package com.fenbetix.server;

/** Current source-address and trap-OID block rules. */
public final class BlockRules {
	public final String sourceAddresses;
	public final String trapOids;

	BlockRules(String sourceAddresses, String trapOids) {
		this.sourceAddresses = sourceAddresses == null ? "" : sourceAddresses;
		this.trapOids = trapOids == null ? "" : trapOids;
	}
}
