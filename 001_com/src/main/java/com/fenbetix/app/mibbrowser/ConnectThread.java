/*
 * Connects a SwitchPortPanel to an SNMP agent on its own thread. The constructor stores the agent
 * properties in the panel. run() opens an SNMP session from the main configuration and those
 * properties, and stores in the panel the session and the port list built by SwitchPortMapper. It
 * then attaches an InterfaceStatsCollector and lays out the panels. The panel shows a wait cursor
 * for the whole run. Timeouts, I/O errors and other exceptions each end the run with their own
 * error message, and only the last kind is also printed and logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.InterfaceStatsCollector;
import com.fenbetix.net.RequestTimeoutException;
import com.fenbetix.snmp.Session2;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class ConnectThread extends Thread
{

    final SwitchPortPanel view;

    public ConnectThread(SwitchPortPanel view, AgentProperties agentProperties)
    {
        this.view = view;
        SwitchPortPanel.assignAgentProperties(view, agentProperties);
    }

    public void run()
    {
        boolean l = MainFrame.l;
        Session2 session = null;

        view.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        SwitchPortMapper mapper = new SwitchPortMapper();
        try
        {
            session = SnmpHelper.createSnmpSession(MainFrame.getConfig(), SwitchPortPanel.accessAgentProperties(view));
            SwitchPortPanel.assignSession(view, session);

            SwitchPortPanel.assignPorts(view, mapper.createSwitchPortView(session));

            view.getIfTableIndex();
            if(!l)
            {
                // With no ports found, the run stops here with a no-data message, before any
                // collector or layout is set up; the finally block still restores the cursor.
                if(SwitchPortPanel.accessPorts(view).size() == 0)
                {
                    MibBrowserUtil.showErrorMessage(view, MibBrowserUtil.NO_DATA_AVAILABLE);
                    return;
                }
                InterfaceStatsCollector stats = new InterfaceStatsCollector(session);
                SwitchPortPanel.assignCollector(view, stats);
            }
            SwitchPortPanel.invokeLayoutPanels(view, session);
        }
        catch(RequestTimeoutException e)
        {
            MibBrowserUtil.showErrorMessage(view, MibBrowserUtil.CONNECT_TIME_OUT_MSG);
        }
        catch(IOException e)
        {
            MibBrowserUtil.showErrorMessage(view, MibBrowserUtil.CONNECT_ERROR_MSG);
        }
        catch(Exception e)
        {
            MibBrowserUtil.showErrorMessage(view, MibBrowserUtil.NO_DATA_AVAILABLE);
            e.printStackTrace();
            Logger2.error(e);
        }
        finally{
            // Runs on every exit path, including the early return above and each caught exception.
            view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            view.revalidate();
        }
    }
}
