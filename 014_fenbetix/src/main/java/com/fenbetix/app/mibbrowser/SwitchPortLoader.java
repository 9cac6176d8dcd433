/*
 * Background thread that loads a switch's port view. run opens an SNMP session from the main
 * configuration and the agent properties stored on the panel, then builds the port list with
 * SwitchPortViewBuilder. It stores the session, ports and table model factory on the panel through
 * static accessors before the panel builds its view. Failures become error messages on the panel,
 * and the finally block restores the cursor.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.switchport.SwitchPortTableModelFactory;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class SwitchPortLoader extends Thread
{
  final SwitchPortPanel panel;

  public SwitchPortLoader(SwitchPortPanel panel, AgentProperties properties)
  {
    this.panel = panel;
    // Stores the properties on the panel now, so run can read them back when it creates the
    // session.
    SwitchPortPanel.setAgentProperties(panel, properties);
  }

  public void run() {
    boolean skip = MainFrame.skipChecks;
    // Cursor type 3 is WAIT_CURSOR, and type 0 in the finally block is DEFAULT_CURSOR.
    this.panel.setCursor(new Cursor(3));
    Object result = null;
    SwitchPortViewBuilder viewBuilder = new SwitchPortViewBuilder();
    // Timeouts and I/O failures in this block get their own messages. Any other exception shows
    // the no-data message and is also printed and logged.
    try {
      SnmpSession session = SnmpSessionFactory.createSnmpSession(MainFrame.getConfig(), SwitchPortPanel.accessAgentProperties(this.panel));
      SwitchPortPanel.setEngine(this.panel, session);

      SwitchPortPanel.setSwitchPorts(this.panel, viewBuilder.createSwitchPortView(session));

      this.panel.getIfTableIndex();

      if (!skip) {
        // An empty port list shows the no-data message and returns before any view is set, and the
        // finally block still resets the cursor.
        if (SwitchPortPanel.accessSwitchPorts(this.panel).size() == 0) {
          MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.NO_DATA_AVAILABLE);
          return;
        }
        SwitchPortPanel.setView(this.panel, new SwitchPortTableModelFactory(session));
      }

      SwitchPortPanel.accessBuildView(this.panel, session);
    }
    catch (TimeoutException e) {
      MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.CONNECT_TIME_OUT_MSG);
    }
    catch (IOException e) {
      MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.CONNECT_ERROR_MSG);
    } catch (Exception e) {
      MibBrowserUtil.showErrorMessage(this.panel, MibBrowserUtil.NO_DATA_AVAILABLE);
      e.printStackTrace();
      Logger.error(e);
    } finally {
      this.panel.setCursor(new Cursor(0));
      this.panel.revalidate();
    }
  }
}
