/*
 * Opens the suffix dialog for the trap panel's variable-binding table. It does so only when that
 * table model exists and has at least one row; otherwise it shows a "No variable binding present."
 * message.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.DialogUtil;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddSuffixAction implements ActionListener 
{
	private final TrapConfigPanel panel;


		AddSuffixAction(TrapConfigPanel panel)
		{
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent e)
		{
			// The null check comes first so the row-count call below cannot throw on a missing
			// model.
			if (TrapConfigPanel.getBindingTableModel(panel) == null)
			{
				JOptionPane.showMessageDialog(null, MibBrowserUtil.getString(
						"No variable binding present."));
				return;
			}
			if (TrapConfigPanel.getBindingTableModel(panel).getRowCount() > 0)
			{
				// display Suffix Dlg.
				SuffixDialog suffixDlg = new SuffixDialog(MainFrame.getFrame(),
						TrapConfigPanel.getBindingTableModel(panel));
				suffixDlg.setTitle("Add/Update Suffix");
				// The dialog is centered on the main frame and fixed in size before it is shown.
				DialogUtil.centerOnFrame(MainFrame.getFrame(), suffixDlg);
				suffixDlg.setResizable(false);
				suffixDlg.setVisible(true);
			}
			else
			{
				JOptionPane.showMessageDialog(null, MibBrowserUtil.getString(
						"No variable binding present."));
			}

		}
	}
