/*
 * Removes the selected row from an options table; for the agent table it first rebuilds an
 * AgentProperties from the row and removes an equal item from the address combo box. Nothing
 * happens when the table is empty or no row is selected.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.priledor.ConfigTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class RemoveAgentListener
        implements ActionListener
{

    public RemoveAgentListener(OptionsDialog aDialog, ConfigTable table,
                               boolean isAgent)
    {
        dialog = aDialog;
        this._table = table;
        this._isAgent = isAgent;
    }

    public void actionPerformed(ActionEvent evt)
    {
        DefaultTableModel tableModel = (DefaultTableModel) _table.getModel();
        int selectedRow = _table.getSelectedRow();

        if (tableModel.getRowCount() <= 0 || selectedRow == -1)
        {
            return;
        }

        Vector rowData = (Vector) tableModel.getDataVector()
                .get(selectedRow);

        try
        {
            if (_isAgent)
            {
                // Columns follow AddAgentListener's order: address, port, version, then read and
                // write community; columns 5 to 10 are used only when isSnmpV3() holds.
                AgentProperties agentProperties = new AgentProperties(rowData
                        .get(0).toString(), Integer.parseInt(rowData.get(1)
                        .toString()), Integer.parseInt(rowData.get(2)
                        .toString()), rowData.get(3).toString(),
                        rowData.get(4).toString());
                if (agentProperties.isSnmpV3())
                {
                    agentProperties.setV3Params(rowData.get(5).toString(),
                            rowData.get(6).toString(), rowData.get(7)
                                    .toString(), rowData.get(8).toString(),
                            rowData.get(9).toString(), rowData.get(10)
                                    .toString());
                }
                ViewType.getAddressCombo().removeItem(agentProperties);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        tableModel.removeRow(selectedRow);
    }

    private ConfigTable _table;
    private boolean _isAgent;
    final OptionsDialog dialog;
}
