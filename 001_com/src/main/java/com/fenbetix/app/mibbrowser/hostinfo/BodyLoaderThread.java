/*
 * Runs on its own thread to open an SNMP session for the panel's agent, wrap it in a
 * DeviceInfoLoader and have the panel build its body from it. The agent properties are stored on
 * the panel when the thread is built and read back in run. A timeout, an I/O error and any other
 * failure each show their own message over the panel. The finally block closes any opened session
 * and restores the cursor on every path, including after the early returns.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class BodyLoaderThread extends Thread
{
    final CiscoSnapshotPanel owner;

    public BodyLoaderThread(CiscoSnapshotPanel panel, AgentProperties agentProps)
    {
        super();
        this.owner = panel;
        // Stored on the panel before the thread starts, because run reads the properties back
        // through agentPropertiesOf.
        CiscoSnapshotPanel.setAgentProperties(panel, agentProps);
    }

    @Override
    public void run()
    {
        owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        SnmpSession session = null;
        try
        {
            session = SnmpHelper.createSnmpSession(MainFrame.getConfig(),
                    CiscoSnapshotPanel.agentPropertiesOf(owner));

            DeviceInfoLoader loader = new DeviceInfoLoader(session);

            owner.createBody(loader);
        }
        catch (SnmpTimeoutException e)
        {
            MibBrowserUtil.showErrorMessage(owner,
					MibBrowserUtil.CONNECT_TIME_OUT_MSG);
            return;
        }
        catch (IOException e)
        {            
            MibBrowserUtil.showErrorMessage(owner,
					MibBrowserUtil.CONNECT_ERROR_MSG);
            return;
        }
        catch (Exception e)
        {			
			MibBrowserUtil.showErrorMessage(owner,
					MibBrowserUtil.NO_DATA_AVAILABLE);
            Logger2.error(e);
            return;
        }
        finally
        {
            if (session != null)
                session.close();
            owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
