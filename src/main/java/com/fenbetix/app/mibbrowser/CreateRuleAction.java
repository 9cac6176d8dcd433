/*
 * Handles the Create Rule popup item by reading the table through the owning listener and passing
 * it to TrapMenuBar.addTrapRule.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class CreateRuleAction implements ActionListener
{
	final TableRowPopupListener listener;
	CreateRuleAction(TableRowPopupListener owner) { listener = owner; }
	public void actionPerformed(ActionEvent e)
	{
		// getSelectedRow returns -1 when nothing is selected, so an error is shown and no rule is
		// created.
		if (listener._table.getSelectedRow() < 0)
		{
			JOptionPane.showMessageDialog(listener._table,
					MibBrowserUtil.getString("Please select one row first."),
					MibBrowserUtil.getString("No Row Selected"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		TrapMenuBar.addTrapRule(listener._table);
	}
}
