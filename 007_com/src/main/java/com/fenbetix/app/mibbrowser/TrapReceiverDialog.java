/*
 * Shows a modal dialog for trap receiver settings, with General, SMTP and SNMPv3 receiver tabs
 * taken from MibBrowserRegistry. The OK listener gets the configuration, the SNMPv3 settings and
 * the general panel's fields, and Cancel and window closing have their own listeners. buildLayout
 * ends by making the modal dialog visible, so the constructor does not return until the dialog is
 * closed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.belvario.SwingUtils;

public class TrapReceiverDialog extends JDialog
{
  private JTabbedPane tabbedPane;

  public TrapReceiverDialog(Frame parent)
  {
    super(parent, true);
    buildLayout();
  }

  public void buildLayout()
  {
    // The size is set before centering, so the 700 by 600 bounds are used to place the dialog.
    setSize(700, 600);
    setTitle("Trap Receiver Settings");
    SwingUtils
        .centerOnFrame(MainFrame.getFrame(), this);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    this.tabbedPane = new JTabbedPane();
    TrapSettingsPanel generalPanel = MibBrowserRegistry.getGeneralPanel();
    this.tabbedPane.addTab("General ", generalPanel);
    this.tabbedPane.addTab("SMTP", MibBrowserRegistry.getSmtpPanel());
    this.tabbedPane.addTab("SNMPv3 Trap Receiver", MibBrowserRegistry
        .getV3ReceiverPanel(this));
    JPanel tempPanel = new JPanel();
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    okButton.addActionListener(new TrapSenderOkListener(
        MibBrowserRegistry.getConfig(), MibBrowserRegistry
            .getV3ReceiverPanel(this).getV3Settings(), this, generalPanel
            .getTrapPortField(), generalPanel
            .getForwardAddressField(), generalPanel.getForwardPortField(),
        generalPanel.getCommunityField(), generalPanel.getSaveTrapsBox(),
        generalPanel.getShowTrapWindowBox()));
    cancelButton.addActionListener(new ResetAndCloseListener(this));
    tempPanel.add(okButton);
    tempPanel.add(cancelButton);
    contentPane.add(this.tabbedPane);
    contentPane.add(tempPanel, "South");
    addWindowListener(new WindowCloseListener(this));
    setVisible(true);
  }
}
