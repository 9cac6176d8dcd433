/*
 * Adds an SNMP agent to the agent table. A dialog pre-filled with default settings collects the
 * agent, and the existing rows are checked for the same address and port. If there is no match, a
 * new row is added and the agent is also added to the shared address combo box. The row's column
 * order comes from the sequence of add calls, so it must match the table's column layout.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;
import com.ui.BrowserTable;
import com.ui.DialogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class AddAgentListener implements ActionListener {
    private BrowserTable table;
    private final DialogWindowHolder owner;

    public AddAgentListener(DialogWindowHolder owner, BrowserTable table) {
        this.owner = owner;
        this.table = table;
    }

    /**
     * Nothing is added if the dialog is not confirmed or if a row already holds the same IP
     * address and port; in both cases the method returns early.
     */
    public void actionPerformed(ActionEvent event) {
        int p = MainFrame.p;
        // The dialog starts from a blank target filled with the configured SNMP defaults, and its
        // result is read only after setVisible returns.
        AgentDialog dialog = new AgentDialog(MainFrame.getFrame(), true, true, SnmpSettings.getInstance().fillAgentPropWithDefault(new SnmpTarget("")));
        DialogUtil.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        AgentDialog okDialog = dialog;
        if (p == 0) {
            if (!okDialog.isOk()) {
                return;
            }

            okDialog = dialog;
        }

        SnmpTarget agentProp = okDialog.getAgentProp();
        DefaultTableModel model = (DefaultTableModel) this.table.getModel();
        Vector rows = model.getDataVector();
        int index = 0;
        Vector row;

        while (true) {
            if (index < rows.size()) {
                Vector existing = (Vector) rows.get(index);
                if (p == 0) {
                    row = existing;
                    if (p != 0) {
                        break;
                    }
                    // Column 0 holds the address text and column 1 holds the port as text, so the
                    // port is parsed back. For example, a row whose column 1 is "161" matches an
                    // agent on port 161 at the same address.
                    if (row.get(0).equals(agentProp.getIpAddress()) && Integer.parseInt(existing.get(1).toString()) == agentProp.getPort()) {
                        JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("This data has existed."));
                        return;
                    }
                    ++index;
                }
                if (p == 0) {
                    continue;
                }
            }

            row = new Vector();
            break;
        }

        // The new row gets eleven cells in order: address, port, version, read community, write
        // community, user, auth, auth password, privacy protocol name, privacy password and
        // context name.
        Vector newRow = row;
        newRow.add(agentProp.getIpAddress());
        newRow.add((new StringBuffer()).append("").append(agentProp.getPort()).toString());
        newRow.add((new StringBuffer()).append("").append(agentProp.getVersion()).toString());
        newRow.add(agentProp.getReadCommunity());
        newRow.add(agentProp.getWriteCommunity());
        newRow.add(agentProp.getUser());
        newRow.add(agentProp.getAuth());
        Vector target = newRow;
        String value = agentProp.getAuthPasswd();
        if (p == 0) {
            target.add(value);
            target = newRow;
            // The privacy cell stores a protocol name, not the number: getPriv() of 0 picks
            // PRIVACY_PROTOCOLS[0], and any other value picks PRIVACY_PROTOCOLS[1].
            value = agentProp.getPriv() == 0 ? DialogWindowHolder.PRIVACY_PROTOCOLS[0] : DialogWindowHolder.PRIVACY_PROTOCOLS[1];
        }

        target.add(value);
        newRow.add(agentProp.getPrivPasswd());
        newRow.add(agentProp.getContextName());
        model.addRow(newRow);
        // Besides the table row, the target object itself is appended to the shared address combo
        // box.
        ActionType.getAddressCombo().addItem(agentProp);
    }
}
