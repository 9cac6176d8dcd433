/*
 * Adds an SNMP agent entry to an address table when its action fires. AgentManager fills in
 * default agent properties, and those are offered in an AgentPropertiesDialog centered on the main
 * frame. If the dialog is confirmed, its edited properties are compared with the table rows by IP
 * address and port, and a match shows a message and stops. Otherwise one row is appended to the
 * table's DefaultTableModel, and the same properties are added to the AgentHistory address combo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.belvario.CTable;
import com.belvario.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class AddAgentActionListener implements ActionListener {
    private CTable table;
    final AddressTable owner;

    public AddAgentActionListener(AddressTable owner, CTable table) {
        this.owner = owner;
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        boolean controlFlag = MainFrame.guard;
        AgentProperties agentProperties = new AgentProperties("");
        // The defaulted object returned by AgentManager replaces the empty one, so the dialog
        // opens with the defaults already filled in.
        agentProperties = AgentManager.getInstance().applyDefaults(agentProperties);
        AgentPropertiesDialog dialog = new AgentPropertiesDialog(MainFrame.getFrame(), true, true, agentProperties);
        SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            agentProperties = dialog.getAgentProperties();
            DefaultTableModel model = (DefaultTableModel) this.table.getModel();
            Vector vector = model.getDataVector();

            // rejects an agent whose address and port are already listed
            for (int i = 0; i < vector.size(); ++i) {
                Vector row = (Vector) vector.get(i);
                // Column 0 holds the address and column 1 holds the port as text, so the port cell
                // is parsed back to an int for the comparison.
                if (row.get(0).equals(agentProperties.getIpAddress()) && Integer.parseInt(row.get(1).toString()) == agentProperties.getPort()) {
                    JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("This data has existed."));
                    return;
                }

                if (controlFlag) {
                    break;
                }
            }

            Vector newRow = new Vector();
            newRow.add(agentProperties.getIpAddress());
            // Port and version are stored as text; for example, port 161 becomes "161", which is
            // what the duplicate check parses.
            newRow.add("" + agentProperties.getPort());
            newRow.add("" + agentProperties.getVersion());
            newRow.add(agentProperties.getReadCommunity());
            newRow.add(agentProperties.getWriteCommunity());
            newRow.add(agentProperties.getUser());
            newRow.add(agentProperties.getAuth());
            newRow.add(agentProperties.getAuthPasswd());
            // The privacy index picks a display name from AddressTable.privProtocols, so it must
            // be a valid index into that array.
            newRow.add(AddressTable.privProtocols[agentProperties.getPriv()]);
            newRow.add(agentProperties.getPrivPasswd());
            newRow.add(agentProperties.getContextName());
            model.addRow(newRow);
            AgentHistory.getAddressCombo().addItem(agentProperties);
        }

    }

}
