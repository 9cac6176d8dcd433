/*
 * Opens the suffix dialog, centred and fixed in size over the main frame, for the trap sender's
 * variable binding table, or shows a message when that table is missing or empty.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SuffixAction implements ActionListener
{
	final TrapSender trapSender;

	SuffixAction(TrapSender trapSender)
	{
		this.trapSender = trapSender;
	}

	public void actionPerformed(ActionEvent e)
	{
		VarBindTableModel vbTableModel = TrapSender.getVarBindModel(trapSender);
		if (vbTableModel == null)
		{
			JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
			return;
		}
		// This holds the row count, not a selected row, so the dialog opens only when at least one
		// binding exists.
		int selectedRow = vbTableModel.getRowCount();
		if( selectedRow > 0 )
		{
			SuffixDialog sd = new SuffixDialog(MainFrame.getFrame(), TrapSender.getVarBindModel(trapSender));
			sd.setTitle("Add/Update Suffix");
			SwingUtils.centerOnFrame(MainFrame.getFrame(), sd);
			sd.setResizable(false);
			sd.setVisible(true);
			return;
		}
		JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
	}
}
