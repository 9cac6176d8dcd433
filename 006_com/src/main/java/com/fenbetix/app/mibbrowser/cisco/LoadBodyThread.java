/*
 * Background thread that opens an SNMP session to the device panel's target and wraps it in a
 * DeviceSession. The panel then builds its body from that session while a wait cursor shows. A
 * timeout or I/O error shows a connect message. Any other exception shows a no-data message and is
 * logged.
 */
package com.fenbetix.app.mibbrowser.cisco;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.Cursor;
import java.io.IOException;

class LoadBodyThread extends Thread
{
  private final DevicePanel panel;

  public LoadBodyThread(DevicePanel panel, SnmpTarget target)
  {
    this.panel = panel;
    // The target is stored on the panel when the thread is built, and run reads it back through
    // DevicePanel.getTarget.
    DevicePanel.setTarget(panel, target);
  }

  public void run() {
    Cursor oldCursor = this.panel.getCursor();
    // Cursor type 3 is Cursor.WAIT_CURSOR.
    this.panel.setCursor(new Cursor(3));

    SnmpSession session = null;
    try
    {
      session = SnmpHelper.createSnmpSession(MainFrame.getConfig(), DevicePanel.getTarget(this.panel));
      DeviceSession cSession = new DeviceSession(session);

      this.panel.createBody(cSession);
    }
    catch (SnmpTimeoutException e) {
      MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.CONNECT_TIME_OUT_MSG);

      return;
    } catch (IOException e) {
      MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.CONNECT_ERROR_MSG);

      return;
    } catch (Exception e) {
      MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.NO_DATA_AVAILABLE);
      Logger2.error(e);
    }
    finally {
      if (session != null) session.close();
      this.panel.setCursor(oldCursor);
    }
  }
}
