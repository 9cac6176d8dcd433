/*
 * Loads a DeviceSnapshotPanel on a background thread. It opens an SNMP session into the panel's
 * _session field, creates the six sub-panels and builds the body, then runs a SystemInfoLoader
 * over that session. Failures go to panel.setException with a message chosen by exception type.
 * The session is closed in finally only after the loader has returned.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class InitThread extends Thread
{
    final DeviceSnapshotPanel panel;
    
    public InitThread(final DeviceSnapshotPanel panel) {
        super();
        this.panel = panel;
    }
    
    public void run() {
        this.panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // Stored on the panel rather than in a local, and finally closes whatever
            // panel._session holds at that point.
            this.panel._session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), this.panel._agentProp);
            // All six sub-panel fields are assigned before createBody is called.
            this.panel._basicPanel = new BasicInfoPanel();
            this.panel._interfacepanel = new InterfaceInformationPanel(this.panel._agentProp);
            this.panel._storagePanel = new StorageInfoPanel();
            this.panel._devicePanel = new DeviceInformationPanel();
            this.panel._processPanel = new ProcessInfoPanel();
            this.panel._installPanel = new SoftwareInfoPanel();
            this.panel.createBody();
            // The cursor is reset and the layout refreshed before the data load, so the built body
            // is shown while initData still runs on this thread; finally repeats both steps.
            this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.panel.revalidate();
            // initData runs synchronously here, so the session stays open for the whole load and
            // is closed only once it returns.
            new SystemInfoLoader(this.panel._session, this.panel).initData();
        }
        catch (SnmpException e) {
            // Errors are passed to the panel through setException rather than shown in a dialog;
            // only the generic case is also logged.
            this.panel.setException(MibBrowserUtil.CONNECT_TIME_OUT_MSG);
        }
        catch (IOException e2) {
            this.panel.setException(MibBrowserUtil.CONNECT_ERROR_MSG);
        }
        catch (Exception e3) {
            this.panel.setException(MibBrowserUtil.NO_DATA_AVAILABLE);
            Logger2.error(e3);
        }
        finally {
            this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.panel.revalidate();
            if (this.panel._session != null) {
                this.panel._session.close();
            }
        }
    }
}
