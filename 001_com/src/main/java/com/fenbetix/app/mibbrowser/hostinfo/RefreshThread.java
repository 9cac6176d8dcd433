/*
 * Re-reads a CiscoSnapshotPanel's data on a background thread. It opens a new session, stores it
 * on the panel, and has the basic info, memory, CPU and temperature panels refresh in that order
 * from one shared DeviceInfoLoader. Any failure is only logged, with no message to the user. The
 * finally block restores the cursor and asks the panel to close its session.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.snmp.Session2;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;

class RefreshThread extends Thread
{
    final CiscoSnapshotPanel owner;

    public RefreshThread(CiscoSnapshotPanel panel)
    {
        super();
        this.owner = panel;
    }

    @Override
    public void run()
    {
        owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try
        {
            Session2 session = SnmpHelper.createSnmpSession(
                    MainFrame.getConfig(), CiscoSnapshotPanel.agentPropertiesOf(owner));

            CiscoSnapshotPanel.setSnmpSession(owner, session);

            DeviceInfoLoader loader = new DeviceInfoLoader(CiscoSnapshotPanel.snmpSessionOf(owner));

            CiscoSnapshotPanel.basicInfoPanelOf(owner).refresh(loader);
            CiscoSnapshotPanel.memoryPanelOf(owner).refresh(loader);
            CiscoSnapshotPanel.cpuPanelOf(owner).refresh(loader);
            CiscoSnapshotPanel.temperaturePanelOf(owner).refresh(loader);

        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        finally
        {
            owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            CiscoSnapshotPanel.closeSessionOf(owner);
        }
    }
}
