/*
 * Creates SnmpTableView panels for a table OID. One SnmpSession is built from the browser config
 * and the agent properties when the factory is constructed, so every view from the same factory
 * shares that session and agent.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Implements the TableViewFactory interface.
 *
 */
public class SnmpTableViewFactory implements TableViewFactory {
    SnmpSession session;
    AgentProperties agentProperties;

    public SnmpTableViewFactory(BrowserConfig config, AgentProperties agentProperties) {
        this.session = SnmpUtil.createSnmpSession(config, agentProperties);
        this.agentProperties = agentProperties;
    }
    
    /**
     * Creates a SnmpTableView owned by the given frame.
     */
    public JPanel createTableView(String oid, Vector data, Frame frame) {
        JPanel view = new SnmpTableView(oid, data, session, frame, agentProperties);
        return view;
    }
}
