package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

/**
 * Opens a session, creates the subpanels, shows the body, then loads system data into the panels.
 */
class InitThread extends Thread
{
    final DeviceSnapshotPanel this$0;
    
    public InitThread(final DeviceSnapshotPanel this$0) {
        super();
        this.this$0 = this$0;
    }
    
    public void run() {
        this.this$0.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            this.this$0._session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), this.this$0._agentProp);
            this.this$0._basicPanel = new BasicInfoPanel();
            this.this$0._interfacepanel = new InterfaceInformationPanel(this.this$0._agentProp);
            this.this$0._storagePanel = new StorageInfoPanel();
            this.this$0._devicePanel = new DeviceInformationPanel();
            this.this$0._processPanel = new ProcessInfoPanel();
            this.this$0._installPanel = new SoftwareInfoPanel();
            this.this$0.createBody();
            // The cursor and layout are reset before loading, so the empty panels show first.
            this.this$0.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.this$0.revalidate();
            new SystemInfoLoader(this.this$0._session, this.this$0).initData();
        }
        catch (SnmpException e) {
            // Errors are handed to the panel through setException rather than shown as dialogs.
            this.this$0.setException(MibBrowserUtil.CONNECT_TIME_OUT_MSG);
        }
        catch (IOException e2) {
            this.this$0.setException(MibBrowserUtil.CONNECT_ERROR_MSG);
        }
        catch (Exception e3) {
            this.this$0.setException(MibBrowserUtil.NO_DATA_AVAILABLE);
            Logger2.error(e3);
        }
        finally {
            this.this$0.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.this$0.revalidate();
            // The session is closed as soon as initData returns or fails, so the loader's queries
            // must be finished by then.
            if (this.this$0._session != null) {
                this.this$0._session.close();
            }
        }
    }
}
