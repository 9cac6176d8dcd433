/*
 * Loads a switch's port view on a background thread. It shows a wait cursor, opens an SNMP session
 * for the agent, then stores the session, the port links and an interface monitor in the panel's
 * fields before asking the panel to build its main view. Each failure becomes a message dialog on
 * the panel, and the finally block always restores the default cursor and revalidates.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

/**
 * <p>Start a thread to load port data.</p>
 *
 */

class SwitchPortLoadThread extends Thread
{
    final SwitchPortViewPanel switchPortViewPanel;

    public SwitchPortLoadThread(SwitchPortViewPanel switchPortViewPanel,AgentProperties agentProperties) {
        this.switchPortViewPanel = switchPortViewPanel;
        // The agent is written into the panel right away, before the thread starts, so run() reads
        // it from the panel.
        switchPortViewPanel._agentProp = agentProperties;
    }

    public void run()
    {
        switchPortViewPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String[] states=RuntimeState.getState();
        SwitchPortView switchPortView = new SwitchPortView();
        SnmpSession session = null;
        try
        {
            session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), switchPortViewPanel._agentProp);

            // The session is stored on the panel before the view is built, since the panel's own
            // methods below are handed the same session.
            switchPortViewPanel._session = session;
            switchPortViewPanel._links = switchPortView.createSwitchPortView(session);
            switchPortViewPanel.getIfTableIndex();
            if (states == null) {
                // No links means nothing to show, so a no-data message is raised and the panel is
                // not built; the finally block still resets the cursor.
                if (switchPortViewPanel._links.size() == 0) {
                    MibBrowserUtil.showErrorMessage(switchPortViewPanel,MibBrowserUtil.NO_DATA_AVAILABLE);
                    return;
                }
                switchPortViewPanel._portDataCollector = new InterfaceMonitor(session);
            }
            switchPortViewPanel.createMainPanel(session);
        }catch (SnmpException e)
        {
            MibBrowserUtil.showErrorMessage(switchPortViewPanel,MibBrowserUtil.CONNECT_TIME_OUT_MSG);
        }catch(IOException e)
        {
            MibBrowserUtil.showErrorMessage(switchPortViewPanel,MibBrowserUtil.CONNECT_ERROR_MSG);
            return;
        }catch (Exception e)
        {
            MibBrowserUtil.showErrorMessage(switchPortViewPanel,MibBrowserUtil.NO_DATA_AVAILABLE);
            e.printStackTrace();
            com.fenbetix.util.Logger2.error(e);
        }finally
        {
            switchPortViewPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            switchPortViewPanel.revalidate();
        }
    }

}
