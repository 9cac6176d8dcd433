/*
 * Connects a port view to an SNMP agent on its own thread and then starts the view's chart
 * updates. It shows a wait cursor, opens a session from the agent properties, and builds the
 * view's DataCollector. A collector error code of 2 shows a no-data message and stops; otherwise
 * it builds the view's components and starts the update thread. Parse and I/O failures show a
 * connect error, other exceptions are logged, and the finally block restores the cursor and layout
 * in every case.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.session.ParseState;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;
import java.io.IOException;

/**
 * Thread that connects to the agent and initializes the port view.
 */
class ConnectThread extends Thread {
    public ConnectThread(PortViewPane portViewPane, AgentProperties agentProp) {
        super();
        this.portViewPane = portViewPane;
        portViewPane._agentProp = agentProp;
    }

    @Override
    public void run() {
        int[] is = AbstractPortChartPane.getFlags();
        // Cursor type 3 is Cursor.WAIT_CURSOR, and the finally block restores type 0,
        // Cursor.DEFAULT_CURSOR.
        portViewPane.setCursor(new Cursor(3));
        try {
            SnmpSession session = SnmpSessionUtil.createSnmpSession(0, 10, portViewPane._agentProp);
            try {
                portViewPane._portDataCollector = new DataCollector(session);
                if (is != null) {
                    // An error code of 2 ends the attempt with the no-data message, before any
                    // components or update thread exist.
                    if (2 == portViewPane._portDataCollector.getErrorCode()) {
                        MibBrowserUtil.showErrorMessage(portViewPane, MibBrowserUtil.NO_DATA_AVAILABLE);
                        return;
                    }
                    portViewPane.initComponent();
                }
            } catch (ParseState item) {
                // Rethrows the parse failure so the outer handler shows the connect error message.
                throw passThrough(item);
            }
            portViewPane.initUpdateThread(session, portViewPane._agentProp);
        } catch (ParseState e) {
            MibBrowserUtil.showErrorMessage(portViewPane, MibBrowserUtil.CONNECT_ERROR_MSG);

        } catch (IOException e) {
            MibBrowserUtil.showErrorMessage(portViewPane, MibBrowserUtil.CONNECT_ERROR_MSG);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e);
        } finally {
            portViewPane.setCursor(new Cursor(0));
            portViewPane.revalidate();
        }
    }
    private static ParseState passThrough(ParseState item) {
        return item;
    }
    final PortViewPane portViewPane;

}
