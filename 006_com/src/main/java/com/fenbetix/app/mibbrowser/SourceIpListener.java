/*
 * Prompts for a source IP address and adds it to the trap filter dialog's source list only when it
 * is non-empty and not already present.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.TextValidator;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SourceIpListener implements ActionListener
{
	private final TrapFilterDialog panel;

	SourceIpListener(TrapFilterDialog panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean duplicatedFlag = false;

		String val = JOptionPane.showInputDialog(MibBrowserUtil.getString("Source IP Address: "));
		// The entered value becomes a candidate only when TextValidator.isEmptyNoSpace returns
		// false; a cancelled prompt yields null.
		if (!TextValidator.isEmptyNoSpace(val))
		{
			duplicatedFlag = true;
		}

		int size = TrapFilterDialog.getSourceListModel(panel).getSize();

		// The scan stops at the first equal entry, which leaves the flag false so nothing is
		// added.
		for (int i = 0; i < size && duplicatedFlag; i++)
		{
			duplicatedFlag = !TrapFilterDialog.getSourceListModel(panel).getElementAt(i).equals(val);
		}

		if (duplicatedFlag)
		{
			TrapFilterDialog.getSourceListModel(panel).addElement(val);
		}
	}
}
