/*
 * Opens a dialog over the WatchDialog that holds an SMTP ConfigurationPanel. A Close button is
 * added to the panel's button bar and wired to a listener that receives the new dialog so it can
 * close it.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ConfigurationPanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.minerix.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class SmtpConfigListener
  implements ActionListener
{
  final WatchDialog owner;

  SmtpConfigListener(WatchDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    JDialog dialog = new ScaledDialog(this, this.owner);
    ConfigurationPanel configPanel = new ConfigurationPanel(false);
    JPanel buttonPanel = configPanel.getButtonPanel();
    JButton closeButton = new JButton("Close");
    buttonPanel.add(closeButton);
    closeButton.addActionListener(new SmtpDialogCloseListener(this, dialog));
    dialog.setContentPane(configPanel);
    dialog.setTitle("Configure SMTP Server");
    // Packing before centering gives the dialog its final size, so centerOnFrame places it
    // correctly; making it visible comes last.
    dialog.pack();
    SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);
  }
}
