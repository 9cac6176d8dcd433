/*
 * Opens an SNMP session to one agent on a background thread, builds a DeviceSnapshot from it and
 * hands that to the panel's createBody. The agent properties go onto the panel in the constructor,
 * and run reads them back from there. Each failure type gets its own error dialog. Whatever
 * happens, the session is closed and the cursor restored in the finally block.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class ConnectThread extends Thread
{
    final CiscoSnapshotPanel panel;
    
    public ConnectThread(final CiscoSnapshotPanel panel, final AgentProperties prop) {
        super();
        this.panel = panel;
        // Writes into the panel's shared field, so constructing another ConnectThread for the same
        // panel replaces the agent this one will connect to.
        panel._agentProp = prop;
    }
    
    public void run() {
        this.panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Declared outside the try so finally can close it; it stays null if createSnmpSession
        // throws, and the null check then skips close.
        SnmpSession session = null;
        try {
            session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), this.panel._agentProp);
            final DeviceSnapshot snapShot = new DeviceSnapshot(session);
            this.panel.createBody(snapShot);
        }
        catch (SnmpException e) {
            MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.CONNECT_TIME_OUT_MSG);
        }
        catch (IOException e2) {
            MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.CONNECT_ERROR_MSG);
        }
        catch (Exception e3) {
            MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.NO_DATA_AVAILABLE);
            Logger2.error(e3);
        }
        finally {
            if (session != null) {
                session.close();
            }
            // Runs on success and failure alike, so the wait cursor set at the start is always
            // cleared.
            this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.panel.revalidate();
        }
    }
}
