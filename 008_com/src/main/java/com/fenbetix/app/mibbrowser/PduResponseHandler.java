/*
 * Handles asynchronous SNMP responses. The first varbind of each accepted response is appended,
 * through Quitter, to the oid and value vectors shared with the creator. A response without a
 * result closes the session passed as the invocation id.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.util.Vector;

class PduResponseHandler
        implements MessageHandler
{

    private Vector oids;
    private Vector values;

    public PduResponseHandler(Vector oids, Vector values)
    {
        this.oids = oids;
        this.values = values;
    }


    public void handleMsg(Object invocationId,
            com.fenbetix.session.SubagentEventInfo response)
    {
        // The response must be an SnmpPdu, and in the no-result case the invocation id must be an
        // SnmpSession, or the casts throw.
        SnmpPdu pdu = (SnmpPdu) response;

        if (!pdu.hasResult())
        {
            ((SnmpSession) invocationId).close();
            return;
        }

        // Quitter.accepts decides which responses are recorded; rejected ones are dropped without
        // logging.
        if (!Quitter.accepts(pdu))
        {
            return;
        }

        SnmpVarBind vb = pdu.getFirstVarBind();

        Quitter.addResult(oids, values, vb);
    }

}
