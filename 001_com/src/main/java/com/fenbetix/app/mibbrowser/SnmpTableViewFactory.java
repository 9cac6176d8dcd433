/*
 * Table-view factory bound to one agent: it opens one SNMP session when constructed and passes
 * that same session, with the agent, to every SnmpTableView it creates.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Session2;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class SnmpTableViewFactory
  implements TableViewFactory {
  Session2 session;
  AgentProperties agent;

  public SnmpTableViewFactory(MibBrowserConfig config, AgentProperties agent) {
    session = SnmpHelper.createSnmpSession(config, agent);
    this.agent = agent;
  }


  public JPanel createTableView(String tableOid, Vector columns,
                                Frame frame) {
    return new SnmpTableView(tableOid, columns, session, frame, agent);
  }
}
