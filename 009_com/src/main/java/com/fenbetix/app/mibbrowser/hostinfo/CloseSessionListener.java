/*
 * Calls the given monitor's closeSession for each close operation and ignores the mouse event
 * itself.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class CloseSessionListener implements CloseListener
    {
      CiscoDeviceMonitor monitor;
      CloseSessionListener(CiscoDeviceMonitor moni)
      {
        this.monitor = moni;
      }

      @Override
      public void closeOperation(MouseEvent event)
      {
        monitor.closeSession();
      }
    }
