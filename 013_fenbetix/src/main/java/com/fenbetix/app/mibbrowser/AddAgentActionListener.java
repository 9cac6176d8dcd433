/*
 * Adds an agent entry to a table after the user fills in a dialog that starts from AgentDefaults
 * values. If the dialog is not confirmed, nothing changes. Otherwise the table model's rows are
 * checked for the same address and port. A match shows a message and stops. If there is no match,
 * a new eleven-column row is appended to the model, and the AgentProperties object is added to the
 * address toolbar's combo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

    class AddAgentActionListener implements ActionListener
    {
        private com.ui.DataTable agentTable;
         final CharsetTable owner;

        public AddAgentActionListener(CharsetTable owner1, com.ui.DataTable table)
        {
            owner = owner1;
            agentTable = null;
            this.agentTable = table;
        }

        public void actionPerformed(ActionEvent ae)
        {
            AgentProperties agentProp = new AgentProperties("");

            agentProp = AgentDefaults.getInstance().fillAgentPropWithDefault(agentProp);
            AgentPropertiesDialog dialog = new AgentPropertiesDialog(MainFrame.getFrame(), true, true, agentProp);

            com.ui.WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);

            // isOk and getAgentProp are read after setVisible returns; a cancelled dialog leaves
            // the table and combo untouched.
            if(!dialog.isOk())
                return;
            agentProp = dialog.getAgentProp();
            DefaultTableModel model = (DefaultTableModel)agentTable.getModel();
            Vector data = model.getDataVector();
            Vector row = null;
            int i = 0;
            // This is a linear duplicate check. Column 0 must equal the address, and column 1,
            // parsed as an int, must equal the port. For example, a row for host A with "161"
            // blocks adding host A on port 161 but not on port 162. The size check is the only
            // exit apart from the duplicate return, so an empty table goes straight to adding.
            do
            {
                if(i >= data.size())
                    break;
                row = (Vector)data.get(i);

                if(row.get(0).equals(agentProp.getIpAddress()) && Integer.parseInt(row.get(1).toString()) == agentProp.getPort())
                {
                    JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("This data has existed."));
                    return;
                }
                i++;
            } while(true);
            // The value order must match the table's columns: address, port, version, read
            // community, write community, user, auth, auth password, priv protocol name, priv
            // password and context name. Port and version are stored as strings.
            row = new Vector();
            row.add(agentProp.getIpAddress());
            row.add((new StringBuilder()).append("").append(agentProp.getPort()).toString());
            row.add((new StringBuilder()).append("").append(agentProp.getVersion()).toString());
            row.add(agentProp.getReadCommunity());
            row.add(agentProp.getWriteCommunity());
            row.add(agentProp.getUser());
            row.add(agentProp.getAuth());
            row.add(agentProp.getAuthPasswd());
            // getPriv is used as an index into privProtocolNames, so it must lie within that
            // array's bounds.
            row.add(CharsetTable.privProtocolNames[agentProp.getPriv()]);
            row.add(agentProp.getPrivPasswd());
            row.add(agentProp.getContextName());

            model.addRow(row);
            // The combo receives the AgentProperties object itself, not the row vector.
            AddressToolbar.getAddressCombo().addItem(agentProp);
        }
    }
