package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Connect button handler that holds the enclosing action, the IP field and the dialog.
 */
class ConnectAction implements ActionListener
{
    final JTextField val$ip;

    final JDialog val$dlg;

    final ConnectDialogAction this$0;

     ConnectAction(ConnectDialogAction actiondialogconnect, JTextField jtextfield, JDialog jdialog)
    {
        this.this$0 = actiondialogconnect;
        this.val$ip = jtextfield;
        this.val$dlg = jdialog;
    }

    @Override
    public void actionPerformed(ActionEvent paramActionEvent) {
        int mode = BuildMode.getMode();

        String str = this.val$ip.getText().trim();
        if (mode != 0)
        {
            // An empty IP leaves the dialog open and the stored server IP unchanged.
            if (str.length() == 0) return;
            MainFrame.getConfig().setServerIP(str);
        }
        ServerConnection localServerConnection = ServerConnection.getInstance();
        // Drops any existing connection so the new IP is used by connect().
        localServerConnection.disconnect();
        this.val$dlg.dispose();

        boolean connected;
        // connected means signed in: a refused sign-in leaves the connection unauthenticated
        try { localServerConnection.connect(); connected = localServerConnection.isAuthenticated(); } catch (java.io.IOException connectError) { connected = false; }
        if (mode != 0) {
            if (connected) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Connected to server.", "Info", 1);
                return;
            }
            // A cancelled authentication counts as handled, so no error dialog is shown.
            connected = localServerConnection.wasAuthenticationCancelled();
        }
        if (connected) return;
        // Message type 0 is JOptionPane.ERROR_MESSAGE and type 1 is INFORMATION_MESSAGE.
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Cannot connect and authenticate to the server, which may not be running.", "Error", 0);
        if (mode != 0) return;
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Connected to server.", "Info", 1);
    }
}
