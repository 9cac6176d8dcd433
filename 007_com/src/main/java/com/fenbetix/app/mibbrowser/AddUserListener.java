/*
 * Adds an SNMPv3 user. A modal dialog fills a blank SnmpUserInfo; on confirmation, the user is
 * registered with the trap receiver and appended as a row to the table.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.ExtendedTable;
import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class AddUserListener implements ActionListener {
    private ExtendedTable table;
    final SnmpUserPanel owner;

    public AddUserListener(SnmpUserPanel owner, ExtendedTable table) {
        this.owner = owner;
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        SnmpUserInfo user = new SnmpUserInfo("");

        // The row below is built from user after the dialog closes, so its values are whatever the
        // dialog left in that object.
        SnmpV3TrapSenderDialog dialog = new SnmpV3TrapSenderDialog(owner.dialog, true, user);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);

        if (dialog.isConfirmed()) {
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            Vector row = new Vector();
            row.add(user.getUserName());
            row.add(user.getAuthProtocol());
            row.add(user.getAuthPassword());

            // Privacy mode 0 maps to the first name in SnmpUserPanel.privProtocols; any other mode
            // maps to the second.
            row.add(user.getPrivacyMode() == 0 ? SnmpUserPanel.privProtocols[0] : SnmpUserPanel.privProtocols[1]);
            row.add(user.getPrivPassword());
            row.add(user.getSecurityLevels());
            String authAlgorithm;
            String authProtocol = user.getAuthProtocol();

            // MD5 maps to HMAC-MD5 while MainFrame.controlFlag is zero; any other protocol,
            // including null, maps to HMAC-SHA-1.
            if ("MD5".equals(authProtocol)) {
                authAlgorithm = "HMAC-MD5";
                if (MainFrame.controlFlag != 0) {
                    authAlgorithm = "HMAC-SHA-1";
                }
            } else {
                authAlgorithm = "HMAC-SHA-1";
            }

            // The receiver is updated before the table row is added, and the last argument is
            // passed as null.
            ActionState.getTrapReceiver().addUser(user.getUserName(), authAlgorithm, user.getAuthPassword(), user.getPrivacyMode(), user.getPrivPassword(), null);

            model.addRow(row);
        }
    }
}
