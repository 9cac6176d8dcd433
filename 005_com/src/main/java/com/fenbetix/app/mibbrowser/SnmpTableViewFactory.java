package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Imported watch item for creating SnmpTablePanel.
 */
public class SnmpTableViewFactory implements ImportedWatchItem
{
    SnmpSession snmpSession;
    AgentProperties agentProperties;

    /**
     * Create a SnmpTableViewFactory with a new SnmpSession for the given agent
     *
     * @param config       browser configuration
     * @param agentValues  agent properties
     */
    public SnmpTableViewFactory(BrowserConfig config, AgentProperties agentValues)
    {
        // The session is created once here and shared by every panel that createTableView returns.
        snmpSession = SnmpSessionFactory.createSnmpSession(config, agentValues);
        agentProperties = agentValues;
    }

    /**
     * Each call builds a new panel that uses the same session and agent properties.
     */
    public JPanel createTableView(String tableHeaderName, Vector columns, Frame frame)
    {
        JPanel jp = new SnmpTablePanel(tableHeaderName, columns, snmpSession, frame, agentProperties);
        return jp;
    }
}
