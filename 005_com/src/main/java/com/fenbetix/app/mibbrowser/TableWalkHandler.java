package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.Message;
import com.fenbetix.protocol.ResponseListener;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.util.Vector;

/**
 * Adds the first varbind of each response to the rows and columns of a device comparison.
 */
class TableWalkHandler implements ResponseListener
{

    private Vector rows, columns;

    public TableWalkHandler(Vector rows, Vector columns)
    {

        this.rows = rows;
        this.columns = columns;
    }

    public void handleMsg(Object source, Message response)
    {
        SnmpPdu pdu = (SnmpPdu) response;
        if (MainFrame.flag == 0)
        {
            // When the walk reports no more data, the session is closed and that final PDU is not
            // added.
            if (pdu.hasMore() == false)
            {
                ((SnmpSession) source).close();

                return;
            }
            if (MainFrame.flag == 0)
            {
                // PDUs rejected by DeviceComparison.checkError are skipped.
                if (!DeviceComparison.checkError(pdu))
                    return;
            }
        }
        SnmpVarBind vb = pdu.getFirstVarBind();
        DeviceComparison.addItem(rows, columns, vb);
    }
}
