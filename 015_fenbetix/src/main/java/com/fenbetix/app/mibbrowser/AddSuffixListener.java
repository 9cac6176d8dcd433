/*
 * Opens the Add/Update Suffix dialog for a trap sender when its variable binding table has rows,
 * and otherwise shows a message instead.
 */
package com.fenbetix.app.mibbrowser;

import com.a.jc;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddSuffixListener implements ActionListener {
    final TrapSender _this_0;

    AddSuffixListener(final TrapSender trapSender) {
        this._this_0 = trapSender;
    }

    public void actionPerformed(ActionEvent e) {
        if (TrapSender.y(this._this_0) != null) {
            // A null result from TrapSender.y and a row count of zero both fall through to the
            // message below.
            if (TrapSender.y(this._this_0).getRowCount() > 0) {
                fo dlg = new fo(MainFrame.getFrame(), TrapSender.y(this._this_0));
                dlg.setTitle("Add/Update Suffix");
                jc.centerOnFrame(MainFrame.getFrame(), dlg);
                dlg.setResizable(false);
                dlg.setVisible(true);
                // Returning here skips the warning message.
                return;
            }
        }

        JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
    }
}
