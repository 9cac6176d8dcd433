/*
 * Opens the SMTP settings dialog for the action config dialog. An SmtpDialog is filled with a
 * MailSettingsPanel whose button panel gets an extra Close button wired to DialogCloseListener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MailSettingsPanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class SmtpConfigAction implements ActionListener {
  final ActionConfigDialog  owner;
  SmtpConfigAction (ActionConfigDialog owner) {
    this.owner = owner;
  }
  public void actionPerformed (ActionEvent evt) {
    JDialog dlg = new SmtpDialog(this, owner);
    MailSettingsPanel settingsPnl = new MailSettingsPanel(false);
    JPanel btnPnl = settingsPnl.getButtonPanel();
    JButton closeBtn = new JButton("Close");
    btnPnl.add(closeBtn);
    closeBtn.addActionListener(new DialogCloseListener(this, dlg));
    dlg.setContentPane(settingsPnl);
    dlg.setTitle("Configure SMTP Server");
    // Packing before centering gives the dialog its final size, so it is centered correctly on the
    // main frame.
    dlg.pack();
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
    dlg.setVisible(true);
  }
}
