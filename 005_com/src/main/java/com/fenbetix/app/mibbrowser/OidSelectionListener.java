/*
 * Keeps the OID combo in step with the result table. When the table's own selection model reports
 * a change and a row is selected, the row's first-column value is looked up in MibRegistry. The
 * resolved OID is then sent to MibBrowserViews.updateOIDCombo, paired with the cell's second
 * element.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.protocol.snmp.Oid;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OidSelectionListener implements ListSelectionListener
{
	JTable table;
	ResultTableModel model;

	OidSelectionListener(JTable t,ResultTableModel m)
	{
		model=m;
		table=t;
	}

    public void valueChanged(ListSelectionEvent e)
    {
    	if(e.getSource()==table.getSelectionModel())
        {
            int r;
            if(table.getRowSelectionAllowed() && (r=table.getSelectedRow())>=0)
            {
                Object oid=model.getValueAt(r,0);
                // A row with no name cell, or whose name the registry cannot resolve, leaves the
                // combo unchanged.
                if(oid==null)
                	return;
                Oid snmpOid=MibRegistry.lookupOID(oid.toString());
                if (snmpOid==null)
                	return;
                String oidStr = snmpOid.toString();
                // The name cell is cast to Pair, the type the five-argument
                // ResultTableModel.addRow stores there; its second element is kept beside the
                // resolved OID string.
                MibBrowserViews.updateOIDCombo(new Pair(oidStr, ((Pair)oid).second));
            }
        }
    }
}
