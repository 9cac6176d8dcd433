/*
 * Queues a PingDialogOpener on the Swing event thread for each action event, rather than running
 * it inside the listener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ShowDialogActionListener
implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new PingDialogOpener());
    }
}
