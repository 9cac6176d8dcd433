/*
 * Immutable pair of the blocked source address and trap OID filters, with null replaced by an
 * empty string.
 */
package com.fenbetix.server;

public final class BlockSnapshot
{
  public final String sourceAddresses;
  public final String trapOids;

  BlockSnapshot(String sourceAddresses, String trapOids)
  {
    this.sourceAddresses = (sourceAddresses != null ? sourceAddresses : "");
    this.trapOids = (trapOids != null ? trapOids : "");
  }
}
