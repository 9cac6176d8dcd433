/*
 * Removes the selected row from an agents table. When removeFromStore is set, it also rebuilds
 * AgentProperties from that row and removes the matching entry from the shared agent combo box.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class RemoveAgentListener
implements ActionListener {
    final OwnerDialog owner;
    private com.belvario.ExtendedTable table;
    private boolean removeFromStore;

    public RemoveAgentListener(OwnerDialog ownerDialog, com.belvario.ExtendedTable extendedTable, boolean bl) {
        this.owner = ownerDialog;
        this.table = extendedTable;
        this.removeFromStore = bl;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        DefaultTableModel defaultTableModel = (DefaultTableModel)this.table.getModel();
        int n = this.table.getSelectedRow();
        // Nothing happens without rows or without a selection; getSelectedRow returns -1 when
        // nothing is selected.
        if (defaultTableModel.getRowCount() > 0 && n != -1) {
            Vector vector = (Vector)defaultTableModel.getDataVector().get(n);
            try {
                if (this.removeFromStore) {
                    // Columns are read in the order AddAgentListener writes them: address, port,
                    // version, then the read and write communities, with the six SNMPv3 fields
                    // starting at column 5.
                    AgentProperties agentProperties = new AgentProperties(vector.get(0).toString(), Integer.parseInt(vector.get(1).toString()), Integer.parseInt(vector.get(2).toString()), vector.get(3).toString(), vector.get(4).toString());
                    if (agentProperties.isSnmpV3()) {
                        agentProperties.setV3Params(vector.get(5).toString(), vector.get(6).toString(), vector.get(7).toString(), vector.get(8).toString(), vector.get(9).toString(), vector.get(10).toString());
                    }
                    // The combo box finds the entry by equality, so the rebuilt properties must
                    // compare equal to the stored ones.
                    AgentStore.getAgentCombo().removeItem(agentProperties);
                }
            }
            catch (Exception exception) {
                // A parse failure is only printed, and the row is still removed from the table
                // below.
                exception.printStackTrace();
            }
            defaultTableModel.removeRow(n);
        }
    }
}
