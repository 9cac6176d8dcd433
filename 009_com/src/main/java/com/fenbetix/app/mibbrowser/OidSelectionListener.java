/*
 * Reacts to row selection in a result table by sending the selected row's OID to
 * MibBrowserMain.updateOIDCombo. Column 0 of the ResultTableModel is read. A VarBind whose type is
 * an ExpressionItem is passed on unchanged. Any other value is resolved through
 * MibFacade.lookupOID and wrapped in a new VarBind that holds the resolved OID string.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.Oid;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OidSelectionListener implements ListSelectionListener
{
    ResultTableModel _model;
    JTable _table;
    OidSelectionListener(JTable table, ResultTableModel rsModel)
    {
        _model = rsModel;
        _table = table;
    }
    public void valueChanged(ListSelectionEvent event)
    {
        // Events from any selection model other than the table's own row selection model are
        // ignored, for example those from a column selection model.
        if (event.getSource() != _table.getSelectionModel())
        {
            return;
        }
        if(!_table.getRowSelectionAllowed())
            return;
        int row = _table.getSelectedRow();
        if(row < 0)
            return;

        Object o = _model.getValueAt(row, 0);
        if(o == null)
            return;

        if (o instanceof VarBind &&
            ((VarBind)o)._type instanceof ExpressionItem)
        {
            VarBind tmp = (VarBind)o;
            MibBrowserMain.updateOIDCombo(tmp);
            return;
        }

        // try to search oid in mib tree.
        Oid tmp = MibFacade.lookupOID(o.toString());
        // Values that MibFacade.lookupOID does not find are dropped without any message.
        if(tmp==null)
            return;

        String oid = tmp.toString();
        // The row's original type is kept, and only the OID is replaced by the resolved one.
        MibBrowserMain.updateOIDCombo(new com.fenbetix.app.mibbrowser.VarBind(oid, ((com.fenbetix.app.mibbrowser.VarBind)o)._type));
    }
}
