package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Creates table views that share one SNMP session.
 */
public class SnmpTableViewFactory implements TableViewFactory
{
	SnmpSession _session;
	AgentProperties _agentProp;

	/**
	 * constructor
	 *
	 * @param config the config
	 * @param ap      the agent prop
	 */
	public SnmpTableViewFactory(MibBrowserConfig config,AgentProperties ap)
	{
		// One session is created here and shared by every table view this factory returns.
		_session=SnmpSessionUtil.createSnmpSession(config, ap);
		_agentProp = ap;
	}

	/**
	 * create a table view
	 *
	 * @param tablename table name
	 * @param rows      row data
	 * @param frame     parent frame
	 * @return table pane
	 */
	@Override
	public JPanel createTableView(String tablename, Vector rows, Frame frame)
	{
		return new TableView(tablename, rows, _session, frame, _agentProp);
	}
}
