package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;

/**
 * Reads a fresh device snapshot and pushes it into the four subpanels.
 */
class RefreshThread extends Thread
{
    final CiscoSnapshotPanel this$0;
    
    public RefreshThread(final CiscoSnapshotPanel this$0) {
        super();
        this.this$0 = this$0;
    }
    
    public void run() {
        this.this$0.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // The session is stored on the panel so closeSession in the finally block can release
            // it.
            this.this$0._session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), this.this$0._agentProp);
            final DeviceSnapshot snapShot = new DeviceSnapshot(this.this$0._session);
            this.this$0._basicPanel.refresh(snapShot);
            this.this$0._memPanel.refresh(snapShot);
            this.this$0._cpuPanel.refresh(snapShot);
            this.this$0._temperaturePanel.refresh(snapShot);
        }
        catch (Exception e) {
            // Failures are only logged. A failure part way leaves the earlier panels refreshed and
            // the later ones not.
            Logger2.error(e);
        }
        finally {
            this.this$0.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.this$0.closeSession();
        }
    }
}
