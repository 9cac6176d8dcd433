/*
 * Background refresh of a device panel. It opens a new SNMP session to the panel's target and
 * stores it on the panel. It then refreshes the system, storage, process and install views in that
 * order through one shared DeviceSession. Any exception is only logged. The session is closed
 * through DevicePanel.closeSession and the cursor restored in every case.
 */
package com.fenbetix.app.mibbrowser.cisco;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;

class RefreshThread extends Thread
{
  private final DevicePanel panel;

  public RefreshThread(DevicePanel panel)
  {
    this.panel = panel;
  }

  public void run() {
    Cursor oldCursor = this.panel.getCursor();
    this.panel.setCursor(new Cursor(3));
    try
    {
      DevicePanel.setSession(this.panel, SnmpHelper.createSnmpSession(MainFrame.getConfig(), DevicePanel.getTarget(this.panel)));
      DeviceSession session = new DeviceSession(DevicePanel.getSession(this.panel));
      DevicePanel.getSystemView(this.panel).refresh(session);
      DevicePanel.getStorageView(this.panel).refresh(session);
      DevicePanel.getProcessView(this.panel).refresh(session);
      DevicePanel.getInstallView(this.panel).refresh(session);
    } catch (Exception e) {
      Logger2.error(e);
    } finally {
      DevicePanel.closeSession(this.panel);
      this.panel.setCursor(oldCursor);
    }
  }
}
