package com.fenbetix.server;

/** Immutable snapshot of the source and OID regular-expression filters. */
public final class BlockList
{
	/** Comma-separated source-address regular expressions. */
	public final String sourceAddresses;
	/** Comma-separated OID regular expressions. */
	public final String trapOids;

	BlockList(String sourceAddresses, String trapOids)
	{
		// Null becomes an empty string, so neither field is ever null.
		this.sourceAddresses = (sourceAddresses == null) ? "" : sourceAddresses;
		this.trapOids = (trapOids == null) ? "" : trapOids;
	}
}
