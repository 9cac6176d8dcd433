/*
 * Supplies table view panels that all share one SNMP session, which the constructor builds once
 * from the browser config and agent properties, so every panel from this factory talks to the same
 * agent.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class TableViewFactory implements TableViewProvider {
  SnmpSession _session;
  AgentProperties _agentProp;

  public TableViewFactory(MibBrowserConfig config, AgentProperties agentProp) {
    _session = SnmpSessionUtil.createSnmpSession(config, agentProp);
    _agentProp = agentProp;
  }

   @Override
   public JPanel createTableView(String title, Vector tableRows, Frame parent) {
    return new TableView(title, tableRows , _session, parent, _agentProp);
  }
}
