/*
 * Refreshes a CiscoSnapshotPanel on a background thread. It opens a new session into the panel's
 * _session field, takes one DeviceSnapshot and passes it to the basic, memory, CPU and temperature
 * panels in that order. The cursor is restored and closeSession called in finally.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;

class RefreshThread extends Thread
{
    final CiscoSnapshotPanel panel;
    
    public RefreshThread(final CiscoSnapshotPanel panel) {
        super();
        this.panel = panel;
    }
    
    public void run() {
        this.panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            this.panel._session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), this.panel._agentProp);
            // A single snapshot feeds all four panels, so they show the same reading.
            final DeviceSnapshot snapShot = new DeviceSnapshot(this.panel._session);
            this.panel._basicPanel.refresh(snapShot);
            this.panel._memPanel.refresh(snapShot);
            this.panel._cpuPanel.refresh(snapShot);
            this.panel._temperaturePanel.refresh(snapShot);
        }
        catch (Exception e) {
            Logger2.error(e);
        }
        finally {
            this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.panel.closeSession();
        }
    }
}
