/*
 * Removes the selected row from an agent table. When withAddressCombo is true, it also removes the
 * matching AgentProperties from the OperationBar address combo. Cells 0 to 4 build the
 * AgentProperties, with cells 1 and 2 parsed as integers. For SNMPv3 agents, cells 5 to 10 supply
 * the v3 parameters.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.valnedor.GridTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class RemoveAgentAction implements ActionListener
{

    public RemoveAgentAction(AddressPanel addresspanel, GridTable jtable, boolean flag)
    {
        owner = addresspanel;
        table = jtable;
        withAddressCombo = flag;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        int flag = MainFrame.branchFlag;
        DefaultTableModel defaulttablemodel = (DefaultTableModel)table.getModel();
        int i = table.getSelectedRow();
        int j = defaulttablemodel.getRowCount();
        if(flag == 0)
        {
            // With branchFlag at 0, an empty table or no selection (row -1) leaves everything
            // unchanged.
            if(j <= 0)
                return;
            j = i;
        }
        if(j == -1)
            return;
        Vector vector = (Vector)defaulttablemodel.getDataVector().get(i);
        // A parse or cast failure only prints a stack trace. The table row is still removed
        // afterwards, even if the combo kept its item.
        try
        {
            if(withAddressCombo)
            {
                AgentProperties agentproperties = new AgentProperties(vector.get(0).toString(), Integer.parseInt(vector.get(1).toString()), Integer.parseInt(vector.get(2).toString()), vector.get(3).toString(), vector.get(4).toString());
                if(flag != 0 || agentproperties.isSnmpV3())
                    agentproperties.setV3Params(vector.get(5).toString(), vector.get(6).toString(), vector.get(7).toString(), vector.get(8).toString(), vector.get(9).toString(), vector.get(10).toString());
                OperationBar.getAddressCombo().removeItem(agentproperties);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        defaulttablemodel.removeRow(i);
    }

    private GridTable table;
    private boolean withAddressCombo;
    final AddressPanel owner;
}
