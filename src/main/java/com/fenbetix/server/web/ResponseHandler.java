/*
 * Receives each response for a QueryJob and appends its bindings to a RowBatcher. It throws to
 * stop the exchange on cancellation, on a non-PDU event, on SNMPv3 authentication failure or on
 * any error status other than 2.
 */
package com.fenbetix.server.web;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.SnmpPdu;

class ResponseHandler implements MessageHandler {
    final QueryJob job;
    final RowBatcher rows;
    final PollService service;

    ResponseHandler(PollService service, QueryJob job, RowBatcher rows) {
        this.service = service;
        this.job = job;
        this.rows = rows;
    }

    @Override
    public void handleMsg(Object source, SubagentEventInfo event) {
        // The shared instance aborts handling as soon as cancellation is requested.
        if (job.cancelRequested) throw StacklessException.INSTANCE;
        if (!(event instanceof SnmpPdu)) throw new IllegalStateException("Invalid response from agent");
        SnmpPdu pdu = (SnmpPdu) event;
        if (pdu.isSnmpV3AuthenticationFailed()) throw new IllegalStateException("Authentication failed");
        if (pdu.getErrorStatus() != 0) {
            // noSuchName: nothing to add
            if (pdu.getErrorStatus() == 2) return;
            throw new IllegalStateException(PollService.errorMessage(pdu));
        }
        // Only PDUs whose hasMore() is true reach the batcher.
        if (!pdu.hasMore()) return;
        rows.append(pdu.getVarBinds());
    }
}
