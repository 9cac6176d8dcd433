/*
 * Builds a panel that lists SNMPv3 user credentials from the application config in a table, with
 * Add and Delete buttons beneath it. The config is read once, when the panel is made.
 * createTrapTable turns each credential into a six-cell row; createSNMPSettingTab then puts
 * combo-box editors on the protocol and security-level columns and masked editors on the two
 * password columns. The table is exposed through getTrapTable.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MaskedPasswordField;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/** Pane for snmp setting */

public class SnmpSettingPanel extends JPanel {
	
	Dialog _parent;
	private MibBrowserConfig _config;
	
	private GridTable _trapTable;
	
	/**
	 * Choice lists for the combo columns; createTrapTable also indexes PRIVITEMS by the stored
	 * privacy number.
	 */
	static final String[] AUTHITEMS = {"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
	static final String[] PRIVITEMS = {"DES", "AES", "AES192", "AES256", "3DES"};
	static final String[] SECURITYLEVEL = {"no auth, no priv", "auth, no priv", "auth, priv"};

	/**
	 * Column headers; their order fixes the column indices 1 to 5 that are used when the editors
	 * are attached below.
	 */
	static final Vector TRAPCOLUMNNAMES = new Vector();
	static{
		TRAPCOLUMNNAMES.add("Username");
		TRAPCOLUMNNAMES.add("Auth Protocol");
		TRAPCOLUMNNAMES.add("Auth Password");
		TRAPCOLUMNNAMES.add("Priv Protocol");
		TRAPCOLUMNNAMES.add("Priv Password");
		TRAPCOLUMNNAMES.add("SecLevel");
	}

	public GridTable getTrapTable() {
		return _trapTable;
	}


	public SnmpSettingPanel(Dialog parent){
		_parent = parent;
		_config = MainFrame.getConfig();
		createSNMPSettingTab();
	}

	
	private void createSNMPSettingTab(){
		setLayout(new BorderLayout());

		JButton addUserButton = new JButton(MibBrowserUtil.getString("Add"));
		JButton delUserButton = new JButton(MibBrowserUtil.getString("Delete"));

		_trapTable = createTrapTable(_config.getTraps(), TRAPCOLUMNNAMES);
	    _trapTable.setEditable(false);
	    
	    // Indices follow TRAPCOLUMNNAMES: 1 auth protocol, 2 auth password, 3 priv protocol, 4
	    // priv password, 5 security level.
	    TableColumn authProtoCol = _trapTable.getColumnModel().getColumn(1);
	    authProtoCol.setCellEditor(new ComboCellEditor(AUTHITEMS));
	    authProtoCol.setCellRenderer(new ComboBoxCellRenderer(AUTHITEMS));
	    
	    TableColumn privProtoCol = _trapTable.getColumnModel().getColumn(3);
	    privProtoCol.setCellEditor(new ComboCellEditor(PRIVITEMS));
	    privProtoCol.setCellRenderer(new ComboBoxCellRenderer(PRIVITEMS));
	    
	    TableColumn secLevelCol = _trapTable.getColumnModel().getColumn(5);
	    secLevelCol.setCellEditor(new ComboCellEditor(SECURITYLEVEL));
	    secLevelCol.setCellRenderer(new ComboBoxCellRenderer(SECURITYLEVEL));

	    TableColumn authPassCol = _trapTable.getColumnModel().getColumn(2);
	    authPassCol.setCellEditor(new DefaultCellEditor(new MaskedPasswordField()));
	    authPassCol.setCellRenderer(new MaskedCellRenderer());

		TableColumn privPassCol = _trapTable.getColumnModel().getColumn(4);
	    privPassCol.setCellEditor(new DefaultCellEditor(new MaskedPasswordField()));
	    privPassCol.setCellRenderer(new MaskedCellRenderer());
		
		addUserButton.addActionListener(new AddUserListener(this, _trapTable));
		delUserButton.addActionListener(new RemoveRowListener(this, _trapTable));
				
		add(new JScrollPane(_trapTable));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(addUserButton);
		buttonPanel.add(delUserButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}
	
	
	/**
	 * Each row holds username, auth, auth password, privacy name, privacy password and security
	 * level, in header order. Row height comes from the config, and the viewport asks for 400 by
	 * 98 pixels.
	 */
	private static GridTable createTrapTable(V3UserCredentials[] v3User, Vector columnNames){
		Vector data = new Vector();
		for(int i = 0;i < v3User.length;i ++){
			Vector row = new Vector();
			row.add(v3User[i].getUsername());
			row.add(v3User[i].getAuth());
			row.add(v3User[i].getAuthPasswd());
			// Exactly one of the following branches adds a privacy cell, which keeps every row at
			// six cells. Values 0 to 3 map to the first four names, 4 maps through PRIVITEMS to
			// "3DES", and anything else, such as -1 or 7, is shown as its digits.
			if(0 == v3User[i].getPriv()){
				row.add("DES");
			}
			if(1 == v3User[i].getPriv()){
				row.add("AES");
			}
			if(2 == v3User[i].getPriv()){
				row.add("AES192");
			}
			if(3 == v3User[i].getPriv()){
				row.add("AES256");
			}
			if(v3User[i].getPriv() < 0 || v3User[i].getPriv() > 3){
				row.add(v3User[i].getPriv() > 3 && v3User[i].getPriv() < PRIVITEMS.length
						? PRIVITEMS[v3User[i].getPriv()] : String.valueOf(v3User[i].getPriv()));
			}
			row.add(v3User[i].getPrivPasswd());	
			row.add(v3User[i].getSecurityLevel());
			data.add(row);
		}

		DefaultTableModel model;
		model = new DefaultTableModel(data, columnNames);
		final GridTable table = new GridTable(model);
		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		table.setPreferredScrollableViewportSize(new Dimension(400, 98));
		return table;
	}
}
