/*
 * Adds a new SNMP agent from the options dialog. It opens a modal agent-properties dialog
 * prefilled with defaults and rejects an agent whose address and port already appear in the table.
 * Otherwise it appends a row to the table model and adds the agent to the shared address combo, so
 * both list the same agents.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.ObjectTable;
import com.talvanix.WindowUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class AddAgentListener implements ActionListener {
    private ObjectTable table;
    final MibBrowserOptionsDialog owner;

    public AddAgentListener(MibBrowserOptionsDialog owner, ObjectTable table) {
        this.owner = owner;
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        AgentProperties ap = new AgentProperties("");

        // The empty-address properties get AgentSettings' defaults before they are shown, so the
        // user edits a complete set rather than blank fields.
        ap = AgentSettings.getInstance().fillAgentPropWithDefault(ap);
        AgentPropertiesDialog dialog = new AgentPropertiesDialog(MainFrame.getFrame(), true, true, ap);
        WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        if (dialog.isOk()) {
            AgentProperties newAP = dialog.getAgentProp();
            boolean exits = false;
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            Vector dataVector = model.getDataVector();
            for (int i = 0; i < dataVector.size(); i++) {
                Vector datas = (Vector) dataVector.get(i);
                if (datas.get(0).equals(newAP.getIpAddress())) {
                    if (Integer.parseInt(datas.get(1).toString()) == newAP.getPort()) {
                        exits = true;
                        JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("This data has existed."));
                        break;
                    }
                }
            }
            if (!exits) {
                // The order here must match the table's columns: address, port, version, read and
                // write community, user, auth, auth password, privacy protocol name, privacy
                // password, context name.
                Vector v = new Vector();
                v.add(newAP.getIpAddress());
                v.add("" + newAP.getPort());
                v.add("" + newAP.getVersion());
                v.add(newAP.getReadCommunity());
                v.add(newAP.getWriteCommunity());
                v.add(newAP.getUser());
                v.add(newAP.getAuth());
                v.add(newAP.getAuthPasswd());
                // The agent's privacy index is turned into its display name through
                // privacyProtocols, so getPriv must be a valid index into that array.
                v.add(MibBrowserOptionsDialog.privacyProtocols[newAP.getPriv()]);
                v.add(newAP.getPrivPasswd());
                v.add(newAP.getContextName());
                model.addRow(v);
                AddressComboHolder.getAddressCombo().addItem(newAP);
            }
        }
    }
}
