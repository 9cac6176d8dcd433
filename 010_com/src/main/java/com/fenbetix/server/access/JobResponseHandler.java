/*
 * Checks each reply that arrives for a job and appends its variable bindings to the job's row
 * batcher. It throws to stop the exchange on cancellation, on a message that is not a PDU, on
 * failed SNMPv3 authentication or on an error status.
 */
package com.fenbetix.server.access;

class JobResponseHandler implements com.fenbetix.session.TrapListener {

  final JobUtils jobUtils;
  final Job job;
  final RowBatcher rows;

  JobResponseHandler(JobUtils jobUtils, Job job, RowBatcher rows) {
    this.jobUtils = jobUtils;
    this.job = job;
    this.rows = rows;
  }

  @Override
  public void handleMsg(Object source, com.fenbetix.session.Message msg) {
    if (job.cancelRequested) {
      throw AbortSignal.INSTANCE;
    }
    if (!(msg instanceof com.fenbetix.snmp.SnmpPdu)) {
      throw new IllegalStateException("Invalid response from agent");
    }
    com.fenbetix.snmp.SnmpPdu pdu = (com.fenbetix.snmp.SnmpPdu) msg;
    if (pdu.isSnmpV3AuthenticationFailed()) {
      throw new IllegalStateException("Authentication failed");
    }
    if (pdu.getErrorStatus() != 0) {
      // Error status 2 returns quietly, so that reply adds no rows and raises no failure.
      if (pdu.getErrorStatus() == 2) {
        return;
      }
      throw new IllegalStateException(JobUtils.describeError(pdu));
    }
    if (!pdu.hasMore()) {
      return;
    }
    rows.append(pdu.getVarBinds());
  }
}
