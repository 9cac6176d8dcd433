/*
 * Handles the Connect button of the connect dialog. It reads the typed server address, drops any
 * existing server connection, closes the dialog, then makes a fresh connect attempt and reports
 * the result in message boxes. Which messages appear, and whether the address is saved, depends on
 * BuildMode.getMode().
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class ConnectAction implements ActionListener
{
    final JTextField ipField;

    final JDialog dlg;

    final ConnectDialogAction action;

     ConnectAction(ConnectDialogAction action, JTextField ipField, JDialog dialog)
    {
        this.action = action;
        this.ipField = ipField;
        this.dlg = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int mode = BuildMode.getMode();

        String ip = this.ipField.getText().trim();
        // With a nonzero mode, an address that is empty after trimming returns at once and leaves
        // the dialog open. Otherwise the address is stored in the config before the old connection
        // is dropped.
        if (mode != 0)
        {
            if (ip.length() == 0) return;
            MainFrame.getConfig().setServerIP(ip);
        }
        ServerConnection connection = ServerConnection.getInstance();
        // The old connection is dropped and the modal dialog disposed before the blocking connect
        // attempt, so no message box opens on top of the dialog.
        connection.disconnect();
        this.dlg.dispose();

        boolean connected;
        // connected means signed in: a refused sign-in leaves the connection unauthenticated
        try { connection.connect(); connected = connection.isAuthenticated(); } catch (java.io.IOException connectError) { connected = false; }
        if (mode != 0) {
            if (connected) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Connected to server.", "Info", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // In nonzero mode a failed attempt whose sign-in was cancelled counts as handled, so
            // the error box below is skipped.
            connected = connection.wasAuthenticationCancelled();
        }
        // Returns silently on success in mode zero, or after a cancelled sign-in in nonzero mode.
        if (connected) return;
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Cannot connect and authenticate to the server, which may not be running.", "Error", JOptionPane.ERROR_MESSAGE);
        if (mode != 0) return;
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Connected to server.", "Info", JOptionPane.INFORMATION_MESSAGE);
    }
}
