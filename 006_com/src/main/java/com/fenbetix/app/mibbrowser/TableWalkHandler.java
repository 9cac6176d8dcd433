package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.Message;
import com.fenbetix.protocol.MessageHandler;
import com.fenbetix.protocol.snmp.PduRequest;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.VarBind;

import java.util.Vector;

/**
 * Message handler to handle the walk operation
 */
class TableWalkHandler implements MessageHandler {
    private Vector items;	//Vector of Vector
    private Vector oids;	//oids of the columns

    /**
     * Constructor
     * @param items	saves the walked items
     * @param oids	oids of the columns
     */
    public TableWalkHandler(Vector items, Vector oids) {
        this.items = items;
        this.oids = oids;
    }

    /**
     * invoked when a response received
     */
    @Override
	public void handleMsg(Object source, Message msg) {
        PduRequest pdu = (PduRequest) msg;

		// When hasMore is false the walk is over, so the session is closed and that response adds
		// no item.
		if(!pdu.hasMore())
		{
			((SnmpSession)source).close();	//close session when it is walking finished
		}
		else
		{
			 // Responses rejected by checkError are skipped. Only the first varbind of each
			 // accepted response is added.
			 if(!DeviceCompareThread.checkError(pdu)) 
						return;

			 VarBind vb = pdu.getFirstVarBind();
		
			DeviceCompareThread.addItem(items, oids, vb);
		}
    }
}
