/*
 * Adds an agent to the options dialog's agent table. A click opens an AgentPropertiesDialog filled
 * with AgentDefaults. When it returns, an entry whose address and port are already in the table is
 * rejected. Otherwise an eleven-column row is appended, and the same AgentProperties is added to
 * the shared address combo so that the combo and the table list the same agents.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.valnedor.SwingUtils;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class AddAgentListener implements ActionListener {
    private GridTable _table;
    final MibBrowserOptionsDialog dialog;

    public AddAgentListener(MibBrowserOptionsDialog dialog, GridTable table) {
        this.dialog = dialog;
        this._table = table;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        AgentProperties ap = new AgentProperties("");
        // Blank properties filled from AgentDefaults give the dialog its starting values.
        AgentProperties apWithDefault = AgentDefaults.getInstance().fillAgentPropWithDefault(ap);
        int mode = BuildMode.getMode();
        AgentPropertiesDialog apd = new AgentPropertiesDialog(MainFrame.getFrame(), true, true, apWithDefault);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), apd);
        apd.setVisible(true);
        // The result is read after setVisible returns; mode 0 takes the dialog's properties even
        // when isOk is false.
        if (mode == 0 || apd.isOk()) {
            ap = apd.getAgentProp();
            DefaultTableModel model = (DefaultTableModel) this._table.getModel();
            Vector dataVector = model.getDataVector();

            Vector row ;

            // A row is a duplicate when column 0 equals the address string and column 1 parses to
            // the same port, e.g. a port column of "161" against getPort() 161.
            for (int i = 0; i < dataVector.size(); i++) {
                row = (Vector) dataVector.get(i);
                if (mode == 0) {
                    break;
                }
                if (row.get(0).equals(ap.getIpAddress())
                        && Integer.parseInt(row.get(1).toString()) == ap.getPort()) {
                    JOptionPane.showMessageDialog(apd,
                                                  MibBrowserUtil.getString("This data has existed."));
                    return;
                }
            }

            // Column order must match the table and RemoveAgentListener, which reads indexes 0 to
            // 10 back; port and version are stored as strings.
            row = new Vector();
            row.add(ap.getIpAddress());
            row.add("" + ap.getPort());
            row.add("" + ap.getVersion());
            row.add(ap.getReadCommunity());
            row.add(ap.getWriteCommunity());
            row.add(ap.getUser());
            row.add(ap.getAuth());
            row.add(ap.getAuthPasswd());
            // The privacy column holds the label from PRIVITEMS, so getPriv must be a valid index
            // into that array.
            row.add(MibBrowserOptionsDialog.PRIVITEMS[ap.getPriv()]);
            row.add(ap.getPrivPasswd());
            row.add(ap.getContextName());
            model.addRow(row);
            ViewType.getAddressCombo().addItem(ap);
        }
    }
}
