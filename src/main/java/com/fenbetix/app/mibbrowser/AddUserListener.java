/*
 * Handles the add-user action. It opens a modal dialog that fills in a new V3UserCredentials
 * object, and when the dialog reports OK it registers the user through addV3Params and appends a
 * six-column row to the table. If the dialog is cancelled, neither the table nor the trap daemon
 * GUI changes. The table shows the auth name exactly as the dialog returns it, while addV3Params
 * receives a mapped, hyphenated protocol name.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import com.valnedor.GridTable;
import com.valnedor.SwingUtils;

class AddUserListener implements ActionListener {
    private GridTable _table;
    final SnmpSettingPanel panel;

    public AddUserListener(SnmpSettingPanel panel, GridTable table) {
        this.panel = panel;
        _table = table;
    }

    public void actionPerformed(ActionEvent ev) {
        // The dialog writes the user's choices into this object, so its fields are only meaningful
        // after setVisible returns.
        V3UserCredentials userCredentials = new V3UserCredentials("");
        int bm=BuildMode.getMode();
        AddUserDialog dialog = new AddUserDialog(panel._parent, true,
                userCredentials);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        // The dialog is modal, so this call blocks until it closes.
        dialog.setVisible(true);
        if (!dialog.isOk()) {
            return;
        }
        DefaultTableModel model = (DefaultTableModel) _table.getModel();
        Vector vc = new Vector();
        vc.add(userCredentials.getUsername());
        vc.add(userCredentials.getAuth());
        vc.add(userCredentials.getAuthPasswd());
        // getPriv is used as an index into PRIVITEMS to get the display text, but addV3Params
        // receives the raw index.
        vc.add(SnmpSettingPanel.PRIVITEMS[userCredentials.getPriv()]);
        vc.add(userCredentials.getPrivPasswd());
        vc.add(userCredentials.getSecurityLevel());
        String authProtocol = userCredentials.getAuth();
        // When the mode is nonzero, names are mapped, for example "SHA256" to "SHA-256" and "MD5"
        // to "HMAC-MD5". Any name not in the list falls back to "HMAC-SHA-1".
        if (bm!=0)
        {
            if ("MD5".equals(authProtocol)) {
                authProtocol = "HMAC-MD5";
            } else if ("SHA256".equals(authProtocol)) {
                authProtocol = "SHA-256";
            } else if ("SHA224".equals(authProtocol)) {
                authProtocol = "SHA-224";
            } else if ("SHA384".equals(authProtocol)) {
                authProtocol = "SHA-384";
            } else if ("SHA512".equals(authProtocol)) {
                authProtocol = "SHA-512";
            } else {
                authProtocol = "HMAC-SHA-1";
            }
        }
        else
        {
            authProtocol = "HMAC-SHA-1";
        }
        AppContext.getTrapdGUI().addV3Params(userCredentials.getUsername(), authProtocol, userCredentials.getAuthPasswd(), userCredentials.getPriv(), userCredentials.getPrivPasswd(), null);
        model.addRow(vc);
    }
}
