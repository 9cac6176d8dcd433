/*
 * Runs the SNMP setup for a PortViewPane on its own thread. It opens a session from the pane's
 * agent properties, wraps it in an InterfaceStatsCollector, builds the tabs and then starts the
 * update thread, in that order, since the tabs and the updater read the collector stored on the
 * pane. A wait cursor shows throughout, and on every path the finally block restores it and
 * revalidates the pane.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

/**
 * A thread which loads the snmp session for a <class>PortViewPane<class>.
 */
class SessionLoaderThread extends Thread {
	SessionLoaderThread(PortViewPane portViewPane, AgentProperties agentProperties) {
		super();
        this.owner = portViewPane;
        PortViewPane.setAgentProperties(portViewPane, agentProperties);
	}

    public void run() {
    	
        owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {

            SnmpSession session = SnmpHelper.createSnmpSession(0,
                    10,
                    PortViewPane.readAgentProperties(owner));

            PortViewPane.setDataManager(owner, new InterfaceStatsCollector(session));
            
            // Error code 2 reports that no data is available and stops before any tabs exist; the
            // finally block still resets the cursor.
            if(2 == PortViewPane.getDataManager(owner).getErrorCode()){
            	MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.NO_DATA_AVAILABLE);
            	return;
            }
            PortViewPane.initTabs(owner);
            PortViewPane.startUpdateThread(owner, session, PortViewPane.readAgentProperties(owner));

        } catch (SnmpTimeoutException se) {
        	MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.CONNECT_ERROR_MSG);
        }catch (IOException ioe){
        	MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.CONNECT_ERROR_MSG);
        }catch(Exception e){
        	e.printStackTrace();
        	Logger2.error(e);
        }finally {
            owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            owner.revalidate();
        }
    }

    PortViewPane owner;

}
