/*
 * Passes a row picked in the result table on to MibBrowserMain.updateOIDCombo. With a nonzero
 * build mode it reads column 0 of the table's selected row. A VarBind whose _type is an
 * OidExpressionNode is passed on unchanged. Any other value is resolved by its string form through
 * MibLoader and passed on as a new VarBind that holds the resolved OID string and the value's
 * _type.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OidTableSelectionListener implements ListSelectionListener
{
    JTable _table;
    ResultTableModel _model;
    
    OidTableSelectionListener(JTable table, ResultTableModel model)
    {
        _model = model;
        _table = table;
    }
    
    public void valueChanged(ListSelectionEvent e)
    {
        int mode = BuildMode.getMode();
        // Only events raised by this table's own selection model continue; a listener added to any
        // other model returns here.
        if (e.getSource() != _table.getSelectionModel())
        {
            return;
        }
        
        int row = _table.getRowSelectionAllowed() ? 1 : 0;
        if (mode != 0)
        {
            if (row == 0)
            {
                return;
            }
            row = _table.getSelectedRow();
        }
        if (row < 0)
        {
            return;
        }
        Object oidObj = _model.getValueAt(row, 0);
        if (mode != 0)
        {
            if (oidObj == null)
            {
                return;
            }
            if (oidObj instanceof VarBind)
            {
                VarBind varbind = (VarBind) oidObj;
                Object oidSyntaxObj = varbind._type;
                if (oidSyntaxObj instanceof OidExpressionNode)
                {
                    MibBrowserMain.updateOIDCombo(varbind);
                    return;
                }
            }
        }
        Oid oid = MibLoader.lookupOID(oidObj.toString());
        if (mode != 0 && oid == null)
        {
            return;
        }
        String oidStr = oid.toString();
        MibBrowserMain.updateOIDCombo(new VarBind(oidStr, ((VarBind)oidObj)._type));
    }
}
