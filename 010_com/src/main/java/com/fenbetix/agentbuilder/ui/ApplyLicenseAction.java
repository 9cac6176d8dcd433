/*
 * Lets the user pick a license file, copies it to license.dat in the MibGenDialog home directory,
 * then asks MibGenDialog.checkLicenseFile to validate the copy, showing an information dialog only
 * on success. The error paths show the same "File not found" message.
 */
package com.fenbetix.agentbuilder.ui;

import com.fenbetix.util.FileUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ApplyLicenseAction extends AbstractAction {

    protected ApplyLicenseAction(AgentBuilder owner, AgentBuilder app) {
        super("LicenseAction");
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String pwd = com.fenbetix.agentbuilder.ui.BaseDialog.getPassword();
        File fFile;
        try {
            fFile = MibGenDialog.chooseFile();
            if(pwd == null && fFile == null)
                return;
        } catch(IOException e2) {
            // Message type 0 is ERROR_MESSAGE; a chooser IOException, a missing file and a failed
            // copy all give this same text.
            JOptionPane.showMessageDialog(null, "File not found", "Error", 0);
            return;
        }
        if(!fFile.exists()) {
            JOptionPane.showMessageDialog(null, "File not found", "Error", 0);
            return;
        }
        String licensefile = (new StringBuilder()).append(MibGenDialog.getHomeDirectory()).append(File.separator).append("license.dat").toString();
        try {
            FileUtil.copy(fFile.getAbsolutePath(), licensefile);
            // A false check shows nothing, and type 1 is INFORMATION_MESSAGE.
            if(MibGenDialog.checkLicenseFile(licensefile))
                JOptionPane.showMessageDialog(null, "License file has been successfully applied!", "Info", 1);
        } catch(IOException e1) {
            JOptionPane.showMessageDialog(null, "File not found", "Error", 0);
        }
    }

    AgentBuilder app;
    final AgentBuilder owner;
}
