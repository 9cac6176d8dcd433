/*
 * Creates table panels that share one SNMP session, built once in the constructor from the config
 * and the target settings. Each createTableView call passes that session and the settings to a new
 * SnmpTablePanel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.session.SnmpSession;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class SnmpTableViewFactory implements TableViewFactory {
    SnmpSession session;
    com.fenbetix.util.SnmpTarget settings;

    public SnmpTableViewFactory(MibBrowserConfig config, com.fenbetix.util.SnmpTarget settings)
    {
        session = AgentTableModel.createSnmpSession(config, settings);
        this.settings = settings;
    }

    public JPanel createTableView(String tableOid, Vector ids, Frame parentFrame) {
        return new SnmpTablePanel(tableOid, ids, session, parentFrame, settings);
    }
}
