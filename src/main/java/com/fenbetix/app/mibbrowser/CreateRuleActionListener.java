/*
 * Runs when the table's "Create Rule" popup item is chosen. With a row selected it passes the
 * table to TrapMenuBar.addTrapRule. With no row selected (getSelectedRow is -1) it shows a "No Row
 * Selected" error instead.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

class CreateRuleActionListener implements ActionListener {
	final TrapTableMouseHandler handler;

	CreateRuleActionListener(TrapTableMouseHandler handler) {
		this.handler = handler;
	}

	public void actionPerformed(ActionEvent e) {
		String[] ts = RuntimeState.getState();
		JTable table = handler._table;
		if (ts != null || table.getSelectedRow() >= 0) {
			TrapMenuBar.addTrapRule(handler._table);
			return;
		}
		JOptionPane.showMessageDialog(handler._table, MibBrowserUtil.getString("Please select one row first."),
				MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);
	}
}
