/*
 * Builds and shows a dialog for SMTP mail settings. A MailConfig panel becomes the dialog's
 * content, and its button panel gets an extra Close button wired to SmtpDialogCloseAction. The
 * owning ActionsDialog is handed to the dialog constructor.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.widgets.WindowUtil;
import com.fenbetix.app.mibbrowser.MailConfig;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class SmtpConfigAction implements ActionListener
{
  final ActionsDialog owner;
  
  SmtpConfigAction(ActionsDialog actionsdialog)
  {
    owner = actionsdialog;
  }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    JDialog dialog = new SmtpConfigDialog(this, owner);
    MailConfig config = new MailConfig(false);
    JPanel parentPanel = config.getButtonPanel();
    // The Close button is added before setContentPane and pack, so the packed size already
    // includes it.
    JButton okButton = new JButton("Close");
    parentPanel.add(okButton);
    okButton.addActionListener(new SmtpDialogCloseAction(this, dialog));
    dialog.setContentPane(config);
    dialog.setTitle("Configure SMTP Server");
    dialog.pack();
    // Centring comes after pack so it uses the dialog's final size.
    WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);
  }
}
