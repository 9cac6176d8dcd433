/*
 * Builds a new license dialog owned by the main frame on every action, centers it over that frame
 * and shows it.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.license.LicenseDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowOptionsAction implements ActionListener {
    /**
     * Show the License dialog.
     */
    public void actionPerformed(ActionEvent e) {
        LicenseDialog licenseDialog = new LicenseDialog(MainFrame.getFrame(), true);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), licenseDialog);
        licenseDialog.setVisible(true);
    }
}
