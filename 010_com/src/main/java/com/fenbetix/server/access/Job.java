/*
 * Holds one queued request against one agent together with its run state: timestamps, a state
 * string that starts as QUEUED, an error, a truncation flag, a result table and a synchronized
 * list of rows. The volatile fields let one thread update progress while others read it, and
 * summary() copies those fields into a snapshot.
 */
package com.fenbetix.server.access;

import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public final class Job {

  public final String id;
  public final String sessionId;
  final JobRequest request;
  final AgentProperties agent;
  public final String operation;
  public final String agentAddress;
  public final long createdAt;
  public volatile long startedAt;
  public volatile long completedAt;
  public volatile String state = "QUEUED";
  public volatile String error;
  public volatile boolean truncated;
  public volatile ResultTable table;
  public final List<ResultRow> rows = Collections.synchronizedList(new ArrayList());
  volatile com.fenbetix.snmp.SnmpSession session;
  volatile Future<?> future;
  volatile boolean cancelRequested;
  volatile boolean released;

  Job(String id, String sessionId, JobRequest request, AgentProperties agent) {
    this.id = id;
    this.sessionId = sessionId;
    this.request = request;
    this.agent = agent;
    this.operation = JobUtils.normalizeOperation(request.operation);
    this.createdAt = System.currentTimeMillis();
    this.agentAddress = agent.getIpAddress() + ":" + agent.getPort();
  }

  /**
   * Only the three end states count as terminal, so QUEUED or any other state value returns false.
   */
  public boolean isTerminal() {
    return "COMPLETED".equals(this.state) ||
           "FAILED".equals(this.state) ||
           "CANCELLED".equals(this.state);
  }

  public JobSummary summary() {
    return new JobSummary(this);
  }
}
