/*
 * Background thread that connects a SwitchPortView2 to an agent. It builds an SNMP session from
 * the global config and the agent properties, loads the port links, and, if there are any, creates
 * an InterfaceMonitor and the main panel. A wait cursor shows throughout, and each failure type
 * maps to its own error message.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class ConnectThread extends Thread {

  final SwitchPortView2 owner;

  public ConnectThread(final SwitchPortView2 mini, AgentProperties prop) {
    super();
    owner = mini;
    // The agent properties are written into the owner as soon as the thread is constructed, before
    // it starts.
    owner._agentProp = prop;
  }

  @Override
  public void run() {
    owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    SwitchPortView spv = new SwitchPortView();
    try {
      SnmpSession session = SnmpSessionUtil.createSnmpSession(
          MainFrame.getConfig(), owner._agentProp);
      owner._session = session;

      owner._links = spv.createSwitchPortView(session);
      // The ifTable index is fetched even when no links were found.
      owner.getIfTableIndex();
      if (owner._links.size() == 0) {
        MibBrowserUtil.showErrorMessage(owner,
            MibBrowserUtil.NO_DATA_AVAILABLE);
      } else {
        owner._portDataCollector = new InterfaceMonitor(session);
        owner.createMainPanel(session);
      }
    } catch (SnmpException sex) {
      MibBrowserUtil.showErrorMessage(owner,
          MibBrowserUtil.CONNECT_TIME_OUT_MSG);
    } catch (IOException ex) {
      MibBrowserUtil.showErrorMessage(owner,
          MibBrowserUtil.CONNECT_ERROR_MSG);
    } catch (Exception ex) {
      MibBrowserUtil.showErrorMessage(owner,
          MibBrowserUtil.NO_DATA_AVAILABLE);
      ex.printStackTrace();
      Logger2.error(ex);
    } finally {
      // Runs on every outcome, so the cursor is always restored and the owner relaid out.
      owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      owner.revalidate();
    }
  }
}
