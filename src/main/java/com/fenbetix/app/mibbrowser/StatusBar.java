package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar that shows a status message.
 */
class StatusBar
  extends JPanel
{
  private JLabel _status;

  public StatusBar(SubnetScanPanel subnetScanPanel) {
    super();
    setLayout(new BorderLayout());
    _status = new JLabel(MibBrowserUtil.getString("Ready. "));
    add(_status, BorderLayout.WEST);
  }

  /**
   * Set the info-area message.
   * @param msg message to display.
   */
  public synchronized void setStatusMessage(String msg) {
    _status.setText(msg);
  }

}
