/*
 * Changes the trap server address. When SnmpRequestThread.checkFirst allows it, the user is
 * prompted with the IP from the config. A new, non-empty entry is saved, and the TrapConnection
 * from getInstance is disconnected and connected again, with an error dialog if connect throws
 * IOException.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

@SuppressWarnings("ALL")
class ChangeServerIpAction implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
        int flag = MainFrame.controlFlag;
        if (!SnmpRequestThread.checkFirst(MainFrame.getFrame(), true)) {
            return;
        }
        String string2 = MainFrame.getConfig().getServerIP();
        String string3 = JOptionPane.showInputDialog(MainFrame.getFrame(), "Server IP Address: ", string2);
        String input = string3;
        if (flag == 0) {
            if (input == null) {
                return;
            }
            input = string3;
        }
        int length = input.length();
        if (flag == 0) {
            if (length == 0) {
                return;
            }
            // length is reused as a flag here: it is 1 when the entry equals the stored address,
            // so an unchanged IP does nothing; Cancel (null) and an empty entry have already
            // returned.
            length = string3.equals(string2) ? 1 : 0;
        }
        if (length == 0) {
            // The address is stored before reconnecting, so it stays saved even when connect
            // fails.
            MainFrame.getConfig().setServerIP(string3);
            TrapConnection trapConnection = TrapConnection.getInstance();
            trapConnection.disconnect();
            try {
                trapConnection.connect();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "Cannot connect to server, which may not be running.", "Error", 0);
            }
        }
    }
}
