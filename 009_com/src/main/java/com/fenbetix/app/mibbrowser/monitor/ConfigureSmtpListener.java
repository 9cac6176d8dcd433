/*
 * Opens a new SMTP server settings dialog each time its action fires. It puts a fresh
 * SmtpSettingsPanel in a ScaledDialog tied to the monitor dialog, adds a Close button wired to
 * CloseDialogListener, and shows the dialog centered on the main frame.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SmtpSettingsPanel;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class ConfigureSmtpListener implements ActionListener
{
    final MonitorDialog monitorDialog;

    ConfigureSmtpListener(MonitorDialog monitordialog)
    {
        monitorDialog = monitordialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        JDialog jdialog = new  ScaledDialog(this, monitorDialog);
        SmtpSettingsPanel smtpsettingspanel = new SmtpSettingsPanel(false);
        // Close goes into the settings panel's own button row, next to its existing buttons.
        JPanel jpanel = smtpsettingspanel.getButtonPanel();
        JButton jbutton = new JButton("Close");
        jpanel.add(jbutton);
        jbutton.addActionListener(new CloseDialogListener(this, jdialog));
        jdialog.setContentPane(smtpsettingspanel);
        jdialog.setTitle("Configure SMTP Server");
        // pack runs before centering so that the dialog's final size is known when its position is
        // computed.
        jdialog.pack();
        SwingUtils.centerOnFrame(MainFrame.getFrame(), jdialog);
        jdialog.setVisible(true);
    }
}
