/*
 * Checks each agent response for a poll job. Cancellation, non-PDU messages, authentication
 * failure and error statuses become exceptions, and the remaining varbinds go to the row batcher.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.SnmpPdu;

class PollResponseHandler implements MessageHandler {
    final QueryService service;
    final PollJob job;
    final RowBatcher rows;
    PollResponseHandler(QueryService s, PollJob j, RowBatcher r) { this.service = s; this.job = j; this.rows = r; }
    @Override public void handleMsg(Object source, SubagentEventInfo msg) {
        // Checked first, so a cancelled job stops at the next response without looking at its
        // contents.
        if (job.cancelRequested) throw QueryCancelledException.INSTANCE;
        if (!(msg instanceof SnmpPdu)) throw new IllegalStateException("Invalid response from agent");
        SnmpPdu pdu = (SnmpPdu) msg;
        if (pdu.isSnmpV3AuthenticationFailed()) throw new IllegalStateException("Authentication failed");
        if (pdu.getErrorStatus() != 0) {
            // error status 2 (noSuchName) is not treated as a failure
            if (pdu.getErrorStatus() == 2) return;
            throw new IllegalStateException(QueryService.errorMessage(pdu));
        }
        // When hasMore is false, the varbinds are not appended.
        if (!pdu.hasMore()) return;
        rows.append(pdu.getVarBinds());
    }
}
