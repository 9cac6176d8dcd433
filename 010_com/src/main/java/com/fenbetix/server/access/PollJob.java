/*
 * Holds the run state of one repeating poll built from a poll definition: its name, interval,
 * timestamps, a state string starting at QUEUED, an error, one column per defined variable and a
 * synchronized list of collected rows. The volatile fields let a worker update progress while
 * readers call view() for a copy.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.PollDefinition;
import com.fenbetix.app.mibbrowser.PollVariable;
import com.fenbetix.snmp.SnmpSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

public final class PollJob {
  /**
   * Each poll job makes its own random UUID at construction, while a Job receives its id from the
   * caller.
   */
  public final String id = UUID
      .randomUUID()
      .toString();
  public final String pollName;
  public final int interval;
  public final long createdAt = System.currentTimeMillis();
  public volatile long startedAt;
  public volatile long completedAt;
  public volatile String state = "QUEUED";
  public volatile String error;
  public List<PollColumn> columns;
  public final List<PollRow> rows = Collections.synchronizedList(new ArrayList());
  final PollDefinition definition;
  volatile SnmpSession activeSession;
  volatile Future<?> future;
  volatile boolean cancelRequested;
  final String sessionId;
  volatile boolean released;

  PollJob(String sessionId, PollDefinition definition) {
    this.sessionId = sessionId;
    this.definition = definition;
    this.pollName = definition.name;
    this.interval = definition.interval;
    ArrayList cols = new ArrayList();

    for (PollVariable v : definition.variables) {
      cols.add(new PollColumn(v));
    }

    // Columns follow the definition's variable order, and the wrapped list cannot be changed
    // through this reference.
    this.columns = Collections.unmodifiableList(cols);
  }

  public boolean isTerminal() {
    return "COMPLETED".equals(this.state) ||
           "FAILED".equals(this.state) ||
           "CANCELLED".equals(this.state);
  }

  public PollJobView view() {
    return new PollJobView(this);
  }
}
