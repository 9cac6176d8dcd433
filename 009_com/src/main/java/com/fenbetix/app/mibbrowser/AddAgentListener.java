/*
 * Adds an agent from the options dialog: it shows an agent-properties dialog prefilled with
 * defaults, rejects an address and port already in the table, and otherwise appends an
 * eleven-column row and adds the agent to the address combo box. RemoveAgentListener reads these
 * columns back in the same order.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.ConfigTable;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class AddAgentListener
        implements ActionListener
{

    public AddAgentListener(OptionsDialog aDialog, ConfigTable table)
    {
        dialog = aDialog;
        _table = table;
    }

    public void actionPerformed(ActionEvent evt)
    {
        AgentProperties agentProp = new AgentProperties("");
        AgentDefaults defaults = AgentDefaults.getInstance();
        agentProp = defaults.fillAgentPropWithDefault(agentProp);
        AgentPropertiesDialog agentPropDialog = new AgentPropertiesDialog(
                MainFrame.getFrame(), true, true, agentProp);

        SwingUtils.centerOnFrame(MainFrame.getFrame(), agentPropDialog);
        agentPropDialog.setVisible(true);
        // Cancelling leaves the table and the combo untouched.
        if (!agentPropDialog.isOk())
            return;
        agentProp = agentPropDialog.getAgentProp();

        DefaultTableModel tableModel = (DefaultTableModel) _table.getModel();
        Vector data = tableModel.getDataVector();
        // A row is a duplicate only when column 0 equals the address and column 1, parsed as an
        // int, equals the port; the same address on another port is allowed.
        for (int i = 0; i < data.size(); i++)
        {
            Vector rowData = (Vector) data.get(i);
            if ((rowData.get(0).equals(agentProp.getIpAddress()))
                    && (Integer.parseInt(rowData.get(1).toString()) == agentProp
                    .getPort()))
            {
                JOptionPane.showMessageDialog(agentPropDialog, MibBrowserUtil
                        .getString("This data has existed."));
                return;
            }
        }
        Vector row = new Vector();
        row.add(agentProp.getIpAddress());
        // Port and version are stored as strings, which is why the check above parses column 1.
        row.add("" + agentProp.getPort());
        row.add("" + agentProp.getVersion());
        row.add(agentProp.getReadCommunity());
        row.add(agentProp.getWriteCommunity());
        row.add(agentProp.getUser());
        row.add(agentProp.getAuth());
        row.add(agentProp.getAuthPasswd());
        row.add(OptionsDialog.PRIVITEMS[agentProp.getPriv()]);
        row.add(agentProp.getPrivPasswd());
        row.add(agentProp.getContextName());
        tableModel.addRow(row);

        // The combo holds the AgentProperties object itself, so a later removal must find an equal
        // object.
        ViewType.getAddressCombo().addItem(agentProp);
    }

    private ConfigTable _table;
    final OptionsDialog dialog;
}
