/*
 * Connects a PortViewPane to its agent on a separate thread while a wait cursor shows. It opens an
 * SNMP session from the agent properties and builds an InterfaceMonitor on it. When data is
 * available, it builds the pane's components and starts its update thread. SNMP and I/O failures
 * show the connect error message and other exceptions are logged. In every case the cursor is
 * reset and the pane revalidated.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;
import java.io.IOException;

class ConnectThread extends Thread {
	final PortViewPane portViewPane;

    /**
     * The agent properties are stored on the pane itself, and run reads them back from there.
     */
    public ConnectThread(PortViewPane portViewPane,AgentProperties agentProp) {
        super();
        this.portViewPane = portViewPane;
        this.portViewPane._agentProp = agentProp;
    }

    public void run() {
        boolean isInverted = PortChartPane.getInvertFlag();
        this.portViewPane.setCursor( new Cursor(Cursor.WAIT_CURSOR));

        try {
            
            SnmpSession snmpSession = SnmpSessionUtil.createSnmpSession(0, 10, this.portViewPane._agentProp );

            // The monitor is stored on the pane before any check, so closing the pane can end it
            // even when setup stops early.
            this.portViewPane._portDataCollector = new InterfaceMonitor(snmpSession); 
            if( !isInverted ){
                // NO_DATA_AVAILABLE from InterfaceMonitor stops setup with the no-data message, and
                // no update thread is started.
                if( InterfaceMonitor.NO_DATA_AVAILABLE == this.portViewPane._portDataCollector.getErrorCode() ){
                    MibBrowserUtil.showErrorMessage(this.portViewPane, MibBrowserUtil.NO_DATA_AVAILABLE  );
                    return;
                }
                // Components are built after the no-data check and before the update thread that
                // feeds them starts.
                this.portViewPane.initComponent();
            }
            this.portViewPane.initUpdateThread(snmpSession, this.portViewPane._agentProp);
        } catch (SnmpException snmpex) {
            MibBrowserUtil.showErrorMessage(this.portViewPane, MibBrowserUtil.CONNECT_ERROR_MSG );
            return;
        } catch (IOException ioex) {
            MibBrowserUtil.showErrorMessage(this.portViewPane, MibBrowserUtil.CONNECT_ERROR_MSG );
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error( e );
            return;
        } finally {
            this.portViewPane.setCursor( new Cursor(Cursor.DEFAULT_CURSOR));
            this.portViewPane.revalidate();
        }
    }
}
