/*
 * Opens an SNMP session on a background thread for a ConnectPanel, reads the agent's data into an
 * AgentData and hands it to the panel's createBody. The constructor stores the agent properties on
 * the panel, and run reads them back, so they must be supplied when the thread is created.
 * Failures end as an error message on the panel. The session is closed and the normal cursor
 * restored whatever the outcome.
 */
package com.fenbetix.app.mibbrowser.agentinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionFactory;
import com.fenbetix.net.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class ConnectThread extends Thread {
      final ConnectPanel connectPanel;

      public ConnectThread(ConnectPanel connectPanel, AgentProperties agentProperties) {
            super();
            this.connectPanel = connectPanel;
            // Stored on the panel rather than in this thread; run reads the properties back
            // through getAgentProperties.
            ConnectPanel.setAgentProperties(
                  connectPanel,
                  agentProperties
            );
      }

      @Override
      public void run() {
            // 1. 把鼠标变成“忙碌”的样子
            connectPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Stays null until creation succeeds, so the finally block closes only a session that
            // was actually opened.
            SnmpSession snmpsession = null;
            
            try {
                  snmpsession =
                              SnmpSessionFactory.createSnmpSession(
                              MainFrame.getConfig(),
                              ConnectPanel.getAgentProperties(connectPanel)
                        );
                  AgentData snmpdata = new AgentData(snmpsession);
                  connectPanel.createBody(snmpdata);
            } catch (SnmpTimeoutException t) {
                  MibBrowserUtil.showErrorMessage(
                        connectPanel,
                        MibBrowserUtil.CONNECT_TIME_OUT_MSG
                  );
            } catch (IOException ioe) {
                  MibBrowserUtil.showErrorMessage(
                        connectPanel,
                        MibBrowserUtil.CONNECT_ERROR_MSG
                  );
            } catch (Exception ex) {
                  MibBrowserUtil.showErrorMessage(
                        connectPanel,
                        MibBrowserUtil.NO_DATA_AVAILABLE
                  );
                  Logger2.error(ex);
            } finally {
                  // The session serves this one load only; it is closed after createBody returns
                  // or after a failure.
                  if (snmpsession != null) {
                        snmpsession.close();
                  }
                  connectPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                  connectPanel.revalidate();
            }
      }
}
