/*
 * Opens the license dialog for one menu command. The action number fixed at construction picks a
 * server dialog for 2 and a client dialog otherwise, and revoke (4) asks for confirmation first.
 */
package com.fenbetix.app.mibbrowser.license;

import com.ui.DialogUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class LicenseActionListener implements ActionListener {
    private int licenseAction = -1;

    public LicenseActionListener(int action) {
        this.licenseAction = action;
    }

    public void actionPerformed(ActionEvent e) {
        LicenseDialog dialog;
        if (licenseAction == 4) {
            int confirm = JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("revokeLicenseConfirm", "Do you really want to revoke the license?"), "Confirm", JOptionPane.YES_NO_OPTION);
            // Only an explicit No cancels; closing the confirm box returns CLOSED_OPTION, so the
            // dialog still opens.
            if (confirm == JOptionPane.NO_OPTION) {
                return;
            }
        }
        if (licenseAction == 2) {
            dialog = new LicenseServerDialog(MainFrame.getFrame(), licenseAction);
        } else {
            dialog = new LicenseClientDialog(MainFrame.getFrame(), licenseAction);
        }
        DialogUtil.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }
}
