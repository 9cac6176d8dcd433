package com.fenbetix.mibgen.ui;

import com.fenbetix.util.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Help > License: copies the chosen licence file to license.dat in the program's home directory
 * and reports success only when the licence check accepts it.
 */
class LicenseAction implements ActionListener
{
    final MibGenPanel owner;
    MibGenPanel app;

    LicenseAction(MibGenPanel owner, MibGenPanel app)
    {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        File file = AgentBuilderDialog.chooseOpenFile();
        if (file == null)
        {
            return;
        }
        if (!file.exists())
        {
            JOptionPane.showMessageDialog(null, "File not found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        String licenseFile = AgentBuilderDialog.getHomeDirectory() + File.separator + "license.dat";
        try
        {
            FileUtil.copy(file.getAbsolutePath(), licenseFile);
        }
        catch (IOException ex)
        {
            JOptionPane.showMessageDialog(null, "File not found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (AgentBuilderDialog.checkLicenseFile(licenseFile))
        {
            JOptionPane.showMessageDialog(null, "License file has been successfully applied!", "Info",
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
