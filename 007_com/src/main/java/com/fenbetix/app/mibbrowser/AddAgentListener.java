/*
 * Adds an SNMP agent to an agents table. It opens a settings dialog seeded with the global SNMP
 * defaults, refuses an address and port pair that is already in the table, and otherwise appends
 * an eleven-column row. It also adds the same properties to the shared agent combo box.
 * RemoveAgentListener reads these rows back by column position, so the column order written here
 * must stay in step with it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class AddAgentListener
implements ActionListener {
    final OwnerDialog owner;
    private com.belvario.ExtendedTable table;

    public AddAgentListener(OwnerDialog ownerDialog, com.belvario.ExtendedTable extendedTable) {
        this.owner = ownerDialog;
        this.table = extendedTable;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int n = MainFrame.controlFlag;
        AgentProperties agentProperties = new AgentProperties("");
        // Passes the blank properties through the SnmpSettings singleton and uses the returned
        // object as the dialog's starting values.
        agentProperties = SnmpSettings.getInstance().applyTo(agentProperties);
        AdvancedSettingsDialog advancedSettingsDialog = new AdvancedSettingsDialog(MainFrame.getFrame(), true, true, agentProperties);
        com.belvario.SwingUtils.centerOnFrame(MainFrame.getFrame(), advancedSettingsDialog);
        advancedSettingsDialog.setVisible(true);
        // If the dialog was closed without confirming, neither the table nor the combo box
        // changes.
        if (advancedSettingsDialog.isConfirmed()) {
            agentProperties = advancedSettingsDialog.getProperties();
            DefaultTableModel tableModel = (DefaultTableModel)this.table.getModel();
            Vector vector2 = tableModel.getDataVector();
            int n2 = 0;
            // Reject an agent whose address and port are already listed.
            while (n2 < vector2.size()) {
                Vector vector3 = (Vector)vector2.get(n2);
                // Column 0 holds the address and column 1 holds the port as text, so the port is
                // parsed back to an int before comparing; a non-numeric port cell would throw
                // NumberFormatException.
                if (vector3.get(0).equals(agentProperties.getIpAddress()) && Integer.parseInt(vector3.get(1).toString()) == agentProperties.getPort()) {
                    JOptionPane.showMessageDialog(advancedSettingsDialog, com.fenbetix.util.AppUtils.getMessage("This data has existed."));
                    return;
                }
                if (n != 0) break;
                ++n2;
            }
            Vector vector4 = new Vector();
            vector4.add(agentProperties.getIpAddress());
            // Port and version are stored as strings so they match the text read back from the
            // table.
            vector4.add("" + agentProperties.getPort());
            vector4.add("" + agentProperties.getVersion());
            vector4.add(agentProperties.getReadCommunity());
            vector4.add(agentProperties.getWriteCommunity());
            vector4.add(agentProperties.getUser());
            vector4.add(agentProperties.getAuth());
            vector4.add(agentProperties.getAuthPasswd());
            // The privacy column stores a display name: 0 maps to privProtocolNames[0] and any
            // other value maps to privProtocolNames[1].
            vector4.add(agentProperties.getPriv() == 0 ? OwnerDialog.privProtocolNames[0] : OwnerDialog.privProtocolNames[1]);
            vector4.add(agentProperties.getPrivPasswd());
            vector4.add(agentProperties.getContextName());
            tableModel.addRow(vector4);
            AgentStore.getAgentCombo().addItem(agentProperties);
        }
    }
}
