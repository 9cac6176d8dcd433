/*
 * Collects the results of an SNMP walk into the caller's row and column vectors, one response at a
 * time. A response that reports no more data closes the session. Otherwise, if
 * VarBindTableUtil.checkError returns true for it, its first variable binding is added to the
 * table data.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.Message;
import com.fenbetix.protocol.MessageHandler;
import com.fenbetix.protocol.snmp.PduRequest;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.VarBind;

import java.util.Vector;

class WalkResponseHandler implements MessageHandler {
    /**
     * Both vectors are the caller's own and are filled in place.
     */
    private Vector rows;
    private Vector columns;

    public WalkResponseHandler(Vector rows, Vector columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public void handleMsg(Object session, Message message) {
        int p = MainFrame.p;
        PduRequest response = (PduRequest) message;
        boolean hasMore = response.hasMore();
        PduRequest request;
        if (p == 0) {
            // The last response only closes the session; none of its bindings are added.
            if (!hasMore) {
                ((SnmpSession) session).close();
                return;
            }

            request = response;
            if (p != 0) {
                VarBind varBind = request.getFirstVarBind();
                VarBindTableUtil.addItem(this.rows, this.columns, varBind);
                return;
            }

            hasMore = VarBindTableUtil.checkError(request);
        }

        if (!hasMore) {
            return;
        }

        request = response;
        // Only the first variable binding of each response is used.
        VarBind firstVarBind = request.getFirstVarBind();
        VarBindTableUtil.addItem(this.rows, this.columns, firstVarBind);
    }
}
