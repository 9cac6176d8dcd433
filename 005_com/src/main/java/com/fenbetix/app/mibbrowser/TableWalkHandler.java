/*
 * Collects a table walk's responses into row and column vectors owned by the caller. Each response
 * is cast to SnmpPdu. When MainFrame.flag is 0, a PDU reporting no more data closes the session
 * passed as source, and one rejected by DeviceComparison.checkError is dropped. Otherwise only the
 * first VarBind goes to DeviceComparison.addItem.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

import java.util.Vector;

class TableWalkHandler implements MessageHandler
{

    private Vector rows, columns;

    public TableWalkHandler(Vector rows, Vector columns)
    {

        this.rows = rows;
        this.columns = columns;
    }

    public void handleMsg(Object source, SubagentEventInfo response)
    {
        SnmpPdu pdu = (SnmpPdu) response;
        if (MainFrame.flag == 0)
        {
            if (pdu.hasMore() == false)
            {
                ((SnmpSession) source).close();

                return;
            }
            if (MainFrame.flag == 0)
            {
                if (!DeviceComparison.checkError(pdu))
                    return;
            }
        }
        VarBind vb = pdu.getFirstVarBind();
        DeviceComparison.addItem(rows, columns, vb);
    }
}
