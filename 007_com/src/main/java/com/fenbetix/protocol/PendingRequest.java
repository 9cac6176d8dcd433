/*
 * Bundles one outstanding request with its retry count and a Budget that PollTask uses to hold the
 * request back for one poll before acting.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.Budget;

public class PendingRequest {
  private final ListenThread owner;
  public Budget buffer;
  public int retryCount;
  public Object payload;

  public PendingRequest(ListenThread listenThread, Object request) {
    this.owner = listenThread;
    buffer = new Budget(0);
    retryCount = 0;
    payload = request;
  }
}
