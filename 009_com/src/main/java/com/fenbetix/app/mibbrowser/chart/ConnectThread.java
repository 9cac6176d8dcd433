/*
 * Background thread that connects a PortMonitorPanel to an SNMP agent. It opens a session from the
 * agent properties, stores a new InterfaceMonitor as the panel's shared _portDataCollector, builds
 * the panel's components and starts its update thread, showing the wait cursor while it works.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.SnmpSessionHelper;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;
import java.io.IOException;

class ConnectThread extends Thread
{

    public ConnectThread(PortMonitorPanel portMonitorPanel, AgentProperties agentprop)
    {
        super();
        owner = portMonitorPanel;
        // The constructor writes the agent properties into the panel, and run reads them back from
        // there.
        owner._agentProp = agentprop;
    }

    public void run()
    {
        int flag = PortChartPane.getCheckFlag();
        owner.setCursor(new Cursor(3));
        try
        {
            SnmpSession session = SnmpSessionHelper.createSnmpSession(0, 10, owner._agentProp);
            owner._portDataCollector = new InterfaceMonitor(session);
            if(flag != 0)
            {
                // Error code 2 from the collector ends the setup with a no-data message, before
                // initComponent or initUpdateThread can run.
                if(2 == owner._portDataCollector.getErrorCode())
                {
                    MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.NO_DATA_AVAILABLE);
                    return;
                }
                owner.initComponent();
            }
            owner.initUpdateThread(session, owner._agentProp);
        }
        catch(SnmpException e)
        {
            MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.CONNECT_ERROR_MSG);
        }
        catch(IOException e)
        {
            MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.CONNECT_ERROR_MSG);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Logger2.error(e);
        }
        finally
        {
            // Runs even after that early return, so the cursor always goes from the wait cursor
            // (3) back to the default (0).
            owner.setCursor(new Cursor(0));
            owner.revalidate();
        }
    }

    final PortMonitorPanel owner;
}
