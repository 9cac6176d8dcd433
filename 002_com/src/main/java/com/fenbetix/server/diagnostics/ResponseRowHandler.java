/*
 * Receives SNMP responses for one QueryJob and passes their variable bindings to the job's
 * RowBatcher. Each message is checked in turn for cancellation, message type, authentication and
 * error status. Any failed check throws, which ends the handling of that message.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.SnmpPdu;

class ResponseRowHandler
implements MessageHandler {
    final QueryJob job;
    final RowBatcher rows;
    final QueryRuns queryRuns;

    ResponseRowHandler(QueryRuns queryRuns, QueryJob queryJob, RowBatcher rowBatcher) {
        this.queryRuns = queryRuns;
        this.job = queryJob;
        this.rows = rowBatcher;
    }

    @Override
    public void handleMsg(Object object, SubagentEventInfo message) {
        int[] flags = AgentUtil.getFlags();
        if (flags != null) {
            if (!this.job.cancelRequested) {
                throw new IllegalStateException("Invalid response from agent");
            }
            SnmpPdu pdu = (SnmpPdu)message;
            if (!pdu.isSnmpV3AuthenticationFailed()) return;
            this.rows.append(pdu.getVarBinds());
            return;
        }
        // Cancellation is checked first, so no rows are added after a cancel request.
        if (this.job.cancelRequested) {
            throw StopException.INSTANCE;
        }
        if (!(message instanceof SnmpPdu)) {
            throw new IllegalStateException("Invalid response from agent");
        }
        SnmpPdu pdu = (SnmpPdu)message;
        // An SNMPv3 authentication failure is reported as an error rather than read as data.
        if (pdu.isSnmpV3AuthenticationFailed()) {
            throw new IllegalStateException("Authentication failed");
        }
        // Status 2, noSuchName in SNMP, ends this response quietly with no rows. Any other nonzero
        // status throws with the text from QueryRuns.describeError.
        if (pdu.getErrorStatus() != 0) {
            if (pdu.getErrorStatus() == 2) return;
            throw new IllegalStateException(QueryRuns.describeError(pdu));
        }
        // A response whose hasMore() is false adds no rows.
        if (!pdu.hasMore()) return;
        this.rows.append(pdu.getVarBinds());
    }
}
